/*
 * Installs itself as the process-wide handler for uncaught exceptions. It logs each crash with its
 * stack trace and time, then shows a non-cancellable dialog before passing the crash on. init must
 * run to capture the previous default handler and to track the latest created activity as the
 * dialog's context. The crashing thread and exception are kept in fields, so the dialog button can
 * forward them to the previous handler after finishing all activities.
 */
package com.valnovik.openapibusiness.crash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    public static final String TAG = "CrashHandler";
    // 用来存储设备信息和异常信息
    private Map<String,String> info = new HashMap<>();
    private Context mContext;//应用上下文对象
    //系统默认的错误处理
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Thread mCrashThread;
    private Throwable mCrashEx;
    private static CrashHandler crashHandler;

    /**
     * Saves the previous handler before replacing it so crashes can still be handed on. Call once:
     * a second call would record this handler itself as the previous one.
     */
    public void init(Context ctx){
        mContext = ctx;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        initListener();
    }

    private void initListener(){
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity) {
                super.onActivityCreated(activity);
                // Each newly created activity replaces the stored context, so the crash dialog
                // uses the most recent activity instead of the context given to init.
                mContext = activity;
            }
        });
    }

    public static CrashHandler getInstance(){
        if (crashHandler == null){
            crashHandler = new CrashHandler();
        }
        return crashHandler;
    }

    //当UncaughtException发生时会转入该重写的方法来处理
    @Override
    public void uncaughtException(Thread t, Throwable ex){
        // Stored for the dialog button, which runs later on another thread.
        mCrashThread = t;
        mCrashEx = ex;
        handleException(ex);
        // A new thread prepares its own Looper so the dialog has a message queue to run on, and
        // loop() blocks that thread to keep delivering the dialog's events.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                showErrorDialog();
                Looper.loop();
            }
        }.start();
    }

    private void showErrorDialog(){
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("当前程序出现异常！！！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtils.finishAllActivities(true);
                        // The previous handler receives the original thread and exception only
                        // after the user confirms.
                        if (mDefaultHandler != null) {
                            mDefaultHandler.uncaughtException(mCrashThread, mCrashEx);
                        }
                    }
                })
                .create().show();
    }
    /**
     * 自定义错误处理，记录错误信息
     * @return true：如果处理了异常信息，否则返回false
     */
    private boolean handleException(Throwable ex){
        saveCrashInfo(ex);
        return true;
    }

    /**
     * 输出错误日志并整理错误信息
     */
    private void saveCrashInfo(Throwable ex) {
        // The log holds the message, the full stack trace and the crash time in epoch
        // milliseconds.
        Log.e(TAG,"\n错误类型:"+ex.getMessage()+
                "\n错误详情:"+Log.getStackTraceString(ex)+
                "\n错误时间:"+System.currentTimeMillis());

        List<com.valnovik.component.reportdatalib.bean.report.Error> errorList = new ArrayList<>();

        com.valnovik.component.reportdatalib.bean.report.Error errorBean = new com.valnovik.component.reportdatalib.bean.report.Error();
        errorBean.setErrorTime(String.valueOf(System.currentTimeMillis()));
        errorBean.setErrorInfo(ex.getMessage());
        errorBean.setErrorDetailInfo(Log.getStackTraceString(ex));
        errorList.add(errorBean);
    }
}
