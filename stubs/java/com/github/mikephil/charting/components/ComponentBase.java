/*
 * Stand-in for the charting library's component base, written because the library is not served
 * by the package registries reachable here: whether an axis or the legend is drawn, and its text
 * colour and size (in dp).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
