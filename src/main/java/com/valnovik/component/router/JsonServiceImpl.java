/*
 * Adapts fastjson to ARouter's SerializationService, so objects passed as router extras are
 * converted to and from JSON text through fastjson's static JSON helpers.
 */
package com.valnovik.component.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class JsonServiceImpl implements SerializationService {

    /**
     * There is nothing to set up, because the JSON helpers are static and need no Context.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }
}
