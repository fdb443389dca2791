/*
 * Binds the views of SmartAlertActivity's layout to its fields and sends clicks on seven rows to
 * the activity's single onClick(View). inject looks up each id through the Finder in the given
 * source and casts the view to the field's type. For each clickable row it also attaches an
 * anonymous listener that passes the clicked view on. reset nulls the same eight fields
 * afterwards. inject needs the layout to be in place so every required lookup succeeds.
 */
package com.bradalia.pulse.ui.alert;

import android.view.View;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class SmartAlertActivity$$ViewInjector {
  /**
   * The target parameter is final so the anonymous listeners can capture it. Each lookup carries a
   * description naming the field and method it serves. The casts rely on the layout's view types
   * matching the field types; a mismatch raises ClassCastException at this point.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.alert.SmartAlertActivity target, Object source) {
    target.mCommonTopBar = (com.het.comres.widget.CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    // One local is reused for every clickable row, so it can be both stored in its field and given
    // a listener.
    View view;
    view = finder.findRequiredView(source, R.id.ir_incall_noti, "field 'ir_incall_noti' and method 'onClick'");
    target.ir_incall_noti = (com.bradalia.pulse.ui.widget.ItemRelativeLayout) view;
    // Every listener forwards the view itself, so the activity's onClick tells the rows apart only
    // by view.getId().
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ir_sms_noti, "field 'ir_sms_noti' and method 'onClick'");
    target.ir_sms_noti = (com.bradalia.pulse.ui.widget.ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.il_clock_alarm, "field 'il_clock_alarm' and method 'onClick'");
    target.il_clock_alarm = (com.het.comres.view.layout.ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.il_sedentariness_alarm, "field 'il_sedentariness_alarm' and method 'onClick'");
    target.il_sedentariness_alarm = (com.het.comres.view.layout.ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.il_app_alarm, "field 'il_app_alarm' and method 'onClick'");
    target.il_app_alarm = (com.het.comres.view.layout.ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.il_disturbance_model, "field 'il_disturbance_model' and method 'onClick'");
    target.il_disturbance_model = (com.het.comres.view.layout.ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ir_anti_lost, "field 'ir_anti_lost' and method 'onClick'");
    target.ir_anti_lost = (com.bradalia.pulse.ui.widget.ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only clears the eight injected fields; the listeners set in inject stay attached to the views.
   */
  public static void reset(com.bradalia.pulse.ui.alert.SmartAlertActivity target) {
    target.mCommonTopBar = null;
    target.ir_incall_noti = null;
    target.ir_sms_noti = null;
    target.il_clock_alarm = null;
    target.il_sedentariness_alarm = null;
    target.il_app_alarm = null;
    target.il_disturbance_model = null;
    target.ir_anti_lost = null;
  }
}
