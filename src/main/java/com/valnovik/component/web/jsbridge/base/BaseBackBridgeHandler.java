/*
 * Gives a bridge handler two back-navigation paths into a JsBridgeActivity: one runs the
 * activity's default back behaviour, the other steps back through web history and finishes the
 * screen once none is left.
 */
package com.valnovik.component.web.jsbridge.base;

import android.content.Context;
import android.util.Log;

import com.valnovik.component.web.jsbridge.ui.JsBridgeActivity;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * @description 处理跟返回有关的操作：系统返回键和原生返回键的监听
 */
public class BaseBackBridgeHandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {

    }
  /**
   * The context must be a JsBridgeActivity; a null context is ignored.
   */
  public void onSystemBackPressed(Context context){
      if (context != null) {
          Log.d("solviza","onSystemBackPressed1:");
          ((JsBridgeActivity) context).onSystemBackPressed();
      }
    }
    public void onNativeBackPressed(Context context){
        if (context != null) {
            Log.d("solviza","onNativeBackPressed1:");
            JsBridgeActivity activity = ((JsBridgeActivity) context);
            activity.goBack();
        }
    }
}
