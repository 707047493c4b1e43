/*
 * Builds page URLs on the app host and opens them in WebPageActivity, passing the URL and an
 * initial page type as the string extras "url" and "pageType". The specific start methods build a
 * query, pass it through getPageUrl and call openPage. The exception is startMain, which also
 * clears the task.
 */
package app.zalletix.a15704.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.zalletix.a15704.core.AppUrls;
import app.zalletix.a15704.model.api.params.UrlParams;
import app.zalletix.a15704.view.H5.WebPageActivity;

/**
 * 界面跳转
 */
public class CenterNavigator {

    /**
     * 应用的页面地址
     */
    public static String getPageUrl(String page) {
        // The common parameters start with '&', so the page text must already hold a '?':
        // getPageUrl("home?tab=2") gives the host followed by home?tab=2&app=1.
        return AppUrls.getHost() + page + UrlParams.getCommonParams();
    }

    private static Intent getPageIntent(Context context, String url, String pageType) {
        return new Intent(context, WebPageActivity.class).putExtra("url", url).putExtra("pageType", pageType);
    }

    /**
     * 打开网页界面，pageType 为页面的初始类型
     */
    public static void openPage(Context context, String url, String pageType) {
        Intent intent = getPageIntent(context, url, pageType);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity context starts the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 回到首页的某个标签，关闭其上的界面
     */
    public static void startMain(Activity activity, int tab) {
        Intent intent = getPageIntent(activity, getPageUrl("home?tab=" + tab), "3");
        // Clearing the task closes every screen that was under the new home page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 订单详情
     */
    public static void startOrderPage(Activity activity, String orderNo, int type, boolean fromPay) {
        openPage(activity, getPageUrl("tradeDetail?tradeNo=" + orderNo + "&type=" + type + "&fromPay=" + fromPay), "7");
    }

    /**
     * 商品详情
     */
    public static void startProductDetail(Context context, String itemId, String storeId) {
        openPage(context, getPageUrl("productDetail?itemId=" + itemId + "&storeId=" + storeId), "0");
    }

    /**
     * 门店
     */
    public static void startStoreShop(Activity activity, String businessId, String storeId) {
        openPage(activity, getPageUrl("storeShop?businessId=" + businessId + "&storeId=" + storeId), "0");
    }
}
