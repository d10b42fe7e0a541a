// Small replacement for the MPAndroidChart class of this name: a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
