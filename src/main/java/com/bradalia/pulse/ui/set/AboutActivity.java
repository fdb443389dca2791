/*
 * onCreate fills in the installed version name, wires clicks on the update and suggestion rows to
 * onClick, and adds a "new" badge to the update row's right view when the launch extra is true.
 * onClick runs an update check through UpdateManager or opens SuggestionActivity.
 */
package com.bradalia.pulse.ui.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.UpdateManager;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;
import com.jauker.widget.BadgeView;

/**
 * About: the app's version, the app update check (badged "new" when home's check found a newer
 * version) and the way to the feedback screen.
 */
public class AboutActivity extends BaseActivity {

    /**
     * Written by startAboutActivity and read in onCreate; when it is absent it counts as false, so
     * there is no badge.
     */
    private static final String EXTRA_IS_UPDATE = "isUpdate";

    public static void startAboutActivity(Context context, boolean isAppUpdate) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(EXTRA_IS_UPDATE, isAppUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = (TextView) findViewById(R.id.tv_app_version);
        version.setText(getString(R.string.about_version, getVersionName()));
        ItemLinearLayout update = (ItemLinearLayout) findViewById(R.id.item_app_update);
        update.setOnClickListener(this);
        findViewById(R.id.item_suggestion).setOnClickListener(this);
        if (getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false)) {
            BadgeView badge = new BadgeView(this);
            // The badge is attached to the right-hand view of the update row and centred on it.
            badge.setTargetView(update.getmIViewRight());
            badge.setBadgeMargin(0, 0, 0, 0);
            badge.setBadgeGravity(Gravity.CENTER);
            badge.setText("new");
        }
    }

    @Override
    public void initTitleBar() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.about);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_app_update:
                // A new manager is made for each tap, and each tap runs its own check.
                new UpdateManager(this, 1).checkUpdate();
                break;
            case R.id.item_suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
        }
    }

    /**
     * If the package lookup fails the name is empty, so the version line shows without a number.
     */
    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
