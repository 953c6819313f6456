package com.valnovik.component.gesturelock.pwd;

import android.content.Context;

/**
 * Implements GesturePwd with methods that store nothing; getGesturePwd returns null, so callers of
 * this class must handle null.
 */
public class SPGesturePwdImp implements GesturePwd {

    @Override
    public void saveGesturePwd(Context context, String pwd) {
    }

    @Override
    public String getGesturePwd(Context context) {
        return null;
    }

    @Override
    public void clearGesturePwd(Context context) {
    }
}
