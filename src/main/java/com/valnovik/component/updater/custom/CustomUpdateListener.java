/*
 * Callbacks an app registers to hear that an update was cancelled, failed or started.
 */
package com.valnovik.component.updater.custom;

public interface CustomUpdateListener {

    void onCancel();
    void onError(String errorMsg);
    void onUpdate(boolean forceUpdate);
}
