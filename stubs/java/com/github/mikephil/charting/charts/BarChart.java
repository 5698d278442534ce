/*
 * Stand-in for the charting library's BarChart, written because the library is not served by the
 * package registries reachable here. A plain View that keeps the BarData it is given; onDraw
 * draws, per x index, one filled rectangle per data set in that set's colour, scaled to the left
 * axis's range (its max and min when set, else the largest value and 0), then the value labels
 * (only while the chart holds no more entries than setMaxVisibleValueCount allows), the axes'
 * labels and the legend. Touch, zoom and animation settings are only kept: the bars are drawn at
 * full height straight away.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final YAxisRenderer rendererLeftYAxis;
    private final YAxisRenderer rendererRightYAxis;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private String description = "";
    private int maxVisibleValueCount = Integer.MAX_VALUE;
    private boolean pinchZoom;
    private boolean touchEnabled = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private int animationMillisX;
    private int animationMillisY;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rendererLeftYAxis = new YAxisRenderer(axisLeft, viewPortHandler, density, true);
        rendererRightYAxis = new YAxisRenderer(axisRight, viewPortHandler, density, false);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Value labels are drawn only while the chart holds at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Software drawing when false, the window's default (hardware when it is) when true. */
    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void animateY(int durationMillis) {
        animationMillisY = durationMillis;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return rendererLeftYAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float gap = 4f * density;
        boolean hasData = data != null && data.getDataSetCount() > 0;

        float[] leftRange = range(axisLeft);
        float[] rightRange = range(axisRight);
        rendererLeftYAxis.computeLabels(leftRange[0], leftRange[1]);
        rendererRightYAxis.computeLabels(rightRange[0], rightRange[1]);

        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (axisLeft.isEnabled()) {
            left += rendererLeftYAxis.getRequiredWidth() + gap;
        }
        if (axisRight.isEnabled()) {
            right -= rendererRightYAxis.getRequiredWidth() + gap;
        }
        float legendBaseline = bottom;
        if (legend.isEnabled() && hasData) {
            bottom -= legend.getTextSize() * density + gap;
        }
        float xLabelBaseline = 0f;
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize() * density);
            float height = textPaint.descent() - textPaint.ascent();
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                xLabelBaseline = top - textPaint.ascent();
                top += height + gap;
            } else {
                xLabelBaseline = bottom - textPaint.descent();
                bottom -= height + gap;
            }
        }
        boolean drawValues = hasData && data.getEntryCount() <= maxVisibleValueCount;
        if (drawValues && drawValueAboveBar) {
            float largest = 0f;
            for (IBarDataSet set : data.getDataSets()) {
                if (set.isDrawValuesEnabled()) {
                    largest = Math.max(largest, set.getValueTextSize() * density);
                }
            }
            top += largest + gap;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.setContentRect(left, top, right, bottom);
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, barPaint);
        }
        rendererLeftYAxis.renderGridLines(canvas);
        rendererRightYAxis.renderGridLines(canvas);

        int groups = groupCount();
        float groupWidth = (right - left) / groups;
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < groups; i++) {
                float x = left + (i + 0.5f) * groupWidth;
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
        }

        if (hasData) {
            drawBars(canvas, leftRange, groupWidth, drawValues, density);
        }
        rendererLeftYAxis.renderAxisLabels(canvas);
        rendererRightYAxis.renderAxisLabels(canvas);
        if (xAxis.isEnabled() && data != null) {
            drawXLabels(canvas, groupWidth, xLabelBaseline, density);
        }
        if (legend.isEnabled() && hasData) {
            drawLegend(canvas, legendBaseline, density);
        }
    }

    private void drawBars(Canvas canvas, float[] range, float groupWidth, boolean drawValues, float density) {
        float left = viewPortHandler.getContentRect().left;
        int sets = data.getDataSetCount();
        float slot = groupWidth / sets;
        float base = pixelY(Math.max(range[0], Math.min(range[1], 0f)), range);
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            float space = Math.max(0f, Math.min(100f, set.getBarSpacePercent())) / 100f;
            float barWidth = slot * (1f - space);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(set.getValueTextSize() * density);
            textPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float x = left + entry.getXIndex() * groupWidth + s * slot + (slot - barWidth) / 2f;
                float y = pixelY(Math.max(range[0], Math.min(range[1], entry.getVal())), range);
                if (drawBarShadow) {
                    barPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, viewPortHandler.getContentRect().top, x + barWidth,
                            viewPortHandler.getContentRect().bottom, barPaint);
                }
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(y, base), x + barWidth, Math.max(y, base), barPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, viewPortHandler)
                            : format(entry.getVal());
                    boolean up = entry.getVal() >= 0;
                    float offset = 2f * density;
                    float textY;
                    if (drawValueAboveBar) {
                        textY = up ? y - offset - textPaint.descent() : y + offset - textPaint.ascent();
                    } else {
                        textY = up ? y + offset - textPaint.ascent() : y - offset - textPaint.descent();
                    }
                    canvas.drawText(text, x + barWidth / 2f, textY, textPaint);
                }
            }
        }
    }

    private void drawXLabels(Canvas canvas, float groupWidth, float baseline, float density) {
        float left = viewPortHandler.getContentRect().left;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(xAxis.getTextSize() * density);
        textPaint.setColor(xAxis.getTextColor());
        List<String> labels = data.getXVals();
        int every = Math.max(0, xAxis.getSpaceBetweenLabels()) + 1;
        for (int i = 0; i < labels.size(); i += every) {
            canvas.drawText(labels.get(i), left + (i + 0.5f) * groupWidth, baseline, textPaint);
        }
    }

    private void drawLegend(Canvas canvas, float baseline, float density) {
        float x = viewPortHandler.getContentRect().left;
        float size = legend.getTextSize() * density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(size);
        textPaint.setColor(legend.getTextColor());
        baseline -= textPaint.descent();
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor());
            float boxTop = baseline + (textPaint.ascent() + textPaint.descent()) / 2f - size / 2f;
            canvas.drawRect(x, boxTop, x + size, boxTop + size, barPaint);
            x += size + 4f * density;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + 12f * density;
        }
    }

    /** One group per x label, or per x index used if the entries go further. At least one. */
    private int groupCount() {
        int groups = 1;
        if (data != null) {
            groups = Math.max(groups, data.getXValCount());
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    groups = Math.max(groups, set.getEntryForIndex(i).getXIndex() + 1);
                }
            }
        }
        return groups;
    }

    /** The axis's min and max where set, else the data's (reaching to 0); max always above min. */
    private float[] range(YAxis axis) {
        float dataMin = data == null ? 0f : data.getYMin();
        float dataMax = data == null ? 0f : data.getYMax();
        float min = Float.isNaN(axis.getAxisMinValue()) ? Math.min(0f, dataMin) : axis.getAxisMinValue();
        float max = Float.isNaN(axis.getAxisMaxValue()) ? Math.max(0f, dataMax) : axis.getAxisMaxValue();
        if (!(max > min)) {
            max = min + 1f;
        }
        return new float[] {min, max};
    }

    private float pixelY(float value, float[] range) {
        float top = viewPortHandler.getContentRect().top;
        float bottom = viewPortHandler.getContentRect().bottom;
        return bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top);
    }

    private static String format(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
