/*
 * Serializes any object to a JSON string through one shared ObjectMapper. When Jackson cannot
 * serialize it, logs a warning and returns null.
 */
package com.fenvabex.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** JSON of the bean, null on error. */
    public static String beanAsString(Object bean) {
        try {
            return MAPPER.writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            LogUtils.W("beanAsString failed: " + e.getMessage());
            return null;
        }
    }
}
