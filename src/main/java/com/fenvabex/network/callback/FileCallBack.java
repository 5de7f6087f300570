/*
 * A download callback that streams the response body into destFileDir/destFileName, posts progress
 * through the handler from HttpUtils and returns the written File as the result.
 */
package com.fenvabex.network.callback;

import com.fenvabex.network.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {
    /**
     * 要帮存储的目标文件夹
     **/
    private String destFileDir;
    /**
     * 要保存的文件名
     **/
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseResponse(ResponseBody responseBody) throws IOException {
        return saveFile(responseBody);
    }

    /**
     * 将下载数据保存成文件
     *
     * @param response
     * @return
     * @throws IOException
     */
    private File saveFile(ResponseBody response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.byteStream();
            // A total of zero or less means the length is unknown, and the loop then reports no
            // progress.
            final long total = response.contentLength();
            long sum = 0;
            File dir = new File(destFileDir);
            // Missing parent directories are created before the file is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // FileOutputStream replaces any existing file with that name.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (total <= 0) {
                    continue; // 长度未知，无法计算进度
                }
                // sum is copied to a final local for the posted Runnable; a 5000-byte body read in
                // 2048-byte chunks posts 0.4096, 0.8192 and then 1.0.
                final long finalSum = sum;
                HttpUtils.getInstance().getHANDLER().post(new Runnable() {
                    @Override
                    public void run() {
                        onDownProgress(1.0f * finalSum / total, total);
                    }
                });
            }
            fos.flush();

            return file;

        } finally {
            // Errors while closing are printed rather than thrown, so they neither replace the
            // returned file nor mask an earlier exception.
            try {
                response.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
