/*
 * Callback that receives the path of a finished voice recording.
 */
package com.valnovik.component.recordvoice.core;

public interface RecordVoiceResultListener {
    void result(String path);
}
