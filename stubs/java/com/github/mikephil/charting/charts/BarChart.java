/*
 * Stand-in for the charting library's BarChart, written because the library is not served by the
 * package registries reachable here. A plain View that keeps the BarData it is given; onDraw
 * draws, once it has data, per x index one filled rectangle per data set in that set's colour,
 * scaled to the left axis's range (its min and max), then the value labels above the bars (only
 * while the chart holds no more entries than setMaxVisibleValueCount allows), the left axis's
 * labels, the x labels under the bars and the legend. The right axis is not drawn. Description,
 * touch, zoom, shadow, grid background and animation settings are accepted and not used: the
 * bars are drawn at full height straight away.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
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
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    /**
     * Starts unlimited, so value labels are drawn for any entry count until this is set; the
     * library's charts start at 100.
     */
    private int maxVisibleValueCount = Integer.MAX_VALUE;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rendererLeftYAxis = new YAxisRenderer(axisLeft, viewPortHandler, density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
    }

    /** Value labels are drawn only while the chart holds at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored here: labels always go above the bar, while the library draws them inside the top of
     * the bar when this is false.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /** Software drawing when false, the window's default (hardware when it is) when true. */
    public void setHardwareAccelerationEnabled(boolean enabled) {
        // Unlike the library, which sets LAYER_TYPE_HARDWARE when this is true, this stub sets
        // LAYER_TYPE_NONE.
        setLayerType(enabled ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void animateY(int durationMillis) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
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
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float gap = 4f * density;
        float[] range = {axisLeft.getAxisMinValue(), axisLeft.getAxisMaxValue()};
        rendererLeftYAxis.computeLabels(range[0], range[1]);

        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float top = getPaddingTop() + gap;
        float bottom = getHeight() - getPaddingBottom() - gap;
        if (axisLeft.isEnabled()) {
            left += rendererLeftYAxis.getRequiredWidth() + gap;
        }
        float legendBaseline = bottom;
        if (legend.isEnabled()) {
            bottom -= legend.getTextSize() * density + gap;
        }
        float xLabelBaseline = 0f;
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize() * density);
            xLabelBaseline = bottom - textPaint.descent();
            bottom -= textPaint.descent() - textPaint.ascent() + gap;
        }
        boolean drawValues = data.getEntryCount() <= maxVisibleValueCount;
        if (drawValues) {
            float largest = 0f;
            for (IBarDataSet set : data.getDataSets()) {
                if (set.isDrawValuesEnabled()) {
                    largest = Math.max(largest, set.getValueTextSize() * density);
                }
            }
            top += largest + gap;
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
        if (right <= left || bottom <= top) {
            return;
        }

        rendererLeftYAxis.renderGridLines(canvas);
        float groupWidth = (right - left) / groupCount();
        drawBars(canvas, range, groupWidth, drawValues, density);
        rendererLeftYAxis.renderAxisLabels(canvas);
        if (xAxis.isEnabled()) {
            drawXLabels(canvas, groupWidth, xLabelBaseline, density);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, legendBaseline, density);
        }
    }

    private void drawBars(Canvas canvas, float[] range, float groupWidth, boolean drawValues, float density) {
        float left = viewPortHandler.getContentRect().left;
        int sets = data.getDataSetCount();
        float slot = groupWidth / sets;
        float base = pixelY(range[0], range);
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
                float y = pixelY(entry.getVal(), range);
                barPaint.setColor(set.getColor());
                canvas.drawRect(x, y, x + barWidth, base, barPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, viewPortHandler)
                            : format(entry.getVal());
                    canvas.drawText(text, x + barWidth / 2f, y - 2f * density - textPaint.descent(), textPaint);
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
        int groups = Math.max(1, data.getXValCount());
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                groups = Math.max(groups, set.getEntryForIndex(i).getXIndex() + 1);
            }
        }
        return groups;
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
