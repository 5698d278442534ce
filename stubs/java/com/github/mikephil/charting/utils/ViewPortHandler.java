/*
 * Stand-in for the charting library's ViewPortHandler, written because the library is not served
 * by the package registries reachable here: the chart's size and the area the bars are drawn in,
 * as of its last onDraw.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    /** A copy of the area the bars are drawn in. */
    public RectF getContentRect() {
        return new RectF(contentRect);
    }
}
