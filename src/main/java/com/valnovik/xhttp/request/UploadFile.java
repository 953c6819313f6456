/*
 * Describes one file to upload: its form field name, the filename sent with it, the local file and
 * its OkHttp media type.
 */
package com.valnovik.xhttp.request;

import java.io.File;

import okhttp3.MediaType;

public class UploadFile {
    public String name;
    public String filename;
    public File file;
    public MediaType mediaType;

    public UploadFile(String name, String filename, File file, MediaType mediaType) {
        this.name = name;
        this.filename = filename;
        this.file = file;
        this.mediaType = mediaType;
    }
}
