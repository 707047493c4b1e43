/*
 * Sends the app's broadcasts for refreshes and order screens, always restricted to this package.
 * Each public sender builds an Intent for one of the action strings and adds at most one int
 * extra, under the key "tab" or "index". A receiver must match these exact action strings and
 * extra keys.
 */
package app.zalletix.a15704.center;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播
 */
public class CenterActions {

    public static final String ACTION_REFRESH_TOP = "app.zalletix.a15704.REFRESH_TOP";
    public static final String ACTION_REFRESH_BOTTOM = "app.zalletix.a15704.REFRESH_BOTTOM";
    public static final String ACTION_REFRESH_ALL = "app.zalletix.a15704.REFRESH_ALL";
    public static final String ACTION_SWITCH_ORDER_TAB = "app.zalletix.a15704.SWITCH_ORDER_TAB";
    public static final String ACTION_REFRESH_ORDER = "app.zalletix.a15704.REFRESH_ORDER";

    /**
     * Setting the package limits delivery to receivers inside this app's own package.
     */
    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    public static void sendRefreshTop(Context context) {
        send(context, new Intent(ACTION_REFRESH_TOP));
    }

    public static void sendRefreshBottom(Context context) {
        send(context, new Intent(ACTION_REFRESH_BOTTOM));
    }

    public static void sendRefreshAll(Context context) {
        send(context, new Intent(ACTION_REFRESH_ALL));
    }

    /**
     * 切换订单标签
     */
    public static void sendSwitchOrderTab(Context context, int tab) {
        // The tab number travels as an int extra, so a receiver reads it with getIntExtra("tab",
        // ...).
        send(context, new Intent(ACTION_SWITCH_ORDER_TAB).putExtra("tab", tab));
    }

    /**
     * 刷新订单列表
     */
    public static void sendRefreshOrder(Context context, int index) {
        send(context, new Intent(ACTION_REFRESH_ORDER).putExtra("index", index));
    }
}
