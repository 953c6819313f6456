/*
 * Stores a whole Device as one Gson JSON string and rebuilds it on read, so Device's field names
 * serve as the JSON keys.
 */
package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.Device;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DeviceConverter implements PropertyConverter<Device, String> {
    @Override
    public Device convertToEntityProperty(String databaseValue) {
        Device device = new Gson().fromJson(databaseValue, Device.class);
        return device;
    }

    @Override
    public String convertToDatabaseValue(Device entityProperty) {

        // Renaming a Device field changes its key, and values already stored under the old key are
        // then not read into that field.
        String jsonString = new Gson().toJson(entityProperty);
        return jsonString;
    }
}
