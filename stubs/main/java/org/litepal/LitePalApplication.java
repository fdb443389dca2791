// Stand-in for the LitePal 1.x library (org.litepal), which is not served by Maven Central: the application base
// class that hands LitePal its Context. Only the members the app uses.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For apps whose Application does not extend this class, or to point LitePal at another Context. */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal has no Context: call LitePalApplication.initialize(context)");
        }
        return sContext;
    }
}
