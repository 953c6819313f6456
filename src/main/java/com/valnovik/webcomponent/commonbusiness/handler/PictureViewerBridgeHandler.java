/*
 * Opens the picture viewer using parameters parsed by Gson from the request: the urls list, the
 * starting index, and isShowSave, where only the value 1 enables saving.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.valnovik.component.picturetool.PictureViewer;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.valnovik.webcomponent.commonbusiness.bean.BridgeResponse;
import com.valnovik.webcomponent.commonbusiness.bean.PictureViewerParams;
import com.beltevio.jsbridge.core.CallBackFunction;

/**
 * 图片浏览器-jsbridgehandler
 */
public class PictureViewerBridgeHandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context context, String data, CallBackFunction function) {
        PictureViewerParams viewerParams = GsonUtils.fromJson(data, PictureViewerParams.class);  //解析参数
        // Null parameters or a missing urls list answer error "params" through the inherited
        // mFunction and show nothing; a successful show sends no reply.
        if (viewerParams == null || viewerParams.urls == null) {
            mFunction.onCallBack(BridgeResponse.error("params"));
            return;
        }
        PictureViewer.show(context, viewerParams.isShowSave == 1, viewerParams.urls, viewerParams.index);
    }
}
