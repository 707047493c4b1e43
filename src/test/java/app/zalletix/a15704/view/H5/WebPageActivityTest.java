/*
 * Drives WebPageActivity under Robolectric through the same entry points the app uses. openPage
 * opens the first page, the WebViewClient handles navigation, key events trigger back, and the
 * JavaScript interfaces stand in for page calls. Assertions read what left the screen: the next
 * started intent, the broadcasts, the loaded URL, the orientation, the result code and the
 * REFRESH_WEB_VIEW preference.
 */
package app.zalletix.a15704.view.H5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import app.zalletix.a15704.center.CenterActions;
import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.core.AppUrls;
import app.zalletix.a15704.model.javabean.H5.WebPageBean;
import app.zalletix.a15704.presenter.H5.AndroidClickJsHandler;
import app.zalletix.a15704.presenter.H5.WebPageFilterPresenter;
import app.zalletix.a15704.presenter.H5.WebSourceJsHandler;
import app.zalletix.a15704.view.integral.IntegralParadiseActivity;

import com.u1city.module.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import payment.PaySdk;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    /**
     * Read once when the class loads, so expected URLs use the host as it was at that moment.
     */
    private static final String HOST = AppUrls.getHost();
    private ActivityController<WebPageActivity> controller;
    private WebPageActivity activity;
    private WebView view;
    private ShadowWebView webView;

    @After
    public void tearDown() {
        // Resets PaySdk's paid flag after each test, so a paid state set in one test does not
        // carry into the next.
        PaySdk.setPaid(false);
    }

    /**
     * 如应用一样经 openPage 打开网页界面
     */
    private void open(String page, String pageType) {
        // The application context makes openPage add FLAG_ACTIVITY_NEW_TASK. The recorded intent
        // then builds the activity, so its extras are exactly what the app passes.
        CenterNavigator.openPage(RuntimeEnvironment.getApplication(), HOST + page, pageType);
        controller = Robolectric.buildActivity(WebPageActivity.class, nextStarted()).setup();
        activity = controller.get();
        view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = shadowOf(view);
    }

    private void navigate(String page) {
        // Calls the client the way the WebView would for a clicked link, which sends the URL
        // through loadPage.
        webView.getWebViewClient().shouldOverrideUrlLoading(view, HOST + page);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns and gives null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String nextUrl() {
        return nextStarted().getStringExtra("url");
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void confirmDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts() {
        // Holds every broadcast sent so far in the test and is never cleared, so indexes count
        // from the start of the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void classifiesEachPageKindOnTheAppHostOnly() {
        open("home?", "0");
        String[] pages = {"articleDetail?", "announcementDetail?", "home?", "pay/orderCheck?", "dynamicDetail?",
                "pay/genOrder?", "tradeDetail?", "requestRefend?", "pay/paySuccess?", "pay/payFailed?", "goToMap?",
                "tmallStoreList?", "shopCart?", "pay/lakala?", "pay/bank?", "businessItemDetail?", "pay/orderStyle?"};
        // Matched by index with pages. Only 1, 3 and 5 are expected to be shareable.
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 16, 17, 19, 20};
        WebPageFilterPresenter presenter = new WebPageFilterPresenter(activity);
        for (int i = 0; i < pages.length; i++) {
            WebPageBean bean = new WebPageBean();
            presenter.classifyUrl(bean, HOST + pages[i]);
            assertEquals(pages[i], types[i], bean.getWebPageType());
            assertEquals(pages[i], types[i] == 1 || types[i] == 3 || types[i] == 5, presenter.isShareablePage(bean));
        }
        WebPageBean other = new WebPageBean();
        // The same path on another host keeps the default type 0.
        presenter.classifyUrl(other, "http://other.example/articleDetail?");
        assertEquals(0, other.getWebPageType());
    }

    @Test
    public void redirectsVrShelfOnceWithCommonParams() {
        open("vr/getH5VRShelf?shelfId=1", "0");
        // &app=1 is appended on the first load and not again when the already suffixed URL is
        // followed.
        assertEquals(HOST + "vr/getH5VRShelf?shelfId=1&app=1", webView.getLastLoadedUrl());
        navigate("vr/getH5VRShelf?shelfId=1&app=1");
        assertEquals(HOST + "vr/getH5VRShelf?shelfId=1&app=1", webView.getLastLoadedUrl());
    }

    @Test
    public void type14IsFullScreenAndRotatesOthersPortrait() {
        open("game?", "14");
        // Type 14 lets the user rotate and sets FLAG_FULLSCREEN. Moving on to an article page
        // returns to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        navigate("articleDetail?id=1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(HOST + "articleDetail?id=1", webView.getLastLoadedUrl());
    }

    @Test
    public void payResultPagesOpenOrderOrPayMethodOnce() {
        open("pay/orderStyle?tradeId=7&tradeNo=N1", "0");
        // The success URL carries no trade number, yet the trade detail page gets tradeNo=N1 from
        // the order style page that was showing.
        navigate("pay/paySuccess?");
        assertTrue(activity.isFinishing());
        assertTrue(nextUrl().contains("tradeDetail?tradeNo=N1&type=0"));
        navigate("pay/payFailed?");
        // A second result after the first was handled opens nothing.
        assertNull(nextStarted());

        // Opened directly, a failed result finishes and reopens the payment method page with
        // tradeId 7 and tradeNo N1 from its own query.
        open("pay/payFailed?tradeId=7&tradeNo=N1", "0");
        assertTrue(activity.isFinishing());
        assertTrue(nextUrl().contains(WebPageFilterPresenter.ORDER_STYLE + "?tradeId=7&tradeNo=N1"));
    }

    @Test
    public void itemAndCartPagesOpenNativePagesAndRefreshOnReturn() {
        open("home?", "0");
        // businessItemId=5 becomes itemId=5 on the product page, and the screen is marked for one
        // refresh on return.
        navigate("businessItemDetail?businessItemId=5&storeId=9");
        assertTrue(nextUrl().contains("productDetail?itemId=5&storeId=9"));
        assertTrue(PreferencesUtils.getBoolean(activity, "REFRESH_WEB_VIEW"));
        navigate("shopCart?tmallShopId=3&storeId=9");
        assertTrue(nextUrl().contains("storeShop?businessId=3&storeId=9"));
        assertFalse(activity.isFinishing());

        // Two full restart cycles must give one reload, because the first cycle clears the flag.
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        assertEquals(1, webView.getReloadInvocations());
        assertFalse(PreferencesUtils.getBoolean(activity, "REFRESH_WEB_VIEW"));
    }

    @Test
    public void backGoesThroughHistoryThenLeavesWithResult5() {
        open("articleDetail?", "0");
        // With history, back only goes back in the WebView. Without it, the screen finishes with
        // result code 5.
        webView.setCanGoBack(true);
        pressBack();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        pressBack();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
    }

    @Test
    public void backAfterPaySuccessOpensOrdersTab() {
        // Type 9 is the type pay/paySuccess? classifies to. Back from it clears the task to home
        // tab 2 and broadcasts a switch to order tab 2.
        open("result?", "9");
        pressBack();
        Intent main = nextStarted();
        assertEquals(HOST + "home?tab=2&app=1", main.getStringExtra("url"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Intent tab = broadcasts().get(0);
        assertEquals(CenterActions.ACTION_SWITCH_ORDER_TAB, tab.getAction());
        assertEquals(2, tab.getIntExtra("tab", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnOrderAndPayPagesAsksToCancel() {
        open("pay/orderCheck?", "0");
        // The dialog comes first, and the screen stays until it is confirmed.
        pressBack();
        assertFalse(activity.isFinishing());
        confirmDialog("确定要取消订单吗？");
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());

        open("pay/genOrder?", "0");
        pressBack();
        confirmDialog("确定要取消支付吗？");
        assertTrue(activity.isFinishing());
        assertEquals(HOST + "home?tab=1&app=1", nextUrl());
        // The list is shared with the earlier open in this test, so the refresh order broadcast is
        // the second one; it carries index 1.
        assertEquals(CenterActions.ACTION_REFRESH_ORDER, broadcasts().get(1).getAction());
        assertEquals(1, broadcasts().get(1).getIntExtra("index", -1));

        // A pay page with its own tradeId and tradeNo goes back to that order's payment method
        // page after cancelling.
        open("pay/lakala?tradeId=7&tradeNo=L1", "0");
        pressBack();
        confirmDialog("确定要取消支付吗？");
        assertTrue(nextUrl().contains(WebPageFilterPresenter.ORDER_STYLE + "?tradeId=7&tradeNo=L1"));
    }

    /**
     * 以网页的方式调用 js 接口，返回打开的界面
     */
    private Intent click(int actionType, String data) {
        // Each call opens a fresh home page, so activity refers to the screen of the latest click.
        open("home?", "0");
        AndroidClickJsHandler handler = (AndroidClickJsHandler) webView.getJavascriptInterface("android");
        // clickOnAndroid returns 1 for action 10 and -1 for every other action.
        assertEquals(actionType == 10 ? 1 : -1, handler.clickOnAndroid(actionType, data));
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void jsBridgePaysOrders() {
        // Action 1 opens the payment method page with an empty tradeId and the given trade number,
        // and finishes the calling screen.
        assertTrue(click(1, "N1").getStringExtra("url").contains(WebPageFilterPresenter.ORDER_STYLE + "?tradeId=&tradeNo=N1"));
        assertTrue(activity.isFinishing());
        // Once PaySdk reports paid, action 2 with a trade number and action 5 with a JSON orderNo
        // both end on the trade detail page.
        PaySdk.setPaid(true);
        assertTrue(click(2, "N2").getStringExtra("url").contains("tradeDetail?tradeNo=N2"));
        assertTrue(click(5, "{\"orderNo\":\"N5\",\"payBusinessType\":1,\"payType\":3}").getStringExtra("url")
                .contains("tradeDetail?tradeNo=N5"));
        // Empty data and malformed JSON open nothing and leave the screen open.
        assertNull(click(1, ""));
        assertNull(click(5, "{orderNo"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void jsBridgeOpensPages() {
        assertTrue(click(3, "{\"itemId\":\"5\",\"storeId\":\"9\"}").getStringExtra("url").contains("productDetail?itemId=5&storeId=9"));
        assertTrue(PreferencesUtils.getBoolean(activity, "REFRESH_WEB_VIEW"));
        // Action 4 starts no screen but finishes the current one.
        assertNull(click(4, null));
        assertTrue(activity.isFinishing());
        // Actions 6 and 9 differ only in the type passed to the trade detail page: 1 and 0.
        assertTrue(click(6, "T6").getStringExtra("url").contains("tradeDetail?tradeNo=T6&type=1"));
        assertTrue(activity.isFinishing());
        assertTrue(click(9, "T9").getStringExtra("url").contains("tradeDetail?tradeNo=T9&type=0"));
        assertTrue(click(10, "{\"businessId\":\"3\",\"storeId\":\"9\"}").getStringExtra("url").contains("storeShop?businessId=3&storeId=9"));
        assertEquals(HOST + "home?tab=1&app=1", click(11, null).getStringExtra("url"));
        assertTrue(activity.isFinishing());
        // An outside URL is opened as given, without the common parameters, as page type 0.
        Intent page = click(12, "http://other.example/a");
        assertEquals("http://other.example/a", page.getStringExtra("url"));
        assertEquals("0", page.getStringExtra("pageType"));

        Intent integral = click(13, null);
        // Action 13's intent builds IntegralParadiseActivity, which overwrites the intent's URL
        // with its own page.
        IntegralParadiseActivity paradise = Robolectric.buildActivity(IntegralParadiseActivity.class, integral).setup().get();
        WebView paradiseView = (WebView) ((ViewGroup) paradise.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(HOST + "integralParadise?&app=1", shadowOf(paradiseView).getLastLoadedUrl());
    }

    @Test
    public void jsBridgeSendsRefreshes() {
        click(7, null);
        click(8, null);
        // Action 7 sends top then all, and action 8 sends bottom then all, so the four broadcasts
        // come in this order.
        String[] actions = {CenterActions.ACTION_REFRESH_TOP, CenterActions.ACTION_REFRESH_ALL,
                CenterActions.ACTION_REFRESH_BOTTOM, CenterActions.ACTION_REFRESH_ALL};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], broadcasts().get(i).getAction());
        }
    }

    @Test
    public void pageTitleShareValuesAndLikeReachTheScreen() {
        open("articleDetail?id=1", "0");
        webView.getWebViewClient().onPageFinished(view, HOST + "articleDetail?id=1");
        // The like query is the last script run, because getLike is the last request in
        // onPageFinished.
        assertTrue(webView.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource(4,"));
        WebSourceJsHandler source = (WebSourceJsHandler) webView.getJavascriptInterface("local_obj");
        // The handler maps the codes as follows: 1 is the title, 2 share content, 5 share title, 3
        // picture URL and 4 like.
        source.showSource(1, "Title");
        source.showSource(2, "ShareContent");
        source.showSource(5, "ShareTitle");
        source.showSource(3, "http://pic");
        source.showSource(4, "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Title", activity.getTitle().toString());

        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        // Item 1 is the like entry, shown as already liked and checked after like was reported as
        // true.
        assertEquals("已赞", menu.getItem(1).getTitle().toString());
        assertTrue(menu.getItem(1).isChecked());
        activity.onOptionsItemSelected(menu.getItem(0));
        // The chooser wraps the share intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ShareTitle", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("ShareContent\nhttp://pic\n" + HOST + "articleDetail?id=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
