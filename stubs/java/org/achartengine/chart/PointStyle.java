// Stand-in for achartengine (org.achartengine), which is not served: the mark drawn at each point.
package org.achartengine.chart;

public enum PointStyle
{
	CIRCLE
}
