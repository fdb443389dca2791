/*
 * Binds the guide screen's views to its fields. inject looks up each view by id in the source,
 * casts it to the field's type and stores it, and hooks the two buttons' clicks to the activity's
 * onClick; reset later clears those same fields.
 */
package com.bradalia.pulse.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class GuiderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GuiderActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error; a view of another type would fail at the cast below.
    view = finder.findRequiredView(source, R.id.guider_vp, "field 'guider_vp'");
    target.guider_vp = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.guider_tv_describe, "field 'guider_tv_describe'");
    target.guider_tv_describe = (TextView) view;
    view = finder.findRequiredView(source, R.id.guider_buied, "field 'guider_buied' and method 'onClick'");
    target.guider_buied = (TextView) view;
    // Both button listeners forward to the one onClick, which tells them apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.guider_tv_enter, "field 'guider_tv_enter' and method 'onClick'");
    target.guider_tv_enter = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.guider_ll_point, "field 'guider_ll_point'");
    target.guider_ll_point = (LinearLayout) view;
  }

  public static void reset(GuiderActivity target) {
    target.guider_vp = null;
    target.guider_tv_describe = null;
    target.guider_buied = null;
    target.guider_tv_enter = null;
    target.guider_ll_point = null;
  }
}
