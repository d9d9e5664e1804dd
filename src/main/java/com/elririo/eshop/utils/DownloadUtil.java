/*
 * Downloads a URL to a file in a directory with one shared OkHttp client, reporting progress,
 * success and failure to a listener. download enqueues the request and returns at once, so every
 * listener call arrives on an OkHttp background thread, not the UI thread. The response is
 * streamed into the file in 2048-byte chunks. The file takes the caller's name or, when none is
 * given, the last path segment of the URL.
 */
package com.elririo.eshop.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elririo.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created lazily on the first getInstance call and shared afterwards, so all downloads go
     * through the same client.
     */
    private static DownloadUtil instance;
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * Shorthand that leaves the file name to getNameFromUrl.
     */
    public void download(final String url, final String saveDir, OnDownloadListener listener) {
        download(url, saveDir, null, listener);
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final String reName,
                         final OnDownloadListener listener) {
        LogUtil.d("DownloadUtil", "download start");
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Taken first, so the finally below closes the body on every path.
                    is = response.body().byteStream();
                    // Any status other than 200 counts as failure, including other 2xx codes, and
                    // the body is still closed in finally.
                    if (response.code() != 200) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);
                    long total = response.body().contentLength();
                    File file;
                    if (TextUtils.isEmpty(reName)) {
                        file = new File(savePath, getNameFromUrl(url));
                    } else {
                        file = new File(savePath, reName);
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 下载中 (no progress without a content length)
                        if (total > 0) {
                            // Percent as an int, e.g. 3072 of 4096 bytes gives 75. The float step
                            // avoids the long division sum / total, which would stay 0 until the
                            // last byte.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onDownloadFailed();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onDownloadFailed();
                    }
                }
            }
        });
    }

    /**
     * 创建下载目录并返回其绝对路径
     *
     * @throws IOException
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File file = new File(saveDir);
        // mkdirs returns false when the directory already exists or cannot be made. createNewFile
        // is then tried and leaves an existing path untouched, so the absolute path is returned
        // either way.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    @NonNull
    private String getNameFromUrl(String url) {
        // Takes everything after the last slash, e.g. "files/app.apk" gives "app.apk". With no
        // slash, lastIndexOf is -1 and the whole string is kept.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
