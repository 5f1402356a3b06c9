// Stand-in for achartengine (org.achartengine), which is not served: values by category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries
{
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title)
	{
		this.title = title;
	}

	public void add(String category, double value)
	{
		categories.add(category);
		values.add(value);
	}

	/** The values as points at x = 1, 2, 3 ... in the order added. */
	public XYSeries toXYSeries()
	{
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++)
		{
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
