/*
 * Binds and releases the views of a SleepWeekFragment. inject looks up each view by its layout id
 * in source through the finder, casts it and stores it in the matching package-visible field of
 * target; reset sets the same fields back to null. The fragment calls inject once its view exists
 * and reset when that view is destroyed, so a field such as mChart being null tells its code the
 * views are gone.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class SleepWeekFragment$$ViewInjector {
  /**
   * The field name passed with each lookup lets a failed lookup name the field it was meant for;
   * no view here is optional, so the layout must contain every id.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.fragment.sleep.SleepWeekFragment target, Object source) {
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.tv_wakeup_times = (TextView) finder.findRequiredView(source, R.id.tv_wakeup_times, "field 'tv_wakeup_times'");
    target.tv_shallow_sleep_minute = (TextView) finder.findRequiredView(source, R.id.tv_shallow_sleep_minute, "field 'tv_shallow_sleep_minute'");
    target.tv_shallow_sleep_hour = (TextView) finder.findRequiredView(source, R.id.tv_shallow_sleep_hour, "field 'tv_shallow_sleep_hour'");
    target.tv_deep_sleep_minute = (TextView) finder.findRequiredView(source, R.id.tv_deep_sleep_minute, "field 'tv_deep_sleep_minute'");
    target.tv_deep_sleep_hour = (TextView) finder.findRequiredView(source, R.id.tv_deep_sleep_hour, "field 'tv_deep_sleep_hour'");
    target.sleep_total_minute = (TextView) finder.findRequiredView(source, R.id.sleep_total_minute, "field 'sleep_total_minute'");
    target.tv_sleep_total_hour = (TextView) finder.findRequiredView(source, R.id.tv_sleep_total_hour, "field 'tv_sleep_total_hour'");
  }

  public static void reset(com.bradalia.pulse.ui.fragment.sleep.SleepWeekFragment target) {
    target.mChart = null;
    target.time_line_view = null;
    target.tv_wakeup_times = null;
    target.tv_shallow_sleep_minute = null;
    target.tv_shallow_sleep_hour = null;
    target.tv_deep_sleep_minute = null;
    target.tv_deep_sleep_hour = null;
    target.sleep_total_minute = null;
    target.tv_sleep_total_hour = null;
  }
}
