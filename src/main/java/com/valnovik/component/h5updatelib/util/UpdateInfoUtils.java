/*
 * Typed accessors over SpUtil for the update-state keys in SpConstant, so the state survives
 * restarts. setUpdateIdentity records a pending resource update from a server UpdateInfo, and
 * setUpdateComplete resets every key after installation. Getters fall back to false, 0, "" or
 * H5UpdateTiming.START_UP for a key that was never written.
 */
package com.valnovik.component.h5updatelib.util;

import com.valnovik.component.h5updatelib.H5UpdateTiming;
import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.component.h5updatelib.bean.UpdateInfo;
import com.valnovik.component.h5updatelib.constant.SpConstant;

public class UpdateInfoUtils {


    /**
     * bean.getBody().getResourceVersionInfo() must be non-null. The resource-update flag is set
     * first, then the serialized info, the silent flag and the install mode. The mandatory flag is
     * written only for a non-silent update; a silent one leaves its previous value in place.
     */
    public static void setUpdateIdentity(Context context, UpdateInfo bean) {
        //标记为资源更新
        setResourceUpdateType(context, true);
        UpdateInfo.BodyBean.ResourceVersionInfoBean infoBean = bean.getBody().getResourceVersionInfo();
        setUpdateInfo(context, bean);
        setSilentUpdate(context, infoBean.getSilent());
        // A null install mode is stored as "" because SpUtil.setParam reads the runtime class of
        // the value and cannot take null.
        String installMode = infoBean.getInstallMode() != null ? infoBean.getInstallMode() : "";
        setInstallMode(context, installMode);
        if (!infoBean.getSilent()) {
            checkMandatoryUpdate(context, infoBean);
        }
    }

    private static void checkMandatoryUpdate(Context context, UpdateInfo.BodyBean.ResourceVersionInfoBean infoBean) {
        // A null mandatory flag is stored as false, for the same reason: setParam cannot take
        // null.
        Boolean mandatory = infoBean.getMandatory() != null ? infoBean.getMandatory() : false;
        setMandatoryUpdate(context, mandatory);
    }

    /**
     * A null version skips the version update and old-file cleanup, but every other key is still
     * reset.
     */
    public static void setUpdateComplete(Context context, Integer resourceVersion) {
        //更改本地版本号  清空本地存储的更新信息
        if (resourceVersion != null) {
            setResourceVersion(context, resourceVersion);
            //删除旧资源文件
            H5FileUtils.deleteOldResourceFile(context, resourceVersion);
        }

        //清除下载资源文件路径
        setDownloadFilePath(context,"");
        // Together with the resets below, this returns each key to the default its getter uses,
        // except the update timing, which is written explicitly as START_UP.
        setInstallMode(context, "");
        setNextInstall(context, false);
        setBackInstall(context, false);
        setUpdateTiming(context, H5UpdateTiming.START_UP);
        setSilentUpdate(context, false);
        setMandatoryUpdate(context, false);
        setUpdateInfo(context, null);
        setResourceUpdateType(context, false);
        setApplyInBackGround(context,false);
    }

    /**
     * With a non-null context the stored string is never null, because the default is "". When the
     * info was never set or was cleared, the result therefore depends on how GsonUtils parses
     * empty text.
     */
    public static UpdateInfo getUpdateInfo(Context context) {
        UpdateInfo bean = null;
        String updateBeanString = (String) SpUtil.getParam(context, SpConstant.RESOURCE_INFO, "");
        if (updateBeanString != null) {
            bean = GsonUtils.fromJson(updateBeanString, UpdateInfo.class);
        }
        return bean;
    }

    /**
     * A null bean is stored as "", since SpUtil cannot store null.
     */
    public static void setUpdateInfo(Context context, UpdateInfo bean) {
        String updateBeanString = "";
        if (bean != null) {
            updateBeanString = GsonUtils.toJson(bean);
        }
        SpUtil.setParam(context, SpConstant.RESOURCE_INFO, updateBeanString);
    }

    public static boolean isResourceUpdate(Context context) {
        // The Boolean default makes getParam take the Boolean branch, so the unboxing cast holds.
        boolean isResourceUpdate = (boolean) SpUtil.getParam(context, SpConstant.RESOURCE_UPDATE, false);
        return isResourceUpdate;
    }

