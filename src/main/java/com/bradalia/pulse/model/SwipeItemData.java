/*
 * Abstract base that requires each subclass to supply week and time strings.
 */
package com.bradalia.pulse.model;

public abstract class SwipeItemData {

    public abstract String getWeek();

    public abstract String getTime();
}
