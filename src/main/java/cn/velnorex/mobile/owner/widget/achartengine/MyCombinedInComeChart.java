/*
 * Builds an AChartEngine chart view with one filled line series from parallel label and value
 * arrays given to the constructor. `getIntent` sets up the white background, text sizes and grid
 * on the renderer. It sets the axis ranges through the inherited `setChartSettings` and caps
 * panning and zooming just past the data. It then adds one series built from the arrays and
 * returns the view from `ChartFactory`.
 */
package cn.velnorex.mobile.owner.widget.achartengine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 折线图
 */
public class MyCombinedInComeChart extends AbstractDemoChart {
	private String color_x = "#334455";
	private String color_y = "#000000";
	private String[] xValues;
	private double[] yValues;
	/**
	 * Largest expected y value; it sets the top of the y range and the pan and zoom limits.
	 */
	private double yMax;
	
	public MyCombinedInComeChart(String[] xValues, double[] yValues, double yMax) {
		this.xValues = xValues;
		this.yValues = yValues;
		this.yMax = yMax;
	}

	public View getIntent(Context context) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setChartTitleTextSize(25);
		renderer.setAxisTitleTextSize(25);

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setLabelsTextSize(20); // 坐标轴文字的大小
		renderer.setLegendTextSize(20);
		renderer.setPointSize(5.5f);
		// Margins are given in the order top, left, bottom, right.
		renderer.setMargins(new int[] { 30, 30, 15, 30 }); // 图表上下左右边缘的间距

		// 禁止拖动
		renderer.setPanEnabled(false, false);

		// The first visible range is fixed at x 0 to 31 and y 0 to 20, or to 3 above yMax when yMax is above 20.
		setChartSettings(renderer, "", "", "", 0, 31, 0, yMax > 20 ? yMax + 3 : 20, Color.parseColor(color_x), Color.parseColor(color_y));

		// Asks for 31 x labels, matching the fixed 0 to 31 x range set just above.
		renderer.setXLabels(31);
		renderer.setYLabels(5);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(false);

		// The order is x min, x max, y min, y max; with 31 labels, x stops at 31.5 and y stops at
		// `yMax` + 3.
		double[] panLimits = new double[] { 0, xValues.length + 0.5, 0, yMax + 3 };
		renderer.setPanLimits(panLimits);

		double[] zoomLimits = new double[] { 0, xValues.length + 0.5, 0, yMax + 3 };
		renderer.setZoomLimits(zoomLimits);

		renderer.setBarSpacing(0.5d);

		CategorySeries lineChartSeries = new CategorySeries("");
		// Each label is paired with the value at the same index, so `yValues` must be at least as
		// long as `xValues`, or this loop throws.
		for (int i = 0; i < xValues.length; i++) {
			lineChartSeries.add(xValues[i], yValues[i]);
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// The category series is turned into an XY series because the combined XY chart takes XY
		// data.
		dataset.addSeries(lineChartSeries.toXYSeries());

		XYSeriesRenderer lineChartRenderer = new XYSeriesRenderer();
		lineChartRenderer.setColor(Color.parseColor("#FFDAB9"));
		lineChartRenderer.setPointStyle(PointStyle.CIRCLE);
		lineChartRenderer.setLineWidth(5);// 曲线宽度
		lineChartRenderer.setFillPoints(true);
		// Sets the line's gradient from the darker colour to the same light colour used for the
		// fill below the line.
		lineChartRenderer.setGradientStart(Color.parseColor("#FFDAB9"), Color.parseColor("#FFEBCD"));
		lineChartRenderer.setFillBelowLine(true);
		lineChartRenderer.setFillBelowLineColor(Color.parseColor("#FFEBCD"));

		renderer.addSeriesRenderer(lineChartRenderer);

		// The type array gives one chart type per series in order; "Line" draws the single series
		// as a line chart.
		View view = ChartFactory.getCombinedXYChartView(context, dataset, renderer, new String[] { "Line" });

		return view;
	}

}
