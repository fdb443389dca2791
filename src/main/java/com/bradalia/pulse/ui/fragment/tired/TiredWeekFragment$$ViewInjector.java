/*
 * Binds the views of a TiredWeekFragment layout into that fragment's fields and clears them again.
 * The fragment calls inject after its view is created and reset when the view is destroyed, so the
 * fields are only non-null while a view exists.
 */
package com.bradalia.pulse.ui.fragment.tired;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class TiredWeekFragment$$ViewInjector {

  /**
   * Looks up each view by id in source and casts it to the field's type. findRequiredView fails,
   * with the quoted field name in its message, if the id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final TiredWeekFragment target, Object source) {
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.tv_average_tired = (TextView) finder.findRequiredView(source, R.id.tv_average_tired, "field 'tv_average_tired'");
    target.tv_highest_tired = (TextView) finder.findRequiredView(source, R.id.tv_highest_tired, "field 'tv_highest_tired'");
    target.tv_lowest_tired = (TextView) finder.findRequiredView(source, R.id.tv_lowest_tired, "field 'tv_lowest_tired'");
    // tv_tired_state is filled from the heart_rate_state id, not from an id named after the field.
    target.tv_tired_state = (TextView) finder.findRequiredView(source, R.id.heart_rate_state, "field 'tv_tired_state'");
    target.tv_health_detail = (TextView) finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'");
  }

  /**
   * Nulls every bound field so the fragment keeps no destroyed views, which is what updateUI's
   * null check on mChart relies on.
   */
  public static void reset(TiredWeekFragment target) {
    target.mChart = null;
    target.time_line_view = null;
    target.tv_average_tired = null;
    target.tv_highest_tired = null;
    target.tv_lowest_tired = null;
    target.tv_tired_state = null;
    target.tv_health_detail = null;
  }
}
