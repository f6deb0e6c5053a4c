/*
 * Stand-in for AChartEngine's XYSeriesRenderer (the library is not served by Maven Central):
 * keeps how one series is drawn. Fill and stroke settings are accepted and not drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private volatile int color = Color.BLUE;
	private volatile float lineWidth = 1f;
	/**
	 * The style is stored, but GraphicalView draws every scatter point as a filled circle, whereas
	 * AChartEngine draws the chosen shape.
	 */
	private volatile PointStyle pointStyle = PointStyle.POINT;
	private volatile int annotationsColor = Color.WHITE;
	private volatile float annotationsTextSize = 10f;
	private volatile Align annotationsTextAlign = Align.CENTER;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fill) {
	}

	public void setPointStrokeWidth(float width) {
	}

	public int getAnnotationsColor() {
		return annotationsColor;
	}

	public void setAnnotationsColor(int color) {
		annotationsColor = color;
	}

	public float getAnnotationsTextSize() {
		return annotationsTextSize;
	}

	public void setAnnotationsTextSize(float size) {
		annotationsTextSize = size;
	}

	public Align getAnnotationsTextAlign() {
		return annotationsTextAlign;
	}

	public void setAnnotationsTextAlign(Align align) {
		annotationsTextAlign = align;
	}
}
