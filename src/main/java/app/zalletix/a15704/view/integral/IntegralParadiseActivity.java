/*
 * Opens the integralParadise page in the web screen by writing its URL and page type 0 into its
 * own intent.
 */
package app.zalletix.a15704.view.integral;

import android.os.Bundle;

import app.zalletix.a15704.center.CenterNavigator;
import app.zalletix.a15704.view.H5.WebPageActivity;

/**
 * 积分乐园
 */
public class IntegralParadiseActivity extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads these extras; getPageUrl turns the page into
        // integralParadise?&app=1.
        getIntent().putExtra("url", CenterNavigator.getPageUrl("integralParadise?")).putExtra("pageType", "0");
        super.onCreate(savedInstanceState);
    }
}
