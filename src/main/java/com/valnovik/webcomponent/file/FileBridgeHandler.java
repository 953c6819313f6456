/*
 * Serves file operations requested from web pages over the JS bridge. handle resolves the app's
 * external H5 directory once and caches it in basePath, decodes the JSON into FileActionParams,
 * and switches on action. Most actions run synchronously and answer through the function argument;
 * reading and writing run on AsyncTasks, and file browsing answers later from onActivityResult.
 * Only create and mkdir resolve names under basePath; every other action uses fullPath as given.
 * Some replies go through the inherited mFunction instead of the function argument, and open,
 * fileBrowse and unknown actions can end with no reply.
 */
package com.valnovik.webcomponent.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.JsonSyntaxException;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.component.web.tbs.QbSdkUtils;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p>
 * Description: 文件模块
 */
public class FileBridgeHandler extends LifecycleBridgeHandler {
    /**
     * 通信动作
     */
    private static final String ACTION_CREATE = "create", ACTION_DELETE = "delete", ACTION_OPEN = "open",
            ACTION_IS_EXIST = "isExist", ACTION_GET_FILE_TYPE = "getFileType", ACTION_EXPLORER = "fileBrowse",
            ACTION_GET_FILE_SIZE = "getFileSize",
            ACTION_RENAME_FILE = "renameFile", ACTION_COPY = "copy",
            ACTION_MKDIR = "mkdir", ACTION_WRITE_FILE = "writeFile", ACTION_READ_FILE = "readFile",
            ACTION_IMG_TO_BASE64 = "imgToBase64", ACTION_FILE_TO_BASE64 = "fileToBase64";

    /**
     * 文件目录, 存在于external_files_dir/H5目录下
     */
    private static final String DIR_TYPE = "H5";

    /**
     * activity result 请求码
     */
    private static final int FILE_BROWSE_REQUEST_CODE = 1000;

    /**
     * 应用存放h5文件的基础路径
     */
    private String basePath = null;

    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        // basePath is cached after the first successful lookup. When external storage is
        // unavailable, getExternalFilesDir returns null and the call fails without caching
        // anything.
        if (basePath == null) {
            File dir = context.getExternalFilesDir(DIR_TYPE);
            if (dir == null) {
                function.onCallBack(ResponseData.fail());
                return;
            }
            basePath = dir.getAbsolutePath();
        }
        FileActionParams params;
        // Malformed JSON is treated like a missing action: both reply "params error" through
        // mFunction.
        try {
            params = GsonUtils.fromJson(data, FileActionParams.class);
        } catch (JsonSyntaxException e) {
            params = null;
        }
        if (params == null || params.action == null) {
            this.mFunction.onCallBack(ResponseData.fail("params error"));
            return;
        }

