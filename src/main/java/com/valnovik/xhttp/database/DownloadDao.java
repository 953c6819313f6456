/*
 * Declares the Room operations on t_download_info, whose rows are keyed by downloadId plus
 * threadId: insert and update one row, delete or list every row of a download, and fetch one
 * thread's row.
 */
package com.valnovik.xhttp.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DownloadDao {

    @Insert
    void insert(DownloadInfo downloadInfo);

    @Update
    void update(DownloadInfo downloadInfo);

    @Query("DELETE FROM t_download_info WHERE downloadId = :downloadId")
    void delete(String downloadId);

    @Query("SELECT * FROM t_download_info WHERE downloadId = :downloadId")
    List<DownloadInfo> queryAll(String downloadId);

    @Query("SELECT * FROM t_download_info WHERE downloadId = :downloadId AND threadId = :threadId")
    DownloadInfo query(String downloadId, int threadId);

}
