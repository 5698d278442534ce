/*
 * Stand-in for the charting library's ValueFormatter, written because the library is not served
 * by the package registries reachable here: BarChart asks it for the text of each value label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
