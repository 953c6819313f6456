package com.valnovik.component.h5updatelib.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * 时间戳的计算
 */
public class  TimeUtils {

    private static  String TAG = "H5Update.TimeUtil";


    /**
     * Returns true when no time is stored, the clock has restarted, or at least one whole hour has passed. Hours are
     * truncated: 3,599,999 ms gives 0 and returns false, and 5,400,000 ms gives 1.
     */
    public static boolean tineDifference(Context context){
        Long lastTime = UpdateInfoUtils.getLastRequestTime(context);

        if (lastTime == 0) return true;

        long currentTime = SystemClock.elapsedRealtime();

        if (currentTime < lastTime) return true;

        long currentHour = (currentTime - lastTime) / (60 * 60 * 1000);

        Log.e(TAG,"tineDifference: "+currentHour);

        if (currentHour < 1){
            return false;
        }else {
            return true;
        }
    }
}
