/*
 * Gives an Activity or a DialogFragment a solid status-bar colour through ImmersionBar, with
 * fitsSystemWindows on so content is laid out below the bar.
 */
package com.valnovik.statusbar;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;

public class StatusBarUtils {


  /**
   * 设置状态栏背景色
   */
  public static void init(Activity activity, int barColor) {
    ImmersionBar.with(activity).fitsSystemWindows(true)
        .statusBarColor(barColor).init();
  }

  public static void init(DialogFragment dialogFragment, int barColor) {
    ImmersionBar.with(dialogFragment).fitsSystemWindows(true)
        .statusBarColor(barColor).init();
  }


}
