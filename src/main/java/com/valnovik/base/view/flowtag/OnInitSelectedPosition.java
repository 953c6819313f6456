/*
 * Lets an adapter say whether the item at a position starts out selected.
 */
package com.valnovik.base.view.flowtag;

/**
 * Tag实现的效果接口
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
