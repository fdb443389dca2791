/*
 * Binds MeasureActivity's layout views to its fields and routes their clicks to it. inject looks
 * up each view by resource id in source, casts it into the matching field of target, and attaches
 * a listener to six clickable views. Each listener calls the one target.onClick method, which
 * tells the views apart by id. reset undoes only the field half, setting the eight view fields
 * back to null.
 */
package com.bradalia.pulse.ui.measure;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.view.OneKeyView;
import com.het.comres.widget.CommonTopBar;

public class MeasureActivity$$ViewInjector {
    /**
     * The third argument to findRequiredView only describes the binding. ButterKnife puts it in
     * the exception it throws when a required id is missing from source, so a layout without any
     * of these ids fails here rather than later.
     */
    public static void inject(ButterKnife.Finder finder, final MeasureActivity target, Object source) {
        target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
        View view;
        // The measure button is stored in a field and also gets a click listener, which is why its
        // description names both.
        view = finder.findRequiredView(source, R.id.tv_one_key_measure, "field 'tv_one_key_measure' and method 'onClick'");
        target.tv_one_key_measure = (TextView) view;
        // Every listener forwards to the single target.onClick, which switches on the view id. A
        // new clickable view therefore needs a listener here and a case in that switch.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        target.one_key_view = (OneKeyView) finder.findRequiredView(source, R.id.one_key_view, "field 'one_key_view'");
        target.tv_measure_time = (TextView) finder.findRequiredView(source, R.id.tv_measure_time, "field 'tv_measure_time'");
        target.tv_heart_rate = (TextView) finder.findRequiredView(source, R.id.tv_heart_rate, "field 'tv_heart_rate'");
        target.tv_blood_pressure = (TextView) finder.findRequiredView(source, R.id.tv_blood_pressure, "field 'tv_blood_pressure'");
        target.tv_blood_oxygen = (TextView) finder.findRequiredView(source, R.id.tv_blood_oxygen, "field 'tv_blood_oxygen'");
        target.tv_tired = (TextView) finder.findRequiredView(source, R.id.tv_tired, "field 'tv_tired'");
        // The back button and the four detail tiles are looked up only to get a listener. No field
        // of target keeps them, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_heart_rate, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_blood_pressure, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_blood_oxygen, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rl_tired, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View p0) {
                        target.onClick(p0);
                    }
                });
    }

    /**
     * Clears the same eight fields that inject assigned. The listeners attached in inject stay on
     * the views.
     */
    public static void reset(MeasureActivity target) {
        target.mCommonTopBar = null;
        target.tv_one_key_measure = null;
        target.one_key_view = null;
        target.tv_measure_time = null;
        target.tv_heart_rate = null;
        target.tv_blood_pressure = null;
        target.tv_blood_oxygen = null;
        target.tv_tired = null;
    }
}
