/*
 * Lists the two HTTP request methods a download can use.
 */
package com.valnovik.xhttp.constant;

//下载请求方式
public enum DownloadMethod {
    GET,
    POST
}
