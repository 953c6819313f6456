/*
 * Mutable holder for one download's progress, with an id plus local and remote paths.
 */
package com.valnovik.xhttp.response;

public class DownloadInfo {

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
     * 本地文件路径
     */
    public String localUrl;

    /**
     * 远程文件路径
     */
    public String remoteUrl;

    @Override
    public String toString() {
        // Only max and progress are printed; the id and both paths are left out.
        return "DownloadInfo{ max=" + max + ", progress=" + progress + '}';
    }
}
