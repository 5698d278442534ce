/*
 * Stand-in for the charting library's XAxis, written because the library is not served by the
 * package registries reachable here: where BarChart draws the x labels, and how many labels it
 * skips after each one it draws (0 draws them all).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setSpaceBetweenLabels(int labels) {
        spaceBetweenLabels = labels;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
