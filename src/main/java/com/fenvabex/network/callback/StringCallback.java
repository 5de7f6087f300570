/*
 * Callback that yields the whole response body as one string read fully into memory; an empty body
 * gives an empty string.
 */
package com.fenvabex.network.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 网络数据转字符串回调
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseResponse(ResponseBody responseBody) throws IOException {
        return responseBody.string();
    }
}
