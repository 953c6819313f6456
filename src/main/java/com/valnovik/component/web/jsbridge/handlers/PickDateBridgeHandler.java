/*
 * Opens the platform date or time picker at a page's request and answers with the chosen value as
 * JSON. The request's type picks the dialog, and its value presets it, falling back to today or to
 * 9:00 when missing or unreadable. The callback fires only from the dialog's set listener, so a
 * dismissed dialog sends no reply.
 */
package com.valnovik.component.web.jsbridge.handlers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.valnovik.component.web.jsbridge.base.BaseBridgeHandler;
import com.beltevio.jsbridge.core.CallBackFunction;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 调用系统默认，打开年月日选择器
 */
public class PickDateBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handle(Context activity, String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Without a type, nothing is shown and no reply is sent; a type other than DATE or
            // TIME is ignored in the same way.
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                String value = "";
                if (jsonObject.has("value")) {
                    value = jsonObject.getString("value");
                }

                if (TextUtils.equals("DATE",type)) {
                    showCalendarDialog(activity,value,function);
                } else if (TextUtils.equals("TIME",type)) {
                   showTimePickerDialog(activity, value, function);
                }
            }
        } catch (Exception e) {
            // Malformed JSON lands here, and the page gets no reply.
            e.printStackTrace();
        }
    }

    private void showCalendarDialog(Context activity, String value,CallBackFunction function) {

        Calendar calendar = Calendar.getInstance();//这样拿到的Calendar实例代表的是当前时间
        boolean hasValue = true;
        // TextUtils.isEmpty treats null the same as an empty string, so both mean the picker is
        // preset to today.
        if (TextUtils.isEmpty(value)) {
            hasValue = false;
        }
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH);
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);
        if (hasValue) {//优先使用传递参数
            // The value is year-month-day with a 1-based month, parsed part by part in order. A
            // part that is not a number stops parsing, leaving that part and later ones at today's
            // values. For example, a month part of 3 becomes index 2, while "abc" leaves all three
            // fields at today.
            String[] dateArray = value.split("-");
            try {
                if (dateArray != null && dateArray.length >= 1) {
                    year = Integer.valueOf(dateArray[0]);
                }
                if (dateArray != null && dateArray.length >= 2) {
                    month = Integer.valueOf(dateArray[1]);
                    month = month -1;//月份从0开始
                }
                if (dateArray != null && dateArray.length >= 3) {
                    day = Integer.valueOf(dateArray[2]);
                }
            } catch (Exception e) {

            }
        }

        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports a 0-based month, so adding 1 gives the page the same 1-based
                // month it sends, in a reply of the form {"year":…,"month":…,"day":…}.
                int month = monthOfYear + 1;
                JSONObject timeJonObject = new JSONObject();
                try {
                    timeJonObject.put("year", year);
                    timeJonObject.put("month", month);
                    timeJonObject.put("day", dayOfMonth);
                    String result = timeJonObject.toString();
                    function.onCallBack(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        dialog.show();
    }

    private void showTimePickerDialog(Context activity, String value, CallBackFunction function) {
        // A missing value arrives as an empty string, which splits into one empty part; parsing
        // that part throws, so the preset stays at 9:00. A value of "14:30" presets hour 14 and
        // minute 30.
        String[] dateArray = value.split(":");
        Integer hour = 9;
        Integer minute = 0;
        try {
            if (dateArray != null && dateArray.length >= 1) {
                hour = Integer.valueOf(dateArray[0]);
            }
            if (dateArray != null && dateArray.length >= 2) {
                minute = Integer.valueOf(dateArray[1]);
            }
        } catch (Exception e) {

        }


        // The reply has the form {"hour":…,"minute":…} and uses the 24-hour hour of day.
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                JSONObject timeJonObject = new JSONObject();
                try {
                    timeJonObject.put("hour", hourOfDay);
                    timeJonObject.put("minute", minute);
                    String result = timeJonObject.toString();
                    function.onCallBack(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, hour, minute,true);//true：表示采用24小时制；false：表示采用12小时制
        timePickerDialog.show();
    }

}
