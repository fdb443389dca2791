/*
 * Binds UserInfoActivity's view fields to the views with matching ids and sends their clicks to
 * the activity. inject looks up each id through the Butter Knife Finder on the given source and
 * casts the result to the field's type. For each clickable row it also attaches a listener that
 * passes the clicked view to target.onClick, which then switches on the view id. reset only clears
 * the field references; the listeners stay attached to the views.
 */
package com.bradalia.pulse.ui.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.ui.widget.SegmentButton;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

/**
 * Stateless: both methods are static and act only on the activity passed in.
 */
public class UserInfoActivity$$ViewInjector {

  /**
   * The finder decides how views are searched and source is what it searches. Each
   * findRequiredView fails when its id is missing from the layout, and its last argument names the
   * affected members for that failure. So a layout lacking any of these ids stops injection
   * partway, leaving the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
    View view;
    // One local view is reused so a single lookup serves both the typed field assignment and the
    // listener registration.
    view = finder.findRequiredView(source, R.id.item_userinfo_birthday, "field 'mLayoutBirthday' and method 'onClick'");
    target.mLayoutBirthday = (ItemLinearLayout) view;
    // Every listener forwards to the same target.onClick, so a new clickable id bound here needs a
    // matching case in that switch.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_userinfo_weight, "field 'mLayoutWeight' and method 'onClick'");
    target.mLayoutWeight = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_userinfo_height, "field 'mLayoutHeight' and method 'onClick'");
    target.mLayoutHeight = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // The activity declares two fields with this id, so one lookup fills both and they always
    // refer to the same row.
    view = finder.findRequiredView(source, R.id.item_userinfo_diastolic_pressure, "field 'mLayoutDiatolic', field 'item_userinfo_diastolic_pressure', and method 'onClick'");
    target.item_userinfo_diastolic_pressure = target.mLayoutDiatolic = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_userinfo_systaltic_pressure, "field 'mLayoutSystaltic', field 'item_userinfo_systaltic_pressure', and method 'onClick'");
    target.item_userinfo_systaltic_pressure = target.mLayoutSystaltic = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // The tip label is also shared by two fields; it gets no click listener.
    target.tv_userinfo_tip = target.mTvTip = (TextView) finder.findRequiredView(source, R.id.tv_userinfo_tip, "field 'mTvTip' and field 'tv_userinfo_tip'");
    view = finder.findRequiredView(source, R.id.item_sex, "field 'mItemSex' and method 'onClick'");
    target.mItemSex = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_hands, "field 'mItemHands' and method 'onClick'");
    target.mItemHands = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // The sex and hand choices are TextViews made clickable here; onClick maps them to setSex and
    // setHands.
    view = finder.findRequiredView(source, R.id.item_sex_man, "field 'mCheckboxMan' and method 'onClick'");
    target.mCheckboxMan = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_sex_woman, "field 'mCheckboxWoman' and method 'onClick'");
    target.mCheckboxWoman = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_hands_right, "field 'mRightHand' and method 'onClick'");
    target.mRightHand = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_hands_left, "field 'mLeftHand' and method 'onClick'");
    target.mLeftHand = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // The three unit switches get no click routing; the activity registers its own selection
    // listeners on them.
    target.sb_distance = (SegmentButton) finder.findRequiredView(source, R.id.sb_distance, "field 'sb_distance'");
    target.sb_height = (SegmentButton) finder.findRequiredView(source, R.id.sb_height, "field 'sb_height'");
    target.sb_weight = (SegmentButton) finder.findRequiredView(source, R.id.sb_weight, "field 'sb_weight'");
    view = finder.findRequiredView(source, R.id.item_step_length, "field 'mLayoutStepLength' and method 'onClick'");
    target.mLayoutStepLength = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_fall_asleep, "field 'mLayoutFallSleep' and method 'onClick'");
    target.mLayoutFallSleep = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_wake_up_time, "field 'mLayoutWakeUpTime' and method 'onClick'");
    target.mLayoutWakeUpTime = (ItemLinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    // These containers are bound only so that the activity can change their visibility.
    target.ll_sleep_time_set = (LinearLayout) finder.findRequiredView(source, R.id.ll_sleep_time_set, "field 'll_sleep_time_set'");
    target.ll_bp = (LinearLayout) finder.findRequiredView(source, R.id.ll_bp, "field 'll_bp'");
    // The blood-pressure reference row is clickable as a whole; onClick flips the switch image
    // inside it.
    view = finder.findRequiredView(source, R.id.ir_bloodpress_reference, "field 'ir_bloodpress_reference' and method 'onClick'");
    target.ir_bloodpress_reference = (ItemRelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the references set by inject so the activity stops holding the views; it does not detach
   * the click listeners.
   */
  public static void reset(UserInfoActivity target) {
    target.mCommonTopBar = null;
    target.mLayoutBirthday = null;
    target.mLayoutWeight = null;
    target.mLayoutHeight = null;
    // Each field that shares a view is cleared on its own line, because clearing one leaves the
    // other still pointing at the view.
    target.mLayoutDiatolic = null;
    target.item_userinfo_diastolic_pressure = null;
    target.mLayoutSystaltic = null;
    target.item_userinfo_systaltic_pressure = null;
    target.mTvTip = null;
    target.tv_userinfo_tip = null;
    target.mItemSex = null;
    target.mItemHands = null;
    target.mCheckboxMan = null;
    target.mCheckboxWoman = null;
    target.mRightHand = null;
    target.mLeftHand = null;
    target.sb_distance = null;
    target.sb_height = null;
    target.sb_weight = null;
    target.mLayoutStepLength = null;
    target.mLayoutFallSleep = null;
    target.mLayoutWakeUpTime = null;
    target.ll_sleep_time_set = null;
    target.ll_bp = null;
    target.ir_bloodpress_reference = null;
  }
}
