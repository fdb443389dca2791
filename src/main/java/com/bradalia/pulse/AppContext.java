package com.bradalia.pulse;

import android.content.Context;

/**
 * Holds the application context and the app's HET SDK registration, set once in the main process
 * by AppApplication.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private Context mContext;
    private String mAppId;
    private String mDevelopKey;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String developKey) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mDevelopKey = developKey;
    }
}
