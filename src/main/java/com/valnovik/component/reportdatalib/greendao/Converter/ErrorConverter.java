package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.Error;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

// 转换工具类，直接使用JSON字符串存
public class ErrorConverter implements PropertyConverter<List<Error>, String> {
    @Override
    public List<Error> convertToEntityProperty(String databaseValue) {
        // A null column reads back as a null list, and a null list is written as null.
        if (databaseValue == null) {
            return null;
        }
        // The trailing '~' yields no empty element because split drops trailing empties. Every '~'
        // counts as a separator, so a '~' inside the JSON is written as a JSON unicode escape.
        String[] source = databaseValue.split("~");
        List<Error> result = new ArrayList<>();
        for (String each : source) {
            if (each.isEmpty()) {
                continue;
            }
            result.add(new Gson().fromJson(each, Error.class));
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<Error> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Error error : entityProperty) {
                sb.append(new Gson().toJson(error, Error.class).replace("~", "\\u007e"));
                sb.append("~");
            }
            return sb.toString();
        }
    }
}
