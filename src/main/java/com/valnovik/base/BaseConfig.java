/*
 * Keeps one process-wide Application: setApplication stores it from any Context, and
 * getApplication returns null until then.
 */
package com.valnovik.base;

import android.app.Application;
import android.content.Context;

public class BaseConfig {

    static private Application application;

    public static void setApplication(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Application getApplication(){
        return application;
    }
}
