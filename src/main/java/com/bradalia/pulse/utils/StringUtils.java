package com.bradalia.pulse.utils;

public class StringUtils {

    /** Equal texts, or both null. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
