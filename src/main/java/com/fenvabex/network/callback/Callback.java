package com.fenvabex.network.callback;

import okhttp3.ResponseBody;

/**
 * 请求回调接口，泛型则为请求对象类型
 */
public abstract class Callback<T> {
    /**
     * 请求开始
     */
    public void onStart(){}

    /**
     * 请求结束
     */
    public void onComplete(){}

    /**
     * 请求成功
     * @param result
     */
    public abstract void onSuccess(T result);

    /**
     * 请求失败
     * @param cause
     */
    public abstract void onFailure(Throwable cause);

    /**
     * 上传进度回调
     * @param percent 上传百分比
     * @param total 总共多大
     */
    public void onUpProgress(float percent, long total){}

    /**
     * 下载进度回调
     * @param percent 下载百分比
     * @param total 总共多大
     */
    public void onDownProgress(float percent, long total){}

    /**
     * Each subclass decides how the body becomes T. BeanCallback parses JSON or returns the text,
     * and FileCallBack writes the body to disk.
     */
    public abstract T parseResponse(ResponseBody responseBody) throws Exception;
}
