/*
 * Data holder for one uploaded file's result, with public fields for its id, stored path, object
 * name and size in bytes. The upload flow reads only file_path.
 */
package com.valnovik.http.rxeasyhttp.upload;

import java.io.Serializable;

public class UploadFileResultBean implements Serializable {

    public long file_id;
    public String file_path;
    public String object_name;
    public long file_size_in_byte;

    @Override
    public String toString() {
        return "UploadFileResultBean{" +
                "file_id=" + file_id +
                ", file_path='" + file_path + '\'' +
                ", object_name='" + object_name + '\'' +
                ", file_size_in_byte=" + file_size_in_byte +
                '}';
    }
}
