/*
 * Sorts web page URLs into numbered page types on a shared WebPageBean, then uses that type to
 * decide sharing, screen orientation, intercepted navigation and back handling. classifyUrl must
 * run first for each loaded URL. It stores the URL and the type, and for payment and store pages
 * it also stores a filter URL that handleFilterPage, handlePayResult and the open*Filter methods
 * later parse for query parameters. Back presses go through onBackPressed, which lets ordinary
 * pages close or defer to an OnGoBackListener and turns order and payment pages into cancel
 * dialogs. Navigation itself is delegated to CenterNavigator and CenterActions on the one activity
 * held here.
 */
package app.zalletix.a15704.presenter.H5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import app.zalletix.a15704.center.CenterActions;
import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.core.AppUrls;
import app.zalletix.a15704.model.api.params.UrlParams;
import app.zalletix.a15704.model.javabean.H5.WebPageBean;
import app.zalletix.a15704.model.javabean.order.OrderBean;
import app.zalletix.a15704.sdk.pay.OrderPayLauncher;
import app.zalletix.a15704.view.H5.WebPageView;

import com.u1city.module.base.BaseActivity;
import com.u1city.module.common.Logger;
import com.u1city.module.util.ClickChecker;
import com.u1city.module.util.PreferencesUtils;
import com.u1city.module.util.StringUtils;

/**
 * 加载网页的过滤，以及返回的特殊处理。
 */

public class WebPageFilterPresenter {
    /**
     * 商城首页
     */
    public static final String HOME = "home?";
    /**
     * 资讯详情
     */
    public static final String ARTICLE_DETAIL = "articleDetail";
    /**
     * 公告详情
     */
    public static final String ANNOUNCEMENT_DETAIL = "announcementDetail";
    /**
     * 动态详情
     */
    public static final String DYNAMIC_DETAIL = "dynamicDetail";

    /**
     * 商品结算界面
     */
    public static final String ORDER_CHECK = "pay/orderCheck?";
    /**
     * 立即支付界面
     */
    public static final String GEN_ORDER = "/genOrder?";
    /**
     * 订单详情
     */
    public static final String TRADE_DETAIL = "tradeDetail";
    /**
     * 申请售后
     */
    public static final String REQUEST_REFUND = "requestRefend?";
    /**
     * 支付成功
     */
    public static final String PAY_SUCCESS = "/paySuccess?";
    /**
     * 支付失败
     */
    public static final String PAY_FAILED = "/payFailed?";
    /**
     * 拉卡拉支付
     */
    public static final String LAKALA = "/lakala";
    /**
     * 银联支付
     */
    public static final String BANK = "/bank";
    /**
     * 实体店购物车
     */
    public static final String SHOP_CART = "shopCart";
    /**
     * 商家商品详情
     */
    public static final String BUSINESS_ITEM_DETAIL = "businessItemDetail";
    /**
     * 支付方式选择界面
     */
    public static final String ORDER_STYLE = "pay/orderStyle";
    /**
     * vr商品橱窗链接
     */
    public static final String VR_SHELF = "vr/getH5VRShelf?shelfId=";
    /**
     * 地图导航
     */
    private static final String MAP = "goToMap";
    /**
     * 天猫门店列表
     */
    private static final String TMALL_STORE_LIST = "tmallStoreList";

    /**
     * Every navigation, result and window change in this class acts on this activity.
     */
    private BaseActivity baseActivity;
    /**
     * Optional; when null, ordinary back presses close the page and order or payment pages ignore
     * the press.
     */
    private OnGoBackListener goBackListener;
    /**
     * Stops handlePayResult from running again when the checker reports a click too soon after the
     * last one.
     */
    private ClickChecker checker = new ClickChecker();

