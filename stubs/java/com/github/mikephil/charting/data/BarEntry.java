/*
 * Stand-in for the charting library's BarEntry, written because the library is not served by the
 * package registries reachable here: one bar's value at one x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
