/*
 * Binds the sleep-month fragment's chart, timeline and summary text views from a layout source,
 * and clears them again. inject must run before the fragment reads any of these fields. reset sets
 * every one back to null, so later code can test for a view that is gone.
 */
package com.bradalia.pulse.ui.fragment.sleep;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class SleepMonthFragment$$ViewInjector
{
  /**
   * Each lookup goes through findRequiredView, which throws with the quoted field name in its
   * message when the id is absent from the source. A missing view therefore stops injection
   * instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, SleepMonthFragment fragment, Object source)
  {
    fragment.mChart = ((BarChart)finder.findRequiredView(source, R.id.chart, "field 'mChart'"));
    fragment.time_line_view = ((TimelineView)finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'"));
    fragment.tv_wakeup_times = ((TextView)finder.findRequiredView(source, R.id.tv_wakeup_times, "field 'tv_wakeup_times'"));
    fragment.tv_shallow_sleep_minute = ((TextView)finder.findRequiredView(source, R.id.tv_shallow_sleep_minute, "field 'tv_shallow_sleep_minute'"));
    fragment.tv_shallow_sleep_hour = ((TextView)finder.findRequiredView(source, R.id.tv_shallow_sleep_hour, "field 'tv_shallow_sleep_hour'"));
    fragment.tv_deep_sleep_minute = ((TextView)finder.findRequiredView(source, R.id.tv_deep_sleep_minute, "field 'tv_deep_sleep_minute'"));
    fragment.tv_deep_sleep_hour = ((TextView)finder.findRequiredView(source, R.id.tv_deep_sleep_hour, "field 'tv_deep_sleep_hour'"));
    fragment.sleep_total_minute = ((TextView)finder.findRequiredView(source, R.id.sleep_total_minute, "field 'sleep_total_minute'"));
    fragment.tv_sleep_total_hour = ((TextView)finder.findRequiredView(source, R.id.tv_sleep_total_hour, "field 'tv_sleep_total_hour'"));
  }
  
  /**
   * Clears all nine fields that inject sets. The fragment's updateUI returns early when mChart is
   * null after this.
   */
  public static void reset(SleepMonthFragment fragment)
  {
    fragment.mChart = null;
    fragment.time_line_view = null;
    fragment.tv_wakeup_times = null;
    fragment.tv_shallow_sleep_minute = null;
    fragment.tv_shallow_sleep_hour = null;
    fragment.tv_deep_sleep_minute = null;
    fragment.tv_deep_sleep_hour = null;
    fragment.sleep_total_minute = null;
    fragment.tv_sleep_total_hour = null;
  }
}
