/*
 * Binds the views of a CheckUpdateActivity to its fields through ButterKnife's Finder, and clears
 * them again. inject looks up each required view by id in source, casts it to the field's type and
 * stores it on the target. It also routes clicks on the update button to the activity's onClick.
 * reset nulls the same ten fields so the activity stops holding the views. The text passed with
 * each lookup names the field and goes into the finder's error when that id is not found.
 */
package com.bradalia.pulse.ui.set;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.het.comres.widget.CommonTopBar;

public class CheckUpdateActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CheckUpdateActivity target, Object source) {
        View view;
        target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
        target.tv_version_name = (TextView) finder.findRequiredView(source, R.id.tv_version_name, "field 'tv_version_name'");
        target.mTv_current_version = (TextView) finder.findRequiredView(source, R.id.tv_current_version, "field 'mTv_current_version'");
        target.mTv_latest_version = (TextView) finder.findRequiredView(source, R.id.tv_latest_version, "field 'mTv_latest_version'");
        target.tv_version_state = (TextView) finder.findRequiredView(source, R.id.tv_version_state, "field 'tv_version_state'");
        target.rl_latest_version = (RelativeLayout) finder.findRequiredView(source, R.id.rl_latest_version, "field 'rl_latest_version'");
        // The update button is looked up once and used twice: it is stored as mtv_update and it
        // gets the click listener, so its message names both the field and the method.
        view = finder.findRequiredView(source, R.id.bt_update, "field 'mtv_update' and method 'onClick'");
        target.mtv_update = (Button) view;
        // The anonymous listener captures the final target, so every click on bt_update is
        // forwarded to that activity instance's onClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onClick(view);
            }
        });
        target.tv_update_warn = (TextView) finder.findRequiredView(source, R.id.tv_update_warn, "field 'tv_update_warn'");
        target.view2 = finder.findRequiredView(source, R.id.view2, "field 'view2'");
        target.pb_update = (CircleView) finder.findRequiredView(source, R.id.pb_update, "field 'pb_update'");
    }

    /**
     * Nulls exactly the fields that inject assigned, including mtv_update. The click listener set
     * on the button is left in place.
     */
    public static void reset(CheckUpdateActivity target) {
        target.mCommonTopBar = null;
        target.tv_version_name = null;
        target.mTv_current_version = null;
        target.mTv_latest_version = null;
        target.tv_version_state = null;
        target.rl_latest_version = null;
        target.mtv_update = null;
        target.tv_update_warn = null;
        target.view2 = null;
        target.pb_update = null;
    }
}
