/*
 * Holds an order's two identifiers: the id is sent as tradeId and the trade number as tradeNo when
 * OrderPayLauncher opens the payment method page.
 */
package app.zalletix.a15704.model.javabean.order;

/**
 * 订单
 */
public class OrderBean {

    /**
     * 订单 id
     */
    private String tid;
    /**
     * 订单号
     */
    private String taobaoTradeId;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTaobaoTradeId() {
        return taobaoTradeId;
    }

    public void setTaobaoTradeId(String taobaoTradeId) {
        this.taobaoTradeId = taobaoTradeId;
    }
}
