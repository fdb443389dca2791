/*
 * Binds the views of the week blood-pressure layout into BloodPressureWeekFragment's
 * package-visible fields and clears them again. inject finds each view by its resource id inside
 * source and casts it to the type of its field. reset sets the same seven fields back to null, and
 * the fragment calls it from onDestroyView.
 */
package com.bradalia.pulse.ui.fragment.bloodpressure;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class BloodPressureWeekFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BloodPressureWeekFragment target, Object source) {
    View view;
    // findRequiredView throws when source has no view with this id, and it names the field in the
    // message. A week layout that lacks any of these ids therefore fails here instead of leaving a
    // field null.
    view = finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.mChart = (BarChart) view;
    view = finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.time_line_view = (TimelineView) view;
    view = finder.findRequiredView(source, R.id.tv_average_blood_pressure, "field 'tv_average_blood_pressure'");
    target.tv_average_blood_pressure = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_highest_blood_pressure, "field 'tv_highest_blood_pressure'");
    target.tv_highest_blood_pressure = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_lowest_blood_pressure, "field 'tv_lowest_blood_pressure'");
    target.tv_lowest_blood_pressure = (TextView) view;
    view = finder.findRequiredView(source, R.id.blood_pressure_state, "field 'blood_pressure_state'");
    target.blood_pressure_state = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'");
    target.tv_health_detail = (TextView) view;
  }

  /**
   * Clears every field set by inject, so that updateUI's mChart check can drop results that arrive
   * after the view is destroyed.
   */
  public static void reset(BloodPressureWeekFragment target) {
    target.mChart = null;
    target.time_line_view = null;
    target.tv_average_blood_pressure = null;
    target.tv_highest_blood_pressure = null;
    target.tv_lowest_blood_pressure = null;
    target.blood_pressure_state = null;
    target.tv_health_detail = null;
  }
}
