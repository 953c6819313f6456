/*
 * Keeps the gesture password in an instance field and ignores the Context, so the value lasts only
 * as long as this object.
 */
package com.valnovik.component.gesturelock.pwd;

import android.content.Context;

public class TempGesturePwdImp implements GesturePwd {
    /**
     * Starts empty and clearing resets it to empty rather than null, so getGesturePwd returns null
     * only if null was saved.
     */
    private String pwd = "";

    @Override
    public void saveGesturePwd(Context context, String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String getGesturePwd(Context context) {
        return pwd;
    }

    @Override
    public void clearGesturePwd(Context context) {
        this.pwd = "";
    }
}
