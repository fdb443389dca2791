/*
 * Binds HomeFragment's view fields to the views in its layout by id, and routes clicks on the
 * left_click view to the fragment's onClick. inject must run once the layout is inflated, because
 * every lookup is a required one. reset is its counterpart for teardown and nulls the eight fields
 * inject assigned.
 */
package com.bradalia.pulse.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.home.HomeBloodOxygenView;
import com.bradalia.pulse.ui.widget.view.home.HomeBloodPressureView;
import com.bradalia.pulse.ui.widget.view.home.HomeHeartRateView;
import com.bradalia.pulse.ui.widget.view.home.HomeSleepView;
import com.bradalia.pulse.ui.widget.view.home.HomeStepCountView;
import com.bradalia.pulse.ui.widget.view.home.HomeTiredView;
import com.het.comres.widget.CommonTopBar;

public class HomeFragment$$ViewInjector {
    /**
     * Each lookup searches under source through the finder; the string names the field or method
     * so that a missing id fails with a readable message instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
        target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
        target.home_step_count_view = (HomeStepCountView) finder.findRequiredView(source, R.id.home_step_count_view, "field 'home_step_count_view'");
        target.home_sleep_view = (HomeSleepView) finder.findRequiredView(source, R.id.home_sleep_view, "field 'home_sleep_view'");
        target.home_heart_rate_view = (HomeHeartRateView) finder.findRequiredView(source, R.id.home_heart_rate_view, "field 'home_heart_rate_view'");
        target.home_blood_pressure_view = (HomeBloodPressureView) finder.findRequiredView(source, R.id.home_blood_pressure_view, "field 'home_blood_pressure_view'");
        target.home_blood_oxygen_view = (HomeBloodOxygenView) finder.findRequiredView(source, R.id.home_blood_oxygen_view, "field 'home_blood_oxygen_view'");
        target.home_tired_view = (HomeTiredView) finder.findRequiredView(source, R.id.home_tired_view, "field 'home_tired_view'");
        target.swipe = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe, "field 'swipe'");


        // The click view is looked up but never stored; the anonymous listener captures target and
        // forwards each click to target.onClick.
        finder.findRequiredView(source, R.id.left_click, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);


            }
        });
    }

    /**
     * Clears only the field references; the click listener set in inject stays attached to its
     * view.
     */
    public static void reset(HomeFragment target) {
        target.mCommonTopBar = null;
        target.home_step_count_view = null;
        target.home_sleep_view = null;
        target.home_heart_rate_view = null;
        target.home_blood_pressure_view = null;
        target.home_blood_oxygen_view = null;
        target.home_tired_view = null;
        target.swipe = null;

    }
}
