package payment;

/**
 * 支付服务商 SDK 的替身（支付服务在此无法获得）：一律答复未支付，只有测试自己的调用可设为已支付。
 */
public class PaySdk {

    private static boolean paid;

    public static void setPaid(boolean paid) {
        PaySdk.paid = paid;
    }

    /**
     * 支付订单，返回是否已支付
     */
    public static boolean pay(int customerId, int channel, int payType, String orderNo, int payBusinessType) {
        return paid;
    }
}
