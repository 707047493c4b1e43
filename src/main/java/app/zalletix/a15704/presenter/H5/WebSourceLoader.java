/*
 * Callbacks for each page value read by WebSourceJsHandler, one method per source type.
 */
package app.zalletix.a15704.presenter.H5;

/**
 * webView资源加载回调：页面各资源加载成功回调
 */
public interface WebSourceLoader {

    void loadTitle(String title);

    void loadShareTitle(String shareTitle);

    void loadShareContent(String shareContent);

    void loadSharePic(String picUrl);

    void loadLike(boolean like);

}
