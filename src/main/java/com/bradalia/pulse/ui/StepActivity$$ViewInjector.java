/*
 * Binds StepActivity's title bar, back and share buttons, content container and three period tabs
 * from a source object through the ButterKnife finder, and stores five of those views in the
 * activity's fields. Every click listener registered here forwards to the one target.onClick,
 * which tells the views apart by id. reset nulls only the five stored fields.
 */
package com.bradalia.pulse.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class StepActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.StepActivity target, Object source) {
        // findRequiredView throws instead of returning null when the id is missing, and the quoted
        // text names the field or method in that error.
        target.commonTopBar = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.smart_bracelet_topbar, "field 'commonTopBar'");
        target.mTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.smart_bracelet_title, "field 'mTitle'");
        View view;
        // One lookup fills the field and gets the listener; the local is then reused for the share
        // button.
        view = finder.findRequiredView(source, R.id.left_image, "field 'mBack' and method 'onClick'");
        target.mBack = (android.widget.ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onClick(view);
                    }
                });
        view = finder.findRequiredView(source, R.id.smart_bracelet_share, "field 'mShare' and method 'onClick'");
        target.mShare = (android.widget.ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onClick(view);
                    }
                });
        // This is the container the step fragments are swapped into.
        target.mRootView = finder.findRequiredView(source, R.id.step_content, "field 'mRootView'");

        // The three period tabs are wired for clicks here but not stored; StepActivity finds them
        // itself with findViewById.
        finder.findRequiredView(source, R.id.tv_day, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onClick(view);
                    }
                });

        finder.findRequiredView(source, R.id.tv_week, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onClick(view);
                    }
                });

        finder.findRequiredView(source, R.id.tv_month, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View view
                    ) {
                        target.onClick(view);
                    }
                });
    }

    /**
     * Drops the activity's references to the bound views. Listeners set in inject stay attached to
     * their views.
     */
    public static void reset(com.bradalia.pulse.ui.StepActivity target) {
        target.commonTopBar = null;
        target.mTitle = null;
        target.mBack = null;
        target.mShare = null;
        target.mRootView = null;
    }
}
