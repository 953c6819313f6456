package com.valnovik.component.h5updatelib;

/**
 * Failure causes reported by the H5 resource update, one per stage.
 */
public enum H5UpdateError {
    DOWNLOAD_ERROR,//下载错误
    MD5_ERROR,//md5校验错误
    ZIP_ERROR,//zip解析错误
    INFO_ERROR,//信息异常错误
    REQUEST_ERROR,//请求数据错误
    INIT_ERROR//H5Update初始化错误
}
