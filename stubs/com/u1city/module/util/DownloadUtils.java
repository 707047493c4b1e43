package com.u1city.module.util;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 替代 com.u1city.module 的下载工具：下载到外部缓存目录（安装程序可读），进度显示在对话框中。
 */
public class DownloadUtils {

    public static File downloadFile(String url, ProgressDialog progressDialog) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("download failed: " + connection.getResponseCode());
        }
        progressDialog.setMax(connection.getContentLength());
        File file = new File(progressDialog.getContext().getExternalCacheDir(), "update.apk");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int total = 0;
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
                total += len;
                progressDialog.setProgress(total);
            }
        }
        return file;
    }
}
