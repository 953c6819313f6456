/*
 * Answers a web page's location request by starting location through the shared LocationManager
 * and replying with the position as JSON. On success, the listener reads the request's
 * "getNewData" flag to pick which JSON library builds the reply; both replies use the same keys.
 * Location is torn down when the listener reports its end and again when the hosting activity is
 * destroyed. The listener sends its replies through mFunction rather than the function argument.
 */
package com.valnovik.webcomponent.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.valnovik.component.location.LocationManager;
import com.valnovik.component.location.MyLocationListener;
import com.valnovik.component.web.ResponseData;
import com.valnovik.component.web.jsbridge.base.LifecycleBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationBridgeHandler extends LifecycleBridgeHandler {

    @Override
    public void handle(Context context, final String data, final CallBackFunction function) {
        // Results arrive later through the listener callbacks, not as a return value, so handle
        // itself sends nothing back.
        LocationManager.getInstance().startLocation(context, new MyLocationListener() {
            @Override
            public void locationStart() {
                log("定位开始");
            }

            @Override
            public void locationEnd() {
                log("定位结束");
                // Releases location as soon as a run ends, so each handle call starts location
                // afresh.
                LocationManager.getInstance().destroyLocation();

            }

            @Override
            public void onSuccess(AMapLocation amapLocation) {
                try {
                    // The request is parsed only once a fix has arrived, and any parse error still
                    // produces a reply in the default format.
                    JSONObject jsonObject = new JSONObject(data);
                    // For example, {"getNewData":true} builds the reply with fastjson, while false
                    // or a missing key uses org.json; a value that getBoolean cannot read as a
                    // boolean throws and falls back to the default format.
                    if (jsonObject.has("getNewData")){
                        boolean getNewData = jsonObject.getBoolean("getNewData");
                        if (getNewData){
                            handleNewSuccessData(amapLocation,mFunction);
                        }else {
                            handleSucessData(amapLocation,mFunction);
                        }
                    }else {
                        handleSucessData(amapLocation,mFunction);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handleSucessData(amapLocation,mFunction);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                JSONObject jsonObject = new JSONObject();
                // The error text from the location layer is passed to the page unchanged, wrapped
                // by ResponseData.fail.
                mFunction.onCallBack(ResponseData.fail(errorInfo));
            }

            @Override
            public void onMessage(String msg) {
                log(msg);
            }
        });

    }

    /**
     *
     *  回调页面数据
     * @param amapLocation
     * @param function
     */
    private void handleSucessData(AMapLocation amapLocation, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject();
            // lon/lat and longitude/latitude carry the same values, as do address and
            // formattedAddress, so pages reading either naming style get the position.
            jsonObject.put("lon", amapLocation.getLongitude());
            jsonObject.put("lat", amapLocation.getLatitude());
            jsonObject.put("address", amapLocation.getAddress());
            jsonObject.put("longitude", amapLocation.getLongitude());
            jsonObject.put("latitude", amapLocation.getLatitude());
            jsonObject.put("formattedAddress", amapLocation.getAddress());
            jsonObject.put("AOIName", amapLocation.getAoiName());
            jsonObject.put("POIName", amapLocation.getPoiName());
            jsonObject.put("street", amapLocation.getStreet());
            jsonObject.put("number", amapLocation.getStreetNum());
            jsonObject.put("country", amapLocation.getCountry());
            jsonObject.put("province", amapLocation.getProvince());
            jsonObject.put("city", amapLocation.getCity());
            jsonObject.put("district", amapLocation.getDistrict());
            jsonObject.put("cityCode", amapLocation.getCityCode());
            jsonObject.put("adCode", amapLocation.getAdCode());
            jsonObject.put("locationType", amapLocation.getLocationType());
            jsonObject.put("locationTime", amapLocation.getTime());
            String responseData = ResponseData.success(jsonObject);
            function.onCallBack(responseData);
            log(responseData);
        } catch (JSONException e1) {
            // If any put throws, no callback is sent and the page receives no reply.
            e1.printStackTrace();
        }
    }

    /**
     *
     *  回调页面数据
     * @param amapLocation
     * @param function
     */
    private void handleNewSuccessData(AMapLocation amapLocation, CallBackFunction function) {
        // fastjson's put declares no checked exception, so no try block is needed here; the keys
        // match handleSucessData, but this reply is not logged.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("lon", amapLocation.getLongitude());
        jsonObject.put("lat", amapLocation.getLatitude());
        jsonObject.put("address", amapLocation.getAddress());
        jsonObject.put("longitude", amapLocation.getLongitude());
        jsonObject.put("latitude", amapLocation.getLatitude());
        jsonObject.put("formattedAddress", amapLocation.getAddress());
        jsonObject.put("AOIName", amapLocation.getAoiName());
        jsonObject.put("POIName", amapLocation.getPoiName());
        jsonObject.put("street", amapLocation.getStreet());
        jsonObject.put("number", amapLocation.getStreetNum());
        jsonObject.put("country", amapLocation.getCountry());
        jsonObject.put("province", amapLocation.getProvince());
        jsonObject.put("city", amapLocation.getCity());
        jsonObject.put("district", amapLocation.getDistrict());
        jsonObject.put("cityCode", amapLocation.getCityCode());
        jsonObject.put("adCode", amapLocation.getAdCode());
        jsonObject.put("locationType", amapLocation.getLocationType());
        jsonObject.put("locationTime", amapLocation.getTime());
        String responseData = ResponseData.success(jsonObject);
        function.onCallBack(responseData);
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Stops location when the activity goes away, so the listener does not keep reporting to a
        // finished page.
        LocationManager.getInstance().destroyLocation();
    }


    public void log(String msg) {
        // All messages share the "webLocation" tag, so one logcat filter shows the start, end,
        // listener messages and default-format replies.
        Log.d("webLocation", msg);
    }

}
