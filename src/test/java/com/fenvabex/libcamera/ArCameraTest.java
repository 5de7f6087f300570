/*
 * Exercises the photo flow the engine starts with call 30. The game opens CameraActivity, which
 * asks an outside camera app for a picture and shows it in a draggable MatrixImageView inside a
 * frame. On confirm it saves that frame to the requested path and reports the path to the engine
 * under the request's tag. The @Before step registers an activity that answers
 * ACTION_IMAGE_CAPTURE so the capture intent resolves. openCamera must run before returnPicture,
 * because returnPicture answers the request that openCamera recorded.
 */
package com.fenvabex.libcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.fenvabex.game.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class ArCameraTest extends GameTestBase {
    /**
     * The tag sent with call 30; the engine's reply is expected under it.
     */
    private static final int TAG = 30;
    private Intent captureRequest;
    private File file;

    @Before
    public void startWithACameraApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter needs
        // that category as well as the action for the capture intent to resolve to this component.
        pm.addIntentFilterForActivity(camera, filter);
        startGame();
        file = new File(activity.getFilesDir(), "ar/photo.png");
    }

    // the engine sends 30 (param: where to save); the camera screen opens and asks the camera app for a picture
    private CameraActivity openCamera(String path) {
        engineCalls(30, TAG, path);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), screen.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a CameraActivity built here.
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, screen).setup().get();
        // The capture request is kept so that returnPicture answers this exact intent.
        captureRequest = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captureRequest.getAction());
        return cam;
    }

    // the camera app returns its thumbnail
    private void returnPicture(CameraActivity cam, int result) {
        // The bitmap is passed as the "data" extra, which is how a camera app returns a thumbnail
        // when it is given no output URI.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // receiveResult delivers to onActivityResult only for an intent that matches one started
        // for a result, which is why the recorded request is reused.
        shadowOf(cam).receiveResult(captureRequest, result, data);
        idle();
    }

    @Test
    public void pictureTakenIsSavedAndThePathGoesToTheEngine() {
        CameraActivity cam = openCamera(file.getPath());
        returnPicture(cam, Activity.RESULT_OK);
        cam.findViewById(R.id.camera_confirm).performClick();
        idle();
        // what is saved is the frame the player saw, not the camera's picture
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // With inJustDecodeBounds, only the size of the file is decoded. A frame laid out at W by
        // H must therefore produce a W by H file, not the 40x30 thumbnail.
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), saved);
        View frame = cam.findViewById(R.id.camera_frame);
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), saved.outWidth + "x" + saved.outHeight);
        assertTrue(engineGot(TAG, file.getPath(), -1));
        assertTrue(cam.isFinishing());
    }

    @Test
    public void dragMovesThePictureTheSaveDraws() {
        CameraActivity cam = openCamera(file.getPath());
        returnPicture(cam, Activity.RESULT_OK);
        MatrixImageView image = cam.findViewById(R.id.camera_image);
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // The drag goes from (100,100) to (130,80): 30 to the right and 20 up. The x translation
        // should therefore grow by 30 and the y translation shrink by 20.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 80, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 130, 80, 0));
        idle();
        cam.findViewById(R.id.camera_confirm).performClick();
        idle();
        // the frame is saved as drawn with the view's matrix (legacy graphics keep no pixels to compare)
        image.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] - 20, after[Matrix.MTRANS_Y], 0.01);
        assertTrue(engineGot(TAG, file.getPath(), -1));
    }

    @Test
    public void cancelSendsNothing() {
        CameraActivity cam = openCamera(file.getPath());
        returnPicture(cam, Activity.RESULT_CANCELED);
        assertTrue(cam.isFinishing());
        // A second round covers the screen's own cancel button after a picture has arrived, as
        // opposed to a cancel from the camera app.
        cam = openCamera(file.getPath());
        returnPicture(cam, Activity.RESULT_OK);
        cam.findViewById(R.id.camera_cancel).performClick();
        idle();
        assertTrue(cam.isFinishing());
        assertFalse(file.exists());
        // Engine replies start with the tag and "#$#", so no message starting with "30#$#" means
        // no reply was sent for this request.
        assertTrue(engine().stream().noneMatch(m -> m.startsWith(TAG + "#$#")));
    }
}
