/*
 * Binds the views of a GoogleMapShowActivity to its fields and clears them again. inject looks up
 * each of seven ids in source through the finder, which fails with the quoted field description
 * when a view is missing, and casts each view to its field's type. reset sets the same seven
 * fields to null. inject must run after the layout holding these ids is set, and reset once the
 * views are no longer used.
 */
package com.bradalia.pulse.ui.run;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class GoogleMapShowActivity$$ViewInjector {
  /**
   * Each lookup is followed by a cast, so a view of the wrong class under an id fails here rather
   * than later.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.run.GoogleMapShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time_info, "field 'tv_time_info'");
    target.tv_time_info = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_sport_info, "field 'll_sport_info'");
    target.ll_sport_info = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_distance3, "field 'tv_distance3'");
    target.tv_distance3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time3, "field 'tv_time3'");
    target.tv_time3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_speed3, "field 'tv_speed3'");
    target.tv_speed3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_expend, "field 'tv_expend'");
    target.tv_expend = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    target.mCommonTopBar = (CommonTopBar) view;
  }

  /**
   * Clears exactly the fields inject filled and nothing else.
   */
  public static void reset(com.bradalia.pulse.ui.run.GoogleMapShowActivity target) {
    target.tv_time_info = null;
    target.ll_sport_info = null;
    target.tv_distance3 = null;
    target.tv_time3 = null;
    target.tv_speed3 = null;
    target.tv_expend = null;
    target.mCommonTopBar = null;
  }
}
