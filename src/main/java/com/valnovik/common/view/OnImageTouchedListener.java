/*
 * A callback with one no-argument method for a single touch on an image.
 */
package com.valnovik.common.view;

public interface OnImageTouchedListener {

    /**
     * 单触图片触发事件
     */
    void onImageTouched();
}
