/*
 * Binds the views of a MapShowActivity to its fields and clears them again. inject finds each of
 * eight ids in source through the finder, which fails with the quoted field description when a
 * view is missing, and casts each view to the type of its field, tv_km2 included. reset sets the
 * same eight fields to null. inject must run after the activity's layout is set, and reset once
 * the views are released.
 */
package com.bradalia.pulse.ui.run;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class MapShowActivity$$ViewInjector {
  /**
   * A view of the wrong class under one of these ids fails at its cast here.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.run.MapShowActivity target, Object source) {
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
    view = finder.findRequiredView(source, R.id.tv_km2, "field 'tv_km2'");
    target.tv_km2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    target.mCommonTopBar = (CommonTopBar) view;
  }

  /**
   * Nulls exactly the fields that inject assigned.
   */
  public static void reset(com.bradalia.pulse.ui.run.MapShowActivity target) {
    target.tv_time_info = null;
    target.ll_sport_info = null;
    target.tv_distance3 = null;
    target.tv_time3 = null;
    target.tv_speed3 = null;
    target.tv_expend = null;
    target.tv_km2 = null;
    target.mCommonTopBar = null;
  }
}
