/*
 * Binds TiredMonthFragment's seven view fields to layout views by id and nulls them again. reset
 * must follow inject once the view is destroyed so the fragment keeps no views after they are torn
 * down.
 */
package com.bradalia.pulse.ui.fragment.tired;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class TiredMonthFragment$$ViewInjector
{
  /**
   * Each required lookup throws, quoting the field string, if source has no view with that id;
   * tv_tired_state is bound to R.id.heart_rate_state.
   */
  public static void inject(ButterKnife.Finder finder, final TiredMonthFragment fragment, Object source)
  {
    fragment.mChart = ((BarChart)finder.findRequiredView(source, R.id.chart, "field 'mChart'"));
    fragment.time_line_view = ((TimelineView)finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'"));
    fragment.tv_average_tired = ((TextView)finder.findRequiredView(source, R.id.tv_average_tired, "field 'tv_average_tired'"));
    fragment.tv_highest_tired = ((TextView)finder.findRequiredView(source, R.id.tv_highest_tired, "field 'tv_highest_tired'"));
    fragment.tv_lowest_tired = ((TextView)finder.findRequiredView(source, R.id.tv_lowest_tired, "field 'tv_lowest_tired'"));
    fragment.tv_tired_state = ((TextView)finder.findRequiredView(source, R.id.heart_rate_state, "field 'tv_tired_state'"));
    fragment.tv_health_detail = ((TextView)finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'"));
  }
  
  /**
   * Nulling the fields is what lets TiredMonthFragment.updateUI skip results that arrive after the
   * view is gone, through its mChart check.
   */
  public static void reset(TiredMonthFragment fragment)
  {
    fragment.mChart = null;
    fragment.time_line_view = null;
    fragment.tv_average_tired = null;
    fragment.tv_highest_tired = null;
    fragment.tv_lowest_tired = null;
    fragment.tv_tired_state = null;
    fragment.tv_health_detail = null;
  }
}
