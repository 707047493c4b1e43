/*
 * Carries what the filter presenter works out about a web screen's page. This is the URL to load,
 * a numeric type, an intercepted URL and a share flag. classifyUrl fills it in and the screen
 * reads it back.
 */
package app.zalletix.a15704.model.javabean.H5;

/**
 * 网页界面的页面信息
 */
public class WebPageBean {

    /**
     * 页面地址
     */
    private String webPageUrl;
    /**
     * 页面类型
     */
    private int webPageType;
    /**
     * 拦截地址
     */
    private String filterPageUrl;
    /**
     * 是否可分享
     */
    private boolean sharePage;

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    /**
     * Starts at 0 until a type is set.
     */
    public int getWebPageType() {
        return webPageType;
    }

    public void setWebPageType(int webPageType) {
        this.webPageType = webPageType;
    }

    public String getFilterPageUrl() {
        return filterPageUrl;
    }

    public void setFilterPageUrl(String filterPageUrl) {
        this.filterPageUrl = filterPageUrl;
    }

    public void setSharePage(boolean sharePage) {
        this.sharePage = sharePage;
    }
}
