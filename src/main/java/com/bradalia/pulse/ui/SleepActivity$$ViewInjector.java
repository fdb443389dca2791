/*
 * Wires SleepActivity to its layout. Five fields are filled, and the back icon, the share icon and
 * the day, week and month tabs each get a listener that forwards the click to the activity's one
 * onClick method, which tells them apart by view id. reset drops the five field references; the
 * listeners stay on the views.
 */
package com.bradalia.pulse.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class SleepActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SleepActivity target, Object source)
    {
        target.commonTopBar = (RelativeLayout) finder.findRequiredView(source, R.id.smart_bracelet_topbar, "field 'commonTopBar'");
        target.mTitle = (TextView) finder.findRequiredView(source, R.id.smart_bracelet_title, "field 'mTitle'");
        // One local holds each view that needs a listener, whether or not it is also stored in a
        // field.
        View view;
        // The description names both the field and the method, and it is what the lookup error
        // reports if the id is missing.
        view = finder.findRequiredView(source, R.id.left_image, "field 'mBack' and method 'onClick'");
        target.mBack = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                target.onClick(arg0);
            }
        });
        view = finder.findRequiredView(source, R.id.smart_bracelet_share, "field 'mShare' and method 'onClick'");
        target.mShare = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                target.onClick(arg0);
            }
        });
        // This is the fragment container, and in SleepActivity it is also the view handed to the
        // share dialog.
        target.mRootView = finder.findRequiredView(source, R.id.sleep_content, "field 'mRootView'");
        // The three tabs get only listeners and no fields; SleepActivity looks them up itself with
        // findViewById for its tab array.
        view = finder.findRequiredView(source, R.id.tv_day, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                target.onClick(arg0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_week, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                target.onClick(arg0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_month, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                target.onClick(arg0);
            }
        });
    }

    public static void reset(SleepActivity target)
    {
        target.commonTopBar = null;
        target.mTitle = null;
        target.mBack = null;
        target.mShare = null;
        target.mRootView = null;
    }
}
