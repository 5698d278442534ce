/*
 * Stand-in for the charting library's YAxis, written because the library is not served by the
 * package registries reachable here: the range BarChart scales the bars to (NaN while unset: the
 * data then decide), how many labels the axis shows (exactly that many, evenly spread, when
 * evenly spread) and how they are written.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private int labelCount = 6;
    private YAxisValueFormatter valueFormatter;

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
