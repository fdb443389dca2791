// Replacement for the HET comres library's CommonTopBar: a title bar built in code, with a left
// navigation area (id left_click holding the iv_back image), a centred title, and on the right a
// text option, an image option and a second image option (id right_img_two). The ids are looked up
// by name in the app's resources, so the app's R.id.left_click / iv_back / right_img_two match; the
// back image is the app's drawable arrow_back until setUpNavigate gives another.
package com.het.comres.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTopBar extends RelativeLayout {

    private final LinearLayout mLeft;
    private final ImageView mBack;
    private final TextView mTitle;
    private final TextView mRightText;
    private final ImageView mRightImg;
    private final ImageView mRightImgTwo;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xFF51B7B4);
        }
        setMinimumHeight(dp(48));

        mLeft = new LinearLayout(context);
        mLeft.setId(id("left_click"));
        mLeft.setGravity(Gravity.CENTER_VERTICAL);
        mLeft.setPadding(dp(12), 0, dp(12), 0);
        mBack = new ImageView(context);
        mBack.setId(id("iv_back"));
        mBack.setImageResource(getResources().getIdentifier("arrow_back", "drawable", context.getPackageName()));
        mLeft.addView(mBack, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(24)));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeft, lp);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setPadding(dp(8), 0, dp(12), 0);
        mRightText = new TextView(context);
        mRightText.setTextColor(Color.WHITE);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRightText.setVisibility(GONE);
        right.addView(mRightText);
        mRightImgTwo = rightImage(right, "right_img_two");
        mRightImg = rightImage(right, "right_img");
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** The back arrow finishes the activity that holds the bar. */
    public void setUpNavigateMode() {
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public void setUpNavigate(int drawableRes, OnClickListener listener) {
        mBack.setImageResource(drawableRes);
        mLeft.setOnClickListener(listener);
    }

    public void setUpNavigate1(int drawableRes, OnClickListener listener) {
        setUpNavigate(drawableRes, listener);
    }

    /** The back arrow runs the given listener instead of finishing. */
    public void setUpNavigateForDeviceListActivity(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setLeftClick(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setUpTextOption(String text, OnClickListener listener) {
        mRightText.setText(text);
        mRightText.setOnClickListener(listener);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) {
        mRightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUpImgOption(int drawableRes, OnClickListener listener) {
        mRightImg.setImageResource(drawableRes);
        mRightImg.setOnClickListener(listener);
        mRightImg.setVisibility(VISIBLE);
    }

    /** The second image option (right_img_two): pressedRes while pressed, normalRes otherwise. */
    public void setUpImgOption(int pressedRes, OnClickListener pressedListener, int normalRes, OnClickListener normalListener) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressedRes));
        states.addState(new int[0], getResources().getDrawable(normalRes));
        mRightImgTwo.setImageDrawable(states);
        mRightImgTwo.setOnClickListener(pressedListener != null ? pressedListener : normalListener);
        mRightImgTwo.setVisibility(VISIBLE);
    }

    /** A colour, as setBackgroundColor. */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    private ImageView rightImage(LinearLayout parent, String idName) {
        ImageView view = new ImageView(getContext());
        view.setId(id(idName));
        view.setPadding(dp(6), 0, dp(6), 0);
        view.setVisibility(GONE);
        parent.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(24)));
        return view;
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
