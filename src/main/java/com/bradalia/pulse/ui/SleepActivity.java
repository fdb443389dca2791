/*
 * Shows one of three sleep tabs in the sleep_content container. onCreate gathers the three tab
 * views, creates the six fragments once and opens the day tab. Each tab click replaces the
 * container's fragment and marks only that tab as selected. The choice between the two fragment
 * sets is made again on every call from the current AppApplication.bandVersionStatus. The back
 * icon finishes the screen, and the share icon passes the container view to ShareUtils.
 */
package com.bradalia.pulse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.fragment.sleep.SleepDayFragment;
import com.bradalia.pulse.ui.fragment.sleep.SleepMonthFragment;
import com.bradalia.pulse.ui.fragment.sleep.SleepWeekFragment;
import com.bradalia.pulse.ui.fragment.sleep.oldSleep.OldSleepDayFragment;
import com.bradalia.pulse.ui.fragment.sleep.oldSleep.OldSleepMonthFragment;
import com.bradalia.pulse.ui.fragment.sleep.oldSleep.OldSleepWeekFragment;
import com.bradalia.pulse.utils.ShareUtils;

/**
 * Sleep screen with day, week and month tabs. Each tab shows either the new or the old fragment
 * set, depending on AppApplication.bandVersionStatus.
 */
public class SleepActivity extends BaseActivity {
    @InjectView(R.id.left_image)
    ImageView mBack;// left back


    @InjectView(R.id.smart_bracelet_topbar)
    RelativeLayout commonTopBar;

    @InjectView(R.id.smart_bracelet_title)
    TextView mTitle;
    @InjectView(R.id.smart_bracelet_share)
    ImageView mShare;


    @InjectView(R.id.sleep_content)
    View mRootView;

    /*********************菜单Fragment*********************************/
    private Fragment fragment_day;
    private Fragment fragment_week;
    private Fragment fragment_month;
    private Fragment fragment_day_old;
    private Fragment fragment_week_old;
    private Fragment fragment_month_old;

    private Intent mIntent;
    private Bundle mBundle;
    public final static String TAG = "SleepActivity";
    private FragmentManager mFragmentManager;
    private TextView[] textViews;

    int type;
    int status;
    float version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int mColor = getResources().getColor(R.color.sleep_bg);
        setStatusBarColor(mColor);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        mFragmentManager = getSupportFragmentManager();
        // Array order is the tab index: day 0, week 1, month 2, matching the indexes that onClick
        // and initContent pass to showFragment.
        textViews = new TextView[]{
                (TextView) findViewById(R.id.tv_day),
                (TextView) findViewById(R.id.tv_week),
                (TextView) findViewById(R.id.tv_month),
        };
        // The fragments must exist before initContent opens the first tab.
        initFragment();
        initContent();

    }


    /**
     * Instances are created once and reused. replace removes a tab's fragment when another tab is
     * shown, and the same object is added back when its tab is chosen again.
     */
    private void initFragment() {
        fragment_day = new SleepDayFragment();
        fragment_week = new SleepWeekFragment();
        fragment_month = new SleepMonthFragment();

        fragment_day_old = new OldSleepDayFragment();
        fragment_week_old = new OldSleepWeekFragment();
        fragment_month_old = new OldSleepMonthFragment();
    }


    private void initContent() {
        type = AppApplication.band_type;
        version = AppApplication.bandVersion;
        mIntent = getIntent();
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            Log.i("lq789", "version:" + version + "AppApplication.bandVersionStatus:" + AppApplication.bandVersionStatus);
            // A status of exactly 0xC0 picks the new set; any other value picks the old one.
            if (AppApplication.bandVersionStatus == 0xC0) {
                Log.i("lq789", "新界面");
                showFragment(fragment_day, 0);
            } else {
                Log.i("lq789", "旧界面");
                showFragment(fragment_day_old, 0);
            }
        }
    }


    /**
     * Swaps the container's fragment, then clears the selected state of all three tabs before
     * selecting the one at index. index must be 0 to 2, or 4 to leave every tab unselected; other
     * values fall outside the array.
     */
    private void showFragment(Fragment fragment, int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.sleep_content, fragment);
        // commit only schedules the transaction; the fragment is attached when the manager next
        // runs pending work on the main thread.
        transaction.commit();
        for (int i = 0; i < 3; i++) {
            TextView tv = textViews[i];
            tv.setSelected(false);
        }
        if (index == 4) {
            return;
        }
        textViews[index].setSelected(true);
    }

    @Override
    public void initTitleBar() {
        // An ARGB literal with alpha FF, so the top bar is fully opaque.
        commonTopBar.setBackgroundColor(0xFF31A1D3);
        mTitle.setText(getResources().getString(R.string.sleep_title));
    }

    /**
     * All five ids wired in the view injector end up here. Tab clicks re-read bandVersionStatus,
     * so a change to it shows on the next click.
     */
    @Override
    @OnClick({R.id.left_image, R.id.smart_bracelet_share, R.id.tv_day, R.id.tv_week, R.id.tv_month})
    public void onClick(View current) {
        switch (current.getId()) {
            case R.id.tv_day:
                if (AppApplication.bandVersionStatus == 0xC0) {
                    showFragment(fragment_day, 0);
                } else {
                    showFragment(fragment_day_old, 0);
                }
                break;
            case R.id.tv_week:
                if (AppApplication.bandVersionStatus == 0xC0) {
                    showFragment(fragment_week, 1);
                } else {
                    showFragment(fragment_week_old, 1);
                }
                break;
            case R.id.tv_month:
                if (AppApplication.bandVersionStatus == 0xC0) {
                    showFragment(fragment_month, 2);
                } else {
                    showFragment(fragment_month_old, 2);
                }
                break;
            case R.id.left_image:
                finish();
                break;
            case R.id.smart_bracelet_share:
                ShareUtils.showShareDialog(this, mRootView);
                break;
            default:
                break;
        }
    }

    /**
     * Defers wholly to the superclass, which passes results on to fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
