// Small replacement for the MPAndroidChart class of this name: the chart legend (settings only, not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
