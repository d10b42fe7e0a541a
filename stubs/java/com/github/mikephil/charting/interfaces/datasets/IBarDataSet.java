// Small replacement for the MPAndroidChart interface of this name: what a bar chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int i);

    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor(int index);

    float getValueTextSize();

    String getLabel();
}
