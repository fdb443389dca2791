/*
 * onClick is the entry point. While a run is going it calls stopRun; otherwise it starts the run,
 * or first asks for fine-location permission and lets onRequestPermissionsResult start the run
 * after a grant. startRun resets the run's state, registers the GPS listener and starts the
 * once-a-second ticker. Each fix then passes through addLocation, which adds to the distance,
 * extends the path and polyline and recentres the map. stopRun undoes the registrations and saves
 * the record. isRunning is shared by all of these, and the MapView gets the activity's lifecycle
 * calls passed on.
 */
package com.bradalia.pulse.ui.run;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.PathRecord;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a run from the phone's GPS: start begins taking locations, adding up the distance
 * between them and the time since start, and drawing the path on the map; stop saves the run as a
 * {@link PathRecord} and opens the list of runs.
 */
public class RunActivity extends BaseActivity {

    /**
     * Request code that onRequestPermissionsResult matches to know the answer is for this screen's
     * location request.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Minimum gap between GPS updates; the minimum distance passed with it is 0, so updates come
     * even when standing still.
     */
    private static final long MIN_TIME_MS = 1000;

    /**
     * Static launcher; the activity needs no extras.
     */
    public static void startRunActivity(Context context) {
        context.startActivity(new Intent(context, RunActivity.class));
    }

    private MapView mMapView;
    private AMap aMap;
    private Polyline mPolyline;
    private TextView tv_run_distance;
    private TextView tv_run_time;
    private TextView btn_run;
    private LocationManager mLocationManager;
    /**
     * Main-looper handler, so the ticker runs on the UI thread and may set the time text.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * True from startRun until stopRun; addLocation drops fixes while false and showTime then
     * shows 00:00:00.
     */
    private boolean isRunning;
    /**
     * Fixes in arrival order for the current run: the first is the start point, the last the end
     * point, and the same list feeds the polyline and the saved record.
     */
    private final List<LatLng> mPath = new ArrayList<LatLng>();
    /**
     * Null until the run's first fix, so that fix adds no distance.
     */
    private Location mLastLocation;
    /**
     * Metres, summed in addLocation; shown as kilometres.
     */
    private float mDistance;
    /**
     * Monotonic start time for the duration, unaffected by changes to the wall clock.
     */
    private long mStartElapsed;
    /**
     * Wall-clock start time, used only for the record's date.
     */
    private long mStartTime;

    /**
     * Self-reposting ticker aligned to the run's start, e.g. 2,300 ms into the run it posts again
     * after 700 ms, at the 3,000 ms mark.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Next tick on the next whole second of the run, so the shown time does not drift.
            mHandler.postDelayed(this, 1000 - (SystemClock.elapsedRealtime() - mStartElapsed) % 1000);
        }
    };

    /**
     * Only fixes matter; the empty status and provider callbacks mean switching GPS off mid-run
     * does not end the run.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            addLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        setContentView(R.layout.activity_run);
        tv_run_distance = (TextView) findViewById(R.id.tv_run_distance);
        tv_run_time = (TextView) findViewById(R.id.tv_run_time);
        btn_run = (TextView) findViewById(R.id.btn_run);
        // Clicks reach this activity's onClick, which ignores every id but the run button.
        btn_run.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.map_run);
        // The map view must get onCreate with the saved state before getMap is used; the lifecycle
        // methods at the end keep passing it the rest.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Not running yet, so this shows 0.00 and 00:00:00.
        showDistance();
        showTime();
    }

    @Override
    public void initTitleBar() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.run);
        topBar.setUpTextOption(getString(R.string.run_records), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordActivity.startRecordActivity(mContext);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_run) {
            return;
        }
        if (isRunning) {
            stopRun();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in onRequestPermissionsResult, which starts the run only on
            // a grant.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            startRun();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result leaves the screen idle; the user can tap again.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRun();
        }
    }

    /**
     * Both callers reach this only with fine-location permission granted.
     */
    @SuppressWarnings("MissingPermission")
    private void startRun() {
        // With GPS off nothing changes, so the button still reads start.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtils.showSingleToast(mContext, getString(R.string.run_open_gps));
            return;
        }
        isRunning = true;
        // Clears the previous run's path, distance and polyline so a second run on the same screen
        // starts from nothing.
        mPath.clear();
        mLastLocation = null;
        mDistance = 0;
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        mStartElapsed = SystemClock.elapsedRealtime();
        mStartTime = System.currentTimeMillis();
        // Without a looper argument the callbacks come on this (main) thread, the same thread as
        // the ticker and clicks.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0,
                mLocationListener);
        btn_run.setText(R.string.run_stop);
        // Removing any pending tick before run() keeps a restart from leaving two ticker chains.
        mHandler.removeCallbacks(mTicker);
        mTicker.run();
        showDistance();
    }

    private void addLocation(Location location) {
        if (!isRunning) {
            return;
        }
        if (mLastLocation != null) {
            // Straight-line metres between consecutive fixes, e.g. hops of 3 m then 4 m give 7 m.
            mDistance += mLastLocation.distanceTo(location);
        }
        mLastLocation = location;
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        mPath.add(point);
        // The polyline is made on the run's first fix and after that gets the whole path each
        // time.
        if (mPolyline == null) {
            mPolyline = aMap.addPolyline(new PolylineOptions().color(Color.parseColor("#E91E63"))
                    .addAll(mPath));
        } else {
            mPolyline.setPoints(mPath);
        }
        // Keeps the latest point in view without changing the zoom.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
        showDistance();
    }

    /** Saves the run when it has a location and opens the list of runs; else tells the user. */
    private void stopRun() {
        // The flag goes down first, so a fix that still arrives is dropped by addLocation.
        isRunning = false;
        mLocationManager.removeUpdates(mLocationListener);
        mHandler.removeCallbacks(mTicker);
        btn_run.setText(R.string.run_start);
        // No fix means no record; the screen stays open and the next start resets everything.
        if (mPath.isEmpty()) {
            ToastUtils.showSingleToast(mContext, getString(R.string.run_no_location));
            return;
        }
        PathRecord record = new PathRecord();
        record.setDate(DateUtils.getDetailTimeFromLong(mStartTime));
        // Stored as strings: metres as a float and whole seconds.
        record.setDistance(String.valueOf(mDistance));
        record.setDuration(String.valueOf(elapsedSeconds()));
        record.setPathline(mPath);
        record.setStartpoint(mPath.get(0));
        record.setEndpoint(mPath.get(mPath.size() - 1));
        record.save();
        RecordActivity.startRecordActivity(mContext);
        finish();
    }

    /**
     * Whole seconds, truncated: 59,999 ms gives 59.
     */
    private long elapsedSeconds() {
        return (SystemClock.elapsedRealtime() - mStartElapsed) / 1000;
    }

    private void showDistance() {
        // Metres to kilometres with two decimals, e.g. 1234.5 shows "1.23".
        tv_run_distance.setText(String.format("%.2f", mDistance / 1000));
    }

    private void showTime() {
        // Hours are not wrapped, e.g. 3725 s shows 01:02:05.
        long duration = isRunning ? elapsedSeconds() : 0;
        tv_run_time.setText(String.format("%02d:%02d:%02d", duration / 3600, (duration / 60) % 60,
                duration % 60));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here covers leaving mid-run, so no fix or tick reaches a destroyed screen.
        mLocationManager.removeUpdates(mLocationListener);
        mHandler.removeCallbacks(mTicker);
        mMapView.onDestroy();
        super.onDestroy();
    }
}
