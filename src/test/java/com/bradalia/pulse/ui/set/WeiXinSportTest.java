/*
 * Tests the WeChat Sport row on the settings screen under Robolectric, against a local HTTP server
 * that is started before and closed after each test. With only a device address stored and no
 * connection, tapping the row shows the please-link toast and opens nothing. Once a Band is linked
 * through BleService, the same tap opens WeiXinSportActivity. The test then checks the ticket
 * request, the JPEG saved under Pictures, and the QR image, hint and toast.
 */
package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.utils.SPUtils;

import java.io.File;
import java.util.Collections;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J26 WeChat Sport: with the band linked, the ticket for its address gives the QR image, saved under Pictures and
 * shown; without a link the settings row says so.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiXinSportTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps the requests it records to this test alone; tearDown
        // closes it.
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void qrCodeForTheBandIsFetchedSavedAndShown() throws Exception {
        // The saved-file assertion below needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A stored device address with isConnected false still counts as no linked band, as the
        // first toast assertion shows.
        AppApplication.isConnected = false;
        SPUtils.putString(RuntimeEnvironment.getApplication(), SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        // no band linked: the settings row says so
        ActivityController<SettingActivity> settingScreen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = settingScreen.get();
        settings.findViewById(R.id.weixin_sport).performClick();
        assertEquals(settings.getString(R.string.please_link_band), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        ServiceController<BleService> ble = new Band(Band.ADDRESS).version(2, 7, 174, 0x07).linkApp();
        settings.findViewById(R.id.weixin_sport).performClick();
        // The activity is built from the intent the settings click started, so it gets that
        // intent's extras.
        WeiXinSportActivity activity = Robolectric.buildActivity(WeiXinSportActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The server's record and the saved file are read only after this call returns.
        Calls.await();

        HttpUrl ticket = server.received("ticket").get(0);
        assertTrue(ticket.isHttps()); // the band's address goes over https
        assertEquals(Band.ADDRESS, ticket.queryParameter("mac"));
        // The server recorded exactly one ticket, with this value.
        assertEquals(Collections.singletonList("D05FB8321A7C"), server.tickets);
        // The expected name is the weixin_sport string plus .jpg, so changing that string changes
        // the file looked for.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.weixin_sport) + ".jpg");
        assertTrue(saved.isFile());
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(activity.getString(R.string.bind_weixin_s), ShadowToast.getTextOfLatestToast());
        settingScreen.destroy();
        ble.destroy();
    }
}
