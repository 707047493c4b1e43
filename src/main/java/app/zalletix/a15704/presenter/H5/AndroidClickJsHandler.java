/*
 * Turns actions requested by the page's JavaScript into native navigation, payment, refresh and
 * close steps. clickOnAndroid receives an action code and a data string, posts the work to the
 * thread that built this object, and returns at once. The posted switch hands payment codes to
 * orderPay and product details to startProductDetail; these read the data either as a plain order
 * number or as JSON. Every step acts on the one BaseActivity given at construction.
 */
package app.zalletix.a15704.presenter.H5;

import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.zalletix.a15704.center.CenterActions;
import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.core.AppUrls;
import app.zalletix.a15704.sdk.pay.PayProcessor;
import app.zalletix.a15704.view.integral.IntegralParadiseActivity;

import com.u1city.module.base.BaseActivity;
import com.u1city.module.common.Logger;
import com.u1city.module.util.PreferencesUtils;
import com.u1city.module.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用的java对象
 */
public class AndroidClickJsHandler {

    /**
     * Created without a Looper, so it binds to the thread that constructs this handler; building
     * it on the UI thread is what lets the posted switch touch views and start activities.
     */
    private Handler mHandler = new Handler();
    private BaseActivity baseActivity;

    public AndroidClickJsHandler(BaseActivity activity) {
        baseActivity = activity;
    }

    /**
     * 执行上层界面操作
     *
     * @param actionType 类型码
     * @param data       数据
     * @return 类型码为10时返回1，否则返回-1
     */
    @JavascriptInterface
    public int clickOnAndroid(final int actionType, final String data) {

        // JavaScript interface calls arrive on a WebView background thread, so the work is posted
        // instead of run here; codes with no case do nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (actionType) {
                    case 1:       //订单支付
                        orderPay(1, actionType, data);
                        break;
                    case 2:       //订单支付
                        orderPay(2, actionType, data);
                        break;
                    case 3:       //商品详情
                        // Sets the shared REFRESH_WEB_VIEW flag before leaving the page.
                        PreferencesUtils.putBoolean(baseActivity, "REFRESH_WEB_VIEW", true);
                        startProductDetail(data);
                        break;
                    case 4:
                        baseActivity.finishAnimation();
                        break;
                    case 5:       //订单支付（JSON数据）
                        // Code 5 passes -1 as the pay type, but orderPay replaces it with the
                        // payType read from the JSON.
                        orderPay(-1, actionType, data);
                        break;
                    case 6:
                        baseActivity.finishAnimation();
                        CenterNavigator.startOrderPage(baseActivity, data, 1, true);
                        break;
                    case 7:
                        CenterActions.sendRefreshTop(baseActivity);
                        CenterActions.sendRefreshAll(baseActivity);
                        break;
                    case 8:
                        CenterActions.sendRefreshBottom(baseActivity);
                        CenterActions.sendRefreshAll(baseActivity);
                        break;
                    case 9:
                        baseActivity.finishAnimation();
                        CenterNavigator.startOrderPage(baseActivity, data, 0, true);
                        break;
                    case 10:
                        // getString throws when businessId or storeId is missing; the exception is
                        // only printed, so no page opens, though the refresh flag is already set.
                        if (!StringUtils.isEmpty(data)) {
                            PreferencesUtils.putBoolean(baseActivity, "REFRESH_WEB_VIEW", true);
                            try {
                                JSONObject json = new JSONObject(data);
                                String businessId = json.getString("businessId");
                                String storeId = json.getString("storeId");
                                CenterNavigator.startStoreShop(baseActivity, businessId, storeId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 11:
                        baseActivity.finishAnimation();
                        CenterNavigator.startMain(baseActivity, 1);
                        break;
                    case 12:
                        CenterNavigator.openPage(baseActivity, data, "0");
                        break;
                    case 13:
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(baseActivity, IntegralParadiseActivity.class);
                        baseActivity.startActivity(intent, false);
                        break;

                }
            }
        });

        // Decided from the code alone and returned before the posted work runs, so 1 says only
        // that code 10 was received, not that a store page opened.
        if (actionType == 10) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 订单支付
     */
    private void orderPay(int intentType, int actionType, String data) {
        // Empty or null data turns every payment code into a no-op.
        if (!StringUtils.isEmpty(data)) {

            String orderNo = "";
            // Stays 0 for codes 1 and 2, whose data carries only the order number.
            int payBusinessType = 0;
            int payType = intentType;
            try {
                // For code 5 the data must hold orderNo, payBusinessType and payType; a missing
                // key or bad JSON throws before the PayProcessor is built, so no payment starts.
                // Example: {"orderNo":"A1","payBusinessType":2,"payType":3} pays order A1 with pay
                // type 3.
                if (actionType == 5) {
                    JSONObject orderJson = new JSONObject(data);
                    orderNo = orderJson.getString("orderNo");
                    payBusinessType = orderJson.getInt("payBusinessType");
                    payType = orderJson.getInt("payType");
                } else {
                    // For codes 1 and 2 the whole string is the order number and the pay type
                    // equals the code, e.g. code 2 with "A1" pays A1 with pay type 2.
                    orderNo = data;
                }

                PayProcessor payProcessor = new PayProcessor(baseActivity);
                payProcessor.startPay(AppUrls.customerInfo.getCustomerId(), 1, payType, orderNo, payBusinessType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 商品详情
     */
    private void startProductDetail(String data) {

        try {
            JSONObject json = new JSONObject(data);
            // optString yields an empty string for a missing key, so a partial JSON object still
            // opens the detail page; only data that cannot be parsed stops it.
            String itemId = json.optString("itemId");
            String storeId = json.optString("storeId");
            Logger.info("startProductDetailStoreId", storeId);
            CenterNavigator.startProductDetail(baseActivity, itemId, storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
