package com.u1city.module.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 替代 com.u1city.module 的基础 Activity（该模块无处可得）。
 */
public class BaseActivity extends Activity {

    /**
     * 带过渡动画地关闭界面
     */
    public void finishAnimation() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 打开界面，animation 为是否带过渡动画
     */
    public void startActivity(Intent intent, boolean animation) {
        startActivity(intent);
        if (animation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