    public WebPageFilterPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void setOnGoBackListener(OnGoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    /**
     * Branches are tested in order and the first matching fragment wins. Each branch also requires
     * the URL to contain AppUrls.getHost(), so URLs on other hosts set no type and get only the
     * stored URL, sharing off and possibly the VR rewrite. Example: a URL on the host containing
     * "pay/orderCheck?" gets type 4 and stays unshareable.
     */
    public void classifyUrl(WebPageBean webPageBean, String url) {
        webPageBean.setWebPageUrl(url);
        String host = AppUrls.getHost();
        // Reset on every call; only types 1, 3 and 5 turn it back on.
        webPageBean.setSharePage(false);//默认不可分享
        if (url.contains(ARTICLE_DETAIL) && url.contains(host)) {
            webPageBean.setWebPageType(1);
            webPageBean.setSharePage(true);
        }else if (url.contains(ANNOUNCEMENT_DETAIL) && url.contains(host)) {
            webPageBean.setWebPageType(2);
        }else if (url.contains(HOME) && url.contains(host)) {
            webPageBean.setWebPageType(3);
            webPageBean.setSharePage(true);
        }else if (url.contains(DYNAMIC_DETAIL) && url.contains(host)) {
            webPageBean.setWebPageType(5);
            webPageBean.setSharePage(true);
        } else if (url.contains(ORDER_CHECK) && url.contains(host)) {
            webPageBean.setWebPageType(4);
        } else if (url.contains(GEN_ORDER) && url.contains(host)) {
            webPageBean.setWebPageType(6);
        } else if (url.contains(TRADE_DETAIL) && url.contains(host)) {
            webPageBean.setWebPageType(7);
        } else if (url.contains(REQUEST_REFUND) && url.contains(host)) {
            webPageBean.setWebPageType(8);
        } else if (url.contains(PAY_SUCCESS) && url.contains(host)) {
            //拦截地址
            if (StringUtils.isEmpty(webPageBean.getFilterPageUrl()))
                webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(9);
        } else if (url.contains(PAY_FAILED) && url.contains(host)) {
            //拦截地址
            if (StringUtils.isEmpty(webPageBean.getFilterPageUrl()))
                webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(10);
        } else if (url.contains(MAP) && url.contains(host)) {
            webPageBean.setWebPageType(11);
        } else if (url.contains(TMALL_STORE_LIST) && url.contains(host)) {
            webPageBean.setWebPageType(12);
        } else if (url.contains(SHOP_CART) && url.contains(host)) {
            webPageBean.setWebPageType(15);
            // Store cart and business item URLs always replace the filter URL, while payment
            // result, Lakala, bank and pay style URLs only fill it when it is empty, so for those
            // the first intercepted URL is the one parsed later.
            webPageBean.setFilterPageUrl(url);
        } else if (url.contains(LAKALA) && url.contains(host)) {
            if (StringUtils.isEmpty(webPageBean.getFilterPageUrl()))
                webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(16);
        } else if (url.contains(BANK) && url.contains(host)) {
            if (StringUtils.isEmpty(webPageBean.getFilterPageUrl()))
                webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(17);
        } else if (url.contains(BUSINESS_ITEM_DETAIL) && url.contains(host)) {
            webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(19);
        } else if (url.contains(ORDER_STYLE) && url.contains(host)) {
            if (StringUtils.isEmpty(webPageBean.getFilterPageUrl()))
                webPageBean.setFilterPageUrl(url);
            webPageBean.setWebPageType(20);
        } else if(isVrShelfRedirect(webPageBean)){
            // Appends the common parameters to the stored URL only; the page type is not changed
            // here.
            String redirectUrl = url + UrlParams.getCommonParams();
            webPageBean.setWebPageUrl(redirectUrl);
        }
    }

    /**
     * True for a URL on the host that contains the VR shelf path and lacks "app=1"; it reads the
     * URL stored by classifyUrl, so it must run after setWebPageUrl.
     */
    public boolean isVrShelfRedirect(WebPageBean webPageBean){
        String host = AppUrls.getHost();
        String webPageUrl = webPageBean.getWebPageUrl();
        return webPageUrl.contains(VR_SHELF) && webPageUrl.contains(host) && !webPageUrl.contains("app=1");
    }

    public void adjustOrientation(WebPageBean webPageBean, @NonNull WebPageView webPageView) {

        // Type 14 is the only full-screen, user-rotatable type; every other type clears full
        // screen and locks portrait.
        if (webPageBean.getWebPageType() == 14) {
            //设置APP全屏
            baseActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //按用户设置旋转屏幕
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        } else {
            //取消全屏设置
            baseActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            //设置竖屏显示
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 处理拦截的地址
     */
    public boolean handleFilterPage(WebPageBean webPageBean) {
        // Returns true only when a filter URL is stored and the type is 9, 10, 15 or 19, meaning
        // this class has already navigated away; for any other type the caller goes on with the
        // page.
        boolean filterBack = false;
        if (!StringUtils.isEmpty(webPageBean.getFilterPageUrl())) {
            if (webPageBean.getWebPageType() == 9 || webPageBean.getWebPageType() == 10) {     //支付结果处理(支付成功/失败)
                handlePayResult(webPageBean);
                filterBack = true;
            } else if (webPageBean.getWebPageType() == 19) {     //商家商品详情界面
                openItemDetailFilter(webPageBean);
                filterBack = true;
            } else if (webPageBean.getWebPageType() == 15) { //门店购物车
                openStoreFilter(webPageBean);
                filterBack = true;
            }
        }
        return filterBack;
    }

    /**
     * 返回的判断
     */
    public boolean shouldGoBackNormally(WebPageBean webPageBean) {
        // False for types 4, 6, 10, 16 and 18, the order and payment pages that onBackPressed
        // sends to a cancel dialog instead of closing.
        return webPageBean.getWebPageType() != 6 && webPageBean.getWebPageType() != 10 && webPageBean.getWebPageType() != 16
                && webPageBean.getWebPageType() != 4 && webPageBean.getWebPageType() != 18;
    }

    public void onBackPressed(WebPageBean webPageBean) {
        int webPageType = webPageBean.getWebPageType();
        // Example: type 9 (payment success) opens the main screen on tab 2, switches the order tab
        // and closes; type 3 closes with result code 5 unless the listener reports that it handled
        // the press.
        if (shouldGoBackNormally(webPageBean)) {
            //支付成功、立即购买返回关闭页面并跳转订单界面
            if (webPageType == 9 || webPageType == 6) {
                CenterNavigator.startMain(baseActivity, 2);
                CenterActions.sendSwitchOrderTab(baseActivity, 2);
                baseActivity.finishAnimation();
            } else if (goBackListener == null || !goBackListener.onGoBack()) {
                Intent intent = new Intent();
                baseActivity.setResult(5, intent);
                baseActivity.finishAnimation();
            }
        } else if(goBackListener != null) {
            //弹出取消订单或取消支付的对话框
            if (webPageType == 4) {
                goBackListener.onShowCancelOrder();
            } else {
                goBackListener.onShowCancelPay();
            }
        }
    }

    /**
     * 打开门店购物车
     */
    private void openStoreFilter(WebPageBean webPageBean) {
        // getQueryParameter returns null for a missing key, and a parse failure keeps the empty
        // defaults, so either id can reach startStoreShop as null or empty; the tmallShopId
        // parameter supplies the business id.
        String webPageUrl = webPageBean.getFilterPageUrl();
        String businessId = "", storeId = "";
        try {
            businessId = Uri.parse(webPageUrl).getQueryParameter("tmallShopId");
            storeId = Uri.parse(webPageUrl).getQueryParameter("storeId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("webPageUrl-filter:" + webPageUrl + " -- businessId:" + businessId + " -- storeId:" + storeId);
        CenterNavigator.startStoreShop(baseActivity, businessId, storeId);
        PreferencesUtils.putBoolean(baseActivity, "REFRESH_WEB_VIEW", true);
    }

    /**
     * 打开商品详情
     */
    private void openItemDetailFilter(WebPageBean webPageBean) {
        String webPageUrl = webPageBean.getFilterPageUrl();
        String storeId = "", goodsId = "";
        try {
            // The businessItemId parameter is passed as the product id; a missing parameter comes
            // through as null.
            goodsId = Uri.parse(webPageUrl).getQueryParameter("businessItemId");
            storeId = Uri.parse(webPageUrl).getQueryParameter("storeId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("webPageUrl-filter:" + webPageUrl + " -- itemId:" + goodsId + " -- storeId:" + storeId);
        CenterNavigator.startProductDetail(baseActivity, goodsId, storeId);
        PreferencesUtils.putBoolean(baseActivity, "REFRESH_WEB_VIEW", true);
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult(WebPageBean webPageBean) {
        // Example: a filter URL ending "paySuccess?tradeId=12&tradeNo=A9" gives orderKey "12" and
        // orderNo "A9"; the page closes, then type 9 opens the order page for A9, while any other
        // type reopens payment for the order built here.
        if(!checker.isFastClick()) {
            String orderNo = "", orderKey = "";
            try {
                orderKey = Uri.parse(webPageBean.getFilterPageUrl()).getQueryParameter("tradeId");
                orderNo = Uri.parse(webPageBean.getFilterPageUrl()).getQueryParameter("tradeNo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("webPageUrl-filter:" + webPageBean.getFilterPageUrl() + " -- orderId:" + orderKey + "-- orderNo:" + orderNo);
            OrderBean order = new OrderBean();
            order.setTid(orderKey);
            order.setTaobaoTradeId(orderNo);
            baseActivity.finishAnimation();
            //支付结果页面跳转
            if(webPageBean.getWebPageType() == 9) {
                CenterNavigator.startOrderPage(baseActivity, orderNo, 0, true);
            } else {
                OrderPayLauncher.start(baseActivity, order);
            }
        }
    }

    /**
     * 处理返回
     */
    public void handleBackFromPay(WebPageBean webPageBean) {

        // 拉卡拉返回，模拟支付结果界面跳转
        if (webPageBean.getWebPageType() == 16) {
            // classifyUrl fills the filter URL for types 16 and 17, so handlePayResult can read
            // the trade ids from it.
            handlePayResult(webPageBean);
            // 银联返回，模拟支付结果界面跳转
        } else if (webPageBean.getWebPageType() == 17) {
            handlePayResult(webPageBean);
        } else if (webPageBean.getWebPageType() == 18) {
            handlePayResult(webPageBean);
        } else {
            // Any other page type closes, opens the main screen on tab 1 and sends order refreshes
            // for 0 and 1.
            baseActivity.finishAnimation();
            CenterNavigator.startMain(baseActivity, 1);
            CenterActions.sendRefreshOrder(baseActivity, 0);
            CenterActions.sendRefreshOrder(baseActivity, 1);
        }
    }

    /**
     * 是否是可分享的界面
     */
    public boolean isShareablePage(WebPageBean webPageBean) {
        // Matches the types that classifyUrl marks shareable: 1, 3 and 5.
        return webPageBean.getWebPageType() == 3 || webPageBean.getWebPageType() == 1 || webPageBean.getWebPageType() == 5;
    }

    /**
     * onGoBack returning true stops onBackPressed from closing the page; the two dialog methods
     * are called only for types that shouldGoBackNormally rejects.
     */
    public interface OnGoBackListener {

        /**
         * 按返回键时的调用处理
         * @return 是否已经处理
         */
        boolean onGoBack();

        /**
         * 显示取消订单的对话框
         */
        void onShowCancelOrder();

        /**
         * 显示取消支付的对话框
         */
        void onShowCancelPay();
    }
}
