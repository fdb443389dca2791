/*
 * Binds the views of AppAlertActivity: inject looks up the top bar and eight rows by resource ID
 * in a source, stores each in the matching field of the target, and gives every row a click
 * listener that forwards the clicked view to target.onClick. reset nulls the same nine fields, so
 * the two methods must be changed together whenever a field is added or removed.
 */
package com.bradalia.pulse.ui.alert;

import android.view.View;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.het.comres.widget.CommonTopBar;

public class AppAlertActivity$$ViewInjector
{
    /**
     * Every lookup is required: if a view ID is missing from source, findRequiredView fails with
     * the quoted text naming the field, and the fields after it are not set. Fields are assigned
     * directly, so they must stay non-private in AppAlertActivity, which shares this package.
     */
    public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.alert.AppAlertActivity target, Object source)
    {
        // The top bar gets no listener; it is only stored.
        target.mCommonTopBar = (CommonTopBar) finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'");
        // One local view is reused for each row: it is cast into the row's field and then gets its
        // listener.
        View view;
        view = finder.findRequiredView(source, R.id.ir_weixin_noti, "field 'ir_weixin_noti' and method 'onClick'");
        target.ir_weixin_noti = (ItemRelativeLayout) view;
        // Each anonymous listener captures the final target, so all eight rows send clicks to the
        // same onClick, which tells them apart by view ID.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_qq_noti, "field 'ir_qq_noti' and method 'onClick'");
        target.ir_qq_noti = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_weibo_noti, "field 'ir_weibo_noti' and method 'onClick'");
        target.ir_weibo_noti = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_facebook_noti, "field 'ir_facebook_noti' and method 'onClick'");
        target.ir_facebook_noti = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_twitter_noti, "field 'ir_twitter_noti' and method 'onClick'");
        target.ir_twitter_noti = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_whatsapp_noti, "field 'ir_whatsapp_noti' and method 'onClick'");
        target.ir_whatsapp_noti = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_line, "field 'ir_line' and method 'onClick'");
        target.ir_line = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ir_kakaotalk, "field 'ir_kakaotalk' and method 'onClick'");
        target.ir_kakaotalk = (ItemRelativeLayout) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears every injected field so the activity no longer holds its views; it touches only
     * fields and removes no listeners.
     */
    public static void reset(com.bradalia.pulse.ui.alert.AppAlertActivity target)
    {
        target.mCommonTopBar = null;
        target.ir_weixin_noti = null;
        target.ir_qq_noti = null;
        target.ir_weibo_noti = null;
        target.ir_facebook_noti = null;
        target.ir_twitter_noti = null;
        target.ir_whatsapp_noti = null;
        target.ir_line = null;
        target.ir_kakaotalk = null;
    }
}
