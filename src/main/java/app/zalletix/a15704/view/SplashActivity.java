/*
 * Shows a progress bar while the version presenter checks for an update. It then either asks about
 * upgrading or opens the home page at tab 0 and finishes. The presenter reports through onUpgrade
 * or onNormal, and choosing to update later also ends in onNormal.
 */
package app.zalletix.a15704.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.presenter.VersionUpgradePresenter;

import com.u1city.module.base.BaseActivity;
import com.u1city.module.version.UpdataInfoModel;

/**
 * 启动页：检查版本后进入首页
 */
public class SplashActivity extends BaseActivity implements VersionUpgradePresenter.VersionUpdateListener {

    private VersionUpgradePresenter upgradePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        upgradePresenter = new VersionUpgradePresenter(this, this);
        upgradePresenter.checkVersion(true);
    }

    @Override
    public void onUpgrade(final UpdataInfoModel info) {
        // The dialog cannot be dismissed with back or an outside tap, so the user must press a
        // button. A forced update offers only the update button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("发现新版本")
                .setMessage(info.isForceUpdate() ? "请更新到新版本后使用" : "是否更新到新版本？")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upgradePresenter.downloadUpdate(info);
                    }
                });
        if (!info.isForceUpdate()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onNormal(false);
                }
            });
        }
        builder.show();
    }

    /**
     * 进入首页，可能在后台线程调用
     */
    @Override
    public void onNormal(boolean busy) {
        // Posting to the UI thread lets this work the same whether it is called from the dialog or
        // from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterNavigator.startMain(SplashActivity.this, 0);
                finish();
            }
        });
    }
}
