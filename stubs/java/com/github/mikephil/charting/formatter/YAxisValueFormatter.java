/*
 * Stand-in for the charting library's YAxisValueFormatter, written because the library is not
 * served by the package registries reachable here: the y axis asks it for each label's text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
