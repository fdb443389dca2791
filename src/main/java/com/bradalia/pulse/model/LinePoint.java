/*
 * Chart point with a string x label, a float y value and an optional measureTime. The two-argument
 * constructor leaves measureTime null.
 */
package com.bradalia.pulse.model;

public class LinePoint {

    public String pointX;

    public float pointY;

    public String measureTime;


    public LinePoint(String pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public LinePoint(String pointX, float pointY,String measureTime) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.measureTime=measureTime;
    }
}
