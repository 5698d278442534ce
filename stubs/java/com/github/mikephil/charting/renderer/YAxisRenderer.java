/*
 * Stand-in for the charting library's y-axis renderer, written because the library is not served
 * by the package registries reachable here: it works out the left axis's label values for a
 * range (the forced count, evenly spread), and draws those labels left of the chart's content
 * area and, if the axis asks, grid lines across it. The label paint is its own; the axis's text colour and size are put on it only when
 * they change, so settings made straight on the paint hold until then.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class YAxisRenderer {
    private final YAxis axis;
    private final ViewPortHandler viewPortHandler;
    private final float density;
    private final Paint paintAxisLabels = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int appliedTextColor;
    private float appliedTextSize;
    private float[] labels = new float[0];
    private float min;
    private float max = 1f;

    public YAxisRenderer(YAxis axis, ViewPortHandler viewPortHandler, float density) {
        this.axis = axis;
        this.viewPortHandler = viewPortHandler;
        this.density = density;
        appliedTextColor = axis.getTextColor();
        appliedTextSize = axis.getTextSize();
        paintAxisLabels.setColor(appliedTextColor);
        paintAxisLabels.setTextSize(appliedTextSize * density);
        paintAxisLabels.setTextAlign(Paint.Align.RIGHT);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(Math.max(1f, density));
    }

    public Paint getPaintAxisLabels() {
        return paintAxisLabels;
    }

    /** Works out the label values for the range min to max (max above min). */
    public void computeLabels(float min, float max) {
        this.min = min;
        this.max = max;
        if (axis.getTextColor() != appliedTextColor) {
            appliedTextColor = axis.getTextColor();
            paintAxisLabels.setColor(appliedTextColor);
        }
        if (axis.getTextSize() != appliedTextSize) {
            appliedTextSize = axis.getTextSize();
            paintAxisLabels.setTextSize(appliedTextSize * density);
        }
        int count = Math.max(2, axis.getLabelCount());
        labels = new float[count];
        float step = (max - min) / (count - 1);
        for (int i = 0; i < count; i++) {
            labels[i] = i == count - 1 ? max : min + i * step;
        }
    }

    /** The width of the widest label of the last computeLabels, in pixels. */
    public float getRequiredWidth() {
        float width = 0f;
        for (float value : labels) {
            width = Math.max(width, paintAxisLabels.measureText(format(value)));
        }
        return width;
    }

    public void renderGridLines(Canvas canvas) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        for (float value : labels) {
            float y = pixelY(value, content);
            canvas.drawLine(content.left, y, content.right, y, gridPaint);
        }
    }

    public void renderAxisLabels(Canvas canvas) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float gap = 4f * density;
        float x = content.left - gap;
        float halfHeight = -(paintAxisLabels.ascent() + paintAxisLabels.descent()) / 2f;
        for (float value : labels) {
            canvas.drawText(format(value), x, pixelY(value, content) + halfHeight, paintAxisLabels);
        }
    }

    private float pixelY(float value, RectF content) {
        return content.bottom - (value - min) / (max - min) * content.height();
    }

    private String format(float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
