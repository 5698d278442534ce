/*
 * Stand-in for the charting library's IBarDataSet, written because the library is not served by
 * the package registries reachable here: what BarData and the chart read from a set of bars, and
 * the value-label settings BarData hands on to each of its sets.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    float getBarSpacePercent();

    boolean isDrawValuesEnabled();

    void setDrawValues(boolean enabled);

    int getValueTextColor();

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float size);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
