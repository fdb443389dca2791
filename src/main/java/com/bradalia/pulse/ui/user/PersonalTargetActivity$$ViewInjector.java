/*
 * Binds PersonalTargetActivity's top bar and step-target picker to views by resource id, and reset
 * sets both back to null.
 */
package com.bradalia.pulse.ui.user;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;
import com.bradalia.pulse.pickerview.targetView.TargetView;
import com.het.comres.widget.CommonTopBar;

public class PersonalTargetActivity$$ViewInjector
{
    /**
     * findRequiredView fails with the quoted field name if an id is missing from the layout.
     */
    public static void inject(ButterKnife.Finder finder, final PersonalTargetActivity target, Object source)
    {
        target.mCommonTopBar = ((CommonTopBar)finder.findRequiredView(source, R.id.common_top_bar, "field 'mCommonTopBar'"));
        target.loopview = ((TargetView)finder.findRequiredView(source, R.id.loopview, "field 'loopview'"));
    }
    
    public static void reset(PersonalTargetActivity target)
    {
        target.mCommonTopBar = null;
        target.loopview = null;
    }
}
