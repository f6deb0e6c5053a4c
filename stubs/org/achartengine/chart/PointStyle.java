/*
 * Stand-in for AChartEngine's PointStyle (the library is not served by Maven Central).
 */
package org.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE, DIAMOND
}
