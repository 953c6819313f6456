/*
 * Mutable holder for one upload's progress and the body returned by the request.
 */
package com.valnovik.xhttp.response;

public class UploadInfo {

    /**
     * 上传/下载唯一ID标识
     */
    public String id;
    /**
     * 文件最大长度
     */
    public long max;
    /**
     * 当前进度
     */
    public long progress;
    /**
     * 请求返回数据体
     */
    public String body;

    @Override
    public String toString() {
        // The id is not printed; only body, max and progress appear.
        return "UploadInfo{" +
                ", body='" + body + '\'' +
                ", max=" + max +
                ", progress=" + progress +
                '}';
    }
}
