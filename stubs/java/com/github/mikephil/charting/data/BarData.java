// Small replacement for the MPAndroidChart class of this name: the data sets of a bar chart plus bar width and value formatter.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private boolean highlightEnabled = true;
    private IValueFormatter valueFormatter;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : Collections.<IBarDataSet>emptyList();
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Only stores the flag, which nothing here reads; the library's BarData passes it on to each
     * of its data sets.
     */
    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
