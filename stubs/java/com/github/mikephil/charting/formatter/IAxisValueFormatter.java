package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Stand-in for MPAndroidChart 3.0's axis label formatter.
 */
public interface IAxisValueFormatter {

    /**
     * Label for an axis position, e.g. the x value 2 of a monthly chart as "5月".
     */
    String getFormattedValue(float value, AxisBase axis);
}
