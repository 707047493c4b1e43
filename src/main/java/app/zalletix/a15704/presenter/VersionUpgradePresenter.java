/*
 * Checks the server for a newer app version and, when asked, downloads, verifies and installs it.
 * checkVersion sends the request and reports through VersionUpdateListener: onUpgrade with the
 * parsed update info, or onNormal when no update is needed or the request fails. downloadUpdate
 * runs the download on a new thread behind a progress dialog and accepts the file only if its
 * package name and signatures match the installed app. It then starts the system installer and
 * closes the activity.
 */
package app.zalletix.a15704.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.zalletix.a15704.model.api.VersionRequest;

import com.u1city.module.base.BaseActivity;
import com.u1city.module.common.HttpResult;
import com.u1city.module.common.JsonAnalysis;
import com.u1city.module.common.Logger;
import com.u1city.module.common.StandardCallback;
import com.u1city.module.util.DownloadUtils;
import com.u1city.module.util.ToastUtils;
import com.u1city.module.version.UpdataInfoModel;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/**
 * Description: 进行版本升级的操作。
 * Classes: 编写下载更新，默认更新的回调函数。
 */
public class VersionUpgradePresenter {

    private VersionUpdateListener listener;

    private BaseActivity activity;

    public VersionUpgradePresenter(BaseActivity activity, VersionUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 检查版本更新
     */
    public void checkVersion(boolean showLoading) {

        // Used only to log the request time in milliseconds in both callbacks.
        final long startTime = new Date().getTime();

        StandardCallback handler = new StandardCallback(activity) {


            @Override
            public void onResult(HttpResult responseBean) throws Exception {
                Logger.debug("getVersionInfo:" + (new Date().getTime() - startTime));

                UpdataInfoModel infoModel = new JsonAnalysis<UpdataInfoModel>().fromJson(responseBean.getResult(),
                        UpdataInfoModel.class);

                if (listener != null) {
                    // A missing result or a false update flag counts as up to date and reports
                    // busy as false.
                    if (infoModel == null || !infoModel.getUpdateFlag()) {
                        listener.onNormal(false);
                    } else {
                        listener.onUpgrade(infoModel);
                    }
                }

            }

            @Override
            public void onError(int statusCode) {
                Logger.debug("getVersionInfo:" + (new Date().getTime() - startTime));

                // Errors report onNormal(true) while a success without an update reports false, so
                // the listener can tell the two apart.
                if (listener != null) {
                    //用以让启动页统一操作
                    listener.onNormal(true);
                }
            }

        };
        //保存启动页前台loading检查版本操作
        if (showLoading) handler.setShowProgress(false);

        // The result arrives later through the callback; nothing is reported synchronously.
        new VersionRequest().getVersionInfo(activity, handler);
    }

    public void downloadUpdate(final UpdataInfoModel info) {

        // A null info does nothing and calls no listener.
        if (info != null) {
            final ProgressDialog loadProgressDialog = new ProgressDialog(activity);
            loadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            loadProgressDialog.setMessage("正在下载更新");
            loadProgressDialog.setCanceledOnTouchOutside(false);
            loadProgressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        File file = DownloadUtils.downloadFile(info.getUpdateUrl(), loadProgressDialog);
                        // The file is checked only after this fixed 3000 ms pause.
                        sleep(3000);
                        // Throwing here sends a mismatched APK into the same catch as a download
                        // failure, so it is never installed.
                        if (!matchesInstalledPackage(file)) {
                            throw new SecurityException("APK package or signature does not match installed app");
                        }
                        installApk(file);
                        //取消下载对话框显示
                        loadProgressDialog.dismiss();
                    } catch (Exception e) {
                        // Any failure closes the dialog and shows a toast; only a non-forced
                        // update then continues through onNormal(false), while a forced one leaves
                        // the user on the current screen.
                        e.printStackTrace();
                        loadProgressDialog.dismiss();
                        ToastUtils.show(activity.getApplicationContext(), "下载新版本失败");
                        //非强制更新则直接进入首页
                        if (!info.isForceUpdate() && listener != null) listener.onNormal(false);
                    }
                }

            }.start();
        }

    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean matchesInstalledPackage(File file) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // The archive info is null when the file cannot be parsed as a package, which counts
            // as a mismatch.
            if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires at least one signature in the APK and an array equal to the installed one
            // element by element, so a reordered or extra signature fails.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here, and it is reported as a mismatch.
            return false;
        }
    }

    /**
     * 安装新版本应用
     */
    private void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // Finishes the activity right after handing the file to the installer.
        activity.finish();
    }

    public interface VersionUpdateListener {
        void onUpgrade(UpdataInfoModel info);

        void onNormal(boolean busy);
    }
}
