/*
 * Builds report records from app, device and user metadata, then posts them to the configured url
 * or keeps them in a local GreenDao table to send later. A single instance, created through
 * getInstances, opens the database, registers an app foreground listener and runs the startup
 * report. The report mode string in preferences chooses the path. A "1" in it runs startup
 * reporting, a "3" runs it on each return to foreground, and a "2" posts active, event and push
 * lists at once instead of storing them. Failed posts go through uploadError into the storage
 * methods, and reportOfflineData later posts and deletes each stored row.
 */
package com.valnovik.component.reportdatalib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.valnovik.component.reportdatalib.bean.ReportAppInfoBean;
import com.valnovik.component.reportdatalib.bean.report.Active;
import com.valnovik.component.reportdatalib.bean.report.Device;
import com.valnovik.component.reportdatalib.bean.report.Error;
import com.valnovik.component.reportdatalib.bean.report.Event;
import com.valnovik.component.reportdatalib.bean.report.Push;
import com.valnovik.component.reportdatalib.bean.report.ReportDataBean;
import com.valnovik.component.reportdatalib.bean.report.User;
import com.valnovik.component.reportdatalib.greendao.dao.DaoSession;
import com.valnovik.component.reportdatalib.greendao.dao.ReportDataBeanDao;
import com.valnovik.component.reportdatalib.util.GreendaoUtils;
import com.valnovik.component.reportdatalib.util.ReportDeviceUtil;
import com.valnovik.component.reportdatalib.util.ReportOkhttpUtils;
import com.valnovik.component.reportdatalib.util.ReportSystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ReportManager {
    /**
     * Used only as the log tag in reportOfflineData.
     */
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private static volatile ReportManager reportManager;
    /**
     * Every direct post and offline replay goes to this url, which is fixed by the first
     * getInstances call.
     */
    private String url ;

    /**
     * Supplies the push registration id for each device block and is handed to ReportOkhttpUtils
     * on every post.
     */
    private ReportAppInfoBean mAppInfoBean;

    /**
     * The session must be fetched before startUpReportInfo runs, because reportOfflineData on that
     * path reads daoSession.
     */
    private ReportManager(Context context , String url , ReportAppInfoBean appInfoBean) {
        this.mContext = context;
        this.url = url ;
        this.mAppInfoBean = appInfoBean ;
        GreendaoUtils.getInstance().initGreenDao(mContext);
        daoSession = GreendaoUtils.getInstance().getDaoSession();
        initAppListener();
        startUpReportInfo(mContext);
    }

    /**
     * Uses double-checked locking on the volatile field, so only the first call builds the
     * instance. Later calls get that same instance, and their context, url and appInfoBean are
     * ignored.
     */
    public static ReportManager getInstances(Context context, String url , ReportAppInfoBean appInfoBean) {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager(context ,url, appInfoBean);
                }
            }
        }
        return reportManager;
    }

    /**
     * Static but assigned in the constructor, so it stays null until the first getInstances call;
     * every database method below depends on it.
     */
    private static DaoSession daoSession ;


    /**
     * The listener stays registered for the life of the singleton, and background transitions do
     * nothing.
     */
    private void initAppListener() {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Posts synchronously: off the main thread (Android allows no network there).
                new Thread(() -> foregroundReportInfo(activity)).start();

            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }


    /**
     * The mode is tested with contains, so mode "13" runs both this and the startup report, while
     * "12" skips this. Stored rows are flushed first, and device info is posted only when no login
     * user info is stored.
     */
    private void foregroundReportInfo (Context context){
        if (ReportSpManager.getReportMode(context).contains(ReportSpManager.THREE)) {
            reportOfflineData();
            String userinfo = ReportSpManager.getLoginUserinfo(context);
            if (userinfo.equals("")) {
                reportDeviceInfo();
            } else {
                User user = GsonUtils.fromJson(userinfo, User.class);
                List<User> userList = new ArrayList<>();
                userList.add(user);
            }
        }
    }
    /**
     * Runs once, from the constructor. Because getReportMode defaults to "1", startup reporting
     * happens unless a mode without "1" was saved. A failure to parse the stored user info is
     * caught and ignored.
     */
    private void startUpReportInfo (Context context){
        if (ReportSpManager.getReportMode(context).contains(ReportSpManager.ONE)) {
            reportOfflineData();
            String userinfo = ReportSpManager.getLoginUserinfo(context);
            if (userinfo.equals("")) {
                reportDeviceInfo();
            } else {
                try {
                    User user = GsonUtils.fromJson(userinfo, User.class);
                    List<User> userList = new ArrayList<>();
                    userList.add(user);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 设置上报模式
     */

    public final  void setReportMode(String mode) {
        // Affects only later calls, since the startup report already ran in the constructor under
        // the mode stored at that time.
        ReportSpManager.setReportMode(mContext, mode);
    }


    /**
     * The user id comes from preferences and is "" until reportUserInfo stores one. The device id
     * from getUniqueDeviceId is also used as the device token. Together with infoType, deviceId and
     * userId are the key that selectDatabase matches on.
     */
    private ReportDataBean initData(String infoType) {
        ReportDataBean reportDataBean = new ReportDataBean();
        reportDataBean.setAppName(AppUtils.getAppName());
        reportDataBean.setUserID(ReportSpManager.getUserId(mContext));
        reportDataBean.setDeviceId(DeviceUtils.getUniqueDeviceId());
        reportDataBean.setAppVersion(AppUtils.getAppVersionName());
        reportDataBean.setBuild(AppUtils.getAppVersionCode());
        reportDataBean.setInfoType(infoType);
        // getDeviceInfo fills the same object and returns it, so the reassignment keeps the same
        // reference.
        reportDataBean = getDeviceInfo(reportDataBean);
        return reportDataBean;
    }

    /**
     * Each value is read again on every call, so a stored row keeps the network type, language and
     * operator from the moment it was built, not from when it is finally sent.
     */
    private ReportDataBean getDeviceInfo(ReportDataBean reportDataBean) {
        Device device = new Device();
        device.setToken(DeviceUtils.getUniqueDeviceId());
        device.setDeviceName(ReportDeviceUtil.getDeviceName());
        device.setDeviceBrand(ReportSystemUtils.getDeviceBrand());
        device.setDeviceModel(ReportSystemUtils.getDeviceModel());
        device.setDeviceVersion(ReportSystemUtils.getSystemVersion());
        // The IMEI is looked up only on API level R and above, and is left unset on older levels.
        // If the lookup throws, the field is set to an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                device.setDeviceImei(ReportSystemUtils.getIMEI(mContext));
            } catch (Exception e) {
                device.setDeviceImei("");
            }
        }
        device.setDevicelanguage(ReportSystemUtils.getSystemLanguage());
        device.setDeviceType(ReportSystemUtils.getDeviceSystem());
        device.setDeviceNetwork(ReportSystemUtils.getNetworkType(mContext));
        device.setDeviceResolution(ReportSystemUtils.getResolutionPower());
        // Reads the bean passed to the first getInstances call; a null bean would make every
        // report throw here.
        device.setRegistrationId(mAppInfoBean.getjPushRegistrationID());
        device.setAppPlatform("00");
        device.setOperatorName(ReportSystemUtils.getNetOperator(mContext));
        reportDataBean.setDeviceInfoBean(device);
        return reportDataBean;
    }

    /**
     * 上传设备上报
     */
    public void reportDeviceInfo() {
        // Device reports are posted whatever the mode. If the post fails, upload hands the bean to
        // uploadError, which stores it only when no row with the same device id, user id and type
        // exists.
        ReportDataBean reportDataBean = initData(ReportType.DEVICE_TYPE);
        upload(reportDataBean);
    }
    /**
     * 上传用户上报
     */
    public void reportUserInfo(String userId, List<User> userList) {
        // Saved before initData so that the new id becomes the record's user id. A non-empty list
        // then overrides it with the first user's id: userId "a" with a first user "b" posts
        // userID "b", while "a" stays in preferences.
        ReportSpManager.setUserId(mContext,userId);
        if (userList == null){
            userList = new ArrayList<>();
        }
        ReportDataBean reportDataBean = initData(ReportType.USER_TYPE);
        reportDataBean.setUserList(userList);
        if (userList.size()>0){
            reportDataBean.setUserID(userList.get(0).getUserId());
        }
        upload(reportDataBean);
    }
    /**
     * 保存设备数据到本地数据库
     */
    public synchronized void storageDeviceInfo(ReportDataBean reportDataBean) {
        // The bean is stored whole, metadata included. If a row for the same device, user and type
        // already exists, the new bean is dropped, so this method never adds a second device row
        // for that key.
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {

        } else {
            insertData(reportDataBean);
        }
    }
    /**
     * 保存用户数据到本地数据库
     */
    public synchronized void storageUserInfo(List<User> userList) {
        // The key is rebuilt from current preferences, so on replay through uploadError it uses
        // the stored user id, not the first user's id that reportUserInfo posted.
        ReportDataBean reportDataBean = initData(ReportType.USER_TYPE);
        reportDataBean.setUserList(userList);
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {
            // Only the first match is merged into. Users are appended with no duplicate check, so
            // saving the same user twice lists it twice.
            List<User> userList1 = dataBeans.get(0).getUserList();
            if (userList1 == null) {
                userList1 = new ArrayList<>();
            }
            userList1.addAll(userList);
            // The loaded row, holding the merged list, is what gets written back; the freshly
            // built bean only served as the lookup key.
            reportDataBean = dataBeans.get(0);
            reportDataBean.setUserList(userList1);
            updateData(reportDataBean);
        } else {
            insertData(reportDataBean);
        }
    }

    /**
     * 上传异常数据上报
     */
    public void reportErrorInfo(List<Error> errorList) {
        // A null list becomes empty, so the posted error list is never null.
        if (errorList == null) {
            errorList = new ArrayList<>();
        }
        // Unlike the active, event and push paths, errors are posted whatever the mode, and they
        // are stored only when the post fails.
        ReportDataBean reportDataBean = initData(ReportType.ERROR_TYPE);
        reportDataBean.setErrorList(errorList);
        upload(reportDataBean);
    }

    /**
     * 保存异常数据到本地数据库
     */
    public synchronized void storageErrorInfo(List<Error> errorList) {
        ReportDataBean reportDataBean = initData(ReportType.ERROR_TYPE);
        // The lookup matches on device id, user id and info type, so new errors are appended to the
        // stored error row for that pair.
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {
            List<Error> errorList1 = dataBeans.get(0).getErrorList();
            if (errorList1 == null) {
                errorList1 = new ArrayList<>();
            }
            // Appends to the list read from the row and writes that row back. A null errorList
            // argument would throw here whenever a row already exists.
            errorList1.addAll(errorList);
            reportDataBean = dataBeans.get(0);
            reportDataBean.setErrorList(errorList1);
            updateData(reportDataBean);
        } else {
            // With no match, the new bean becomes the row and carries the metadata read in
            // initData.
            reportDataBean.setErrorList(errorList);
            insertData(reportDataBean);
        }
    }

    /**
     * 上传活动数据上报
     */
    public void reportActiveInfo(List<Active> activeList) {
        if (activeList == null) {
            activeList = new ArrayList<>();
        }
        ReportDataBean reportDataBean = initData(ReportType.ACTIVE_TYPE);
        // With mode "12" the list is posted at once. With mode "1" or "3" it is stored and sent by
        // the next reportOfflineData.
        if (ReportSpManager.getReportMode(mContext).contains(ReportSpManager.TWO)) {
            reportDataBean.setActive(activeList);
            upload(reportDataBean);
        } else {
            // The storage path builds its own bean, so the one built above is used only for a
            // direct post.
            storageActiveInfo(activeList);
        }
    }

    /**
     * 保存活动数据到本地数据库
     */
    public synchronized void storageActiveInfo(List<Active> activeList) {
        // Merges the same way as storageErrorInfo: the list is appended to the first row matching
        // device id, user id and type, or else a new row is inserted.
        ReportDataBean reportDataBean = initData(ReportType.ACTIVE_TYPE);
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {
            List<Active> activeList1 = dataBeans.get(0).getActiveList();
            if (activeList1 == null) {
                activeList1 = new ArrayList<>();
            }
            activeList1.addAll(activeList);
            reportDataBean = dataBeans.get(0);
            reportDataBean.setActiveList(activeList1);
            updateData(reportDataBean);
        } else {
            reportDataBean.setActiveList(activeList);
            insertData(reportDataBean);
        }
    }

    /**
     * 上传事件数据上报
     */
    public void reportEventInfo(List<Event> eventList) {
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        ReportDataBean reportDataBean = initData(ReportType.EVENT_TYPE);
        // Same mode rule as reportActiveInfo: a "2" in the mode posts now, and anything else
        // stores the list.
        if (ReportSpManager.getReportMode(mContext).contains(ReportSpManager.TWO)) {
            reportDataBean.setEvent(eventList);
            upload(reportDataBean);
        } else {
            storageEventInfo(eventList);
        }
    }

    /**
     * 保存事件数据到本地数据库
     */
    public synchronized void storageEventInfo(List<Event> eventList) {
        // Merges into the first matching Event row; events are appended in arrival order with no
        // duplicate check.
        ReportDataBean reportDataBean = initData(ReportType.EVENT_TYPE);
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {
            List<Event> eventList1 = dataBeans.get(0).getEventList();
            if (eventList1 == null) {
                eventList1 = new ArrayList<>();
            }
            eventList1.addAll(eventList);
            reportDataBean = dataBeans.get(0);
            reportDataBean.setEventList(eventList1);
            updateData(reportDataBean);
        } else {
            reportDataBean.setEventList(eventList);
            insertData(reportDataBean);
        }
    }

    /**
     * 上传推送数据上报
     */
    public void reportPushInfo(List<Push> pushList) {
        if (pushList == null) {
            pushList = new ArrayList<>();
        }
        ReportDataBean reportDataBean = initData(ReportType.PUSH_TYPE);
        // Same mode rule as reportActiveInfo and reportEventInfo.
        if (ReportSpManager.getReportMode(mContext).contains(ReportSpManager.TWO)) {
            reportDataBean.setPush(pushList);
            upload(reportDataBean);
        } else {
            storagePushInfo(pushList);
        }
    }

    /**
     * 保存推送数据到本地数据库
     */
    public synchronized void storagePushInfo(List<Push> pushList) {
        // Merges into the first matching Push row, or inserts this bean with the given list when
        // none exists.
        ReportDataBean reportDataBean = initData(ReportType.PUSH_TYPE);
        List<ReportDataBean> dataBeans = selectDatabase(reportDataBean);
        if (dataBeans != null && dataBeans.size() > 0) {
            List<Push> pushList1 = dataBeans.get(0).getPushList();
            if (pushList1 == null) {
                pushList1 = new ArrayList<>();
            }
            pushList1.addAll(pushList);
            reportDataBean = dataBeans.get(0);
            reportDataBean.setPushList(pushList1);
            updateData(reportDataBean);
        } else {
            reportDataBean.setPushList(pushList);
            insertData(reportDataBean);
        }
    }


    /**
     * 离线上报
     */
    public synchronized void reportOfflineData() {
        // Every stored row is posted one at a time and deleted once posted. A row whose post
        // throws is removed and goes back through uploadError, which stores its data again.
        List<ReportDataBean> reportDataBeans = daoSession.loadAll(ReportDataBean.class);
        // The list is a snapshot, so rows that uploadError stores again during the loop are not
        // retried in the same pass.
        if (reportDataBeans != null && reportDataBeans.size()>0){
            for (int i = 0; i < reportDataBeans.size(); i++) {
                try {
                    ReportOkhttpUtils.getInstance(mContext, mAppInfoBean).postOfflineData(url, GsonUtils.toJson(reportDataBeans.get(i)));
                    daoSession.delete(reportDataBeans.get(i));
                }catch (Exception e){
                    // The row is deleted before uploadError runs. Otherwise storageErrorInfo, for
                    // example, would find this same row and append its own list to itself,
                    // doubling it. The storage methods also lock this instance, which Java allows
                    // here because the lock is reentrant.
                    daoSession.delete(reportDataBeans.get(i));
                    uploadError(reportDataBeans.get(i));
                    Log.e(TAG, "uploadOfflineData: "+e.getMessage() );
                }
            }
        }
    }
    /**
     * Any exception from the post, whatever its cause, sends the bean to uploadError for storage.
     * A successful post stores nothing.
     */
    private void upload(ReportDataBean reportDataBean) {
        try {
            ReportOkhttpUtils.getInstance(mContext, mAppInfoBean).post(url,GsonUtils.toJson(reportDataBean));
        } catch (Exception e) {
            uploadError(reportDataBean);
        }
    }



    /**
     * All three fields must match. An Event row saved for user u1 is not matched after the
     * preference user id becomes u2, so a second row is started for u2.
     */
    private List<ReportDataBean> selectDatabase(ReportDataBean reportDataBean) {
        QueryBuilder<ReportDataBean> qb = daoSession.queryBuilder(ReportDataBean.class);
        qb.where(qb.and(ReportDataBeanDao.Properties.DeviceId.eq(reportDataBean.getDeviceId()), ReportDataBeanDao.Properties.UserId.eq(reportDataBean.getUserID()), ReportDataBeanDao.Properties.InfoType.eq(reportDataBean.getInfoType())));
        // 执行查询并获取结果
        return qb.list();
    }



    private void insertData(ReportDataBean reportDataBean) {
        daoSession.insert(reportDataBean);
    }

    /**
     * Writes by the row's key, which is why callers pass the bean they loaded from the table.
     */
    private void updateData(ReportDataBean reportDataBean) {
        daoSession.update(reportDataBean);
    }

    /**
     * Discards every pending row without posting it.
     */
    public void deleteData() {
        daoSession.deleteAll(ReportDataBean.class);
    }

    /**
     * Returns the pending rows as stored, without posting or removing them.
     */
    public List<ReportDataBean> selectAllReportData(){
        return daoSession.loadAll(ReportDataBean.class);
    }



    /**
     * For non-device types only the lists are passed on, so their metadata is rebuilt by initData
     * when stored. A type outside these six is dropped, and a null info type would throw at the
     * first equals.
     */
    public void uploadError(ReportDataBean reportDataBean) {
        if (reportDataBean.getInfoType().equals(ReportType.DEVICE_TYPE)) {
            storageDeviceInfo(reportDataBean);
        } else if (reportDataBean.getInfoType().equals(ReportType.USER_TYPE)) {
            storageUserInfo(reportDataBean.getUserList());
        } else if (reportDataBean.getInfoType().equals(ReportType.ERROR_TYPE)) {
            storageErrorInfo(reportDataBean.getErrorList());
        } else if (reportDataBean.getInfoType().equals(ReportType.EVENT_TYPE)) {
            storageEventInfo(reportDataBean.getEventList());
        } else if (reportDataBean.getInfoType().equals(ReportType.ACTIVE_TYPE)) {
            storageActiveInfo(reportDataBean.getActiveList());
        } else if (reportDataBean.getInfoType().equals(ReportType.PUSH_TYPE)) {
            storagePushInfo(reportDataBean.getPushList());
        }
    }
}
