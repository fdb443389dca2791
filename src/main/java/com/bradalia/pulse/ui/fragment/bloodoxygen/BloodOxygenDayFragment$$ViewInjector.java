/*
 * Binds and releases the views of BloodOxygenDayFragment. inject finds seven views by resource id
 * in the given source and casts each into a package-visible field of the fragment. reset sets the
 * same seven fields back to null. The fragment reaches both methods through ButterKnife.inject and
 * ButterKnife.reset, so this field list must match its @InjectView fields.
 */
package com.bradalia.pulse.ui.fragment.bloodoxygen;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.github.mikephil.charting.charts.BarChart;

public class BloodOxygenDayFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing, and the quoted field description names the
   * culprit, so a layout without any of these ids fails at injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.fragment.bloodoxygen.BloodOxygenDayFragment target, Object source) {
    target.mChart = (BarChart) finder.findRequiredView(source, R.id.chart, "field 'mChart'");
    target.time_line_view = (TimelineView) finder.findRequiredView(source, R.id.timeline, "field 'time_line_view'");
    target.tv_average_blood_oxygen = (TextView) finder.findRequiredView(source, R.id.tv_average_blood_oxygen, "field 'tv_average_blood_oxygen'");
    target.tv_highest_blood_oxygen = (TextView) finder.findRequiredView(source, R.id.tv_highest_blood_pressure, "field 'tv_highest_blood_oxygen'");
    target.tv_lowest_blood_oxygen = (TextView) finder.findRequiredView(source, R.id.tv_lowest_blood_pressure, "field 'tv_lowest_blood_oxygen'");
    target.blood_oxygen_state = (TextView) finder.findRequiredView(source, R.id.blood_pressure_state, "field 'blood_oxygen_state'");
    target.tv_health_detail = (TextView) finder.findRequiredView(source, R.id.tv_health_detail, "field 'tv_health_detail'");
  }

  public static void reset(com.bradalia.pulse.ui.fragment.bloodoxygen.BloodOxygenDayFragment target) {
    // Nulling every field lets the fragment's updateUI see mChart as null and skip work once the
    // view is gone.
    target.mChart = null;
    target.time_line_view = null;
    target.tv_average_blood_oxygen = null;
    target.tv_highest_blood_oxygen = null;
    target.tv_lowest_blood_oxygen = null;
    target.blood_oxygen_state = null;
    target.tv_health_detail = null;
  }
}
