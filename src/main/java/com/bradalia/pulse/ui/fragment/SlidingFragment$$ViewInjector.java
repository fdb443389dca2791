/*
 * Binds SlidingFragment's view fields to views in its layout and sends clicks on eight menu rows
 * to the fragment's single onClick handler. inject must run once the layout exists, because every
 * lookup searches source. reset is its counterpart: it drops the stored view references when the
 * fragment is torn down. Every listener forwards the clicked view to target.onClick, which tells
 * the rows apart by view id.
 */
package com.bradalia.pulse.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class SlidingFragment$$ViewInjector {
    /**
     * findRequiredView throws if an id is absent from source, and the quoted text names the field
     * or method in that error. Removing any of these ids from the layout therefore fails here, at
     * bind time, rather than later as a null field.
     */
    public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.fragment.SlidingFragment target, Object source) {
        // A scratch holder reused for each row that needs both a field assignment and a click
        // listener.
        View view;
        target.tv_connect_state = (TextView) finder.findRequiredView(source, R.id.tv_connect_state, "field 'tv_connect_state'");
        target.tv_battery_percent = (TextView) finder.findRequiredView(source, R.id.tv_battery_percent, "field 'tv_battery_percent'");
        target.pb_battery_progress = (ProgressBar) finder.findRequiredView(source, R.id.pb_battery_progress, "field 'pb_battery_progress'");
        // Each block stores the view in its field and then attaches a listener. The listener is
        // anonymous and captures target, so it stays valid however many rows share onClick.
        view = finder.findRequiredView(source, R.id.tv_personal_info, "field 'tv_personal_info' and method 'onClick'");
        target.tv_personal_info = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_health_news, "field 'tv_health_news' and method 'onClick'");
        target.tv_health_news = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_device_manage, "field 'tv_device_manage' and method 'onClick'");
        target.tv_device_manage = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_sliding_setting, "field 'tv_sliding_setting' and method 'onClick'");
        target.tv_sliding_setting = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_sliding_about, "field 'tv_sliding_about' and method 'onClick'");
        target.tv_sliding_about = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_disconnect_band, "field 'tv_disconnect_band' and method 'onClick'");
        target.tv_disconnect_band = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_takephoto, "field 'tv_takephoto' and method 'onClick'");
        target.tv_takephoto = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        // tv_run gets a listener but no field on the fragment, so reset has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.tv_run, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Nulls the ten fields that inject assigned. Listeners set by inject stay attached to the
     * views themselves.
     */
    public static void reset(com.bradalia.pulse.ui.fragment.SlidingFragment target) {
        target.tv_connect_state = null;
        target.tv_battery_percent = null;
        target.pb_battery_progress = null;
        target.tv_personal_info = null;
        target.tv_health_news = null;
        target.tv_device_manage = null;
        target.tv_sliding_setting = null;
        target.tv_sliding_about = null;
        target.tv_disconnect_band = null;
        target.tv_takephoto = null;
    }
}
