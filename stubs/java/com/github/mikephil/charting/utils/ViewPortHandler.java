// Small replacement for the MPAndroidChart class of this name: an empty placeholder passed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
