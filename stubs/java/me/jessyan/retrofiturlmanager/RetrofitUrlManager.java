// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager), which is not served: hooks an
// OkHttp client; the app registers no domains to swap, so requests keep their URLs (logged in debug).
package me.jessyan.retrofiturlmanager;

import android.util.Log;

import okhttp3.OkHttpClient;

public final class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private volatile boolean debug;

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> {
            if (debug) {
                Log.d("RetrofitUrlManager", "url: " + chain.request().url());
            }
            return chain.proceed(chain.request());
        });
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
