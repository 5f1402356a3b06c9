// Stand-in for achartengine (org.achartengine), which is not served: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer
{
	int color = Color.BLUE;
	PointStyle pointStyle;
	float lineWidth = 1;
	boolean fillPoints;
	boolean fillBelowLine;
	int fillBelowLineColor = Color.argb(125, 0, 0, 200);
	/** Kept only: a gradient takes effect in achartengine once enabled, which the app never does. */
	double gradientStartValue;
	int gradientStartColor;

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setPointStyle(PointStyle pointStyle)
	{
		this.pointStyle = pointStyle;
	}

	public void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints)
	{
		this.fillPoints = fillPoints;
	}

	public void setGradientStart(double start, int color)
	{
		gradientStartValue = start;
		gradientStartColor = color;
	}

	public void setFillBelowLine(boolean fillBelowLine)
	{
		this.fillBelowLine = fillBelowLine;
	}

	public void setFillBelowLineColor(int color)
	{
		fillBelowLineColor = color;
	}
}
