/*
 * Binds DeviceManageActivity's top bar, battery ring, battery text and six settings rows to its
 * fields, and routes clicks on all six rows to the activity's single onClick. inject resolves each
 * id in source through the finder and casts the view to the field's type. reset nulls the same
 * nine fields.
 */
package com.bradalia.pulse.ui.device;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

public class DeviceManageActivity$$ViewInjector {
  /**
   * A missing id makes findRequiredView raise an error that quotes the field description, so the
   * layout must contain all nine ids.
   */
  public static void inject(ButterKnife.Finder finder, final DeviceManageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    target.mCommonTopBar = (CommonTopBar) view;
    view = finder.findRequiredView(source, R.id.pb_remain_battery, "field 'pb_remain_battery'");
    target.pb_remain_battery = (CircleView) view;
    view = finder.findRequiredView(source, R.id.tv_battery_percent, "field 'tv_battery_percent'");
    target.tv_battery_percent = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_connect_manage, "field 'item_connect_manage' and method 'onClick'");
    target.item_connect_manage = (ItemLinearLayout) view;
    // Each row gets its own listener, but every listener calls target.onClick with the clicked
    // view. The activity tells the rows apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_find_band, "field 'item_find_band' and method 'onClick'");
    target.item_find_band = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_smart_alert, "field 'item_smart_alert' and method 'onClick'");
    target.item_smart_alert = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // These two rows are cast to ItemRelativeLayout, not ItemLinearLayout. The activity reaches
    // into their children to find the switch images, so their internal layout matters beyond this
    // cast.
    view = finder.findRequiredView(source, R.id.ir_up_lightscreen, "field 'ir_up_lightscreen' and method 'onClick'");
    target.ir_up_lightscreen = (ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ir_on_time_measure, "field 'ir_on_time_measure' and method 'onClick'");
    target.ir_on_time_measure = (ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_version_update, "field 'item_version_update' and method 'onClick'");
    target.item_version_update = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set. The click listeners stay attached to the views themselves.
   */
  public static void reset(DeviceManageActivity target) {
    target.mCommonTopBar = null;
    target.pb_remain_battery = null;
    target.tv_battery_percent = null;
    target.item_connect_manage = null;
    target.item_find_band = null;
    target.item_smart_alert = null;
    target.ir_up_lightscreen = null;
    target.ir_on_time_measure = null;
    target.item_version_update = null;
  }
}
