/*
 * Callback pair receiving the list of uploaded file urls or an error message.
 */
package com.valnovik.http.rxeasyhttp.upload;

import java.util.List;

public interface UploadListener {
    void sucess(List<String> urls);
    void fail(String msg);
}
