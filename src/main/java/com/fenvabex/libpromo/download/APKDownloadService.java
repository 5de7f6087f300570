/*
 * Keeps an app-private download directory for promoted APKs, downloads an APK by URL and opens the
 * system installer on it. cleanUpDownloadDic measures that directory on an IO thread. Once it
 * reaches 1 GiB, it deletes the oldest partial downloads and then the oldest APKs until the total
 * is at or below half that size. startDownload refuses URLs already in the static in-memory queue
 * and installs an existing final file directly. Otherwise it downloads into a .cache sibling and
 * renames it to the final name only on success. installApk first secures the install-packages
 * permission on Android O and above.
 */
package com.fenvabex.libpromo.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenvabex.libpromo.R;
import com.fenvabex.network.callback.FileCallBack;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.permission.Action;
import com.fenvabex.utils.permission.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Desc: Download APK from the remote url.
 */
public class APKDownloadService {

    private static final String TAG = APKDownloadService.class.getSimpleName();
    /**
     * Cleanup threshold in bytes: 1024*1024*1024 = 1,073,741,824. Cleanup trims the directory to
     * half of this.
     */
    private static final long MAX_LENGTH = (long) 1024 * 1024 * 1024;//1G
    /**
     * URLs of downloads in progress, used to refuse a second start for the same URL. An entry is
     * removed in onComplete.
     */
    private static List<String> downloadQueue = new ArrayList<>();

