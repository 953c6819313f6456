package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.User;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Each user becomes JSON plus a trailing '~', nested userDetails included, e.g. "{...}~{...}~".
 */
public class UserConverter implements PropertyConverter<List<User>, String> {
    @Override
    public List<User> convertToEntityProperty(String databaseValue) {
        // Null maps to null in both directions, not to an empty list.
        if (databaseValue == null) {
            return null;
        }
        // split drops the empty piece after the last '~'. A '~' inside any user value is written
        // as a JSON escape, so it never appears raw in an element's JSON.
        String[] source = databaseValue.split("~");
        List<User> result = new ArrayList<>();
        for (String each : source) {
            if (each.isEmpty()) {
                continue;
            }
            result.add(new Gson().fromJson(each, User.class));
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<User> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (User user : entityProperty) {
                sb.append(new Gson().toJson(user, User.class).replace("~", "\\u007e"));
                sb.append("~");
            }
            return sb.toString();
        }
    }
}
