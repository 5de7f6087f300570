/*
 * Runs the whole camera round trip for one picture. Startup asks for the CAMERA permission where
 * required, then launches the system camera, which writes into a private file shared through a
 * FileProvider. The result is decoded downsampled, falling back to the camera's thumbnail, and is
 * scaled to fit the frame once the frame is laid out. It is then handed to MatrixImageView.
 * Confirming renders the frame to a PNG at the requested or default path, passes that path to
 * FenvabexCamera and finishes. Denial, no camera app or an unreadable photo shows a toast and
 * closes the screen.
 */
package com.fenvabex.libcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvabex.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the system camera, lets the player place it (drag/pinch/rotate) in a frame,
 * and on confirm saves the frame as PNG and reports the path through FenvabexCamera.
 */
public class CameraActivity extends Activity {

    /**
     * Intent extra holding the target path; FenvabexCamera puts an empty string here when the game
     * gives no path.
     */
    static final String EXTRA_PATH = "camera_path";
    /**
     * Request codes let onRequestPermissionsResult and onActivityResult ignore results that are
     * not theirs.
     */
    private static final int REQUEST_CAPTURE = 3004;
    private static final int REQUEST_PERMISSION = 3005;
    /**
     * Longest side allowed after decoding; decodeCapture halves the image until both sides fit.
     */
    private static final int MAX_SIZE = 2048;

    private View mFrame;
    private MatrixImageView mImage;
    private File mCaptureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);
        mFrame = findViewById(R.id.camera_frame);
        mImage = findViewById(R.id.camera_image);
        findViewById(R.id.camera_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.camera_confirm).setOnClickListener(v -> confirm());
        // One fixed file in internal storage, reused for every capture and deleted after each
        // decode.
        mCaptureFile = new File(getFilesDir(), "camera_capture.jpg");
        // On recreation, such as after rotation, the camera was already launched, so it is not
        // started a second time.
        if (savedInstanceState != null) return;
        // with CAMERA declared in the manifest, ACTION_IMAGE_CAPTURE needs it granted (M+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            capture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) return;
        // An empty grantResults array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            quit(R.string.camera_permission_denied);
        }
    }

    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No installed app handles ACTION_IMAGE_CAPTURE, so there is nothing to launch.
        if (intent.resolveActivity(getPackageManager()) == null) {
            quit(R.string.camera_unavailable);
            return;
        }
        // Removes any earlier photo, so decodeCapture's isFile check cannot pick up a stale
        // picture if the camera writes nothing.
        mCaptureFile.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".base.gamefileprovider", mCaptureFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        if (resultCode != RESULT_OK) { // capture cancelled
            finish();
            return;
        }
        // the full-size photo, else the thumbnail some camera apps return instead
        Bitmap bitmap = decodeCapture();
        if (bitmap == null && data != null) {
            bitmap = data.getParcelableExtra("data");
        }
        mCaptureFile.delete();
        if (bitmap == null) {
            quit(R.string.camera_failed);
            return;
        }
        final Bitmap picture = bitmap;
        // fit the picture into the frame once it has its size; MatrixImageView centres it
        mFrame.post(() -> {
            // Before layout these can be 0; then the picture is shown unscaled.
            int fw = mFrame.getWidth(), fh = mFrame.getHeight();
            Bitmap shown = picture;
            if (fw > 0 && fh > 0) {
                // Fit-inside scale. For example, a 1000x800 frame and a 2000x1000 picture give s =
                // min(0.5, 0.8) = 0.5, so the picture shows at 1000x500.
                float s = Math.min((float) fw / picture.getWidth(), (float) fh / picture.getHeight());
                // Math.max(1, ...) keeps each side at least 1 pixel, since createScaledBitmap
                // rejects zero sizes.
                shown = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * s)),
                        Math.max(1, Math.round(picture.getHeight() * s)), true);
            }
            mImage.setImageBitmap(shown);
        });
    }

    private Bitmap decodeCapture() {
        if (!mCaptureFile.isFile()) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCaptureFile.getPath(), opts);
        int sample = 1;
        // Doubles the sample size until both sides fit. For example, a 4000x3000 photo gives
        // sample 2, which yields 2000x1500.
        while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(mCaptureFile.getPath(), opts);
    }

    // saves what the frame shows and hands the path to the game
    private void confirm() {
        // Taps before the picture is shown or the frame is laid out do nothing.
        if (mImage.getDrawable() == null || mFrame.getWidth() == 0 || mFrame.getHeight() == 0) return;
        Bitmap out = Bitmap.createBitmap(mFrame.getWidth(), mFrame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame view captures the picture exactly as placed, including its children.
        mFrame.draw(new Canvas(out));
        String param = getIntent().getStringExtra(EXTRA_PATH);
        File file;
        // An empty path selects the default file; the path actually used is what gets reported.
        if (TextUtils.isEmpty(param)) {
            File dir = getExternalFilesDir("game");
            // Falls back to internal storage when external storage is unavailable.
            file = new File(dir != null ? dir : new File(getFilesDir(), "game"), "camera.png");
            param = file.getAbsolutePath();
        } else {
            file = new File(param);
        }
        File parent = file.getParentFile();
        // Creates missing parent directories so the FileOutputStream can open the file.
        if (parent != null) parent.mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            LogUtils.E("camera save failed: " + file + " " + e);
            Toast.makeText(this, R.string.camera_save_failed, Toast.LENGTH_SHORT).show();
            // On a write error the screen stays open, so the player can confirm again.
            return;
        } finally {
            // The rendered bitmap is recycled on both the success and the failure path.
            out.recycle();
        }
        LogUtils.D("camera picture saved: " + param);
        // Notifies the game on the main thread, before the screen closes.
        FenvabexCamera.getInstance().onPictureSaved(param);
        finish();
    }

    private void quit(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
