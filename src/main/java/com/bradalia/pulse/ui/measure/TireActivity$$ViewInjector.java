/*
 * Binds views found in a source into TireActivity's fields by id, and sends clicks on two ids to
 * the activity's onClick; reset clears those fields again. inject must run before the fields are
 * read, and after reset they are null.
 */
package com.bradalia.pulse.ui.measure;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.bradalia.pulse.ui.widget.view.hr_bpo.TiredScrollView;

public class TireActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TireActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field or method
    // in that failure.
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollViewTired'");
    target.scrollViewTired = (TiredScrollView) view;
    view = finder.findRequiredView(source, R.id.circle_tired_progress, "field 'circle_tired_progress'");
    target.circle_tired_progress = (CircleView) view;
    view = finder.findRequiredView(source, R.id.data, "field 'data'");
    target.data = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_a, "field 'time_a'");
    target.time_a = (TextView) view;
    view = finder.findRequiredView(source, R.id.button1, "field 'button1'");
    target.button1 = (TextView) view;
    // Both click targets share the one onClick, which tells them apart by the clicked view's id.
    view = finder.findRequiredView(source, R.id.left_image, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.smart_bracelet_share, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Only the five view fields are cleared; the click listeners stay set on their views.
   */
  public static void reset(TireActivity target) {
    target.scrollViewTired = null;
    target.circle_tired_progress = null;
    target.data = null;
    target.time_a = null;
    target.button1 = null;
  }
}
