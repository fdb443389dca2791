/*
 * Assigns seven views of the week heart-rate layout to HeartRateWeekFragment fields and later
 * clears them. inject resolves each id in source through the finder and casts the result to the
 * field's type. reset writes null to the same seven fields, and ButterKnife.reset in onDestroyView
 * reaches it.
 */
package com.bradalia.pulse.ui.fragment.heartrate;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class HeartRateWeekFragment$$ViewInjector {
  /**
   * findRequiredView throws, naming the quoted field, when source lacks an id; hence every field
   * is set once inject has run, and updateUI null-checks only mChart.
   */
  public static void inject(ButterKnife.Finder finder, final HeartRateWeekFragment target, Object source) {
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.tv_average_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.average_heart_rate_value, "field 'tv_average_heart_rate_value'");
    target.tv_highest_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.highest_heart_rate_value, "field 'tv_highest_heart_rate_value'");
    target.tv_lowest_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.lowest_heart_rate_value, "field 'tv_lowest_heart_rate_value'");
    target.tv_heart_rate_state = (TextView) finder.findRequiredView(source, R.id.heart_rate_state, "field 'tv_heart_rate_state'");
    target.tv_health_detail = (TextView) finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'");
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
  }

  public static void reset(HeartRateWeekFragment target) {
    target.mChart = null;
    target.tv_average_heart_rate_value = null;
    target.tv_highest_heart_rate_value = null;
    target.tv_lowest_heart_rate_value = null;
    target.tv_heart_rate_state = null;
    target.tv_health_detail = null;
    target.time_line_view = null;
  }
}
