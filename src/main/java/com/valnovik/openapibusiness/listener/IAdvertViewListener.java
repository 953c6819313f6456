/*
 * Callbacks from an advert view for skipping, opening a link and sharing.
 */
package com.valnovik.openapibusiness.listener;

public interface IAdvertViewListener {
    void onSkipped();
    void goLink(String linkUrl);
    void onShare();
}
