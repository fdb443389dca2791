package com.bradalia.pulse;

/**
 * The app's registration with the HET cloud SDK (AppContext.init). The first commit does not hold
 * the issued values; these name the app until real ones are issued.
 */
public class AppConstant {
    public static final String APP_ID = "com.bradalia.pulse";
    public static final String DEVELOP_KEY = "";
}
