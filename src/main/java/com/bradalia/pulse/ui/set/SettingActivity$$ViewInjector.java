/*
 * Connects SettingActivity to its layout. inject looks up each id in source, stores seven of the
 * views in the activity's fields, and gives eight views a click listener. Each listener forwards
 * the tapped view to the activity's single onClick(View), which tells the views apart by id.
 * inject has to run after the layout is in place, because every lookup is required and fails with
 * its description text when the id is missing. reset only nulls the seven fields, so the listeners
 * stay on the views.
 */
package com.bradalia.pulse.ui.set;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

public class SettingActivity$$ViewInjector {
  /**
   * The cast on each lookup ties the layout to the field types: a view of another class under the
   * same id fails here with a ClassCastException, not later in the activity.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.set.SettingActivity target, Object source) {
    // One local is reused for every view that needs both a field and a listener, so each listener
    // is set on the view that was just looked up.
    View view;
    target.commonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'commonTopBar'");
    view = finder.findRequiredView(source, R.id.set_personal, "field 'mItemPersonal' and method 'onClick'");
    target.mItemPersonal = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.health_target, "field 'health_target' and method 'onClick'");
    target.health_target = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.weixin_sport, "field 'weixin_sport' and method 'onClick'");
    target.weixin_sport = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.apple_health, "field 'apple_health' and method 'onClick'");
    target.apple_health = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    // tv_third gets a field but no listener; the activity only shows or hides it.
    target.tv_third = (TextView) finder.findRequiredView(source, R.id.tv_third, "field 'tv_third'");
    view = finder.findRequiredView(source, R.id.ir_hour_system, "field 'ir_hour_system' and method 'onClick'");
    target.ir_hour_system = (ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    // The last three views get a listener but no field, so reset has nothing of theirs to clear,
    // and the activity reaches them only through onClick's view argument.
    view = finder.findRequiredView(source, R.id.clear_phone_data, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.reset_band, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.clear_band_data, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
  }

  public static void reset(com.bradalia.pulse.ui.set.SettingActivity target) {
    target.commonTopBar = null;
    target.mItemPersonal = null;
    target.health_target = null;
    target.weixin_sport = null;
    target.apple_health = null;
    target.tv_third = null;
    target.ir_hour_system = null;
  }
}
