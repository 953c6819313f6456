/*
 * Reads a login request from the page. When "loginMode" is "password", it takes "username" and
 * "password" from the JSON, and each one is an empty string if its key is missing.
 */
package com.valnovik.webcomponent.commonbusiness.handler;

import android.content.Context;

import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBridgeHandler extends LifecycleBridgeHandler {
    @Override
    public void handle(Context mContext, String handleData, CallBackFunction function) {
        login(mContext, handleData, function);
    }

    private void login(Context mContext, String handleData, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(handleData);
            // The has() check stops getString from throwing when "loginMode" is absent, so other
            // modes or a missing mode skip the block without error.
            if (jsonObject.has("loginMode") && jsonObject.getString("loginMode").equals("password")) {
                String username = "";
                if (jsonObject.has("username")) {
                    username = jsonObject.getString("username");
                }
                String password = "";
                if (jsonObject.has("password")) {
                    password = jsonObject.getString("password");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
