/*
 * Binds each detected face to a row that shows its thumbnail and a horizontal bar chart of eight
 * emotion scores as percentages. The RecyclerView calls onCreateViewHolder to inflate a row and
 * wrap it in EmotionViewHolder. It then calls onBindViewHolder, which casts the item at that
 * position to FaceItem, builds labels, entries and colors in one fixed emotion order, and passes
 * them to the chart through a ChartHelper.ChartSettings object. Chart styling is applied only
 * while the chart holds no data, so a recycled row keeps its earlier styling and only gets new
 * data and a fresh animation.
 */
package app.face.emotion;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.face.ChartHelper;

import app.common.AdUnitChecker;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.microsoft.projectoxford.face.contract.Emotion;
import com.microsoft.projectoxford.face.contract.Face;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.util.Logger;

import kr.co.dortanix.neoface.R;

import app.face.model.FaceItem;

public class EmotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	/**
	 * Has no methods, so an implementation only serves as the constructor's third argument.
	 */
	public interface AdapterCallback{

	}

	/**
	 * Looks up the two row views once per inflated row rather than on every bind.
	 */
	public class EmotionViewHolder extends RecyclerView.ViewHolder {

		public ImageView thumbnail;
		public HorizontalBarChart barChart;

		public EmotionViewHolder(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.ivFaceThumbnail);
			barChart = itemView.findViewById(R.id.barChart);
		}
	}

	/**
	 * Used during binding to resolve the emotion label strings.
	 */
	public Context context;

	/**
	 * Typed as Object, yet onBindViewHolder casts every element to FaceItem, so an element of any
	 * other type throws ClassCastException when its row binds.
	 */
	public ArrayList<Object> items;

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list are
	 * read on the next bind; the callback argument is not stored.
	 */
	public EmotionAdapter(Context mContext, ArrayList<Object> faces, AdapterCallback adapterCallback) {

		this.context = mContext;
		this.items = faces;
	}

	/**
	 * Returns 1 for positions 0, 8, 16 and so on, and 0 for all others; for example, position 9
	 * gives 9 % 8 = 1, so type 0. onCreateViewHolder does not read the type, so both types inflate
	 * the same layout.
	 */
	@Override
	public int getItemViewType(int position) {

		switch (position % 8) {
			case 0: {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// The cast holds because onCreateViewHolder returns an EmotionViewHolder for every view
		// type.
		EmotionViewHolder listViewHolder = (EmotionViewHolder) viewHolder;

		FaceItem faceItem = (FaceItem)items.get(position);

		final Face face = faceItem.face;

		listViewHolder.thumbnail.setImageBitmap(faceItem.bitmap);

		DecimalFormat formatter = new DecimalFormat("#0.0");



		HorizontalBarChart bc = listViewHolder.barChart;

		ArrayList<String> labels = new ArrayList<>();

		ArrayList<BarEntry> datas = new ArrayList<>();

		int j = 0;

		// Assumes the face carries emotion attributes; a null faceAttributes throws
		// NullPointerException here, and a null emotion throws one on the next line.
		Emotion emotion = face.faceAttributes.emotion;

		// Logs scores scaled to percent under tag c, so a score of 0.25 logs 25.0.
		Logger.log("c", "anger=" + (float)(emotion.anger * 100));
		Logger.log("c", "contempt=" + (float)(emotion.contempt * 100));
		Logger.log("c", "disgust=" + (float)(emotion.disgust * 100));
		Logger.log("c", "fear=" + (float)(emotion.fear * 100));
		Logger.log("c", "happiness=" + (float)(emotion.happiness * 100));
		Logger.log("c", "neutral=" + (float)(emotion.neutral * 100));
		Logger.log("c", "surprise=" + (float)(emotion.surprise * 100));


		// Each add inserts at index j, which equals the current size, so it appends. The order,
		// anger through sadness at indexes 0 to 7, must match the entries and colors below.
		labels.add(j++, context.getString(R.string.anger));
		labels.add(j++, context.getString(R.string.contempt));
		labels.add(j++, context.getString(R.string.disgust));
		labels.add(j++, context.getString(R.string.fear));
		labels.add(j++, context.getString(R.string.happiness));
		labels.add(j++, context.getString(R.string.neutral));
		labels.add(j++, context.getString(R.string.surprise));
		labels.add(j++, context.getString(R.string.sadness));

		j = 0;

		// Entry x is the bar's index and y is the score times 100, so a happiness score of 0.62
		// becomes a bar of length 62 at x = 4, beside label 4.
		datas.add(new BarEntry(j++, (float)(emotion.anger * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.contempt * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.disgust * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.fear * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.happiness * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.neutral * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.surprise * 100)));
		datas.add(new BarEntry(j++, (float)(emotion.sadness * 100)));

		// The last bar index, 7 for eight labels; it sets where the x range ends.
		int w = labels.size() - 1;

		ArrayList<Integer> barColors = new ArrayList<>();

		// Colors pair with entries by index, so the first paints anger and the eighth paints
		// sadness; keep all three lists the same length and order.
		barColors.add(Color.parseColor("#FF4081"));
		barColors.add(Color.parseColor("#E040FB"));
		barColors.add(Color.parseColor("#795548"));
		barColors.add(Color.parseColor("#FFC107"));
		barColors.add(Color.parseColor("#03A9F4"));
		barColors.add(Color.parseColor("#4CAF50"));
		barColors.add(Color.parseColor("#9E9E9E"));
		barColors.add(Color.parseColor("#FF5722"));

		// Left empty, so the value-text branch below always falls back to one color.
		ArrayList<Integer> textColors = new ArrayList<>();

		bc.setVisibility(View.VISIBLE);


		// Creates the shared ChartHelper on first use; ChartSettings is an inner class and needs
		// this enclosing instance to be built.
		if (ChartHelper.instance == null) {
			ChartHelper.instance = new ChartHelper();
		}
		ChartHelper shared = ChartHelper.instance;


		// A new settings object is made on each bind and carries the values below into the setup
		// and data steps.
		ChartHelper.ChartSettings charSettings = shared.new ChartSettings(bc);

		charSettings.extraLeftOffset = 5;
		charSettings.extraRightOffset = 100;
		charSettings.extraBottomOffset = 0;
		charSettings.xAxisOffset = 10;
		charSettings.xAxisEnabled = true;
		charSettings.xAxisDrawAxisLine = true;
		charSettings.xAxisLineColor = "#BDBDBD";
		charSettings.xAxisDrawGridLines = false;
		charSettings.xAxisGridColor = "#757575";
		charSettings.xAxisDrawLabels = true;
		charSettings.textSize = 42;
		charSettings.xAxisTextColor = "#212121";
		// With -0.5 and w + 0.5 = 7.5, each bar at x 0 to 7 sits centred in a one-unit slot, with
		// half a unit of margin at each end.
		charSettings.minValue = -0.5F;
		charSettings.maxValue = w + 0.5F;
		charSettings.xAxisLabelCount = labels.size();
		charSettings.labels = labels;
		// Applied to both value axes below, which turns the left and right axes off.
		charSettings.enabled = false;
		charSettings.rightAxisDrawAxisLine = true;
		charSettings.valueAxisLineColor = "#BDBDBD";
		charSettings.rightAxisDrawGridLines = false;
		charSettings.valueAxisGridColor = "#212121";
		charSettings.rightAxisDrawLabels = false;
		charSettings.valueAxisTextSize = 36;
		charSettings.valueAxisTextColor = "#212121";
		// Fixing the value range at 0 to 100 keeps bar lengths comparable between rows instead of
		// scaling each chart to its own largest score.
		charSettings.valueAxisMinimum = 0F;
		charSettings.axisMaximum = 100F;
		// Bars fill 70% of each unit slot, leaving 0.15 of a unit on each side.
		charSettings.barWidth = 0.7F;

		final BarDataSet set1 = new BarDataSet(datas, "");
		set1.setColors(barColors);


		// Value numbers are drawn only when AdUnitChecker.isValid accepts this color string;
		// otherwise the bars show no numbers.
		if (AdUnitChecker.isValid("#212121")) {

			set1.setDrawValues(true);

			if (textColors.size() > 0) {
				set1.setValueTextColors(textColors);
			} else {
				set1.setValueTextColor(Color.parseColor("#212121"));
			}

			// textSize (42) is passed through pxToDp as the value text size, the same size
			// later used for the x-axis labels.
			set1.setValueTextSize(charSettings.pxToDp(charSettings.textSize));


			// Logs one line per color index, 0 through 7.
			for (int i = 0; i < barColors.size(); i++) {
				Logger.print(i + " 칼라입니다");
			}
		} else {

			set1.setDrawValues(false);
		}

		// Both values are passed to DecimalValueFormatter when the data is built.
		charSettings.valueCorrection = 0;

		charSettings.zeroValue = 0;


		charSettings.dataSets.add(set1);


		// Never null here, so the animation always uses the quart ease-out curve.
		Easing.EasingOption easing = Easing.EasingOption.EaseOutQuart;

		// 비어있음 여부
		Boolean emptyChart = true;

		// Static setup runs only while the chart has no data. A recycled row's chart still holds
		// data from its earlier bind, so it skips this block and keeps the styling it got then.
		if (charSettings.chart.getData() == null) {

			charSettings.chart.setEnabled(true);
			charSettings.chart.getDescription().setEnabled(false);
			charSettings.chart.setPinchZoom(false);
			charSettings.chart.setScaleEnabled(false);
			charSettings.chart.setDrawGridBackground(false);
			charSettings.chart.setDoubleTapToZoomEnabled(false);
			charSettings.chart.setDragEnabled(false);

			charSettings.chart.setAutoScaleMinMaxEnabled(false);
			charSettings.chart.setHighlightPerDragEnabled(false);
			charSettings.chart.setHighlightPerTapEnabled(false);

			charSettings.chart.setClickable(false);
			charSettings.chart.setSelected(false);
			charSettings.chart.setFocusable(false);

			charSettings.chart.setLongClickable(false);
			charSettings.chart.setDrawBarShadow(false);
			charSettings.chart.setDrawValueAboveBar(charSettings.drawValueAboveBar);
			charSettings.chart.setHighlightFullBarEnabled(false);

			// Drops the library's minimum padding so that only the extra offsets below add space;
			// an offset of zero, like extraBottomOffset here, is not applied.
			charSettings.chart.setMinOffset(0F);

			if (charSettings.extraBottomOffset != 0) {
				charSettings.chart.setExtraBottomOffset(charSettings.pxToDp(charSettings.extraBottomOffset));
			}
			if (charSettings.extraLeftOffset != 0) {
				charSettings.chart.setExtraLeftOffset(charSettings.pxToDp(charSettings.extraLeftOffset));
			}
			if (charSettings.extraRightOffset != 0) {
				charSettings.chart.setExtraRightOffset(charSettings.pxToDp(charSettings.extraRightOffset));
			}

			charSettings.chart.getXAxis().setEnabled(charSettings.xAxisEnabled);
			charSettings.chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
			charSettings.chart.getXAxis().setDrawAxisLine(charSettings.xAxisDrawAxisLine);
			charSettings.chart.getXAxis().setDrawGridLines(charSettings.xAxisDrawGridLines);

			if (AdUnitChecker.isValid(charSettings.xAxisLineColor)) {
				charSettings.chart.getXAxis().setAxisLineColor(Color.parseColor(charSettings.xAxisLineColor));
			}
			charSettings.chart.getXAxis().setAxisLineWidth(charSettings.pxToDp(2));
			if (AdUnitChecker.isValid(charSettings.xAxisGridColor)) {
				charSettings.chart.getXAxis().setGridColor(Color.parseColor(charSettings.xAxisGridColor));
			}
			charSettings.chart.getXAxis().setGridLineWidth(charSettings.pxToDp(2));
			charSettings.chart.getXAxis().setCenterAxisLabels(false);
			charSettings.chart.getXAxis().setDrawLabels(charSettings.xAxisDrawLabels);
			if (AdUnitChecker.isValid(charSettings.xAxisTextColor)) {
				charSettings.chart.getXAxis().setTextColor(Color.parseColor(charSettings.xAxisTextColor));
			}
			if (charSettings.textSize != 0) {
				charSettings.chart.getXAxis().setTextSize(charSettings.pxToDp(charSettings.textSize));
			}

			// The left axis is disabled and never draws its line, grid or labels, though its
			// colors and sizes are still set.
			charSettings.chart.getAxisLeft().setEnabled(charSettings.enabled);
			charSettings.chart.getAxisLeft().setDrawAxisLine(false);
			if (AdUnitChecker.isValid(charSettings.valueAxisLineColor)) {
				charSettings.chart.getAxisLeft().setAxisLineColor(Color.parseColor(charSettings.valueAxisLineColor));
			}
			charSettings.chart.getAxisLeft().setAxisLineWidth(charSettings.pxToDp(2));
			charSettings.chart.getAxisLeft().setDrawGridLines(false);
			if (AdUnitChecker.isValid(charSettings.valueAxisGridColor)) {
				charSettings.chart.getAxisLeft().setGridColor(Color.parseColor(charSettings.valueAxisGridColor));
			}
			charSettings.chart.getAxisLeft().setGridLineWidth(charSettings.pxToDp(2));
			charSettings.chart.getAxisLeft().setDrawLabels(false);
			if (AdUnitChecker.isValid(charSettings.valueAxisTextColor)) {
				charSettings.chart.getAxisLeft().setTextColor(Color.parseColor(charSettings.valueAxisTextColor));
			}


			if (charSettings.valueAxisTextSize != 0) {
				charSettings.chart.getAxisLeft().setTextSize(charSettings.pxToDp(charSettings.valueAxisTextSize));
			}

			// The right axis follows the same enabled flag, with line, grid and label drawing
			// taken from the right-axis settings.
			charSettings.chart.getAxisRight().setEnabled(charSettings.enabled);
			charSettings.chart.getAxisRight().setDrawAxisLine(charSettings.rightAxisDrawAxisLine);
			if (AdUnitChecker.isValid(charSettings.valueAxisLineColor)) {
				charSettings.chart.getAxisRight().setAxisLineColor(Color.parseColor(charSettings.valueAxisLineColor));
			}
			charSettings.chart.getAxisRight().setAxisLineWidth(charSettings.pxToDp(2));
			charSettings.chart.getAxisRight().setDrawGridLines(charSettings.rightAxisDrawGridLines);
			if (AdUnitChecker.isValid(charSettings.valueAxisGridColor)) {
				charSettings.chart.getAxisRight().setGridColor(Color.parseColor(charSettings.valueAxisGridColor));
			}
			charSettings.chart.getAxisRight().setGridLineWidth(charSettings.pxToDp(2));
			charSettings.chart.getAxisRight().setDrawLabels(charSettings.rightAxisDrawLabels);
			if (AdUnitChecker.isValid(charSettings.valueAxisTextColor)) {
				charSettings.chart.getAxisRight().setTextColor(Color.parseColor(charSettings.valueAxisTextColor));
			}
			if (charSettings.valueAxisTextSize != 0) {
				charSettings.chart.getAxisRight().setTextSize(charSettings.pxToDp(charSettings.valueAxisTextSize));
			}

			charSettings.chart.getLegend().setEnabled(false);
		}

		// Any data set with entries marks the chart non-empty; set1 holds eight, so the data
		// branch runs.
		for (int i = 0; i < charSettings.dataSets.size(); i++) {
			if (charSettings.dataSets.get(i).getEntryCount() > 0) {
				emptyChart = false;
			}

		}

		if (emptyChart == false) {

			// Data is rebuilt from charSettings.dataSets on each bind and replaces whatever the
			// recycled chart showed before.
			BarData data = new BarData(charSettings.dataSets);
			data.setHighlightEnabled(false);
			data.setValueFormatter(new ChartHelper.DecimalValueFormatter(false, charSettings.valueCorrection, charSettings.zeroValue));

			// barWidth is boxed, so the null check must come first to avoid unboxing a null.
			if (charSettings.barWidth != null && charSettings.barWidth != 0) {
				data.setBarWidth(charSettings.barWidth);
			}
			charSettings.chart.setData(data);

			// Passed as is, without pxToDp.
			if (charSettings.xAxisOffset > 0) {
				charSettings.chart.getXAxis().setXOffset(charSettings.xAxisOffset);
			}

			// The formatter gets the same label list whose order matches the entries.
			if (charSettings.labels != null && charSettings.labels.size() > 0) {
				charSettings.chart.getXAxis().setValueFormatter(new ChartHelper.LabelFormatter(charSettings.labels));
			}
			if (charSettings.minValue != null) {
				charSettings.chart.getXAxis().setAxisMinimum(charSettings.minValue);
			}

			if (charSettings.maxValue != null) {
				charSettings.chart.getXAxis().setAxisMaximum(charSettings.maxValue);
			}

			// Requests eight labels, one per bar.
			if (charSettings.xAxisLabelCount != null) {
				charSettings.chart.getXAxis().setLabelCount(charSettings.xAxisLabelCount, false);
			}

			// The range is set on both value axes even though neither is shown.
			if (charSettings.valueAxisMinimum != null) {
				charSettings.chart.getAxisLeft().setAxisMinimum(charSettings.valueAxisMinimum);
				charSettings.chart.getAxisRight().setAxisMinimum(charSettings.valueAxisMinimum);
			}

			if (charSettings.axisMaximum != null) {
				charSettings.chart.getAxisLeft().setAxisMaximum(charSettings.axisMaximum);
				charSettings.chart.getAxisRight().setAxisMaximum(charSettings.axisMaximum);
			}

		} else {
			// Clearing leaves getData() null, so the next bind on this chart reruns the full
			// setup.
			charSettings.chart.clear();
		}

		// easing is never null here, so a 3000 ms Y animation with EaseOutQuart replays on every
		// bind, including when a row scrolls back into view.
		if (easing == null) {
			charSettings.chart.animateY(3000);
		} else {
			charSettings.chart.animateY(3000, easing);
		}
	}

	/**
	 * Ignores viewType and inflates without attaching the view, since RecyclerView adds the row
	 * itself.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_with_emotion, parent, false);

		return new EmotionViewHolder(itemView);
	}

	/**
	 * Counts every element of items, so each one must be a FaceItem for its row to bind.
	 */
	@Override
	public int getItemCount() {

		return items.size();
	}
}
