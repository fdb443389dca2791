package com.bradalia.pulse.manager;
// SKELETON: replaced by the real class

import android.app.Activity;

public class ScreenManager {

    public static ScreenManager getScreenManager() {
        return new ScreenManager();
    }

    public void pushActivity(Activity activity) {
    }

    public void popActivity(Activity activity) {
    }
}
