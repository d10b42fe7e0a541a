// Small replacement for the MPAndroidChart class of this name: the chart description (settings only, not drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
