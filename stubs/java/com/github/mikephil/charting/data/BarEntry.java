// Small replacement for the MPAndroidChart class of this name: one bar (x = position, y = value).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
