// Small replacement for the MPAndroidChart class of this name: a labelled list of bar entries with colours and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.BLUE);
    private List<Integer> valueTextColors = Collections.singletonList(Color.BLACK);
    private boolean drawValues = true;
    private float valueTextSize = 10f; // dp

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : Collections.<BarEntry>emptyList();
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        // A null or empty list falls back to one blue colour here; the library stores the list as
        // given.
        this.colors = colors != null && !colors.isEmpty() ? colors : Collections.singletonList(Color.BLUE);
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextColors(List<Integer> colors) {
        // A null or empty list falls back to black here; the library keeps the given list as it
        // is.
        this.valueTextColors = colors != null && !colors.isEmpty() ? colors : Collections.singletonList(Color.BLACK);
    }

    public void setValueTextColor(int color) {
        this.valueTextColors = Collections.singletonList(color);
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int i) {
        return entries.get(i);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
