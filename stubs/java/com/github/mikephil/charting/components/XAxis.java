/*
 * Stand-in for the charting library's XAxis, written because the library is not served by the
 * package registries reachable here: how many x labels BarChart skips after each one it draws
 * (0 draws them all); the labels are drawn under the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
    }

    public void setSpaceBetweenLabels(int labels) {
        spaceBetweenLabels = labels;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