    public static void setResourceUpdateType(Context context, boolean isUpdate) {
        SpUtil.setParam(context, SpConstant.RESOURCE_UPDATE, isUpdate);
    }


    public static boolean getSilentUpdateType(Context context) {
        boolean isSilent = (boolean) SpUtil.getParam(context, SpConstant.SILENT_UPDATE, false);
        return isSilent;
    }

    public static void setSilentUpdate(Context context, boolean silentUpdate) {
        SpUtil.setParam(context, SpConstant.SILENT_UPDATE, silentUpdate);
    }

    public static boolean getMandatoryUdapte(Context context){
        boolean isMandatory = (boolean) SpUtil.getParam(context, SpConstant.MANDATORY_UPDATE, false);
        return isMandatory;
    }

    public static void setMandatoryUpdate(Context context, boolean mandatoryUpdate) {
        SpUtil.setParam(context, SpConstant.MANDATORY_UPDATE, mandatoryUpdate);
    }

    public static void setApplyInBackGround(Context context, boolean isBackGround) {
        SpUtil.setParam(context, SpConstant.APPLY_IN_BACKGROUND, isBackGround);
    }

    public static boolean getApplyInBackGround(Context context) {
        boolean isBack = (boolean) SpUtil.getParam(context, SpConstant.APPLY_IN_BACKGROUND, false);
        return isBack;
    }

    public static int getResourceVersion(Context context) {
        // Unboxes the Integer returned for the Integer default 0. The value is written as an
        // Integer by setResourceVersion.
        return (int) SpUtil.getParam(context, SpConstant.RESOURCE_VERSION, 0);
    }

    public static void setResourceVersion(Context context, int version) {
        SpUtil.setParam(context, SpConstant.RESOURCE_VERSION, version);
    }

    public static String getUpdateTiming(Context context) {
        // Defaults to START_UP, the same value setUpdateComplete writes back.
        String updateTiming = (String) SpUtil.getParam(context, SpConstant.UPDATE_TIMING, H5UpdateTiming.START_UP);
        return updateTiming;
    }

    public static void setUpdateTiming(Context context, String updateTiming) {
        SpUtil.setParam(context, SpConstant.UPDATE_TIMING, updateTiming);
    }

    public static Long getLastRequestTime(Context context) {
        // The 0l literal is a Long, so getParam uses getLong. A value stored under this key as
        // another type makes SharedPreferences throw ClassCastException.
        Long lastTime = (Long) SpUtil.getParam(context, SpConstant.LAST_REQUEST_TIME, 0l);
        return lastTime;
    }

    /**
     * TimeUtils.tineDifference compares this value with SystemClock.elapsedRealtime(). A null
     * value throws in SpUtil.setParam.
     */
    public static void setLastRequestTime(Context context, Long lastTimer) {
        SpUtil.setParam(context, SpConstant.LAST_REQUEST_TIME, lastTimer);
    }

    public static void setNextInstall(Context context, boolean isNextInstall) {
        SpUtil.setParam(context, SpConstant.NEXT_INSTALLATION, isNextInstall);
    }

    public static boolean getNextInstall(Context context) {
        boolean isNextInstall = (boolean) SpUtil.getParam(context, SpConstant.NEXT_INSTALLATION, false);
        return isNextInstall;
    }

    public static void setBackInstall(Context context, boolean isBackInstall) {
        SpUtil.setParam(context, SpConstant.BACKGROUND_INSTALLATION, isBackInstall);
    }

    public static boolean getBackInstall(Context context) {
        return (boolean) SpUtil.getParam(context, SpConstant.BACKGROUND_INSTALLATION, false);
    }

    public static void setInstallMode(Context context, String installMode) {
        SpUtil.setParam(context, SpConstant.INSTALL_MODE, installMode);
    }

    public static String getInstallMode(Context context) {
        // Returns "" both when nothing was set and after setUpdateIdentity saw a null install
        // mode.
        String installMode = (String) SpUtil.getParam(context, SpConstant.INSTALL_MODE, "");
        return installMode;
    }

    public static void setDownloadFilePath(Context context,String downloadFile){
        SpUtil.setParam(context, SpConstant.DOWNLOAD_FILE_PATH, downloadFile);
    }

    public static String getDownloadFilePath(Context context){
        String downloadFile = (String) SpUtil.getParam(context, SpConstant.DOWNLOAD_FILE_PATH, "");
        return downloadFile;
    }

}
