package com.bradalia.pulse.ui.set;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;

import okhttp3.Dispatcher;

/** Waits for the app's okhttputils calls, whose callbacks run on the main thread and may start further calls. */
final class Calls {

    private Calls() {
    }

    /** Waits (at most 10 s) until no call has been left for a few turns of the main looper. */
    static void await() throws InterruptedException {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() > 0 ? 0 : quiet + 1;
        }
    }
}
