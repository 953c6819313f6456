// Stand-in for BGABaseAdapter's util (library not served in a fitting version): the application lookup only.
package cn.bingoogolapple.baseadapter;

import android.app.Application;

public class BGABaseAdapterUtil {
    private static Application sApp;

    private BGABaseAdapterUtil() {
    }

    /**
     * The running Application, found once through ActivityThread.
     */
    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return sApp;
    }
}
