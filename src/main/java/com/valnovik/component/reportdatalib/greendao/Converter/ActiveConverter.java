/*
 * Turns a list of Active values into one text column for greenDAO and back again. On write, each
 * element becomes Gson JSON followed by '~'. On read, the text is split on '~' and each piece is
 * parsed.
 */
package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.Active;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ActiveConverter implements PropertyConverter<List<Active>, String> {
    @Override
    public List<Active> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        String[] source = databaseValue.split("~");
        List<Active> result = new ArrayList<>();
        for (String each : source) {
            // An empty list is stored as "", and "".split("~") yields one empty string, which this
            // skip turns back into an empty list. Null stays null in both directions.
            if (each.isEmpty()) {
                continue;
            }
            result.add(new Gson().fromJson(each, Active.class));
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<Active> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Active active : entityProperty) {
                sb.append(new Gson().toJson(active, Active.class));
                // The separator follows every element, so two items give "{...}~{...}~". split
                // then drops the trailing empty piece.
                sb.append("~");
            }
            return sb.toString();
        }
    }
}
