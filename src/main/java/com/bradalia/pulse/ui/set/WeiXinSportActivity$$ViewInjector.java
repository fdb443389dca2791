/*
 * Binds the four view fields of WeiXinSportActivity to views looked up by resource id, and reset
 * sets them back to null. The activity must call inject after its layout is set and before it
 * touches any of these fields.
 */
package com.bradalia.pulse.ui.set;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.het.comres.widget.CommonTopBar;

public class WeiXinSportActivity$$ViewInjector
{
    /**
     * Each lookup goes through findRequiredView, so a missing id fails with the quoted field name.
     */
    public static void inject(ButterKnife.Finder finder, final WeiXinSportActivity target, Object source)
    {
        target.mCommonTopBar = ((CommonTopBar)finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'"));
        target.tv_creating_qrcode = ((TextView)finder.findRequiredView(source, R.id.tv_creating_qrcode, "field 'tv_creating_qrcode'"));
        target.iv_qrcode = ((ImageView)finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'"));
        target.tv_hint = ((TextView)finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'"));
    }

    /**
     * Drops the view references only and leaves the activity untouched.
     */
    public static void reset(WeiXinSportActivity target)
    {
        target.mCommonTopBar = null;
        target.tv_creating_qrcode = null;
        target.iv_qrcode = null;
        target.tv_hint = null;
    }
}
