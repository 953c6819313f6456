/*
 * Shared integer codes, the app name and storage paths, grouped into nested interfaces; every
 * field is implicitly public static final.
 */
package com.valnovik.base.base;

import android.os.Environment;

import java.io.File;

public interface BaseConstant {

    int FAIL = -1;
    int SUCCESS = 1;
    int LOADING_TIME = 500;//加载对话框最短显示时间
    int TIME_OUT = 30000;//请求超时


    String appName = "visit";


    interface Path {
        /**
         * External storage root plus appName with a trailing separator; each path below appends
         * one folder name and another separator.
         */
        String BASE_PATH = Environment.getExternalStorageDirectory() + File.separator + BaseConstant.appName + File.separator;
        String PATH_CACHE = BASE_PATH + "cache" + File.separator;
        String PATH_LOG = PATH_CACHE + "log" + File.separator;
        String PATH_CRASH = PATH_CACHE + "crash" + File.separator;
        String PATH_FILE = BASE_PATH + "files" + File.separator;
    }

    interface RequestCode {
        int CHOOSE_MEDIA = 30001;
    }

    interface Code {
        int CHOOSE_PORT_REQUEST = 20001;
        int CHOOSE_PORT_RESULT = 20002;
    }

    interface Event {
        int LOGIN_GO = 10001;
    }
}
