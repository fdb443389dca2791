// Stand-in for Google Play services (not served for the support library): OAuth scope names.
package com.google.android.gms.common;

public final class Scopes {

    public static final String FITNESS_ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";
    public static final String FITNESS_ACTIVITY_READ_WRITE = "https://www.googleapis.com/auth/fitness.activity.write";

    private Scopes() {
    }
}
