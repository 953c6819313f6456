package com.valnovik.xhttp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * The composite key lets one download keep one row per thread; every DAO lookup uses these two
 * columns.
 */
@Entity(tableName = "t_download_info", primaryKeys = {"downloadId", "threadId"})
public class DownloadInfo {
    //标识
    @NonNull
    public String downloadId;

    //线程id
    //多线程 一段数据对应一个线程 根据线程id定位数据
    //对应的一个下载id downloadId可能会有多个线程下载
    public int threadId;

    //已下载长度
    public long downloadedLength;

    //总下载长度
    public long downloadLength;

    //下载块大小
    public long blockLength;

    //下载路径
    public String downloadPath;
    //保存路径
    public String savePath;
}
