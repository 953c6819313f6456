/*
 * Lazily supplies one shared GesturePwd, an in-memory TempGesturePwdImp, built on the first
 * getInstance call.
 */
package com.valnovik.component.gesturelock.pwd;

public class GesturePwdManager {
    private static GesturePwd gesturePwd;

    private GesturePwdManager() {
        // The constructor only fills the static field; getInstance keeps no reference to the
        // manager object itself.
        this.gesturePwd = new TempGesturePwdImp();
    }

    public static GesturePwd getInstance() {
        if (gesturePwd == null)
            new GesturePwdManager();
        return gesturePwd;
    }
}
