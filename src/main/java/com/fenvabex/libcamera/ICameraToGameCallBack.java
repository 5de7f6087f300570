package com.fenvabex.libcamera;

/** Result of the camera screen: the path of the saved picture. */
public interface ICameraToGameCallBack {
    void onSuccess(String data);
}
