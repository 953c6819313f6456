/*
 * One static call; any Context can be passed since it is narrowed to its application context
 * first.
 */
package com.valnovik.base.manager;

import android.app.Application;
import android.content.Context;

import com.valnovik.component.launcherbadge.LauncherBadgeManager;

/**
 * Sets the launcher icon badge through LauncherBadgeManager.
 */
public class BadgeManager {

    public static void setBadgeCount(Context context, int count) {
        // The cast requires the application context to be an Application.
        LauncherBadgeManager.getInstance().setBadge((Application) context.getApplicationContext(), count);
    }
}