    public static void cleanUpDownloadDic(Context context) {
        // Same directory that startDownload writes to, so cleanup sees both finished APKs and
        // .cache partials. It is null when external storage is unavailable.
        File downloadDic = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDic == null) {
            Log.d(TAG, "init download file is null.");
            return;
        }
        // observeOn hands the single item to an IO scheduler thread, so the recursive size walk
        // and the deletes run off the caller's thread.
        Observable.just(downloadDic)
                .observeOn(Schedulers.io())
                .subscribe(new DefaultObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        Log.i(TAG, "clean up dic start. current thread '" + Thread.currentThread().getName() + "'");
                        long start = System.currentTimeMillis();
                        // Gets the size after cleanup, or the unchanged size if it was under the
                        // limit.
                        long dicLength = cleanUpDic(file, MAX_LENGTH);
                        Log.i(TAG, "clean up dic end. current dic size '" + dicLength + "' use time '" + (System.currentTimeMillis() - start) + "ms'");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param downloadDic download document
     * @param maxDicSize  download max size
     * @return dic current size
     */
    private static long cleanUpDic(File downloadDic, long maxDicSize) {
        long totalLength = getDicLength(downloadDic);
        Log.d(TAG, "Step0: check dic size out.");
        // Below the limit nothing is deleted. For example, 900 MiB against 1 GiB returns 900 MiB
        // untouched.
        if (totalLength < maxDicSize) {
            Log.w(TAG, "cleanUpDic cancel. current size < max size");
            return totalLength;
        }
        // Deletion aims at half the limit, not the limit itself. For example, a 1.2 GiB directory
        // with a 1 GiB limit loses files until it is at most 512 MiB.
        maxDicSize = maxDicSize / 2;
        File[] files = downloadDic.listFiles();
        List<File> cacheFiles = new ArrayList<>();
        List<File> fileApks = new ArrayList<>();
        Log.d(TAG, "Step1: generate cache or apk list.");
        if (files != null) {
            // Only direct children are candidates. Subdirectories count toward totalLength but are
            // never deleted, which can leave the target unreached.
            for (File mFile : files) {
                if (mFile.isFile()) {
                    String filename = mFile.getName();
                    // The cache test must come first, because a name like game.apk.cache also
                    // contains .apk and would otherwise be filed as a finished APK.
                    boolean isCacheFile = filename.contains(".apk.cache");
                    boolean isApkFile = filename.contains(".apk");
                    if (isCacheFile) {
                        cacheFiles.add(mFile);
                    } else if (isApkFile) {
                        fileApks.add(mFile);
                    }
                }
            }
        }
        Log.d(TAG, "Step2: execute cache files delete.");
        // Ascending lastModified order, so the oldest files are deleted first.
        Collections.sort(cacheFiles, new FileDateComparator());
        Collections.sort(fileApks, new FileDateComparator());
        for (File mFile : cacheFiles) {
            long length = mFile.length();
            // totalLength only drops when the delete succeeds, so a file that could not be deleted
            // keeps counting toward the total.
            if (mFile.delete()) {
                totalLength -= length;
            }
            // Checked after each file, so deletion stops as soon as the target is met and newer
            // files survive.
            if (totalLength <= maxDicSize) {
                return totalLength;
            }
        }

        Log.d(TAG, "Step2: execute apk files delete.");
        // Finished APKs are removed only when deleting every partial download was not enough.
        for (File mFile : fileApks) {
            long length = mFile.length();
            if (mFile.delete()) {
                totalLength -= length;
            }
            if (totalLength <= maxDicSize) {
                return totalLength;
            }
        }

        // Reached when both lists are exhausted; the returned size is still above the halved
        // target.
        Log.w(TAG, "cleanUpDic failed. There may be other documents or part file delete failed.");
        return totalLength;
    }

    /**
     * get dic length.
     *
     * @param dir check dic
     * @return dir dic's length
     */
    private static long getDicLength(File dir) {
        long size = 0;
        // Returns 0 for a missing path or a plain file, and sums subdirectories recursively.
        if (dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error, and that directory is then counted as empty.
            if (files != null) {
                for (File mFile : files) {
                    size += mFile.isDirectory() ? getDicLength(mFile) : mFile.length();
                }
            }
        }
        return size;
    }

    /**
     * Date comparator.
     */
    private static class FileDateComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            return Long.compare(o1.lastModified(), o2.lastModified());
        }
    }

    /**
     * start download & install APK.
     *
     * @param context  Context
     * @param fileName apk fileName
     * @param url      apk download url
     */
    public static void startDownload(Context context, String fileName, String url) {
        // Non-silent by default, so duplicate and start notices appear as toasts.
        startDownload(context, fileName, url, false);
    }

    public static void startDownload(final Context context, String fileName, final String url, boolean silence) {
        // Duplicates are detected by URL, not by file name. silence only chooses a log line
        // instead of a toast.
        if (downloadQueue.contains(url)) {
            if (silence) {
                Log.d(TAG, "This task is already running, not repeat.");
            } else {
                Toast.makeText(context.getApplicationContext(), R.string.promo_msg_download_not_repeat, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        File downloadDic = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDic == null) {
            Log.e(TAG, "onFailure: downloadDic get failed.");
            return;
        }
        final File apkFile = new File(downloadDic, fileName);
        // Only a successful download renames a file into this name, so an existing file is taken
        // as complete and installed without downloading again.
        if (apkFile.exists()) {
            installApk(context.getApplicationContext(), apkFile);
            return;
        }

        final File apkFileCache = new File(apkFile.getPath() + ".cache");
        // A leftover partial from an earlier run is removed before downloading. If that delete
        // fails, it is only logged and the download still proceeds.
        if (apkFileCache.exists()) {
            Log.w(TAG, "file cache is already exists. delete.");
            if (!apkFileCache.delete()) {
                Log.e(TAG, "delete file cache failed.");
            }
        }
        // Registered before the request is issued, so a second call made while the download runs
        // is refused.
        downloadQueue.add(url);
        if (silence) {
            Log.d(TAG, "Download task is started.");
        } else {
            Toast.makeText(context.getApplicationContext(), R.string.promo_msg_download_start, Toast.LENGTH_SHORT).show();
        }
        // The callback writes into the download directory under the .cache name, never directly
        // under the final name.
        HttpUtils.getInstance().get(fileName, url, null, new FileCallBack(downloadDic.getAbsolutePath(), apkFileCache.getName()) {

            private long start;

            @Override
            public void onDownProgress(float progress, long networkSpeed) {
            }

            @Override
            public void onStart() {
                start = System.currentTimeMillis();
                Log.w(TAG, "onStart ");
            }

            @Override
            public void onComplete() {
                // Frees the URL so the same download can be started again.
                downloadQueue.remove(url);
                Log.w(TAG, "onComplete " + (System.currentTimeMillis() - start) + "ms");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "onFailure: " + t);
            }

            @Override
            public void onSuccess(File file) {
                Log.e(TAG, "onSuccess: " + file.getPath());
                // Renaming the finished partial to the final name is what marks the APK complete.
                // If the rename fails, the .cache file stays and no install happens.
                if (file.renameTo(apkFile)) {
                    installApk(context.getApplicationContext(), apkFile);
                } else {
                    Log.e(TAG, "rename file failed.");
                }
            }
        });
    }

    private static void installApk(final Context context, final File apkFile) {
        // From Android O, installing needs the per-app unknown-sources grant. Without it, the
        // method asks through PermissionUtils and calls itself again only after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                PermissionUtils.with(context)
                        .install()
                        .file(apkFile)
                        .onGranted(new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                installApk(context, apkFile);
                            }
                        })
                        .start();
                return;
            }
        }
        String type = "application/vnd.android.package-archive";
        Uri data;
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 需要添加 provider 配置，添加 customprovider 地址配置到 AndroidManifest.xml
            String authority = context.getPackageName() + ".apk.file";
            // The authority must match a provider declared in the manifest, e.g.
            // com.example.app.apk.file for package com.example.app. With a mismatch, getUriForFile
            // throws IllegalArgumentException.
            data = FileProvider.getUriForFile(context, authority, apkFile);
            // Granting Temporary Permissions to a URI
            // 通过FileProvider创建的content uri
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 通过普通方式得到的file uri
            data = Uri.fromFile(apkFile);
        }
        // Set description of given intent to start in a new task
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Data and type are set in one call because setting them separately makes each clear the
        // other.
        installIntent.setDataAndType(data, type);
        // Every caller passes the application context, so the NEW_TASK flag added above is needed
        // to start the installer activity from outside an activity.
        context.startActivity(installIntent);
    }
}
