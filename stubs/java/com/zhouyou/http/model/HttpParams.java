// Stand-in for RxEasyHttp (com.zhouyou.http), which is not served: request parameters and files.
package com.zhouyou.http.model;

import com.zhouyou.http.body.UIProgressResponseCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams implements Serializable {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    /** A null key or value is left out. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, File file, String fileName, UIProgressResponseCallBack callBack) {
        if (key != null && file != null) {
            fileParamsMap.put(key, new FileWrapper(file, fileName, callBack));
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    /** A file part: the file, the name it is sent under and who hears its upload progress. */
    public static class FileWrapper implements Serializable {
        public final File file;
        public final String fileName;
        public final transient UIProgressResponseCallBack responseCallBack;

        public FileWrapper(File file, String fileName, UIProgressResponseCallBack responseCallBack) {
            this.file = file;
            this.fileName = fileName != null ? fileName : file.getName();
            this.responseCallBack = responseCallBack;
        }
    }
}