        switch (params.action) {
            case ACTION_CREATE: {
                // filename is resolved under basePath; createOrExistsFile also reports success
                // when the file already exists.
                File newFile = new File(basePath, params.filename);
                String path = newFile.getAbsolutePath();
                boolean result = FileUtils.createOrExistsFile(path);
                function.onCallBack(result ? ResponseData.success(path) : ResponseData.fail());
                break;
            }
            case ACTION_MKDIR: {
                File newDir = new File(basePath, params.filename);
                String path = newDir.getAbsolutePath();
                boolean result = FileUtils.createOrExistsDir(path);
                function.onCallBack(result ? ResponseData.success(path) : ResponseData.fail());
                break;
            }
            case ACTION_DELETE: {
                String path = params.fullPath;
                boolean result = FileUtils.delete(path);

                function.onCallBack(result ? ResponseData.success(path) : ResponseData.fail());
                break;
            }
            case ACTION_OPEN:
                // Only a -1 result is answered; for any other code this action sends no reply.
                int code = QbSdkUtils.openFile(context, params.fullPath);
                if (code == -1) {
                    this.mFunction.onCallBack(ResponseData.fail("打开失败"));
                }
                break;
            case ACTION_IS_EXIST: {
                boolean fileExists = FileUtils.isFileExists(params.fullPath);
                function.onCallBack(ResponseData.success(fileExists));
                break;
            }
            case ACTION_GET_FILE_TYPE: {
                String res = FileUtils.getFileExtension(params.fullPath);
                function.onCallBack(ResponseData.success(res));
                break;
            }
            case ACTION_EXPLORER: {
                // 跳转到文件浏览页
                if (context instanceof Activity) {
                    // The picked path arrives later in onActivityResult under the same request
                    // code; a non-Activity context starts nothing and gets no reply.
                    Intent intent = new Intent(context, FileBrowseActivity.class);

                    ((Activity) context).startActivityForResult(intent, FILE_BROWSE_REQUEST_CODE);
                }
                break;
            }
            case ACTION_GET_FILE_SIZE: {
                // 获取文件体积
                String fileSize = FileUtils.getSize(params.fullPath);
                function.onCallBack(ResponseData.success(fileSize));
                break;
            }
            case ACTION_RENAME_FILE: {
                // Here filename is the new name for the file at fullPath.
                boolean result = FileUtils.rename(params.fullPath, params.filename);
                function.onCallBack(result ? ResponseData.success() : ResponseData.fail());
                break;
            }
            case ACTION_COPY: {
                // Copies from fullPath to afterPath.
                boolean result = FileUtils.copy(params.fullPath, params.afterPath);
                function.onCallBack(result ? ResponseData.success() : ResponseData.fail());
                break;
            }
            case ACTION_WRITE_FILE: {
                // Writing runs off the main thread, and the task replies through mFunction once it
                // finishes.
                new WriteFileTask(this.mFunction).execute(params);
                break;
            }
            case ACTION_READ_FILE: {
                // Only the path is passed; the task replies with the whole file as text, or with
                // fail when reading returns null.
                new ReadFileTask(this.mFunction).execute(params.fullPath);
                break;
            }
            case ACTION_IMG_TO_BASE64: {// 图片转base64
                // A missing or unreadable image fails early with its own message, before any
                // compression.
                Bitmap bitmap = ImageUtils.getBitmap(params.fullPath);
                if (bitmap == null) {
                    function.onCallBack(ResponseData.fail("图片不存在"));
                    return;
                }

                // quality comes from the request and is 100 when the JSON omits it, since Gson
                // builds the object through its no-argument constructor and the field initializer
                // runs.
                byte[] bytes = ImageUtils.compressByQuality(bitmap, params.quality,
                        true);
                if (bytes == null) {
                    function.onCallBack(ResponseData.fail());
                    return;
                }
                String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                if (base64 == null || base64.isEmpty()) {
                    function.onCallBack(ResponseData.fail());
                    return;
                }
                function.onCallBack(ResponseData.success(base64));
                break;
            }
            case ACTION_FILE_TO_BASE64: {// 文件转成base64
                FileInputStream is = null;
                try {
                    is = new FileInputStream(params.fullPath);
                    //创建一个字符流大小的数组。
                    byte[] data1 = new byte[is.available()];
                    //写入数组
                    is.read(data1);
                    // The whole file is read into memory and sent back as one Base64 line.
                    function.onCallBack(ResponseData.success(Base64.encodeToString(data1, Base64.NO_WRAP)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike other failures, this reply carries the exception message, for example
                    // for a missing file.
                    function.onCallBack(ResponseData.fail(e.getMessage()));
                } finally {
                    if (null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Unknown actions fall through with no reply.
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for FILE_BROWSE_REQUEST_CODE replies; a cancelled browse sends
        // nothing back to the page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_BROWSE_REQUEST_CODE) {
                if (data == null) {
                    this.mFunction.onCallBack(ResponseData.fail("data error"));
                    return;
                }
                // "path" is the extra key FileBrowseActivity sets on its result.
                String path = data.getStringExtra("path");
                this.mFunction.onCallBack(ResponseData.success(path));
            }
        }
    }

    /**
     * A static nested task that holds only the callback, so it keeps no reference to the handler
     * while running.
     */
    private static class ReadFileTask extends AsyncTask<String, String, String> {

        private final CallBackFunction mFunction;

        public ReadFileTask(CallBackFunction function) {
            this.mFunction = function;
        }

        @Override
        protected String doInBackground(String... strings) {
            if (strings.length == 0) return null;
            String path = strings[0];
            return FileIOUtils.readFile2String(path);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground; a null string from a read failure or a
            // missing path becomes fail.
            this.mFunction.onCallBack(s != null ? ResponseData.success(s) : ResponseData.fail());
        }
    }

    private static class WriteFileTask extends AsyncTask<FileActionParams, String, Boolean> {

        private final CallBackFunction mFunction;

        public WriteFileTask(CallBackFunction function) {
            this.mFunction = function;
        }

        @Override
        protected Boolean doInBackground(FileActionParams... fileActionParams) {
            if (fileActionParams.length == 0) return null;
            FileActionParams params = fileActionParams[0];
            // Writes content to fullPath, appending instead of replacing when appended is true.
            return FileIOUtils.writeFileFromString(params.fullPath, params.content, params.appended);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The boolean returned by the write chooses between success and fail.
            this.mFunction.onCallBack(aBoolean ? ResponseData.success() : ResponseData.fail());
        }
    }
}
