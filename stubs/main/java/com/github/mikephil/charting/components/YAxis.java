// Stand-in for MPAndroidChart (chart renderer, not served here): a y (value) axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
