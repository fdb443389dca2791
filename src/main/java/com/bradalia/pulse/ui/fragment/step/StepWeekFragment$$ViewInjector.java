/*
 * Binds StepWeekFragment's seven view fields to layout views by id and nulls them again. inject
 * must run on the inflated view before any field is used, and reset belongs in onDestroyView so
 * the fragment holds no views after they are torn down.
 */
package com.bradalia.pulse.ui.fragment.step;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class StepWeekFragment$$ViewInjector
{
  /**
   * findRequiredView throws if source has no view with the given id, and the error quotes the
   * field string passed with it.
   */
  public static void inject(ButterKnife.Finder finder, final StepWeekFragment fragment, Object source)
  {
    fragment.time_line_view = ((TimelineView)finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'"));
    fragment.mChart = ((BarChart)finder.findRequiredView(source, R.id.chart, "field 'mChart'"));
    fragment.tv_health_detail = ((TextView)finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'"));
    fragment.walk_count = ((TextView)finder.findRequiredView(source, R.id.walk_count, "field 'walk_count'"));
    fragment.mileage_value = ((TextView)finder.findRequiredView(source, R.id.mileage_value, "field 'mileage_value'"));
    fragment.cal_value = ((TextView)finder.findRequiredView(source, R.id.cal_value, "field 'cal_value'"));
    fragment.tv_distanceUnit = ((TextView)finder.findRequiredView(source, R.id.tv_distanceUnit, "field 'tv_distanceUnit'"));
  }
  
  /**
   * Nulling mChart is what lets updateUI drop results that finish after the view is gone.
   */
  public static void reset(StepWeekFragment fragment)
  {
    fragment.time_line_view = null;
    fragment.mChart = null;
    fragment.tv_health_detail = null;
    fragment.walk_count = null;
    fragment.mileage_value = null;
    fragment.cal_value = null;
    fragment.tv_distanceUnit = null;
  }
}
