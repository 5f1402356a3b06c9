// Stand-in for achartengine (org.achartengine), which is not served: makes chart views. The view
// draws the dataset plainly through its renderer; it does not pan or zoom.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory
{
	private ChartFactory()
	{
	}

	/** types names each series' chart type; only "Line" is drawn. */
	public static View getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String[] types)
	{
		return new ChartView(context, dataset, renderer);
	}

	private static class ChartView extends View
	{
		private final XYMultipleSeriesDataset dataset;
		private final XYMultipleSeriesRenderer renderer;

		ChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
		{
			super(context);
			this.dataset = dataset;
			this.renderer = renderer;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			renderer.draw(canvas, getWidth(), getHeight(), dataset);
		}
	}
}
