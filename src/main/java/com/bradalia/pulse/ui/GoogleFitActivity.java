/*
 * Links the app to Google Fit and writes the band's step count into the Fit history.
 * buildFitnessClient builds the one static client; its own connection callback sets the link flag
 * in preferences and calls insertTodaySteps, and any extra callbacks passed in (this screen passes
 * itself) hear the connection too. insertTodaySteps keeps the last written total and its time in
 * preferences, so each write holds only the steps added since then, restarting from zero at local
 * midnight. Unlinking clears the flag, disconnects the static client and drops it.
 */
package com.bradalia.pulse.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.fragment.HomeFragment;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.het.comres.widget.CommonTopBar;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Google Fit link, opened from Settings. Connecting stores "googlefit_connect" = 1, after which
 * HomeFragment reconnects the client; each connection writes today's new steps to Google Fit.
 */
public class GoogleFitActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = "GoogleFitActivity";
    private static final String GOOGLEFIT_CONNECT = "googlefit_connect";
    /** Today's steps already written to Google Fit, and when (SP keys). */
    private static final String GOOGLEFIT_STEPS = "googlefit_steps";
    private static final String GOOGLEFIT_STEPS_TIME = "googlefit_steps_time";

    /**
     * Static, so the last client built by any caller of buildFitnessClient is shared;
     * insertTodaySteps writes through it and unlinking disconnects it and sets it to null.
     */
    public static GoogleApiClient mClient;

    private TextView mState;
    private Button mConnect;

    public static void startGoogleFitActivity(Context context) {
        context.startActivity(new Intent(context, GoogleFitActivity.class));
    }

    /**
     * Builds the Fit client, managed by the activity's lifecycle, and connects it. callbacks (may
     * be null) hear of the connection too.
     */
    public static void buildFitnessClient(Context context, FragmentActivity activity,
                                          GoogleApiClient.ConnectionCallbacks callbacks) {
        // The callbacks keep the application context for their preference writes rather than the
        // activity that built the client.
        final Context app = context.getApplicationContext();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.i(TAG, "connected");
                        // Set on each successful connection, so connecting from this screen is
                        // what marks the link that refresh and isLinked read back.
                        SPUtils.putInt(app, GOOGLEFIT_CONNECT, 1);
                        insertTodaySteps(app);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.i(TAG, "connection suspended: " + cause);
                    }
                });
        if (callbacks != null) {
            builder.addConnectionCallbacks(callbacks);
        }
        // Auto-manage with client id 0 ties connect and disconnect to the given activity's
        // lifecycle; a failed connection is only logged.
        mClient = builder.enableAutoManage(activity, 0, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                Log.i(TAG, "connection failed: " + result.getErrorCode());
            }
        }).build();
    }

    /**
     * Writes the steps counted today since the last write as one step-count delta. The write is
     * counted as it goes out, so a second connection before its answer sends no copy; a refused
     * write is uncounted again.
     */
    private static void insertTodaySteps(final Context context) {
        // Worked case: the last write was today at 10:00 with 1200 steps and the band now reports
        // 2000, so one point covers 10:00 to now with 800 steps.
        final int steps = HomeFragment.getStep();
        long midnight = DateUtils.getStartTimeStampOfDay(new Date());
        final long sentTime = SPUtils.getLong(context, GOOGLEFIT_STEPS_TIME, 0);
        final int sentSteps = SPUtils.getInt(context, GOOGLEFIT_STEPS, 0);
        long start = sentTime;
        int sent = sentSteps;
        // A stored time before today's midnight (or 0 on first use) means today has had no write
        // yet, so the interval starts at midnight and all of today's steps count as new.
        if (start < midnight) {
            start = midnight;
            sent = 0;
        }
        final long end = System.currentTimeMillis();
        // Skips a write when the count has not grown, including a count that dropped below the
        // stored one, or when the interval is empty or reversed.
        if (steps <= sent || end <= start) {
            return;
        }
        DataSource source = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName(TAG + " - step count")
                .setType(DataSource.TYPE_RAW)
                .build();
        // A single data point with the interval from start to now and the step difference as its
        // value.
        DataSet dataSet = DataSet.create(source);
        DataPoint point = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        point.getValue(Field.FIELD_STEPS).setInt(steps - sent);
        dataSet.add(point);
        SPUtils.putInt(context, GOOGLEFIT_STEPS, steps);
        SPUtils.putLong(context, GOOGLEFIT_STEPS_TIME, end);
        Fitness.HistoryApi.insertData(mClient, dataSet).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Log.i(TAG, "insert steps: " + status);
                // Restores the values read before the midnight adjustment; if that was yesterday's
                // time, the next call resets it to midnight again.
                if (!status.isSuccess()) {
                    SPUtils.putInt(context, GOOGLEFIT_STEPS, sentSteps);
                    SPUtils.putLong(context, GOOGLEFIT_STEPS_TIME, sentTime);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);
        mState = (TextView) findViewById(R.id.tv_fit_state);
        mConnect = (Button) findViewById(R.id.bt_fit_connect);
        mConnect.setOnClickListener(this);
        refresh();
    }

    @Override
    public void initTitleBar() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.google_fit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_fit_connect) {
            // The button's action follows the stored flag, not the client's connection state.
            if (isLinked()) {
                // Unlink: home stops reconnecting.
                SPUtils.putInt(this, GOOGLEFIT_CONNECT, 0);
                if (mClient != null) {
                    mClient.disconnect();
                    mClient = null;
                }
                refresh();
            } else {
                // Stays disabled until onConnected or onConnectionSuspended calls refresh, which
                // enables it again.
                mConnect.setEnabled(false);
                // This activity is both the lifecycle owner of the client and an extra callback,
                // so its labels update on connection.
                buildFitnessClient(this, this, this);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        refresh();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        refresh();
    }

    private boolean isLinked() {
        return SPUtils.getInt(this, GOOGLEFIT_CONNECT, 0) == 1;
    }

    /**
     * Both labels come from the stored flag alone, so they match what the home screen uses to
     * decide on reconnecting.
     */
    private void refresh() {
        boolean linked = isLinked();
        mState.setText(linked ? R.string.google_fit_linked : R.string.google_fit_unlinked);
        mConnect.setText(linked ? R.string.google_fit_unlink : R.string.google_fit_link);
        mConnect.setEnabled(true);
    }
}
