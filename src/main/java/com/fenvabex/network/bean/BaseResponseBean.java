/*
 * Generic envelope for server replies. Subclasses fix T, as AdManager.AdParamResBean does with
 * AdParamInfo, so Jackson knows how to type data.
 */
package com.fenvabex.network.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务器返回数据的外壳，act 为 0 表示成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponseBean<T> {
    /**
     * Primitive, so a reply without act reads as 0, the same value as success.
     */
    private int act;
    private String msg;
    private T data;

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
