/*
 * Shows step data in one container that switches between day, week and month fragments, and can
 * share that container. onCreate collects the three tab views and creates the fragments, then
 * initContent shows the day fragment. Clicks reach onClick, and tab clicks go to showFragment,
 * which swaps the fragment and moves the selected state to the matching tab. Each fragment
 * instance is created once and reused on every switch.
 */
package com.bradalia.pulse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.fragment.step.StepDayFragment;
import com.bradalia.pulse.ui.fragment.step.StepMonthFragment;
import com.bradalia.pulse.ui.fragment.step.StepWeekFragment;
import com.bradalia.pulse.utils.ShareUtils;

public class StepActivity extends BaseActivity {
    public static final String TAG = "StepActivity";

    /**
     * Fixed order: index 0 is day, 1 is week and 2 is month, matching showFragment's index
     * argument.
     */
    private TextView[] textViews;

    private FragmentManager mFragmentManager;

    @InjectView(R.id.smart_bracelet_topbar)
    RelativeLayout commonTopBar;

    @InjectView(R.id.smart_bracelet_title)
    TextView mTitle;

    @InjectView(R.id.left_image)
    ImageView mBack;

    @InjectView(R.id.smart_bracelet_share)
    ImageView mShare;

    @InjectView(R.id.step_content)
    View mRootView; // 用于分享

    private Intent mIntent;
    private Bundle mBundle;

    private Fragment fragment_day, fragment_week, fragment_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.step_bg));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        mFragmentManager = getSupportFragmentManager();
        // Must be filled before initContent, because showFragment touches every entry.
        textViews = new TextView[3];
        textViews[0] = (TextView) findViewById(R.id.tv_day);
        textViews[1] = (TextView) findViewById(R.id.tv_week);
        textViews[2] = (TextView) findViewById(R.id.tv_month);

        initFragment();
        initContent();
    }

    private void initFragment() {
        fragment_day = new StepDayFragment();
        fragment_week = new StepWeekFragment();
        fragment_month = new StepMonthFragment();
    }

    private void initContent() {
        mIntent = getIntent();
        // Without an intent, no fragment is shown and no tab is selected.
        if (mIntent != null) {
            mBundle = mIntent.getExtras();
            showFragment(fragment_day, 0);
        }
    }

    private void showFragment(Fragment fragment, int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // replace removes the fragment currently in step_content, so only one period view shows at
        // a time.
        transaction.replace(R.id.step_content, fragment);
        transaction.commit();
        // All tabs are cleared first. For example, tapping week after day clears index 0 and then
        // selects index 1.
        for (int i = 0; i < 3; i++) {
            textViews[i].setSelected(false);
        }
        // Index 4 leaves every tab unselected. Any other value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException on the next line.
        if (index == 4)
            return;

        textViews[index].setSelected(true);
    }

    @Override
    public void initTitleBar() {
        commonTopBar.setBackgroundColor(0xFF51B7B4);
        mTitle.setText(getResources().getString(R.string.step_title));
    }

    @OnClick({R.id.left_image, R.id.smart_bracelet_share,
            R.id.tv_day, R.id.tv_week, R.id.tv_month})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_image:
                finish();
                break;
            case R.id.smart_bracelet_share:
                // mRootView is the fragment container, so the dialog gets whichever period view is
                // showing.
                ShareUtils.showShareDialog(this, mRootView);
                break;

            case R.id.tv_day:
                showFragment(fragment_day, 0);
                break;
            case R.id.tv_week:
                showFragment(fragment_week, 1);
                break;
            case R.id.tv_month:
                showFragment(fragment_month, 2);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
