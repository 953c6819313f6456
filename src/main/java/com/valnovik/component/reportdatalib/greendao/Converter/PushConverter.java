package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.Push;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Each push is written as JSON followed by '~', e.g. "{...}~{...}~" for two pushes.
 */
public class PushConverter implements PropertyConverter<List<Push>, String> {
    @Override
    public List<Push> convertToEntityProperty(String databaseValue) {
        // Null maps to null both ways, never to an empty list.
        if (databaseValue == null) {
            return null;
        }
        // The final '~' produces no element since split drops trailing empties. A '~' inside any
        // push text is written as a JSON unicode escape, so it never appears raw.
        String[] source = databaseValue.split("~");
        List<Push> result = new ArrayList<>();
        for (String each : source) {
            if (each.isEmpty()) {
                continue;
            }
            result.add(new Gson().fromJson(each, Push.class));
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<Push> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Push push : entityProperty) {
                sb.append(new Gson().toJson(push, Push.class).replace("~", "\\u007e"));
                sb.append("~");
            }
            return sb.toString();
        }
    }
}
