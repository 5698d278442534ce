/*
 * Stand-in for the charting library's BarDataSet, written because the library is not served by
 * the package registries reachable here: a labelled list of bar entries with its colour, the
 * share of each bar's slot left empty, and how its value labels are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(96, 125, 139);
    private float barSpacePercent = 15f;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : new ArrayList<BarEntry>(entries);
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /** percent: 0 to 100 of each bar's slot left empty. */
    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    @Override
    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** In dp. */
    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
