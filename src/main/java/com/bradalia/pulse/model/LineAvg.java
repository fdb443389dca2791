/*
 * Public-field pair of a float average and an int color.
 */
package com.bradalia.pulse.model;

public class LineAvg {


    public LineAvg(float avg, int color) {
        this.avg = avg;
        this.color = color;
    }

    public float avg;

    public int color;
}
