/*
 * Callback registered through ITim.registerStatusListener that receives each status change as a
 * string.
 */
package com.valnovik.base.tim;

public interface TimStatusListener {

    void onStatusChanged(String status);

}
