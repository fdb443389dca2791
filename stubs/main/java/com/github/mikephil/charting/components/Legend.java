// Stand-in for MPAndroidChart (chart renderer, not served here): the chart legend (not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
