/*
 * Stand-in for the charting library's ViewPortHandler, written because the library is not served
 * by the package registries reachable here: the area the bars are drawn in, as of the chart's
 * last onDraw.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    /** A copy of the area the bars are drawn in. */
    public RectF getContentRect() {
        return new RectF(contentRect);
    }
}
