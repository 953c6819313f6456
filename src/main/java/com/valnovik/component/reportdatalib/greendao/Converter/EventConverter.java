/*
 * Maps a list of Event objects to one text column for greenDAO by joining their Gson JSON with
 * '~'. On read, it splits that text back into events.
 */
package com.valnovik.component.reportdatalib.greendao.Converter;

import com.google.gson.Gson;
import com.valnovik.component.reportdatalib.bean.report.Event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EventConverter implements PropertyConverter<List<Event>, String> {
    @Override
    public List<Event> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // split ignores the last trailing '~'. A '~' inside an event's JSON is written as a unicode
        // escape, so it never splits an event.
        String[] source = databaseValue.split("~");
        List<Event> result = new ArrayList<>();
        for (String each : source) {
            // Empty input gives one empty piece from split, which is skipped here, so an empty
            // list round-trips as an empty list. Null input has already returned null above.
            if (each.isEmpty()) {
                continue;
            }
            result.add(new Gson().fromJson(each, Event.class));
        }
        return result;
    }

    @Override
    public String convertToDatabaseValue(List<Event> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Event event : entityProperty) {
                sb.append(new Gson().toJson(event, Event.class).replace("~", "\\u007e"));
                sb.append("~");
            }
            return sb.toString();
        }
    }
}
