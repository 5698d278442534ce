/*
 * Stand-in for the charting library's Entry, written because the library is not served by the
 * package registries reachable here: one value at one x index.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
