/*
 * Contract for saving, reading and clearing a single gesture password string; each call receives a
 * Context.
 */
package com.valnovik.component.gesturelock.pwd;

import android.content.Context;

public interface GesturePwd {
    public void saveGesturePwd(Context context, String pwd);

    public String getGesturePwd(Context context);

    public void clearGesturePwd(Context context);
}
