package com.bradalia.pulse.bean;

/**
 * The feedback server's answer, {"bool": true|false}.
 */
public class SuggestionBean {
    private boolean bool;

    public boolean isBool() {
        return bool;
    }
}
