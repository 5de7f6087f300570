/*
 * Reads the response body as text and returns it as is when T is String; otherwise Jackson
 * deserializes it into T.
 */
package com.fenvabex.network.callback;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 网络数据转JavaBean回调
 */
public abstract class BeanCallback<T> extends Callback<T> {
    private ObjectMapper objectMapper;

    public BeanCallback() {
        objectMapper = new ObjectMapper();
    }

    @Override
    public T parseResponse(ResponseBody responseBody) throws IOException {
        String data = responseBody.string();
        // T comes from the generic superclass, so the subclass must fix it, e.g. new
        // BeanCallback<User>() { ... }.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) data;
        }
        // JSON fields absent from the target type are ignored instead of failing.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return objectMapper.readValue(data, objectMapper.constructType(type));
    }
}
