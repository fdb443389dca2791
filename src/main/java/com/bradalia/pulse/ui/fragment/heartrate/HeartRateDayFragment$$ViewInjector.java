/*
 * Connects seven views of the day heart-rate layout to HeartRateDayFragment fields, then releases
 * them. inject finds each view by id in source through the finder and casts it to the field's
 * type. reset sets the same fields back to null when ButterKnife.reset is called from the
 * fragment's onDestroyView.
 */
package com.bradalia.pulse.ui.fragment.heartrate;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class HeartRateDayFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw with the quoted field name, so every field is
   * non-null after inject returns; a view of another class fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, final HeartRateDayFragment target, Object source) {
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.tv_average_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.average_heart_rate_value, "field 'tv_average_heart_rate_value'");
    target.tv_highest_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.highest_heart_rate_value, "field 'tv_highest_heart_rate_value'");
    target.tv_lowest_heart_rate_value = (TextView) finder.findRequiredView(source, R.id.lowest_heart_rate_value, "field 'tv_lowest_heart_rate_value'");
    target.heart_rate_state = (TextView) finder.findRequiredView(source, R.id.heart_rate_state, "field 'heart_rate_state'");
    target.tv_health_detail = (TextView) finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'");
  }

  public static void reset(HeartRateDayFragment target) {
    target.mChart = null;
    target.time_line_view = null;
    target.tv_average_heart_rate_value = null;
    target.tv_highest_heart_rate_value = null;
    target.tv_lowest_heart_rate_value = null;
    target.heart_rate_state = null;
    target.tv_health_detail = null;
  }
}
