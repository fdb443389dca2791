package com.bradalia.pulse.ui;
// SKELETON: replaced by the real class

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bradalia.pulse.base.BaseActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleFitActivity extends BaseActivity {

    public static GoogleApiClient mClient;

    public static void startGoogleFitActivity(Context context) {
    }

    public static void buildFitnessClient(Context context, FragmentActivity activity, Object listener) {
    }
}
