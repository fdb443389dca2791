/*
 * Shows the history of one measurement in three tabs, each a fragment. onCreate reads the
 * MEASUREMENT extra once; initFragment uses it to pick the fragment set, and initTitleBar uses it
 * to pick the title and colours. Tapping a tab label swaps the matching fragment into the content
 * container and marks only that label selected. The tired screens get their own colour, and every
 * other measurement uses the heart-rate colour.
 */
package com.bradalia.pulse.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.fragment.bloodoxygen.BloodOxygenDayFragment;
import com.bradalia.pulse.ui.fragment.bloodoxygen.BloodOxygenMonthFragment;
import com.bradalia.pulse.ui.fragment.bloodoxygen.BloodOxygenWeekFragment;
import com.bradalia.pulse.ui.fragment.bloodpressure.BloodPressureDayFragment;
import com.bradalia.pulse.ui.fragment.bloodpressure.BloodPressureMonthFragment;
import com.bradalia.pulse.ui.fragment.bloodpressure.BloodPressureWeekFragment;
import com.bradalia.pulse.ui.fragment.heartrate.HeartRateDayFragment;
import com.bradalia.pulse.ui.fragment.heartrate.HeartRateMonthFragment;
import com.bradalia.pulse.ui.fragment.heartrate.HeartRateWeekFragment;
import com.bradalia.pulse.ui.fragment.tired.TiredDayFragment;
import com.bradalia.pulse.ui.fragment.tired.TiredMonthFragment;
import com.bradalia.pulse.ui.fragment.tired.TiredWeekFragment;
import com.bradalia.pulse.utils.ShareUtils;

/**
 * Day, week and month history of one measurement, switched with three tab labels as on the step
 * screen. The MEASUREMENT extra names the measurement ("heart_rate", "blood_pressure", "blood_oxygen" or
 * "tired"; heart rate when missing) and the int extra "fragment" the first tab (0 day, 1 week,
 * 2 month).
 */
public class HrBpOActivity extends BaseActivity {

    /** Int extra of the measurement screens: 1 when opened from MeasureActivity, 0 from home. */
    public static final String JUMP_TYPE = "jump_type";
    /** String extra: which measurement's history to show. */
    public static final String MEASUREMENT = "ye";

    /**
     * Compared against the MEASUREMENT extra; any other value, whether "heart_rate" or an absent
     * extra, falls through to the heart-rate fragments and title.
     */
    private static final String TIRED = "tired";
    private static final String BLOOD_PRESSURE = "blood_pressure";
    private static final String BLOOD_OXYGEN = "blood_oxygen";

    private String measurement;
    /**
     * Day, week and month in that order, so an index here is also an index into textViews and a
     * value of the "fragment" extra.
     */
    private Fragment[] fragments;
    private TextView[] textViews;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        measurement = getIntent().getStringExtra(MEASUREMENT);
        // The status bar colour is set before super.onCreate runs, using the extra read just
        // above.
        setStatusBarColor(getResources().getColor(TIRED.equals(measurement) ? R.color.tired_bg : R.color.heart_rate_bg));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_bpo);

        mRootView = findViewById(R.id.hr_bpo_content);
        // The labels are listed in the same day, week, month order as the fragments, so
        // showFragment can match them by index.
        textViews = new TextView[]{(TextView) findViewById(R.id.tv_day),
                (TextView) findViewById(R.id.tv_week), (TextView) findViewById(R.id.tv_month)};
        for (TextView textView : textViews) {
            textView.setOnClickListener(this);
        }
        findViewById(R.id.left_image).setOnClickListener(this);
        findViewById(R.id.smart_bracelet_share).setOnClickListener(this);

        initFragment();
        int index = getIntent().getIntExtra("fragment", 0);
        // An out-of-range value such as 5 or -1 falls back to the day tab.
        showFragment(index >= 0 && index < 3 ? index : 0);
    }

    /**
     * New fragment instances are made on each onCreate and kept in the array, so switching back to
     * a tab reuses the same instance.
     */
    private void initFragment() {
        if (TIRED.equals(measurement)) {
            fragments = new Fragment[]{new TiredDayFragment(), new TiredWeekFragment(), new TiredMonthFragment()};
        } else if (BLOOD_PRESSURE.equals(measurement)) {
            fragments = new Fragment[]{new BloodPressureDayFragment(), new BloodPressureWeekFragment(),
                    new BloodPressureMonthFragment()};
        } else if (BLOOD_OXYGEN.equals(measurement)) {
            fragments = new Fragment[]{new BloodOxygenDayFragment(), new BloodOxygenWeekFragment(),
                    new BloodOxygenMonthFragment()};
        } else {
            fragments = new Fragment[]{new HeartRateDayFragment(), new HeartRateWeekFragment(),
                    new HeartRateMonthFragment()};
        }
    }

    /** Puts the tab's fragment into the container and marks its label as the selected one. */
    private void showFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replace removes whatever fragment the container held before adding the chosen one.
        transaction.replace(R.id.hr_bpo_content, fragments[index]);
        transaction.commit();
        // Exactly one label ends up selected, the one whose index matches the shown fragment.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setSelected(i == index);
        }
    }

    @Override
    public void initTitleBar() {
        int title;
        if (TIRED.equals(measurement)) {
            title = R.string.tired_title;
        } else if (BLOOD_PRESSURE.equals(measurement)) {
            title = R.string.blood_pressure_title;
        } else if (BLOOD_OXYGEN.equals(measurement)) {
            title = R.string.blood_oxygen_title;
        } else {
            title = R.string.heart_rate_title;
        }
        // The same tired-or-heart-rate colour choice as in onCreate, applied here to the root view
        // and the top bar.
        int color = getResources().getColor(TIRED.equals(measurement) ? R.color.tired_bg : R.color.heart_rate_bg);
        findViewById(R.id.hr_bpo_root).setBackgroundColor(color);
        findViewById(R.id.smart_bracelet_topbar).setBackgroundColor(color);
        ((TextView) findViewById(R.id.smart_bracelet_title)).setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.smart_bracelet_share:
                // Hands the share dialog the content container, which holds the tab now shown.
                ShareUtils.showShareDialog(this, mRootView);
                break;
            case R.id.tv_day:
                showFragment(0);
                break;
            case R.id.tv_week:
                showFragment(1);
                break;
            case R.id.tv_month:
                showFragment(2);
                break;
            default:
                break;
        }
    }
}
