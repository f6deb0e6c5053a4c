/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served by Maven
 * Central): keeps the series renderers by position, the axis ranges, the background colour and
 * the point size. Axes, labels, legend, grid, margins, pan and zoom are not drawn, so their
 * settings are accepted and dropped.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * The axes default to a fixed range of -1 to 1 in this stub, whereas AChartEngine leaves an
	 * unset range empty and fits it to the data, so a chart that never sets its ranges is scaled
	 * differently.
	 */
	private volatile double xMin = -1, xMax = 1, yMin = -1, yMax = 1;
	private volatile int backgroundColor = Color.BLACK;
	private volatile float pointSize = 3f;

	public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public synchronized void removeAllRenderers() {
		renderers.clear();
	}

	public synchronized int getSeriesRendererCount() {
		return renderers.size();
	}

	public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	/**
	 * This is ignored, so the stub always paints the background colour, whereas AChartEngine only
	 * paints it when this is set to true.
	 */
	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setAxesColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendHeight(int height) {
	}

	public void setMargins(int[] margins) {
	}

	public void setMarginsColor(int color) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setShowAxes(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setTextTypeface(String name, int style) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setYLabelsAlign(Align align) {
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setYLabelsVerticalPadding(float padding) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}
}
