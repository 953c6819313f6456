/*
 * Stores a request timestamp in shared preferences to decide whether enough hours have passed for
 * another update request, and checks whether the current time lies between two date-time strings.
 */
package com.valnovik.openapibusiness.util;

import android.content.Context;
import android.os.SystemClock;

import com.valnovik.common.util.SPUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class UpdateTimeUtils {

  private static String TAG = UpdateTimeUtils.class.getSimpleName();

  /**
   * Returns true when no time is stored or at least time whole hours separate the stored value
   * from SystemClock.elapsedRealtime(). Hours are truncated, so 7,199,999 ms counts as 1 hour. A
   * negative difference, such as a stored value ahead of a clock that a reboot reset, also returns
   * true.
   */
  public static boolean timeDifference(Context mContext, long time) {
    Long requestTime = getRequestTime(mContext);
    if (requestTime == null || requestTime == 0) {
      return true;
    } else {
      long diff = SystemClock.elapsedRealtime() - requestTime;
      long hours = diff / (1000 * 60 * 60);
      return diff < 0 || hours >= time;
    }
  }

  public static void saveRequestTime(Context mContext, long time) {
    SPUtil.setParam(mContext, "REQUEST_UPDATE_TIME", time);
  }

  /**
   * Defaults to 0 when nothing was saved, and timeDifference treats 0 as never requested.
   */
  public static long getRequestTime(Context mContext) {
    return (long) SPUtil.getParam(mContext, "REQUEST_UPDATE_TIME", 0L);
  }




  public static boolean isCurrentInTimeScope(String beginTime, String endTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        Date notStartDate=null;
        Date notEndDate = null;
        try {
            // Both strings are converted only when beginTime contains a T. A failed conversion
            // yields an empty string, which the parse below rejects, so the method returns false.
            if(beginTime.contains("T")){
                beginTime = convertDate(beginTime);
                endTime = convertDate(endTime);
            }
            notStartDate = df.parse(beginTime);
            notEndDate = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long beginDiff = now.getTime() - notStartDate.getTime();
        // Both bounds are exclusive: now must be strictly after the begin time and strictly before
        // the end time.
        if (beginDiff > 0) {
            long endDiff = notEndDate.getTime() - now.getTime();
            return endDiff > 0;
        }
        return false;
    }


  public static String convertDate(String isoDate)  {
    String formattedDate = "";
    try {
        // Swapping the T for a space lets yyyy-MM-ddTHH:mm:ss input match the pattern. Extra text
        // such as fractional seconds or a zone suffix fails the parse and leaves the empty string.
        isoDate=isoDate.replace("T"," ");
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        formattedDate = formatter.format(formatter.parse(isoDate));
    } catch (Exception e) {
        e.printStackTrace();
    }
    return formattedDate;
  }

}
