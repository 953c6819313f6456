/*
 * Uploads one or more local files in turn through EasyHttpManager. Each file goes as a file part
 * with an objectName param plus optional headers and params, while a horizontal progress dialog
 * tracks the bytes sent. The path list acts as a queue: in the custom response mode, each success
 * removes the head, stores the returned file_path and starts the next upload. Once the queue is
 * empty, the collected urls go to the UploadListener. The plain mode sends only the head file and
 * passes on the raw response string.
 */
package com.valnovik.http.rxeasyhttp.upload;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.valnovik.http.rxeasyhttp.EasyHttpManager;
import com.valnovik.http.rxeasyhttp.callback.CustomDialogCallBack;
import com.zhouyou.http.body.UIProgressResponseCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.utils.HttpLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUploadServer {
    public Context context;
    private ProgressDialog dialog;
    private UploadListener uploadListener;
    /**
     * Set only by createDialog, which upload calls before uploadFile.
     */
    private IProgressDialog mProgressDialog;
    private static final String TAG = "valnovik_Upload";
    String url = "";

    List<String> fileUrls = new ArrayList<>();//上传成功后的文件地址
    List<String> tempFilePaths = new ArrayList<>();//文件本地路径
    Map<String,String> headers = new HashMap<>();
    Map<String,String> params = new HashMap<>();
    int responseType = 1;//0-普通，1-自定义

    /**
     * Wraps the single path in a one-element list so both constructors fill the same queue.
     */
    public HttpUploadServer(Context context, String url, String filePath){
        List<String> tempFilePaths = new ArrayList<>();
        tempFilePaths.add(filePath);

        this.context = context;
        this.url = url;
        this.tempFilePaths.addAll(tempFilePaths);
    }

   public HttpUploadServer(Context context,String url, List<String> tempFilePaths){
        this.context = context;
        this.url = url;
        // The elements are copied into this object's own list, so later changes to the caller's
        // list do not alter the queue.
        this.tempFilePaths.addAll(tempFilePaths);
        Log.d(TAG,this.tempFilePaths.toString());
   }


   public HttpUploadServer setHeaders(Map<String, String> params){
        // Replaces the whole header map; null is accepted because uploadFile checks for it before
        // use.
        this.headers = params;
        return this;
   }

    public HttpUploadServer setParams(Map<String, String> params){
        this.params = params;
        return this;
    }

    public HttpUploadServer setDialog(ProgressDialog dialog){
        this.dialog = dialog;
        return this;
    }
    public HttpUploadServer setResponseType(int type){
        this.responseType = type;
        return this;
    }

    private void createDialog(final Context context){
        mProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                // The default dialog is made only when the library first asks for one and none was
                // set.
                if(dialog == null){
                    dialog = getDefaultDialog(context);
                }
                return dialog;
            }
        };
    }


    private ProgressDialog getDefaultDialog(Context context){
        ProgressDialog dialog = new ProgressDialog(context);
        //设置进度条风格，风格为水平进度条
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在上传...");
        dialog.setTitle("文件上传");
        dialog.setMax(100);
        return dialog;
    }

    public void upload(UploadListener uploadListener){
        this.uploadListener = uploadListener;
        createDialog(context);
        uploadFile();
    }

    public void uploadFile() {
        // The recursion ends here: a non-empty queue starts one request, and an empty one reports
        // the results.
        if(tempFilePaths.size()>0){

            File file = new File(tempFilePaths.get(0));
            //上传监听回调
            UIProgressResponseCallBack responseCallBack = new UIProgressResponseCallBack() {
                @Override
                public void onUIResponseProgress(long bytesRead, long contentLength, boolean done) {
                    // Integer percentage: 300 of 1200 bytes gives 30000 / 1200 = 25.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    HttpLog.d(progress + "% ");
                    dialog.setProgress(progress);
                    dialog.setMessage(progress+"%");
                    if(done){
                        dialog.setMessage("上传完成");
                    }
                }
            };

            PostRequest request = EasyHttpManager.post(url)
                    .params("file",file, file.getName(), responseCallBack)// 可以添加文件上传
                    .params("objectName",file.getName())
                    .accessToken(true)
                    .timeStamp(true);

            if (headers != null && headers.size()>0) {
                for (String key : headers.keySet()) {
                    request.headers(key,headers.get(key));
                }
                Log.d(TAG,"headers:" +headers.toString());
            }

            if (params != null && params.size()>0) {
                request.params(params);
                Log.d(TAG,"params:" +params.toString());
            }

            //普通方式接受返回值
            if(responseType == 0){
                // This is mode 0. A responseType other than 0 or 1 matches neither branch, so the
                // built request is never sent.
                ProgressDialogCallBack callBack = new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if(uploadListener != null){
                            uploadListener.fail(e.getMessage());
                        }

                        Log.d(TAG,"ApiException:"+ e);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(uploadListener != null){
                            List<String> paths = new ArrayList<>();
                            paths.add(response);
                            // Only the first path is sent in this mode, and it stays in the queue;
                            // the listener gets a one-element list holding the raw response.
                            uploadListener.sucess(paths);
                        }
                        Log.d(TAG,"response:"+response);
                    }
                };
                callBack.subscription(request.execute(callBack));
            }
            //自定义方式接受返回值
            else if(responseType ==1){
                CustomDialogCallBack callBack = new CustomDialogCallBack<UploadFileResultBean>(mProgressDialog,true,false) {
                    @Override
                    public void sucess(UploadFileResultBean t) {
                        // Removing the head before recursing makes the next call send the next
                        // file. With paths a and b, two requests run in order, and the listener
                        // then receives both returned paths.
                        tempFilePaths.remove(0);
                        fileUrls.add(t.file_path);
                        uploadFile();
                    }


                    @Override
                    protected void fail(ApiException e) {
                        // On failure, the queue keeps the failed path and any after it, and urls
                        // from earlier uploads stay in fileUrls. Nothing further is sent.
                        super.fail(e);
                        if(uploadListener != null){
                            uploadListener.fail(e.getMessage());
                        }
                    }
                };
                callBack.subscription(request.execute(callBack));
            }
        }else{
            if(uploadListener != null){
                // Nothing is reported when no upload succeeded, for instance when the object was
                // built with an empty path list.
                if(fileUrls.size()>0) uploadListener.sucess(fileUrls);
            }

        }//end if
    }


}
