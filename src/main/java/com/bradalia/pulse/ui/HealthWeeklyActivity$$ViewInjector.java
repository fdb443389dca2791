/*
 * Binds the weekly health report's title bar, back and share buttons, loading overlay and list to
 * the activity's fields. Clicks on back and share both go to the activity's single onClick, and
 * reset nulls every field that inject set.
 */
package com.bradalia.pulse.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class HealthWeeklyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HealthWeeklyActivity target, Object source) {
    View view;
    // Each lookup fails on a missing id and names the field in the error, so all six of these ids
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.smart_bracelet_topbar, "field 'mCommonTopBar'");
    target.mCommonTopBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.smart_bracelet_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.left_image, "field 'mBack' and method 'onClick'");
    target.mBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.smart_bracelet_share, "field 'mShare' and method 'onClick'");
    target.mShare = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_health_weekly_bg, "field 'healthWeeklyBg'");
    target.healthWeeklyBg = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv_health_weekly, "field 'lv_health_weekly'");
    target.lv_health_weekly = (ListView) view;
  }

  /**
   * Nulls the same set of fields that inject filled, so the activity stops holding the views after
   * unbinding.
   */
  public static void reset(HealthWeeklyActivity target) {
    target.mCommonTopBar = null;
    target.mTitle = null;
    target.mBack = null;
    target.mShare = null;
    target.healthWeeklyBg = null;
    target.lv_health_weekly = null;
  }
}
