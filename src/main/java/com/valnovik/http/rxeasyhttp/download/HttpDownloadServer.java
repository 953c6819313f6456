/*
 * Downloads one file to a given folder and name through EasyHttp while a horizontal progress
 * dialog tracks it, then reports the saved path or an error to a DownloadListener. Settings come
 * from the constructor and the chained setters, which must be called before download. A
 * caller-supplied dialog replaces the default one, which is built on the first download. The same
 * dialog is updated from the progress callback and dismissed on completion or error, even when it
 * was never shown.
 */
package com.valnovik.http.rxeasyhttp.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

public class HttpDownloadServer {
    private Context context;
    private ProgressDialog dialog;
    private String url = "";
    private String filePath = "";
    private String fileName = "";//xxx.txt
    /**
     * When false, the dialog is still created and updated, but show is skipped.
     */
    private boolean isShowDialog = true;

    public HttpDownloadServer(Context context,String url,String filePath,String fileName){
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public HttpDownloadServer setDialog(ProgressDialog dialog){
        this.dialog = dialog;
        return this;
    }

    public HttpDownloadServer setShowDialog(boolean isShowDialog){
        this.isShowDialog = isShowDialog;
        return this;
    }

    private ProgressDialog getDefaultDialog(Context context){
        ProgressDialog dialog = new ProgressDialog(context);
        //设置进度条风格，风格为水平进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载...");
        dialog.setTitle("下载文件");
        dialog.setMax(100);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void download(final DownloadListener listener){
        // An empty or null url is reported to the listener at once, and no request is made.
        if(TextUtils.isEmpty(url)){
            HttpLog.i("url = null");
            listener.fail("url = null");
            return;
        }

        TextUtils.isEmpty(filePath);
        TextUtils.isEmpty(fileName);

        // Built only once, so a later download call reuses the same dialog.
        if(dialog == null){
            //默认的进度条
            dialog = getDefaultDialog(context);
        }
        EasyHttp.downLoad(url)
                .savePath(filePath)
                .saveName(fileName)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        //这里实时更新进度
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.d(progress + "% ");
                        dialog.setProgress(progress);
                        if (done) dialog.setMessage("下载完成");
                    }

                    @Override
                    public void onStart() {
                        //已经处于主线程中可以更新UI了
                        HttpLog.i("======" + Thread.currentThread().getName());
                        if(isShowDialog){
                            dialog.show();
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        //处于主线中可以更新UI了
                        HttpLog.i("onComplete path:" + path);
                        listener.sucess(path);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(ApiException e) {
                        //处于主线中可以更新UI了
                        HttpLog.i("======" + Thread.currentThread().getName());
                        listener.fail(e.toString());
                        dialog.dismiss();
                    }
                });
    }
}
