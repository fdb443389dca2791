/*
 * Binds the activity's view fields to their layout views by id and clears them again. inject finds
 * each view under the given source and casts it to the field's type. reset sets the same eight
 * fields back to null, so it belongs after the last use of those views.
 */
package com.bradalia.pulse.ui.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class DeviceListActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout missing one of these ids fails here instead of
   * leaving a null field. The string names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final DeviceListActivity target, Object source) {
    target.ll_linkinga = (LinearLayout) finder.findRequiredView(source, R.id.ll_linkinga, "field 'll_linkinga'");
    target.ll_linkingb = (LinearLayout) finder.findRequiredView(source, R.id.ll_linkingb, "field 'll_linkingb'");
    target.devicelist_iv_band = (ImageView) finder.findRequiredView(source, R.id.devicelist_iv_band, "field 'devicelist_iv_band'");
    target.mTv_device_hint = (TextView) finder.findRequiredView(source, R.id.tv_device_hint, "field 'mTv_device_hint'");
    target.mLv_devices = (ListView) finder.findRequiredView(source, R.id.lv_devices, "field 'mLv_devices'");
    target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    target.tv_nofind_device = (TextView) finder.findRequiredView(source, R.id.tv_nofind_device, "field 'tv_nofind_device'");
    target.tv_search = (TextView) finder.findRequiredView(source, R.id.tv_search, "field 'tv_search'");
  }

  /**
   * The activity calls this from onDestroy, so the closed screen no longer keeps its views.
   */
  public static void reset(DeviceListActivity target) {
    target.ll_linkinga = null;
    target.ll_linkingb = null;
    target.devicelist_iv_band = null;
    target.mTv_device_hint = null;
    target.mLv_devices = null;
    target.mCommonTopBar = null;
    target.tv_nofind_device = null;
    target.tv_search = null;
  }
}
