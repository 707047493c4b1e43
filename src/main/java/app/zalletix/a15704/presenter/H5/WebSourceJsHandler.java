/*
 * Reads the page title, share fields and like state out of a loaded page and passes them to a
 * WebSourceLoader. Each get method injects JavaScript that calls back into showSource through
 * window.local_obj, so this object has to be registered on the WebView under that name. showSource
 * then moves the value to the UI thread and dispatches it by source type.
 */
package app.zalletix.a15704.presenter.H5;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.u1city.module.common.Logger;
import com.u1city.module.util.StringUtils;

/**
 * js调用的java对象
 */
public class WebSourceJsHandler {

    private static final String TAG = WebSourceJsHandler.class.getName();
    /**
     * 页面标题
     */
    private static final int SOURCE_TYPE_TITLE = 1;
    /**
     * 分享内容
     */
    private static final int SOURCE_TYPE_SHARE_CONTENT = 2;
    /**
     * 分享图片
     */
    private static final int SOURCE_TYPE_SHARE_PIC_URL = 3;
    /**
     * 分享标题
     */
    private static final int SOURCE_TYPE_SHARE_TITLE = 5;
    /**
     * 是否点赞
     */
    private static final int SOURCE_TYPE_LIKE = 4;

    /**
     * Must be set through setWebSourceLoader before any value arrives, since showSource calls it
     * without a null check.
     */
    private WebSourceLoader sourceLoader;
    private WebView webView;
    private Activity activity;

    public WebSourceJsHandler(@NonNull WebView webView, @NonNull Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void setWebSourceLoader(WebSourceLoader sourceLoader) {
        this.sourceLoader = sourceLoader;
    }

    @JavascriptInterface
    public void showSource(final int sourceType, final String value) {

        // Null or empty values are dropped here, so a page whose hidden field is blank leaves the
        // loader's earlier value in place.
        if (!StringUtils.isEmpty(value)) {
            // Interface calls arrive off the UI thread; the loader is invoked on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (sourceType) {
                        case SOURCE_TYPE_TITLE:
                            sourceLoader.loadTitle(value);
                            Logger.debug(TAG, "showSource title:" + value);
                            break;
                        case SOURCE_TYPE_SHARE_TITLE:
                            sourceLoader.loadShareTitle(value);
                            Logger.debug(TAG, "showSource shareTitle:" + value);
                            break;
                        case SOURCE_TYPE_SHARE_CONTENT:
                            sourceLoader.loadShareContent(value);
                            Logger.debug(TAG, "showSource shareContent:" + value);
                            break;
                        case SOURCE_TYPE_SHARE_PIC_URL:
                            sourceLoader.loadSharePic(value);
                            Logger.debug(TAG, "showSource picUrl:" + value);
                            break;
                        case SOURCE_TYPE_LIKE:
                            // Only "true" in any letter case, after trimming, counts as liked:
                            // "TRUE " gives true, "1" gives false.
                            boolean like = value.trim().equalsIgnoreCase("true");
                            sourceLoader.loadLike(like);
                            Logger.debug(TAG, "showSource like:" + value);
                            break;
                    }
                }
            });
        }
    }

    public void getTitle() {
        // Reads the inner HTML of the first title element; if the page has none, the script fails
        // and showSource is not called.
        webView.loadUrl("javascript:window.local_obj.showSource(" + SOURCE_TYPE_TITLE + ", document.getElementsByTagName('title')[0].innerHTML);");
    }

    public void getShareTitle() {
        // The share and like getters read hidden inputs by id; a missing element likewise means no
        // callback.
        webView.loadUrl("javascript:window.local_obj.showSource(" + SOURCE_TYPE_SHARE_TITLE + ", document.getElementById('hidAppShareTitle').value);");
    }

    public void getShareContent() {
        webView.loadUrl("javascript:window.local_obj.showSource(" + SOURCE_TYPE_SHARE_CONTENT + ", document.getElementById('hidAppShareContent').value);");
    }

    public void getSharePicUrl() {
        webView.loadUrl("javascript:window.local_obj.showSource(" + SOURCE_TYPE_SHARE_PIC_URL + ", document.getElementById('hidAppSharePicUrl').value);");
    }

    public void getLike() {
        webView.loadUrl("javascript:window.local_obj.showSource(" + SOURCE_TYPE_LIKE + ", document.getElementById('hidAppLike').value);");
    }
}
