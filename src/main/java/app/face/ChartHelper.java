/*
 * Holds MPAndroidChart settings for horizontal bar charts, along with two formatters that turn
 * numbers into chart text. ChartSettings groups a chart with its labels, colours, offsets and
 * limits, plus a valueCorrection and zeroValue. LabelFormatter maps axis positions to label
 * strings. DecimalValueFormatter formats bar values, swapping in a corrected value when a bar
 * equals a chosen marker. The settings' labels, correction and zero value take the same form as
 * the formatters' constructor arguments.
 */
package app.face;

import android.content.Context;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartHelper {

    public static ChartHelper instance;

    /**
     * ChartSettings is an inner (non-static) class, so creating one needs an enclosing ChartHelper
     * instance. Its constructor keeps the application context taken from the chart, not the
     * chart's own context.
     */
    public class ChartSettings {
        public int extraBottomOffset = 0, extraLeftOffset = 0;

        public List<String> labels;
        public HorizontalBarChart chart;
        public int valueCorrection, zeroValue;
        public List<IBarDataSet> dataSets = new ArrayList<>();
        public Context context;

        public int extraRightOffset = 0;
        public boolean xAxisEnabled = false;

        public boolean xAxisDrawAxisLine = false;
        public boolean xAxisDrawGridLines = false;
        public String xAxisLineColor = null;
        public String xAxisGridColor = null;

        public boolean xAxisDrawLabels = false;
        public String xAxisTextColor = null;
        public int textSize = 0;
        public Float minValue = null;
        public Float maxValue = null;
        public Integer xAxisLabelCount = null;
        public int xAxisOffset = 0;
        public boolean enabled = true;
        public boolean rightAxisDrawAxisLine = false;
        public boolean rightAxisDrawGridLines = false;
        public String valueAxisLineColor = null;
        public String valueAxisGridColor = null;

        public boolean rightAxisDrawLabels = false;
        public String valueAxisTextColor = null;

        public int valueAxisTextSize = 0;
        public Float valueAxisMinimum = null;
        public Float axisMaximum = null;
        public Float barWidth = null;
        public boolean drawValueAboveBar = true;

        public ChartSettings(HorizontalBarChart chart) {
            this.context = chart.getContext().getApplicationContext();
            this.chart = chart;
        }

        /**
         * Divides by the display density in float arithmetic, so fractions are kept: 30 px at
         * density 2.0 gives 15 dp, and 25 px gives 12.5 dp.
         */
        public final float pxToDp(int px) {
            return px / context.getResources().getDisplayMetrics().density;
        }

    }


    public static class LabelFormatter implements IAxisValueFormatter {

        public List<String> labels;

        public LabelFormatter(List<String> labels) {
            this.labels = labels;
        }

        /**
         * The axis position is truncated to an index, so 2.7 reads labels[2]. A null or empty
         * list, or an index outside the list (negative ones included), yields an empty label
         * instead of an exception.
         */
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            boolean empty = (labels == null || labels.size() == 0);
            if (!empty) {
                try {
                    return labels.get((int) value);
                }
                catch (IndexOutOfBoundsException ex) {
                }
            }
            return "";
        }
    }



    /**
     * Works as both a bar value formatter and an axis formatter. The pattern groups thousands and
     * prints no fraction digits, so 1234.6 prints as 1,235.
     */
    public static class DecimalValueFormatter implements IValueFormatter, IAxisValueFormatter {
        public DecimalFormat format = new DecimalFormat("#,###"); //Decimal formatter
        public boolean zeroAsText = false;
        public int correction;
        public int zeroValue;

        /**
         * A value equal to zeroValue is first shifted by correction: with zeroValue 5 and
         * correction -5, a bar of 5 becomes 0. A resulting zero prints as "0" only when zeroAsText
         * is set, and otherwise as an empty string.
         */
        @Override
        public String getFormattedValue(float correctedY, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            float y = correctedY;
            if (y == zeroValue)
                y+=correction;
            if (zeroAsText && y == 0) {
                return "0";
            }
            // The entry's data object is appended through string concatenation, so attaching "%"
            // turns 1200 into "1,200%"; entries without data get no suffix.
            if (y!=0) {

                return format.format(y) + (entry.getData()!=null ? entry.getData() : ""); //Format the data point
            }
            else
                return "";
        }

        public DecimalValueFormatter(boolean zeroAsText,int correction,int zeroValue) {
            this.zeroAsText = zeroAsText;
            this.correction=correction;
            this.zeroValue=zeroValue;
        }

        /**
         * The axis variant applies no correction and always leaves zero blank.
         */
        @Override
        public String getFormattedValue(float y, AxisBase axis) {
            if (y!=0)
                return format.format(y); //Format the data point
            else
                return "";
        }
    }

}
