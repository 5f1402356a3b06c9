// Stand-in for achartengine (org.achartengine), which is not served: the look of an XY chart, and
// (in this stand-in) the plain drawing of it: background, grid, axes with numeric labels, titles,
// and each series as a line with optional fill below and point marks. The chart is static: pan,
// zoom, their limits, the zoom buttons, bar spacing and the legend size are kept but not used.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer
{
	private static final int GRID_COLOR = Color.argb(75, 200, 200, 200);

	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean showGrid;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomButtonsVisible;
	private double[] panLimits;
	private double[] zoomLimits;
	private double barSpacing;
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public void setChartTitle(String title)
	{
		chartTitle = title;
	}

	public void setXTitle(String title)
	{
		xTitle = title;
	}

	public void setYTitle(String title)
	{
		yTitle = title;
	}

	public void setChartTitleTextSize(float size)
	{
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size)
	{
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size)
	{
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size)
	{
		legendTextSize = size;
	}

	public void setPointSize(float size)
	{
		pointSize = size;
	}

	public void setApplyBackgroundColor(boolean apply)
	{
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
	}

	public void setMarginsColor(int color)
	{
		marginsColor = color;
	}

	public void setAxesColor(int color)
	{
		axesColor = color;
	}

	public void setLabelsColor(int color)
	{
		labelsColor = color;
	}

	/** Top, left, bottom, right. */
	public void setMargins(int[] margins)
	{
		this.margins = margins;
	}

	public void setXLabels(int count)
	{
		xLabels = count;
	}

	public void setYLabels(int count)
	{
		yLabels = count;
	}

	public void setShowGrid(boolean showGrid)
	{
		this.showGrid = showGrid;
	}

	public void setXLabelsAlign(Paint.Align align)
	{
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align)
	{
		yLabelsAlign = align;
	}

	public void setXAxisMin(double min)
	{
		xAxisMin = min;
	}

	public void setXAxisMax(double max)
	{
		xAxisMax = max;
	}

	public void setYAxisMin(double min)
	{
		yAxisMin = min;
	}

	public void setYAxisMax(double max)
	{
		yAxisMax = max;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY)
	{
		panXEnabled = enabledX;
		panYEnabled = enabledY;
	}

	public void setZoomButtonsVisible(boolean visible)
	{
		zoomButtonsVisible = visible;
	}

	public void setPanLimits(double[] limits)
	{
		panLimits = limits;
	}

	public void setZoomLimits(double[] limits)
	{
		zoomLimits = limits;
	}

	public void setBarSpacing(double spacing)
	{
		barSpacing = spacing;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer)
	{
		seriesRenderers.add(renderer);
	}

	/** Draws the dataset into a canvas of the given size. */
	public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float left = margins[1] + labelsTextSize * 2 + (TextUtils.isEmpty(yTitle) ? 0 : axisTitleTextSize * 1.5f);
		float top = margins[0] + (TextUtils.isEmpty(chartTitle) ? 0 : chartTitleTextSize * 1.5f);
		float right = width - margins[3];
		float bottom = height - margins[2] - labelsTextSize * 1.5f - (TextUtils.isEmpty(xTitle) ? 0 : axisTitleTextSize * 1.5f);
		if (right <= left || bottom <= top)
		{
			return;
		}
		if (applyBackgroundColor)
		{
			canvas.drawColor(marginsColor != 0 ? marginsColor : backgroundColor);
			paint.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// The visible range: the one set, else the data's own.
		double minX = xAxisMin, maxX = xAxisMax, minY = yAxisMin, maxY = yAxisMax;
		for (int s = 0; s < dataset.getSeriesCount(); s++)
		{
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++)
			{
				if (Double.isNaN(xAxisMin))
					minX = Double.isNaN(minX) ? series.getX(i) : Math.min(minX, series.getX(i));
				if (Double.isNaN(xAxisMax))
					maxX = Double.isNaN(maxX) ? series.getX(i) : Math.max(maxX, series.getX(i));
				if (Double.isNaN(yAxisMin))
					minY = Double.isNaN(minY) ? series.getY(i) : Math.min(minY, series.getY(i));
				if (Double.isNaN(yAxisMax))
					maxY = Double.isNaN(maxY) ? series.getY(i) : Math.max(maxY, series.getY(i));
			}
		}
		if (Double.isNaN(minX) || Double.isNaN(maxX) || Double.isNaN(minY) || Double.isNaN(maxY))
		{
			minX = 0;
			maxX = 1;
			minY = 0;
			maxY = 1;
		}
		if (maxX == minX)
			maxX = minX + 1;
		if (maxY == minY)
			maxY = minY + 1;
		float xScale = (float) ((right - left) / (maxX - minX));
		float yScale = (float) ((bottom - top) / (maxY - minY));

		// Grid and labels.
		paint.setTextSize(labelsTextSize);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		for (double v : ticks(minX, maxX, xLabels))
		{
			float x = left + (float) (v - minX) * xScale;
			if (showGrid)
			{
				paint.setColor(GRID_COLOR);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(labelsColor);
			paint.setTextAlign(xLabelsAlign);
			canvas.drawText(format(v), x, bottom + labelsTextSize * 1.2f, paint);
		}
		for (double v : ticks(minY, maxY, yLabels))
		{
			float y = bottom - (float) (v - minY) * yScale;
			if (showGrid)
			{
				paint.setColor(GRID_COLOR);
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(labelsColor);
			paint.setTextAlign(yLabelsAlign);
			canvas.drawText(format(v), left - 4, y + labelsTextSize / 3, paint);
		}

		// Axes and titles.
		paint.setColor(axesColor);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		if (!TextUtils.isEmpty(chartTitle))
		{
			paint.setTextSize(chartTitleTextSize);
			canvas.drawText(chartTitle, (left + right) / 2, margins[0] + chartTitleTextSize, paint);
		}
		paint.setTextSize(axisTitleTextSize);
		if (!TextUtils.isEmpty(xTitle))
		{
			canvas.drawText(xTitle, (left + right) / 2, bottom + labelsTextSize * 1.5f + axisTitleTextSize * 1.2f, paint);
		}
		if (!TextUtils.isEmpty(yTitle))
		{
			canvas.save();
			canvas.rotate(-90, margins[1] + axisTitleTextSize, (top + bottom) / 2);
			canvas.drawText(yTitle, margins[1] + axisTitleTextSize, (top + bottom) / 2, paint);
			canvas.restore();
		}

		// The series, each as a line.
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < dataset.getSeriesCount() && s < seriesRenderers.size(); s++)
		{
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = seriesRenderers.get(s);
			int count = series.getItemCount();
			if (count == 0)
				continue;
			float[] xs = new float[count];
			float[] ys = new float[count];
			Path line = new Path();
			for (int i = 0; i < count; i++)
			{
				xs[i] = left + (float) (series.getX(i) - minX) * xScale;
				ys[i] = bottom - (float) (series.getY(i) - minY) * yScale;
				if (i == 0)
					line.moveTo(xs[i], ys[i]);
				else
					line.lineTo(xs[i], ys[i]);
			}
			if (r.fillBelowLine)
			{
				Path fill = new Path(line);
				fill.lineTo(xs[count - 1], bottom);
				fill.lineTo(xs[0], bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.fillBelowLineColor);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(r.color);
			paint.setStrokeWidth(r.lineWidth);
			canvas.drawPath(line, paint);
			if (r.pointStyle == PointStyle.CIRCLE)
			{
				paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				for (int i = 0; i < count; i++)
				{
					canvas.drawCircle(xs[i], ys[i], pointSize, paint);
				}
			}
		}
		canvas.restore();
	}

	/** About count round values from min to max (steps of 1, 2 or 5 times a power of ten). */
	private static List<Double> ticks(double min, double max, int count)
	{
		List<Double> ticks = new ArrayList<Double>();
		if (count <= 0)
		{
			return ticks;
		}
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = magnitude * 10;
		for (double m : new double[] { 1, 2, 5 })
		{
			if (magnitude * m >= raw - 1e-9)
			{
				step = magnitude * m;
				break;
			}
		}
		for (double v = Math.ceil(min / step - 1e-9) * step; v <= max + 1e-9; v += step)
		{
			ticks.add(v);
		}
		return ticks;
	}

	private static String format(double v)
	{
		if (Math.abs(v - Math.rint(v)) < 1e-9)
		{
			return String.valueOf((long) Math.rint(v));
		}
		return String.valueOf(Math.round(v * 100) / 100.0);
	}
}
