/*
 * Starts the app under Robolectric from its launcher intent and prints what a user would meet
 * first: the launched class, any version dialog and the URL of the page opened next.
 */
package app.zalletix.a15704;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.zalletix.a15704.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * 在 Robolectric 中像 Android 一样从启动器启动应用，打印所见与打开的页面：mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * 按启动器的 Intent 启动应用
     */
    public static SplashActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("启动: " + launcher.getComponent().getClassName());
        // setup runs the activity through create, start and resume, which starts the version
        // check.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * 运行主线程的消息直到条件成立，最多十秒
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pause. There are at most 200 rounds of 50 ms, about
        // ten seconds, and each one idles the main looper so that posted work, such as the version
        // callback, runs. When the time runs out, the method returns without failing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws InterruptedException {
        final SplashActivity activity = launch();
        // The wait ends either when the splash has finished after opening home or when an upgrade
        // dialog is showing.
        waitFor(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("对话框: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        // Null when nothing was started, for example while a dialog is waiting for a choice.
        Intent page = shadowOf(activity).getNextStartedActivity();
        System.out.println("打开页面: " + (page == null ? "无" : page.getStringExtra("url")));
    }
}
