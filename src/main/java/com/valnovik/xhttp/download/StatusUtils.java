/*
 * Works out a download's state without any network access, from the saved block rows and the save
 * file's size. It returns COMPLETED when the saved counts and the planned block lengths both add
 * up to the file size. For example, rows of 600/600 and 400/400 with a 1000-byte file give
 * COMPLETED.
 */
package com.valnovik.xhttp.download;

import android.content.Context;

import com.valnovik.xhttp.database.DownloadDao;
import com.valnovik.xhttp.database.DownloadInfo;
import com.valnovik.xhttp.database.HttpDatabase;
import com.valnovik.xhttp.utils.DigestUtils;

import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class StatusUtils {

    public static DownloadStatus getDownloadStatus(Context context, String downloadPath, String savePath) {
        DownloadDao downloadDao = HttpDatabase.getInstance(context).getDownloadDao();
        String downloadId = DigestUtils.md5(downloadPath, savePath);
        List<DownloadInfo> downloadInfos = downloadDao.queryAll(downloadId);
        if (downloadInfos != null && downloadInfos.size() > 0) {
            long fileSize = 0;
            try {
                FileInputStream fis = new FileInputStream(savePath);
                FileChannel channel = fis.getChannel();
                // Stays 0 if the file is missing or cannot be read.
                fileSize = fis.getChannel().size();
                channel.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long count = 0;
            long length = 0;
            for (DownloadInfo downloadInfo : downloadInfos) {
                length += downloadInfo.downloadLength;
                count += downloadInfo.downloadedLength;
            }
            if (count == fileSize && length == fileSize) {
                return DownloadStatus.COMPLETED;
            } else if (fileSize > 0) {
                return DownloadStatus.BREAK_POINT;
            }
        }
        // Reached when there are no rows, or when there are rows but the file is empty or missing.
        return DownloadStatus.IDLE;
    }
}
