// Replacement for the HET comres library's ItemLinearLayout: a clickable settings row built in code.
// Child 0 is a RelativeLayout holding [0] a left icon (android:src), [1] the label (android:text),
// [2] a frame with the right arrow (getmIViewRight, the app's drawable item_arrow) and [3] the value text.
package com.het.comres.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemLinearLayout extends LinearLayout {

    private final TextView mLabel;
    private final TextView mValue;
    private final ImageView mIViewRight;

    public ItemLinearLayout(Context context) {
        this(context, null);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // android.R.attr.src < android.R.attr.text: obtainStyledAttributes wants them sorted.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable icon = a.getDrawable(0);
        CharSequence label = a.getText(1);
        a.recycle();

        RelativeLayout row = new RelativeLayout(context);
        row.setMinimumHeight(dp(48));
        row.setPadding(dp(16), dp(8), dp(16), dp(8));

        ImageView left = new ImageView(context);
        left.setId(View.generateViewId());
        left.setImageDrawable(icon);
        left.setVisibility(icon == null ? GONE : VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(24), dp(24));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = dp(12);
        row.addView(left, lp);

        mLabel = new TextView(context);
        mLabel.setText(label);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLabel.setTextColor(0xFF333333);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, left.getId());
        lp.alignWithParent = true;
        row.addView(mLabel, lp);

        FrameLayout arrowFrame = new FrameLayout(context);
        arrowFrame.setId(View.generateViewId());
        mIViewRight = new ImageView(context);
        mIViewRight.setImageResource(getResources().getIdentifier("item_arrow", "drawable", context.getPackageName()));
        mIViewRight.setScaleType(ImageView.ScaleType.CENTER);
        arrowFrame.addView(mIViewRight, new FrameLayout.LayoutParams(dp(16), dp(16)));
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(arrowFrame, lp);

        mValue = new TextView(context);
        mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mValue.setTextColor(0xFF999999);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, arrowFrame.getId());
        lp.rightMargin = dp(8);
        row.addView(mValue, lp);

        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The right arrow, for example as a badge target. */
    public View getmIViewRight() {
        return mIViewRight;
    }

    /** Colours the label and value with the colour resource colorRes. */
    public void setTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        mLabel.setTextColor(color);
        mValue.setTextColor(color);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
