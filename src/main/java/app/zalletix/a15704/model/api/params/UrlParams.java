/*
 * Supplies the query text that getPageUrl appends, starting with '&'.
 */
package app.zalletix.a15704.model.api.params;

/**
 * 页面地址的公共参数
 */
public class UrlParams {

    public static String getCommonParams() {
        return "&app=1";
    }
}
