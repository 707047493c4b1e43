/*
 * Asks the server for version information on a plain background thread and reports the outcome on
 * the UI thread. onStart runs on the calling thread before the thread starts. onFinish then
 * follows once on the UI thread with the HTTP status, plus a body that is read only for status
 * 200.
 */
package app.zalletix.a15704.model.api;

import android.app.Activity;
import android.content.pm.PackageInfo;

import app.zalletix.a15704.core.AppUrls;

import com.u1city.module.common.StandardCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 版本查询
 */
public class VersionRequest {

    /**
     * 向服务器查询最新版本，在后台线程请求，在主线程回调
     */
    public void getVersionInfo(final Activity activity, final StandardCallback callback) {
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                // Stays 0 when the request fails before a response arrives, so the callback then
                // gets status 0 and a null body.
                int statusCode = 0;
                String result = null;
                try {
                    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    URL url = new URL(AppUrls.getHost() + "version?packageName=" + info.packageName
                            + "&versionCode=" + info.versionCode);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    statusCode = connection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // The \A delimiter makes next() return the whole stream as one UTF-8
                        // string.
                        result = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int code = statusCode;
                final String body = result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(code, body);
                    }
                });
            }
        }.start();
    }
}
