/*
 * Binds the month sleep fragment's bar chart, timeline and seven text fields to views found by
 * resource id, and nulls them again in reset. The ids carry no _two suffix and are the same ids
 * the week fragment binds, so both fragments' layouts must define them with matching view types.
 */
package com.bradalia.pulse.ui.fragment.sleep.oldSleep;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class OldSleepMonthFragment$$ViewInjector {
  /**
   * findRequiredView throws, naming the field, when an id is missing from the source view.
   */
  public static void inject(ButterKnife.Finder finder, final OldSleepMonthFragment target, Object source) {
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

  /**
   * Clears all nine fields so the fragment's mChart null check sees the views as gone.
   */
  public static void reset(OldSleepMonthFragment target) {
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
