package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J26 WeChat Sport: the ticket for the bound band's address gives the QR image, saved under Pictures and shown. */
@RunWith(RobolectricTestRunner.class)
public class WeiXinSportTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void qrCodeForTheBandIsFetchedSavedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SPUtils.putString(RuntimeEnvironment.getApplication(), SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        WeiXinSportActivity activity = Robolectric.buildActivity(WeiXinSportActivity.class).setup().get();
        awaitCalls();

        HttpUrl ticket = server.received("ticket").get(0);
        assertEquals(Band.ADDRESS, ticket.queryParameter("mac"));
        assertEquals(Collections.singletonList("D05FB8321A7C"), server.tickets);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.weixin_sport) + ".jpg");
        assertTrue(saved.isFile());
        ImageView qr = (ImageView) activity.findViewById(R.id.iv_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(activity.getString(R.string.bind_weixin_s), ShadowToast.getTextOfLatestToast());
    }

    /** Waits (at most 10 s) until okhttputils has no call left and their callbacks have run on the main thread. */
    private static void awaitCalls() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
