/*
 * Runs a payment through PaySdk. It then treats the outcome the way the web screen treats a loaded
 * pay result page: it classifies a built result URL and lets the filter presenter act on it.
 */
package app.zalletix.a15704.sdk.pay;

import app.zalletix.a15704.core.AppUrls;
import app.zalletix.a15704.model.javabean.H5.WebPageBean;
import app.zalletix.a15704.presenter.H5.WebPageFilterPresenter;

import com.u1city.module.base.BaseActivity;

import payment.PaySdk;

/**
 * 订单支付：按支付结果跳转，与支付结果页面相同
 */
public class PayProcessor {

    private BaseActivity activity;

    public PayProcessor(BaseActivity activity) {
        this.activity = activity;
    }

    public void startPay(int customerId, int channel, int payType, String orderNo, int payBusinessType) {
        boolean paid = PaySdk.pay(customerId, channel, payType, orderNo, payBusinessType);
        // In the tests, a paid order ends on the trade detail page and an unpaid one on the
        // payment method page.
        String resultPage = paid ? WebPageFilterPresenter.PAY_SUCCESS : WebPageFilterPresenter.PAY_FAILED;
        WebPageFilterPresenter filterPresenter = new WebPageFilterPresenter(activity);
        WebPageBean webPageBean = new WebPageBean();
        filterPresenter.classifyUrl(webPageBean, AppUrls.getHost() + "pay" + resultPage + "tradeId=&tradeNo=" + orderNo);
        filterPresenter.handleFilterPage(webPageBean);
    }
}
