/*
 * Unzips or zips files for the page over the bridge, choosing by the integer type in the JSON
 * param. Type 0 extracts an archive into a folder next to it. Type 1 packs a list of source paths
 * into an archive under the app's external "zip" folder. Both modes resolve the requested output
 * name and reject it with an error unless isInside finds it within the allowed base folder. Every
 * outcome, including a bad type, is reported through the callback.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ZipBridgeHandler extends LifecycleBridgeHandler {

    @Override
    public void handle(Context context, String param, CallBackFunction callBack) {
        // A missing or non-integer type gives -1, which falls to the default branch.
        int type = JsonUtils.getInt(param, "type", -1);
        switch (type) {
            case 0: {
                //解压缩
                String filePath = JsonUtils.getString(param, "filePath", null);
                String toPath = JsonUtils.getString(param, "toPath", null);
                if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(toPath)) {
                    callBack.onCallBack(BridgeResponse.nullError("path"));
                    return;
                }
                File zipFile = new File(filePath);
                // Every branch of this case returns, so control never falls through into case 1.
                if (zipFile.exists()) {
                    try {
                        // toPath is taken relative to the archive's folder. With /sd/a.zip and
                        // toPath "out" the target is /sd/out, while "../x" resolves outside that
                        // folder and is refused.
                        File destDir = new File(zipFile.getParent(), toPath);
                        if (!isInside(zipFile.getAbsoluteFile().getParentFile(), destDir)) {
                            callBack.onCallBack(BridgeResponse.error("path"));
                            return;
                        }
                        // The absolute paths of all extracted files are returned to the page as a
                        // list.
                        List<File> files = ZipUtils.unzipFile(zipFile, destDir);
                        ArrayList<String> result = new ArrayList<>(files.size());
                        for (File file : files) {
                            result.add(file.getAbsolutePath());
                        }
                        callBack.onCallBack(BridgeResponse.success(result));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onCallBack(BridgeResponse.fail());
                        return;
                    }
                } else {
                    callBack.onCallBack(BridgeResponse.error("path"));
                    return;
                }
            }
            case 1: {
                //压缩
                JSONArray filePathsArray = JsonUtils.getJSONArray(param, "filePath", null);
                String toPath = JsonUtils.getString(param, "toPath", null);
                if (filePathsArray == null || filePathsArray.length() == 0 || TextUtils.isEmpty(toPath)) {
                    callBack.onCallBack(BridgeResponse.nullError("path"));
                    return;
                } else {
                    List<String> filePaths = new ArrayList<>();
                    try {
                        for (int i = 0; i < filePathsArray.length(); i++) {
                            filePaths.add(filePathsArray.getString(i));
                        }
                        // getExternalFilesDir can return null when external storage is
                        // unavailable. The zip path then resolves against the working directory,
                        // which also becomes the base for the check.
                        File zipDir = context.getExternalFilesDir("zip");
                        File zipFile = new File(zipDir,toPath);
                        if (!isInside(zipDir != null ? zipDir : new File("").getAbsoluteFile(), zipFile)) {
                            callBack.onCallBack(BridgeResponse.error("path"));
                            return;
                        }
                        boolean success = ZipUtils.zipFiles(filePaths, zipFile.getAbsolutePath());
                        // On success the page gets the archive's absolute path; a false result
                        // from zipFiles gives fail.
                        callBack.onCallBack(success ? BridgeResponse.success(zipFile.getAbsolutePath()) : BridgeResponse.fail());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onCallBack(BridgeResponse.fail());
                    }
                }
                break;
            }
            default:
                callBack.onCallBack(BridgeResponse.nullError("type"));
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator suffix stops a sibling that shares a prefix from passing: base /sd/zip accepts
     * /sd/zip and /sd/zip/a.zip but not /sd/zipx/a.zip. A null base falls back to the working
     * directory.
     */
    private static boolean isInside(File base, File target) throws IOException {
        if (base == null) {
            base = new File("").getAbsoluteFile();
        }
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath)
                || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
