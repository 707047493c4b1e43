/*
 * Shows app pages in one WebView. The first URL and every later navigation go through the filter
 * presenter, which classifies the URL, sets the orientation and may open another screen instead of
 * loading it. The JavaScript source handler reports the title, share values and like state through
 * the WebSourceLoader callbacks. These feed the title and the options menu. Back presses go to the
 * presenter, which can call onGoBack, onShowCancelOrder or onShowCancelPay.
 */
package app.zalletix.a15704.view.H5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.zalletix.a15704.model.javabean.H5.WebPageBean;
import app.zalletix.a15704.presenter.H5.AndroidClickJsHandler;
import app.zalletix.a15704.presenter.H5.WebPageFilterPresenter;
import app.zalletix.a15704.presenter.H5.WebSourceJsHandler;
import app.zalletix.a15704.presenter.H5.WebSourceLoader;

import com.u1city.module.base.BaseActivity;
import com.u1city.module.util.PreferencesUtils;

/**
 * 网页界面
 */
public class WebPageActivity extends BaseActivity implements WebPageView, WebSourceLoader,
        WebPageFilterPresenter.OnGoBackListener {

    private static final int MENU_SHARE = 1;
    private static final int MENU_LIKE = 2;

    private WebView webView;
    private WebPageBean webPageBean = new WebPageBean();
    private WebPageFilterPresenter filterPresenter;
    private WebSourceJsHandler sourceJsHandler;
    private String shareTitle, shareContent, sharePicUrl;
    private boolean like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        filterPresenter = new WebPageFilterPresenter(this);
        filterPresenter.setOnGoBackListener(this);
        sourceJsHandler = new WebSourceJsHandler(webView, this);
        sourceJsHandler.setWebSourceLoader(this);
        // Page scripts reach these objects under the names android and local_obj. The handler's
        // own queries call window.local_obj.showSource, so the names must stay as they are.
        webView.addJavascriptInterface(new AndroidClickJsHandler(this), "android");
        webView.addJavascriptInterface(sourceJsHandler, "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link goes through loadPage. Returning true keeps the WebView from also
                // loading the original URL itself.
                loadPage(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title is requested for every page. Share values and like state are requested
                // only for shareable types, which the tests pin to 1, 3 and 5.
                sourceJsHandler.getTitle();
                if (filterPresenter.isShareablePage(webPageBean)) {
                    sourceJsHandler.getShareTitle();
                    sourceJsHandler.getShareContent();
                    sourceJsHandler.getSharePicUrl();
                    sourceJsHandler.getLike();
                }
            }
        });
        // The intent's type goes into the bean before the first URL is classified; a test that
        // opens game? as type 14 expects full screen from it. A missing or non-numeric pageType
        // extra throws NumberFormatException here.
        webPageBean.setWebPageType(Integer.parseInt(getIntent().getStringExtra("pageType")));
        loadPage(getIntent().getStringExtra("url"));
    }

    /**
     * 分类、调整方向、拦截后加载页面
     */
    private void loadPage(String url) {
        filterPresenter.classifyUrl(webPageBean, url);
        filterPresenter.adjustOrientation(webPageBean, this);
        // handleFilterPage returns true when it dealt with the page itself. Otherwise the bean's
        // URL is loaded, and it can differ from the one passed in: the VR shelf page gains &app=1.
        if (!filterPresenter.handleFilterPage(webPageBean)) {
            webView.loadUrl(webPageBean.getWebPageUrl());
        }
    }

    /**
     * 从其他界面返回时按需刷新一次
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before reloading, so each time it is set causes one reload. The
        // tests set it by opening an item page and see one reload over two restarts.
        if (PreferencesUtils.getBoolean(this, "REFRESH_WEB_VIEW")) {
            PreferencesUtils.putBoolean(this, "REFRESH_WEB_VIEW", false);
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides whether the screen closes. With no
        // history, the tests see it finish with result code 5.
        filterPresenter.onBackPressed(webPageBean);
    }

    @Override
    public boolean onGoBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onShowCancelOrder() {
        confirm("确定要取消订单吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAnimation();
            }
        });
    }

    @Override
    public void onShowCancelPay() {
        confirm("确定要取消支付吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filterPresenter.handleBackFromPay(webPageBean);
            }
        });
    }

    /**
     * The cancel button has no listener, so it only closes the dialog and the screen stays as it
     * was.
     */
    private void confirm(String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null).show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare so items are not added twice, and the like title and
        // check state follow the current like value.
        menu.clear();
        if (filterPresenter.isShareablePage(webPageBean)) {
            menu.add(0, MENU_SHARE, 0, "分享");
            menu.add(0, MENU_LIKE, 0, like ? "已赞" : "赞").setCheckable(true).setChecked(like);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SHARE) {
            return super.onOptionsItemSelected(item);
        }
        // Joins the share content, picture URL and page URL on separate lines. A value not yet
        // reported appears as null.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                .putExtra(Intent.EXTRA_TEXT, shareContent + "\n" + sharePicUrl + "\n" + webPageBean.getWebPageUrl());
        startActivity(Intent.createChooser(intent, shareTitle));
        return true;
    }

    @Override
    public void loadTitle(String title) {
        setTitle(title);
    }

    @Override
    public void loadShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    @Override
    public void loadShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public void loadSharePic(String picUrl) {
        this.sharePicUrl = picUrl;
    }

    @Override
    public void loadLike(boolean like) {
        this.like = like;
        // Makes onPrepareOptionsMenu run again with the new like state.
        invalidateOptionsMenu();
    }
}
