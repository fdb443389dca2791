/*
 * Binds the day sleep fragment's timeline, bar chart and eleven text fields to views found by
 * resource id under a source, and clears them again. inject gives each of the thirteen fields the
 * view returned by findRequiredView. Its last argument names the field in the error raised when
 * that id is absent, so a layout without one of these ids fails at bind time rather than later.
 * reset sets the same thirteen fields to null.
 */
package com.bradalia.pulse.ui.fragment.sleep.oldSleep;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class OldSleepDayFragment$$ViewInjector {
  /**
   * Must run after the layout holding the _two ids is inflated; each cast assumes the id names a
   * view of the field's type, otherwise binding throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final OldSleepDayFragment target, Object source) {
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline_two, "field 'time_line_view'");
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.bar_chat, "field 'mChart'");
    target.tv_wakeup_times = (TextView) finder.findRequiredView(source, R.id.tv_wakeup_times_two, "field 'tv_wakeup_times'");
    target.tv_shallow_sleep_minute = (TextView) finder.findRequiredView(source, R.id.tv_shallow_sleep_minute_two, "field 'tv_shallow_sleep_minute'");
    target.tv_shallow_sleep_hour = (TextView) finder.findRequiredView(source, R.id.tv_shallow_sleep_hour_two, "field 'tv_shallow_sleep_hour'");
    target.tv_deep_sleep_minute = (TextView) finder.findRequiredView(source, R.id.tv_deep_sleep_minute_two, "field 'tv_deep_sleep_minute'");
    target.tv_deep_sleep_hour = (TextView) finder.findRequiredView(source, R.id.tv_deep_sleep_hour_two, "field 'tv_deep_sleep_hour'");
    target.sleep_total_minute = (TextView) finder.findRequiredView(source, R.id.sleep_total_minute_two, "field 'sleep_total_minute'");
    target.tv_sleep_total_hour = (TextView) finder.findRequiredView(source, R.id.tv_sleep_total_hour_two, "field 'tv_sleep_total_hour'");
    // The wake-up and tv_yesterday fields are bound to ids whose names differ from the field
    // names, so search by id, not by field name, when changing the layout.
    target.tv_wake_up_hour = (TextView) finder.findRequiredView(source, R.id.tv_xinglai_hour_two, "field 'tv_wake_up_hour'");
    target.tv_wake_up_minutes = (TextView) finder.findRequiredView(source, R.id.tv_xinglai_minute_two, "field 'tv_wake_up_minutes'");
    target.tv_yesterday_sleep = (TextView) finder.findRequiredView(source, R.id.tv_zuowangrushui_textview_two, "field 'tv_yesterday_sleep'");
    target.tv_yesterday_minutes = (TextView) finder.findRequiredView(source, R.id.tv_zuowangrushui_minute_two, "field 'tv_yesterday_minutes'");
  }

  /**
   * Nulls each bound field so the fragment's mChart == null check can tell that the views are
   * gone.
   */
  public static void reset(OldSleepDayFragment target) {
    target.time_line_view = null;
    target.mChart = null;
    target.tv_wakeup_times = null;
    target.tv_shallow_sleep_minute = null;
    target.tv_shallow_sleep_hour = null;
    target.tv_deep_sleep_minute = null;
    target.tv_deep_sleep_hour = null;
    target.sleep_total_minute = null;
    target.tv_sleep_total_hour = null;
    target.tv_wake_up_hour = null;
    target.tv_wake_up_minutes = null;
    target.tv_yesterday_sleep = null;
    target.tv_yesterday_minutes = null;
  }
}
