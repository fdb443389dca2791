/*
 * Binds the sleep-day fragment's layout views to its fields and clears them again. inject looks up
 * each view by resource id and casts it into the matching field of SleepDayFragment; reset sets
 * those same fields back to null. The fragment calls ButterKnife.inject in onViewCreated and
 * ButterKnife.reset in onDestroyView, so the fields are usable only between those two calls.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.HorizontalBarChart;

public class SleepDayFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description when the id
   * is missing from the inflated layout, so every view must exist before any field is set. Each
   * cast assumes the view in the layout has the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.fragment.sleep.SleepDayFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.time_line_view = (TimelineView) view;
    view = finder.findRequiredView(source, R.id.chart1, "field 'mChart'");
    target.mChart = (HorizontalBarChart) view;
    view = finder.findRequiredView(source, R.id.tv_wakeup_times, "field 'tv_wakeup_times'");
    target.tv_wakeup_times = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shallow_sleep_minute, "field 'tv_shallow_sleep_minute'");
    target.tv_shallow_sleep_minute = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shallow_sleep_hour, "field 'tv_shallow_sleep_hour'");
    target.tv_shallow_sleep_hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_deep_sleep_minute, "field 'tv_deep_sleep_minute'");
    target.tv_deep_sleep_minute = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_deep_sleep_hour, "field 'tv_deep_sleep_hour'");
    target.tv_deep_sleep_hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.sleep_total_minute, "field 'sleep_total_minute'");
    target.sleep_total_minute = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sleep_total_hour, "field 'tv_sleep_total_hour'");
    target.tv_sleep_total_hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time_duration, "field 'tv_time_duration'");
    target.tv_time_duration = (TextView) view;
  }

  /**
   * Drops every reference set by inject, so the fragment holds no views after its view is
   * destroyed; updateUI's check of mChart for null relies on this.
   */
  public static void reset(com.bradalia.pulse.ui.fragment.sleep.SleepDayFragment target) {
    target.time_line_view = null;
    target.mChart = null;
    target.tv_wakeup_times = null;
    target.tv_shallow_sleep_minute = null;
    target.tv_shallow_sleep_hour = null;
    target.tv_deep_sleep_minute = null;
    target.tv_deep_sleep_hour = null;
    target.sleep_total_minute = null;
    target.tv_sleep_total_hour = null;
    target.tv_time_duration = null;
  }
}
