package com.fenvabex.libcamera;

import android.app.Activity;
import android.content.Intent;

/** Opens the camera screen ({@link CameraActivity}) and hands its result to the game. */
public class FenvabexCamera {

    private static final FenvabexCamera sInstance = new FenvabexCamera();

    private Activity mActivity;
    private ICameraToGameCallBack mCallBack;

    public static FenvabexCamera getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /** param: the path to save the picture to (empty = getExternalFilesDir("game")/camera.png). */
    public void showCamera(String param, ICameraToGameCallBack cb) {
        if (mActivity == null) return;
        mCallBack = cb;
        mActivity.startActivity(new Intent(mActivity, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_PATH, param == null ? "" : param));
    }

    // called by CameraActivity on the main thread once the picture is saved
    void onPictureSaved(String path) {
        ICameraToGameCallBack cb = mCallBack;
        mCallBack = null;
        if (cb != null) cb.onSuccess(path);
    }

    public void destory() {
        mActivity = null;
        mCallBack = null;
    }
}
