package com.bradalia.pulse.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32 Health upload: readings go to the health server, or wait on the phone until a replay is taken. */
@RunWith(RobolectricTestRunner.class)
public class HealthUploadTest {

    private static final String MAC = "C3:44:21:0A:5B:01";

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LitePalApplication.initialize(app);
        // NetHelper keeps the first Context for the life of the process; each Robolectric test has a new Application.
        Field context = NetHelper.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, MAC);
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void readingsGoOutOrWaitForTheReplay() throws Exception {
        NetHelper net = NetHelper.getInstance(app);
        net.uploadData(); // nothing stored yet: nothing to send
        reading(1700000000123L, 72, 0);
        net.uploadData();
        awaitReceived(1);
        HttpUrl hr = server.received("heartRate").get(0);
        assertEquals("https://www.health-upload.example/app.php/Api/heartRate", hr.newBuilder().query(null).build().toString());
        assertEquals(Arrays.asList("mac", "param1", "cstime"), new ArrayList<>(hr.queryParameterNames()));
        assertEquals(MAC, hr.queryParameter("mac"));
        assertEquals("72", hr.queryParameter("param1"));
        assertEquals("1700000000", hr.queryParameter("cstime"));
        assertEquals(0, DataSupport.count(NotUploadedDBModel.class));

        // Offline: the latest reading (heart rate and blood oxygen) is kept on the phone, one row per request.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        reading(1700003600000L, 75, 97);
        net.uploadData();
        assertEquals(2, DataSupport.count(NotUploadedDBModel.class));
        assertEquals(1, server.received().size());

        // Back online, the replay sends the same requests; an answer of bool 2 keeps the rows, bool 1 deletes them.
        shadowOf(cm).setActiveNetworkInfo(online);
        server.storing = false;
        net.uploadAllLocalData();
        awaitReceived(3);
        assertEquals(2, DataSupport.count(NotUploadedDBModel.class));
        server.storing = true;
        net.uploadAllLocalData();
        awaitReceived(5);
        assertEquals(0, DataSupport.count(NotUploadedDBModel.class));
        HttpUrl bo = server.received("bloodOxygen").get(1);
        assertEquals("97", bo.queryParameter("param1"));
        assertEquals("1700003600", bo.queryParameter("cstime"));
        assertEquals(MAC, bo.queryParameter("mac"));
    }

    private static void reading(long time, int heartRate, int bloodOxygen) {
        DBModel m = new DBModel();
        m.setTimeInMillis(time);
        m.setHeartRate(heartRate);
        m.setBloodOxygen(bloodOxygen);
        m.setMacAddress(MAC);
        m.setType(0);
        m.save();
    }

    /** Waits (at most 10 s) until the server has n requests and their callbacks have run on the main thread. */
    private void awaitReceived(int n) throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        while ((server.received().size() < n || calls.runningCallsCount() + calls.queuedCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, server.received().size());
    }
}
