package app.zalletix.a15704.view.H5;

/**
 * 网页界面
 */
public interface WebPageView {
}
