/*
 * Binds the activity's layout views to its fields and routes their clicks. inject looks up each
 * view by id through the finder, casts it to the field's type and assigns it; findRequiredView
 * fails with the given field description when an id is absent. For the switch row and the start
 * and end rows it also installs a listener that hands every click to the activity's one onClick
 * method. reset undoes inject by setting the same twelve fields back to null.
 */
package com.bradalia.pulse.ui.alert;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.pickerview.LoopView;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.het.comres.widget.CommonTopBar;

/**
 * Injector
 */
public class DisturbanceModelOrSedentarinessActivity$$ViewInjector {
  /**
   * 注入属性
   * @param finder View查找器
   * @param target 目标对象，如Activity
   * @param source 数据源，如Activity
   */
  public static void inject(final ButterKnife.Finder finder, final DisturbanceModelOrSedentarinessActivity target, Object source) {
    // Wiring : field 'mCommonTopBar'
    target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    // Wiring : field 'ir_noti_on' and method 'onClick'
    View ir_noti_onView = finder.findRequiredView(source, R.id.ir_noti_on, "field 'ir_noti_on' and method 'onClick'");
    // The found view is held as a plain View so one reference serves both the field cast and the
    // listener below.
    target.ir_noti_on = (ItemRelativeLayout) ir_noti_onView;
    // Nothing is decided here: the clicked view is passed on, and the activity tells the three
    // clickable rows apart by their ids.
    ir_noti_onView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Wiring : field 'tv_Start'
    target.tv_Start = (TextView) finder.findRequiredView(source, R.id.tv_start, "field 'tv_Start'");
    // Wiring : field 'tv_Time_Start'
    target.tv_Time_Start = (TextView) finder.findRequiredView(source, R.id.tv_time_start, "field 'tv_Time_Start'");
    // Wiring : field 'tv_End'
    target.tv_End = (TextView) finder.findRequiredView(source, R.id.tv_end, "field 'tv_End'");
    // Wiring : field 'tv_Time_End'
    target.tv_Time_End = (TextView) finder.findRequiredView(source, R.id.tv_time_end, "field 'tv_Time_End'");
    // Wiring : field 'loopView_hour'
    target.loopView_hour = (LoopView) finder.findRequiredView(source, R.id.time_h, "field 'loopView_hour'");
    // Wiring : field 'loopView_min'
    target.loopView_min = (LoopView) finder.findRequiredView(source, R.id.time_m, "field 'loopView_min'");
    // Wiring : field 'rt_Start' and method 'onClick'
    View rt_StartView = finder.findRequiredView(source, R.id.rt_start, "field 'rt_Start' and method 'onClick'");
    target.rt_Start = (RelativeLayout) rt_StartView;
    // Same forwarding as the switch row, so tapping the start row reaches the shared onClick with
    // this view.
    rt_StartView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Wiring : field 'rt_End' and method 'onClick'
    View rt_EndView = finder.findRequiredView(source, R.id.rt_end, "field 'rt_End' and method 'onClick'");
    target.rt_End = (RelativeLayout) rt_EndView;
    // Same forwarding for the end row; onClick then marks the end label as the one the wheels
    // edit.
    rt_EndView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Wiring : field 'rt_Time'
    target.rt_Time = (RelativeLayout) finder.findRequiredView(source, R.id.rt_time, "field 'rt_Time'");
    // Wiring : field 'introduction'
    target.introduction = (TextView) finder.findRequiredView(source, R.id.introduction, "field 'introduction'");
  }
  /**
   * 释放属性注入
   * @param target 目标对象，如Activity
   */
  public static void reset(DisturbanceModelOrSedentarinessActivity target) {
    // Only the fields are cleared; the click listeners installed by inject remain on the views
    // themselves.
    target.mCommonTopBar = null;
    target.ir_noti_on = null;
    target.tv_Start = null;
    target.tv_Time_Start = null;
    target.tv_End = null;
    target.tv_Time_End = null;
    target.loopView_hour = null;
    target.loopView_min = null;
    target.rt_Start = null;
    target.rt_End = null;
    target.rt_Time = null;
    target.introduction = null;
  }
}
