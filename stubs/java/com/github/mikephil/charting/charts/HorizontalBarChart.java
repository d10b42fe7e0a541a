// Small replacement for the MPAndroidChart class of this name: a view drawing one horizontal bar per entry, with label and value.
package com.github.mikephil.charting.charts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class HorizontalBarChart extends View {
    /**
     * The description, legend and right axis are handed out for configuration, but onDraw never
     * draws them, unlike MPAndroidChart, which draws all three.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    /**
     * The gesture, highlight, grid-background and bar-shadow flags are only stored and nothing
     * reads them. This view has no touch handling and draws neither grid nor shadows, whereas
     * MPAndroidChart acts on each flag.
     */
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean autoScaleMinMaxEnabled;
    private boolean highlightPerDragEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawBarShadow;
    /**
     * Stored but ignored: values are always drawn just past the bar end, while MPAndroidChart
     * draws them inside the bar when this is false.
     */
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBarEnabled;
    private float minOffset = 15f; // dp
    private float extraBottomOffset; // dp
    private float extraLeftOffset; // dp
    private float extraRightOffset; // dp
    private float phaseY = 1f;
    private ValueAnimator animator;

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        this.data = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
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

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMaxEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setExtraBottomOffset(float offset) {
        this.extraBottomOffset = offset;
    }

    public void setExtraLeftOffset(float offset) {
        this.extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        this.extraRightOffset = offset;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.EasingOption.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        final Easing.EasingOption option = easing != null ? easing : Easing.EasingOption.Linear;
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(durationMillis);
        anim.setInterpolator(option::getInterpolation);
        anim.addUpdateListener(a -> {
            phaseY = (Float) a.getAnimatedValue();
            invalidate();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == a) {
                    animator = null;
                    phaseY = 1f;
                    invalidate();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (data == null || !hasEntries()) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(12f * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        // Data ranges: x is the entry position (vertical), y the value (horizontal).
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0f;
        float labelWidth = 0f;
        // Only the labels and value range come from the axes here; axis lines and grid lines are
        // never drawn, unlike in MPAndroidChart.
        boolean drawLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        setTextStyle(xAxis.getTextColor(), xAxis.getTextSize() * density, Paint.Align.RIGHT);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
                if (drawLabels) {
                    labelWidth = Math.max(labelWidth, textPaint.measureText(xLabel(e.getX())));
                }
            }
        }
        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : minX - 0.5f;
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : maxX + 0.5f;
        // Without custom bounds the value axis runs from 0 to the largest value, so a negative
        // value is clamped to an empty bar. MPAndroidChart instead takes both ends from the data
        // and adds spacing.
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : 0f;
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : maxY;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Content area in pixels.
        float pad = minOffset * density;
        float labelGap = labelWidth > 0f ? xAxis.getXOffset() * density : 0f;
        float left = getPaddingLeft() + pad + extraLeftOffset * density + labelWidth + labelGap;
        float right = getWidth() - getPaddingRight() - pad - extraRightOffset * density;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad - extraBottomOffset * density;
        if (right <= left || bottom <= top) {
            return;
        }
        float pxPerX = (bottom - top) / (xMax - xMin);
        float pxPerY = (right - left) / (yMax - yMin);
        float halfBar = data.getBarWidth() * pxPerX / 2f;
        float base = left + (clamp(0f, yMin, yMax) - yMin) * pxPerY;
        IValueFormatter formatter = data.getValueFormatter();

        for (int d = 0; d < data.getDataSets().size(); d++) {
            IBarDataSet set = data.getDataSets().get(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cy = top + (e.getX() - xMin) * pxPerX;
                float end = left + (clamp(e.getY() * phaseY, yMin, yMax) - yMin) * pxPerY;
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(base, end), cy - halfBar, Math.max(base, end), cy + halfBar, barPaint);

                if (drawLabels) {
                    setTextStyle(xAxis.getTextColor(), xAxis.getTextSize() * density, Paint.Align.RIGHT);
                    drawCenteredText(canvas, xLabel(e.getX()), left - labelGap, cy);
                }
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, d, viewPortHandler)
                            : String.format(Locale.US, "%.1f", e.getY());
                    boolean positive = e.getY() >= 0f;
                    setTextStyle(set.getValueTextColor(i), set.getValueTextSize() * density,
                            positive ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float gap = 4f * density;
                    drawCenteredText(canvas, text, positive ? end + gap : end - gap, cy);
                }
            }
        }
    }

    private boolean hasEntries() {
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private String xLabel(float x) {
        IAxisValueFormatter f = xAxis.getValueFormatter();
        if (f != null) {
            String s = f.getFormattedValue(x, xAxis);
            return s != null ? s : "";
        }
        return x == (int) x ? String.valueOf((int) x) : String.valueOf(x);
    }

    private void setTextStyle(int color, float sizePx, Paint.Align align) {
        textPaint.setColor(color);
        textPaint.setTextSize(sizePx);
        textPaint.setTextAlign(align);
    }

    private void drawCenteredText(Canvas canvas, String text, float x, float cy) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, x, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
