/*
 * Exercises run recording: RunActivity records GPS fixes fed through Robolectric's shadow
 * LocationManager and saves a PathRecord with LitePal. RecordActivity lists the saved records, and
 * a map screen shows a chosen record and shares a picture of it. The main looper is advanced by
 * hand in whole seconds, so elapsed time and speed come out exact. One test covers the path from
 * recording to sharing, one uses the zh locale, where the list opens another map screen whose
 * renderer thread must end, and one covers the refusals when permission, GPS or a fix is missing.
 */
package com.bradalia.pulse.ui.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bradalia.pulse.R;
import com.bradalia.pulse.ShareRoots;
import com.bradalia.pulse.bean.PathRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** J30 Runs: a run recorded from fed GPS locations, its list entry and its map screens. */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

    /**
     * Moves north by 0.0045 degrees of latitude, then east by 0.0052 degrees of longitude, two
     * legs of roughly half a kilometre each. The expected distance is summed with
     * Location.distanceTo, not from these figures.
     */
    private static final double[][] ROUTE = {{31.2000, 121.4000}, {31.2045, 121.4000}, {31.2045, 121.4052}};

    private Application app;
    /**
     * Shadow of the system LocationManager; tests set provider state and feed fixes through it.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        ShareRoots.forget();
        app = RuntimeEnvironment.getApplication();
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordedRunIsListedShownOnTheMapAndShared() throws Exception {
        // Granted before the click, so the run starts without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RunActivity run = Robolectric.buildActivity(RunActivity.class).setup().get();
        run.findViewById(R.id.btn_run).performClick();
        float metres = 0;
        Location last = null;
        // 60 s pass before each of the three fixes and 60 more after the last, 240 s in all, which
        // gives the 00:04:00 display and the stored duration 240.
        for (double[] p : ROUTE) {
            idleFor(60);
            Location fix = fix(p[0], p[1]);
            gps.simulateLocation(fix);
            // The first fix adds 0; each later fix adds its straight-line distance from the one
            // before.
            metres += last == null ? 0 : last.distanceTo(fix);
            last = fix;
        }
        idleFor(60);
        // The extra 500 ms is less than a second, and the time must still read 00:04:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("00:04:00", text(run, R.id.tv_run_time));
        // Shown in kilometres with two decimals, formatted in the default locale the same way the
        // expectation is.
        assertEquals(String.format("%.2f", metres / 1000), text(run, R.id.tv_run_distance));
        // A second click on the same button stops the run, saves it and finishes the screen.
        run.findViewById(R.id.btn_run).performClick();

        List<PathRecord> saved = DataSupport.findAll(PathRecord.class);
        assertEquals(1, saved.size());
        PathRecord record = saved.get(0);
        // Distance and duration are stored as strings: distance within 0.01 of the summed metres,
        // duration exactly 240 seconds.
        assertEquals(metres, Float.parseFloat(record.getDistance()), 0.01);
        assertEquals(240, Float.parseFloat(record.getDuration()), 0);
        assertEquals(3, record.getPathline().size());
        // Start and end are the first and last route points, and the path line has one point per
        // fix.
        assertEquals(new LatLng(31.2, 121.4), record.getStartpoint());
        assertEquals(new LatLng(31.2045, 121.4052), record.getEndpoint());
        assertTrue(run.isFinishing());

        // the list of runs
        Activity records = Robolectric.buildActivity(RecordActivity.class, next(run)).setup().get();
        ListView list = (ListView) records.findViewById(R.id.lv_record);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row straight from the adapter, with no view to recycle.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(record.getDate(), text(item, R.id.tv_record_date));
        assertEquals(String.format("%.2f km", metres / 1000), text(item, R.id.tv_record_distance));
        assertEquals("00:04:00", text(item, R.id.tv_record_duration));
        shadowOf(list).performItemClick(0);
        Intent open = next(records);
        // In the default locale the item opens GoogleMapShowActivity; the zh test expects
        // MapShowActivity.
        assertEquals(GoogleMapShowActivity.class.getName(), open.getComponent().getClassName());

        // the run on the map
        GoogleMapShowActivity map = Robolectric.buildActivity(GoogleMapShowActivity.class, open).setup().get();
        idle();
        float km = Float.parseFloat(record.getDistance()) / 1000;
        assertEquals(record.getDate(), text(map, R.id.tv_time_info));
        assertEquals(String.format("%.2f", km), text(map, R.id.tv_distance3));
        assertEquals("00:04:00", text(map, R.id.tv_time3));
        // Speed is km over 240 s scaled to an hour: 3600 * km * 1000 / 240000, so 1 km would show
        // 15.00.
        assertEquals(String.format("%.2f", 3600f * km * 1000 / 240000), text(map, R.id.tv_speed3));
        // Energy is (int)(60 * km * 1.036), so 1 km would show 62.
        assertEquals(String.valueOf((int) (60 * km * 1.036)), text(map, R.id.tv_expend));

        // share: the map picture with the info bar at its bottom, offered to other apps
        imageOption(map.findViewById(R.id.common_top_bar)).performClick();
        idle();
        Intent chooser = next(map);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream Uri sits inside the intent wrapped by the chooser.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // the provider's "share" root is the cache folder share/
        InputStream in = new FileInputStream(new File(app.getCacheDir(), "share/" + uri.getLastPathSegment()));
        // The file behind the Uri is read straight from disk and decoded as a bitmap.
        Bitmap picture = BitmapFactory.decodeStream(in);
        in.close();
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        View bar = map.findViewById(R.id.ll_sport_info);
        // The picture has the map view's size, so the info bar lies within its bottom rather than
        // being added below it.
        assertEquals(mapView.getWidth(), picture.getWidth());
        assertEquals(mapView.getHeight(), picture.getHeight());
        // A pixel on the bottom row, inside the bar, must be exactly this colour.
        assertEquals(0xFF1D293D, picture.getPixel(1, picture.getHeight() - 1));
        // Both colours are searched only above the bar's top edge, so they must come from the map
        // part of the picture.
        assertTrue(hasColour(picture, 0xFF9C27B0, picture.getHeight() - bar.getHeight()));
        assertTrue(hasColour(picture, 0xFFFF0000, picture.getHeight() - bar.getHeight()));
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseListOpensTheAMapScreen() throws Exception {
        PathRecord record = new PathRecord();
        // The record's 5000 m over 1500 s gives the figures checked below: 5.00 km and 00:25:00.
        // It also gives 5 / (1500 / 3600) = 12.00 km/h and (int)(60 * 5 * 1.036) = (int)310.8 =
        // 310.
        record.setDate("2024-05-01 07:30:00");
        record.setDistance("5000.0");
        record.setDuration("1500.0");
        record.setPathline(java.util.Arrays.asList(new LatLng(31.2, 121.4), new LatLng(31.21, 121.41)));
        record.setStartpoint(new LatLng(31.2, 121.4));
        record.setEndpoint(new LatLng(31.21, 121.41));
        record.save();
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        // turned: the list comes back once
        controller.recreate();
        RecordActivity records = controller.get();
        // After recreation exactly one fragment is held, not the old one plus a new one.
        assertEquals(1, records.getSupportFragmentManager().getFragments().size());
        ListView list = (ListView) records.findViewById(R.id.lv_record);
        shadowOf(list).performItemClick(0);
        Intent open = next(records);
        assertEquals(MapShowActivity.class.getName(), open.getComponent().getClassName());
        // The snapshot is taken before the map screen exists, so threads it starts can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MapShowActivity> shown = Robolectric.buildActivity(MapShowActivity.class, open).setup();
        MapShowActivity map = shown.get();
        // Called directly; the info fields are checked right after it.
        map.onMapLoaded();
        assertEquals("5.00", text(map, R.id.tv_distance3));
        assertEquals("00:25:00", text(map, R.id.tv_time3));
        assertEquals("12.00", text(map, R.id.tv_speed3));
        assertEquals("310", text(map, R.id.tv_expend));

        // closed: the map's renderer ends with the screen
        List<Thread> renderers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads that are new and whose name starts with GLThread count.
            if (!before.contains(thread) && thread.getName().startsWith("GLThread")) {
                renderers.add(thread);
            }
        }
        shown.pause().stop().destroy();
        // Exactly one such thread was started; join waits up to 5 s for it to end after destroy.
        assertEquals(1, renderers.size());
        renderers.get(0).join(5000);
        assertFalse(renderers.get(0).isAlive());
    }

    @Test
    public void runNeedsPermissionGpsAndALocation() {
        RunActivity run = Robolectric.buildActivity(RunActivity.class).setup().get();
        run.findViewById(R.id.btn_run).performClick();
        // Without the permission, the click first requests ACCESS_FINE_LOCATION.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(run).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the started-activity queue, so the null check at the end sees only later starts.
        next(run);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        run.findViewById(R.id.btn_run).performClick();
        assertEquals(app.getString(R.string.run_open_gps), ShadowToast.getTextOfLatestToast());
        // With GPS off the button keeps its start label, so no run began.
        assertEquals(app.getString(R.string.run_start), text(run, R.id.btn_run));

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        run.findViewById(R.id.btn_run).performClick();
        assertEquals(app.getString(R.string.run_stop), text(run, R.id.btn_run));
        // 30 s pass with no fix fed.
        idleFor(30);
        run.findViewById(R.id.btn_run).performClick();
        assertEquals(app.getString(R.string.run_no_location), ShadowToast.getTextOfLatestToast());
        // Stopping without any fix saves nothing, starts nothing and keeps the screen open.
        assertEquals(0, DataSupport.count(PathRecord.class));
        assertNull(shadowOf(run).getNextStartedActivity());
        assertFalse(run.isFinishing());
    }

    /**
     * Besides the position, sets accuracy, wall time and elapsed realtime on a GPS-provider
     * location.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Whether a pixel above row limit has the colour. */
    private static boolean hasColour(Bitmap picture, int colour, int limit) {
        // Scans rows 0 to limit - 1, left to right, and returns at the first match; a limit of 0
        // or less gives false.
        for (int y = 0; y < limit; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The top bar's image option: its one image that takes clicks itself. */
    private static View imageOption(View view) {
        // Searches depth-first in child order, so the first match wins. It returns null when no
        // ImageView has its own click listener, and the caller's click would then throw.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = imageOption(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each call removes the intent it returns from later checks.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes seconds, unlike the millisecond idleFor in the other tests, so idleFor(60) moves the
     * clock one minute.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
