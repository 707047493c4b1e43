/*
 * Robolectric tests of SplashActivity's update check against a local AppServer. Every test calls
 * startServer before launch; startServer binds a loopback port and writes the server's address to
 * the app.host system property. Each test then inspects dialogs, toasts and the next started
 * activity. The helpers share the server and activity fields, and tearDown stops the server and
 * clears the property after each test.
 */
package app.zalletix.a15704.view;

import static app.zalletix.a15704.StartApp.launch;
import static app.zalletix.a15704.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The file the server sends as the update download; its byte length is compared with the
     * progress bar in updateIsDownloadedThenRefused.
     */
    private static final File APK = new File("target/a15704.ap_");
    private HttpServer server;
    private SplashActivity activity;

    @After
    public void tearDown() {
        // The server is used here without a null check, so every test must call startServer first.
        server.stop(0);
        System.clearProperty("app.host");
    }

    private void startServer(int latestVersionCode, boolean forceUpdate) throws Exception {
        server = AppServer.start(0, latestVersionCode, APK, forceUpdate);
        System.setProperty("app.host", "http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void assertMainPageOpened() throws InterruptedException {
        waitFor(activity::isFinishing);
        assertEquals(System.getProperty("app.host") + "home?tab=0&app=1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    private AlertDialog updateDialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void upToDateOpensMainPage() throws Exception {
        // AppServer offers an update only when the reported versionCode is below the latest. A
        // latest of 1 gives no dialog here, while 2 gives one in the other tests, so these tests
        // rely on the app reporting version code 1.
        startServer(1, false);
        activity = launch();
        assertMainPageOpened();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverNotRunningOpensMainPage() throws Exception {
        startServer(2, false);
        // The port is closed before launch, so the version request gets no answer and the splash
        // must still go on to the main page.
        server.stop(0);
        activity = launch();
        assertMainPageOpened();
    }

    @Test
    public void newerVersionAsksAndLaterOpensMainPage() throws Exception {
        startServer(2, false);
        activity = launch();
        AlertDialog dialog = updateDialog();
        // While the update dialog is open, the splash must stay and not finish.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertMainPageOpened();
    }

    @Test
    public void updateIsDownloadedThenRefused() throws Exception {
        startServer(2, false);
        activity = launch();
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertMainPageOpened();
        // DownloadUtils sets progress to a running total after each chunk, so a full download
        // leaves it equal to the file size.
        assertEquals(APK.length(), progress.getProgress());
        assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateOffersNoLaterAndStaysWhenRefused() throws Exception {
        startServer(2, true);
        activity = launch();
        AlertDialog dialog = updateDialog();
        // A forced update hides the "later" button, so the only choice is to update.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载新版本失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After a failed forced update the splash stays open and starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
