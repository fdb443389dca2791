package com.bradalia.pulse.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.bradalia.pulse.R;
import com.bradalia.pulse.model.event.BaseEvent;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: injects the views after setContentView, then calls the
 * initParams and initTitleBar hooks, and paints the status bar in the screen's colour.
 * Subclasses register on EventBus themselves.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;

    private int mStatusBarColor;

    private boolean mStatusBarColorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!mStatusBarColorSet) {
            setStatusBarColor(getResources().getColor(R.color.bg_common_green));
        }
        initStatusBarColor();
    }

    /**
     * Remembers the status bar colour; may be called before super.onCreate.
     */
    public void setStatusBarColor(int color) {
        mStatusBarColor = color;
        mStatusBarColorSet = true;
    }

    public void initStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(mStatusBarColor);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
        initParams();
        initTitleBar();
    }

    public void initParams() {
    }

    public void initTitleBar() {
    }

    @Override
    public void onClick(View v) {
    }

    public void onEventMainThread(BaseEvent event) {
    }
}
