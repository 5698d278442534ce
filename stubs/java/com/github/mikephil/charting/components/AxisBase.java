/*
 * Stand-in for the charting library's axis base, written because the library is not served by
 * the package registries reachable here: whether the axis draws grid lines across the bars.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
