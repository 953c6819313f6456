/*
 * Appends timestamped entries to one log file through a buffered writer kept in static fields.
 * open creates the single instance only on its first call, but every call replaces the shared
 * writer with a new append-mode writer on the stored path. print writes the time, an optional
 * class name, the content and a line break, then flushes.
 */
package com.valnovik.component.log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {

    private static String mPath;
    private static Writer mWriter;
    private static SimpleDateFormat df;
    private static LogWriter mLogWriter;

    private LogWriter(String filePath) {
        mPath = filePath;
        mWriter = null;
    }

    /**
     * 获得logWriter
     * @param filePath log保存地址
     */
    public static LogWriter open(String filePath) throws IOException {
        if (null == mLogWriter) {
            mLogWriter = new LogWriter(filePath);
        }
        // mPath comes from the first construction, so filePath in later calls is not used. Append
        // mode keeps earlier content.
        mWriter = new BufferedWriter(new FileWriter(mPath, true));
        df = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
        return mLogWriter;
    }

    /**
     * After close, print fails with an IOException from the closed writer until open is called
     * again.
     */
    public void close() throws IOException {
        mWriter.close();
    }

    public void print(String content) throws IOException {
        print(null, content);
    }

    public void print(Class cls, String content) throws IOException {
        mWriter.write(df.format(new Date()));
        if (cls != null) {
            mWriter.write(cls.getSimpleName() + "--");
        }
        mWriter.write(content);
        // The newline is followed by a space, so each later entry starts with a space before its
        // timestamp.
        mWriter.write("\n ");
        // Flushing every entry puts lines in the file even if close is never called.
        mWriter.flush();
    }
}
