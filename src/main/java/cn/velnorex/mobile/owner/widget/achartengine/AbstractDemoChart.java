/*
 * Base class for charts. setChartSettings copies a chart title, two axis titles, the visible x and
 * y ranges and the axis and label colours onto the XYMultipleSeriesRenderer that a subclass passes
 * in.
 */
package cn.velnorex.mobile.owner.widget.achartengine;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 图表的基类：统一设置标题、坐标轴范围和颜色
 */
public abstract class AbstractDemoChart {

	/**
	 * 设置图表的标题、坐标轴标题、显示范围和颜色
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// The four bounds are passed straight through; nothing checks that a minimum is below its
		// maximum.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
