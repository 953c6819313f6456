/*
 * Callback with one no-argument method signalling that something has finished.
 */
package com.valnovik.component.recordvoice.core;

public interface FinishListener {
    void finish();
}
