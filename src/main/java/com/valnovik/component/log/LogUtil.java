/*
 * Static logging front end that writes to logcat while show is true and can copy the same text to
 * a file through LogWriter. The log overloads all end in log(tag, cls, message, save), which
 * splits long text into logcat chunks but saves it whole. v, d, i, w and e write one logcat entry
 * each and save without a class name. A line is saved when saveAll is set or the caller passes
 * save=true. The first save creates a timestamp-named .txt under getPath(), and later saves reuse
 * that writer, so setPath only matters before then.
 */
package com.valnovik.component.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志帮助类，如果需要 保存 log，需要 手动添加读写 内存权限
 */
public class LogUtil {
    /**
     * Read only when the writer is first created; changing it afterwards does not move the current
     * file.
     */
    public static String path;
    /**
     * Resolved once when the class loads.
     */
    static String defaultPath =Environment.getExternalStorageDirectory()+ File.separator + "valnovik" +
            File.separator + "log" + File.separator;
    public static String TAG = "valnovik";
    /**
     * Master switch: when false, nothing reaches logcat or the file, even with save=true.
     */
    public static boolean show = true;//log的开关
    /**
     * Defaults to true, so every call is written to the file unless this is turned off.
     */
    public static boolean saveAll = true;//是否保存所有 log
    /**
     * Messages longer than this are sent to logcat in pieces of this many characters.
     */
    private final static int maxLength=3000;


    public static void setTag(String mTag) {
        TAG = mTag;
    }

    public static void setShow(boolean mShow) {
        show = mShow;
    }

    public static void setSaveAll(boolean mSaveAll) {
        saveAll = mSaveAll;
    }

    public static void setPath(String mPath) {
        path = mPath;
    }

    public static String getPath() {
        if (TextUtils.isEmpty(path)) {
            return defaultPath;
        }
        return path;
    }

    public static void log(String message) {
        log(null, null, message);
    }

    public static void log(String message,boolean save) {
        log(null, null, message,save);
    }

    public static void log(String tag, String message) {
        log(tag, null, message);
    }

    public static void log(Class cls, String message) {
        log(null, cls, message);
    }

    public static void log(String tag, Class cls, String message) {
        // Passes save=false, but saveAll can still cause the line to be written.
        log(tag, cls, message,false);
    }

    public static void log(String tag, Class cls, String message,boolean save) {
        //通过判断log开关，判断是否记录log
        if (show) {
            // A null or empty tag falls back to TAG. A null message throws NullPointerException at
            // length().
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            // Kept before chunking so the file receives the whole text as one entry.
            String fullMessage = message;
            if (message.length() > maxLength) {
                // Example: 7000 characters log as 3000 and 3000 here, and the remaining 1000 are
                // logged after the loop.
                while (message.length() > maxLength) {
                    String log = message.substring(0, maxLength);
                    Log.i(tag, log);
                    message = message.substring(maxLength);
                }
            }
            Log.i(tag, message);
            saveLog(cls, fullMessage,save);
        }
    }
    /** 日志级别 v */
    public static void v(String tag, String msg) {
        if (show) {
            Log.v(tag, msg);
            saveLog(null, msg);
        }
    }

    /** 日志级别 d */
    public static void d(String msg) {
        d(TAG, msg);
    }

    /** 日志级别 d */
    public static void d(String tag, String msg) {
        if (show) {
            Log.d(tag, msg);
            saveLog(null, msg);
        }
    }

    /** 日志级别 i */
    public static void i(String tag, String msg) {
        if (show) {
            Log.i(tag, msg);
            saveLog(null, msg);
        }
    }

    /** 日志级别 w */
    public static void w(String tag, String msg) {
        if (show) {
            Log.w(tag, msg);
            saveLog(null, msg);
        }
    }

    /** 日志级别 e */
    public static void e(String tag, String msg) {
        if (show) {
            // Wraps the tag in colons, so error entries carry a different tag from other levels.
            Log.e(":::::::::" + tag + ":::::::", msg);
            saveLog(null, msg);
        }
    }

    private static void saveLog( Class cls, String msg) {
        saveLog(cls, msg, false);
    }
    /** 保存信息，在 saveAll/faceValue 为true 的时候 才写入 */
    private static void saveLog(Class cls, String msg, boolean faceValue) {
        // faceValue is the per-call save flag from log(..., save).
        if (saveAll || faceValue) {
            // Created lazily. If creation fails the field stays null and creation is retried on
            // the next save.
            if (mLogWriter == null) {
                initLogWrite();
            }
            try {
                if (mLogWriter != null) {
                    if (cls == null) {
                        mLogWriter.print(msg);
                    } else {
                        mLogWriter.print(cls, msg);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static LogWriter mLogWriter;

    private static void initLogWrite() {
        // Named after the time of the first save, as yyyyMMdd_HHmmss.txt.
        String localDate = getStringDate("yyyyMMdd_HHmmss");
        String path = getPath();
        String fileNamePath = localDate + ".txt";
        File folder = new File(path);
        if (!folder.exists()){//判断文件夹是否存在
            // The mkdirs result is ignored; a folder that cannot be created shows up as an
            // IOException from open, which is printed.
            folder.mkdirs();
        }

        try {
            mLogWriter = LogWriter.open(new File(folder, fileNamePath).getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh formatter on each call, using the default locale.
     */
    public static String getStringDate(String fileType) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(fileType);
        return formatter.format(currentTime);
    }
}
