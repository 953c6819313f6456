/*
 * Collects the installed client version and the newest H5 resource version into one parameter map
 * and posts it through UpdateModel. When the response says the client needs updating, it starts a
 * DefaultUpdater whose listener is bound to the calling activity. The subscription is handed to
 * addDisposable so the presenter base can dispose it. Every failure, including a null response,
 * ends in the error consumer, which only logs the message under the tag "update".
 */
package com.valnovik.module.update.presenter;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.valnovik.component.updater.DefaultUpdateListener;
import com.valnovik.component.updater.DefaultUpdater;
import com.valnovik.http.MpInfoConfig;
import com.valnovik.module.update.bean.H5Config;
import com.valnovik.module.update.bean.UpdateInfoBean;
import com.valnovik.module.update.model.UpdateModel;
import com.valnovik.module.update.utils.H5ConfigUtil;
import com.valnovik.xhttp.base.BasePresenter;
import com.valnovik.xhttp.base.IView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class UpdatePresenter extends BasePresenter<IView> {

    private final UpdateModel updateModel;

    public UpdatePresenter(IView view) {
        super(view);
        updateModel = new UpdateModel();
    }

    /**
     * 获取app客户端升级信息
     */
    public void getUpdateInfo(final Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", MpInfoConfig.getAppId());
        //客户端
        params.put("clientVersionCode", AppUtils.getAppVersionCode());
        params.put("clientVersionName", AppUtils.getAppVersionName());
        // Always asks for an incremental package, never a full one.
        params.put("fullPackage", false);
        params.put("platformType", "00");
        //h5
        H5Config h5Config = H5ConfigUtil.getNewestH5Config(activity);
        if (h5Config != null) {
            params.put("resourceVersionName", h5Config.getVersion());
            // Build number, as opposed to the version name on the line above.
            params.put("resourceVersionCode", h5Config.getBuild());
        } else {
            //兜底给个最小版本
            params.put("resourceVersionName", "1.0.0");
            params.put("resourceVersionCode", 0);
        }
        // addDisposable keeps the subscription so it can be cancelled with the presenter instead
        // of outliving the activity.
        addDisposable(updateModel.getUpdateInfo(params)
                .subscribe(
                        new Consumer<UpdateInfoBean>() {
                            @Override
                            public void accept(UpdateInfoBean updateInfoBean) throws Exception {
                                // An exception thrown from the success consumer cancels the stream
                                // and is routed to the error consumer below, so a null bean gets
                                // logged as "error".
                                if (updateInfoBean == null) {
                                    throw new Exception("error");
                                }
                                //需要更新客户端时弹出更新
                                if (updateInfoBean.getNeedUpdateClient() != null && updateInfoBean.getNeedUpdateClient()) {
                                    DefaultUpdater defaultUpdater = new DefaultUpdater(updateInfoBean);
                                    defaultUpdater.execute(new DefaultUpdateListener(activity));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // String.valueOf turns a null message into the text "null" instead
                                // of throwing.
                                Log.e("update", String.valueOf(throwable.getMessage()));
                            }
                        }
                ));

    }
}
