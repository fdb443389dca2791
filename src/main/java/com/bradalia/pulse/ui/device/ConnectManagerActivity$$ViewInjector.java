/*
 * Binds the views of ConnectManagerActivity's layout to its fields and sends clicks on the
 * disconnect text to the activity's onClick. inject looks up each view by id in source through the
 * finder and casts it to the field's declared type. reset later sets the same eight fields to
 * null.
 */
package com.bradalia.pulse.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class ConnectManagerActivity$$ViewInjector {
  /**
   * findRequiredView raises an error that quotes the given field description when source lacks the
   * id. A layout missing any of these eight ids therefore fails here instead of leaving a field
   * null.
   */
  public static void inject(ButterKnife.Finder finder, final ConnectManagerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    target.mCommonTopBar = (CommonTopBar) view;
    view = finder.findRequiredView(source, R.id.iv_band_connected, "field 'iv_band_connected'");
    target.iv_band_connected = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_connect_state, "field 'tv_connect_state'");
    target.tv_connect_state = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_band_connected, "field 'rl_band_connected'");
    target.rl_band_connected = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'tv_device_name'");
    target.tv_device_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_device_connected, "field 'iv_device_connected'");
    target.iv_device_connected = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_disconnect_band, "field 'tv_disconnect_band' and method 'onClick'");
    target.tv_disconnect_band = (TextView) view;
    // The listener passes the clicked view to target.onClick, which picks the action by switching
    // on the view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  /**
   * Nulls every field that inject assigned, so the activity holds no view references after this
   * call.
   */
  public static void reset(ConnectManagerActivity target) {
    target.mCommonTopBar = null;
    target.iv_band_connected = null;
    target.tv_connect_state = null;
    target.rl_band_connected = null;
    target.tv_device_name = null;
    target.iv_device_connected = null;
    target.tv_disconnect_band = null;
    target.divider = null;
  }
}
