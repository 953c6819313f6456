/*
 * Keeps one DaoSession per process for the report table, opened by initGreenDao and shared through
 * getDaoSession. Because DevOpenHelper drops and recreates the tables on a schema upgrade, reports
 * still queued at that moment are lost.
 */
package com.valnovik.component.reportdatalib.util;

import android.content.Context;

import com.valnovik.component.reportdatalib.greendao.dao.DaoMaster;
import com.valnovik.component.reportdatalib.greendao.dao.DaoSession;

/**
 * Opens the report database (the queue of reports not yet sent) once per process.
 */
public class GreendaoUtils {
    private static final String DB_NAME = "report_data.db";
    /**
     * Volatile, so the double-checked getInstance never hands out a half-built object.
     */
    private static volatile GreendaoUtils instance;
    private DaoSession daoSession;

    private GreendaoUtils() {
    }

    public static GreendaoUtils getInstance() {
        if (instance == null) {
            synchronized (GreendaoUtils.class) {
                if (instance == null) {
                    instance = new GreendaoUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so two first calls cannot open two sessions; later calls do nothing.
     */
    public synchronized void initGreenDao(Context context) {
        if (daoSession == null) {
            // The application context keeps a passed activity from being held for the life of the
            // process.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    /**
     * Null until initGreenDao has run.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
