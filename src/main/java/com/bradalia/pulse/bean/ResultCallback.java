package com.bradalia.pulse.bean;

/**
 * The health-upload server's answer, {"bool": code}: 0, 1 or 3 means the reading is dealt with, 2 that it was not
 * stored.
 */
public class ResultCallback {
    private int bool;

    public int getBool() {
        return bool;
    }
}
