/*
 * Holds the shared current customer and reads the server host that page and version URLs start
 * with.
 */
package app.zalletix.a15704.core;

/**
 * 应用的服务器地址与当前顾客
 */
public class AppUrls {

    /**
     * 当前顾客，未登录时为游客
     */
    public static CustomerInfo customerInfo = new CustomerInfo();

    /**
     * 服务器地址，由系统属性 app.host 设置，默认本机
     */
    public static String getHost() {
        // The property is read on each call, so changing it later affects only URLs built after
        // the change.
        return System.getProperty("app.host", "http://localhost:8080/");
    }

    public static class CustomerInfo {

        /**
         * 顾客 id，游客为 0
         */
        private int customerId;

        public int getCustomerId() {
            return customerId;
        }
    }
}
