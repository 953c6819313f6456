/*
 * Installs LeakCanary for an Application. init does so without keeping the result, while
 * setupLeakCanary stores the returned RefWatcher in a lazily created singleton. Both skip
 * installation inside LeakCanary's own analyzer process.
 */
package com.valnovik.component.leakcanary;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryManager {

    private static LeakCanaryManager leakCanaryManager;
    private RefWatcher refWatcher;

    private LeakCanaryManager(){}

    public static LeakCanaryManager getInstance(){
        if (leakCanaryManager==null){
            leakCanaryManager = new LeakCanaryManager();
        }
        return leakCanaryManager;
    }

    /**
     * 初始化工具类
     */
    public static void init(Application application) {
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return;
        }
        LeakCanary.install(application);
    }

    public RefWatcher setupLeakCanary(Application application){
        if (LeakCanary.isInAnalyzerProcess(application)) {
            return RefWatcher.DISABLED;
        }
        refWatcher = LeakCanary.install(application);
        return refWatcher;
    }

    /**
     * Returns null until setupLeakCanary has installed LeakCanary outside the analyzer process.
     */
    public RefWatcher getRefWatcher(){
        return getInstance().refWatcher;
    }
}
