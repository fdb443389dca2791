/*
 * Checks app updating end to end against the server from setUp, whose appVersion chooses the
 * newest version it reports. Home's startup checks for app and firmware updates and badges its
 * menu entries. About's update item downloads the newer package and hands it to the installer
 * through a content Uri, and when the server reports the app's own version, a toast says it is up
 * to date. A Band linked through BleService supplies the version values the firmware check sends.
 * awaitCheck and awaitStarted wait in real time while advancing the paused main looper.
 */
package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ShareRoots;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.ui.MainActivity;
import com.het.comres.view.layout.ItemLinearLayout;
import com.jauker.widget.BadgeView;
import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J28 About and app update: home's check badges About; About's check downloads a newer package for the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Started for each test and closed in tearDown; received returns the request URLs it got for a
     * path.
     */
    private StandInServer server;

    private ServiceController<BleService> ble;

    @Before
    public void setUp() throws Exception {
        ShareRoots.forget();
        server = StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The third version value, 175, comes back as the firmware check's type parameter.
        ble = new Band(Band.ADDRESS).version(2, 7, 175, 0x07).linkApp();
    }

    @After
    public void tearDown() throws Exception {
        // The screens are destroyed in the test itself; this closes the service first, then the
        // server.
        ble.destroy();
        server.close();
    }

    @Test
    public void newerAppIsDownloadedForTheInstaller() throws Exception {
        // Version 2 is newer than the 1.0 that About shows, so home's check offers an update.
        server.appVersion = 2;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        awaitCheck();
        assertEquals("wakeup", server.received("updateandroid").get(0).queryParameter("company"));
        // with the band's version known, home's firmware check finds the newer firmware too
        List<String> types = new ArrayList<>();
        for (HttpUrl check : server.received("api_type.php")) {
            types.add(check.queryParameter("type"));
        }
        // The checks may be made more than once; only one needs type 175.
        assertTrue(types.contains("175"));
        assertTrue(badged(main.findViewById(R.id.tv_device_manage)));
        // home's check offers the update and badges About in the side menu
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.soft_update_title), text(notice, android.R.id.title));
        // button2 is the dialog's negative button; after declining, About still carries its badge.
        notice.findViewById(android.R.id.button2).performClick();
        View about = main.findViewById(R.id.tv_sliding_about);
        assertTrue(badged(about));
        about.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Cleared so that awaitStarted cannot pick up anything home started.
        shadowOf(main).clearNextStartedActivities();

        ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class, open).setup();
        AboutActivity activity = aboutScreen.get();
        // About shows the app's own version, 1.0, through the about_version format.
        assertEquals(activity.getString(R.string.about_version, "1.0"), text(activity, R.id.tv_app_version));
        ItemLinearLayout update = (ItemLinearLayout) activity.findViewById(R.id.item_app_update);
        assertTrue(badged(update.getmIViewRight()));
        update.performClick();
        awaitCheck();
        // button1 is the positive button, which accepts the download.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent install = awaitStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed through the app's FileProvider, readable by the installer
        assertEquals("content", install.getData().getScheme());
        // The path ends in the server's package file name, and reading the Uri back must give the
        // server's bytes exactly.
        assertTrue(install.getData().getPath().endsWith("/" + server.appPackageName()));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(server.appPackage(), ByteStreams.toByteArray(in));
        }

        // the server's newest is this version: up to date
        server.appVersion = 1;
        update.performClick();
        awaitCheck();
        assertEquals(activity.getString(R.string.last_version), ShadowToast.getTextOfLatestToast());
        aboutScreen.destroy();
        home.destroy();
    }

    /** Whether the view has a "new" badge beside it. */
    private static boolean badged(View view) {
        // Looks at the view's siblings, not its children. The view must have a ViewGroup parent,
        // and a null parent throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BadgeView && "new".equals(((BadgeView) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits (at most 10 s) for the package download, which runs on its own thread, to reach the installer. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Real time bounds the wait because the download runs on its own thread; each pass
        // advances the looper 50 ms, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        // Reached only after 10 s pass with no started activity.
        throw new AssertionError("nothing started");
    }

    /** Waits for the app's calls, then past the update checker's 1 s pause. */
    private static void awaitCheck() throws InterruptedException {
        // Once the calls are done, 1100 ms of looper time passes the checker's 1 s pause with 100
        // ms to spare.
        Calls.await();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
