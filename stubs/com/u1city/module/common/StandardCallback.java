package com.u1city.module.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 替代 com.u1city.module 的请求回调：请求期间显示进度框，在主线程按状态码分发结果。
 */
public abstract class StandardCallback {

    private Activity activity;
    private boolean showProgress = true;
    private ProgressDialog progressDialog;

    public StandardCallback(Activity activity) {
        this.activity = activity;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * 请求开始
     */
    public void onStart() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(activity, null, "加载中...");
        }
    }

    /**
     * 请求结束，statusCode 为 0 表示无应答
     */
    public void onFinish(int statusCode, String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (statusCode != 200) {
            onError(statusCode);
            return;
        }
        try {
            onResult(new HttpResult(result));
        } catch (Exception e) {
            e.printStackTrace();
            onError(statusCode);
        }
    }

    public abstract void onResult(HttpResult responseBean) throws Exception;

    public abstract void onError(int statusCode);
}
