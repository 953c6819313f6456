/*
 * Callbacks from PopupView when it is done or when its image link is opened.
 */
package com.valnovik.openapibusiness.listener;

public interface IPopupViewListener {
    void onCompleted();
    void goLink(String linkUrl, String linkType);
}
