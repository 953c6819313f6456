package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

public class FileMD5BridgeHandler extends BaseBridgeHandler {
    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        JSONObject request;
        try {
            request = JSON.parseObject(handleData);
        } catch (JSONException e) {
            request = null;
        }
        if(request != null && request.containsKey("url")){
            String url = request.getString("url");
            try{
                if(FileUtils.isFileExists(url)){
                    function.onCallBack(ResponseData.success(FileUtils.getFileMD5ToString(url)));
                }else{
                    function.onCallBack(ResponseData.fail("file not exist"));
                }
            }catch (Exception e){
                function.onCallBack(ResponseData.fail(e.getMessage()));
            }
        }else{
            function.onCallBack(ResponseData.fail("params error"));
        }
    }
}
