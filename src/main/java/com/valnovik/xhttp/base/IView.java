/*
 * Lets a presenter turn the view's loading indicator on and off.
 */
package com.valnovik.xhttp.base;

public interface IView {
    void showLoading(boolean show);
}
