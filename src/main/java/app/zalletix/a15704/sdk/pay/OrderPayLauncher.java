/*
 * Opens an order's payment method page in the web screen with page type 20.
 */
package app.zalletix.a15704.sdk.pay;

import android.app.Activity;

import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.model.javabean.order.OrderBean;
import app.zalletix.a15704.presenter.H5.WebPageFilterPresenter;

/**
 * 打开订单的支付方式选择界面
 */
public class OrderPayLauncher {

    public static void start(Activity activity, OrderBean order) {
        // A null id or trade number appears as the text null in the query.
        String page = WebPageFilterPresenter.ORDER_STYLE + "?tradeId=" + order.getTid() + "&tradeNo=" + order.getTaobaoTradeId();
        CenterNavigator.openPage(activity, CenterNavigator.getPageUrl(page), "20");
    }
}
