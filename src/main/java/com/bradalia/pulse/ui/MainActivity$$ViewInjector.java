/*
 * Fills five MainActivity view fields from the layout and clears them again; inject and reset
 * touch the same five fields.
 */
package com.bradalia.pulse.ui;

import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class MainActivity$$ViewInjector
{
    /**
     * Each lookup goes through the finder with a description of the field, which is reported if
     * the id can't be found. The cast follows the field's declared type, so a view of another
     * class at that id throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source)
    {
        target.mDrawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
        target.mHold_fragment = (FrameLayout) finder.findRequiredView(source, R.id.hold_fragment, "field 'mHold_fragment'");
        target.mFl_sliding = (FrameLayout) finder.findRequiredView(source, R.id.fl_sliding, "field 'mFl_sliding'");
        target.home_know = (TextView) finder.findRequiredView(source, R.id.home_know, "field 'home_know'");
        target.home_know_pic = (ImageView) finder.findRequiredView(source, R.id.home_know_pic, "field 'home_know_pic'");
    }

    public static void reset(MainActivity target)
    {
        target.mDrawerLayout = null;
        target.mHold_fragment = null;
        target.mFl_sliding = null;
        target.home_know = null;
        target.home_know_pic = null;
    }
}
