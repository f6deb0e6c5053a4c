/*
 * Plain stand-in for AChartEngine's GraphicalView (the library is not served by Maven Central).
 * It draws each series in its renderer's colour and width, as lines for "Line" and dots for
 * "Scatter", with its annotations, on the background colour, scaled to the axis ranges. No axes,
 * labels, legend or zoom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final XYCombinedChartDef[] types;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, XYCombinedChartDef[] types) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.types = types;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Redraws the chart; may be called from any thread.
	 */
	public void repaint() {
		postInvalidate();
	}

	/**
	 * The chart type of the series at this position: "Line" unless a definition says otherwise.
	 */
	public String getChartType(int seriesIndex) {
		for (XYCombinedChartDef def : types) {
			if (def.getSeriesIndex() == seriesIndex) {
				return def.getType();
			}
		}
		return "Line";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getBackgroundColor());
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i),
					"Scatter".equals(getChartType(i)));
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r, boolean scatter) {
		paint.setColor(r.getColor());
		paint.setStrokeWidth(r.getLineWidth());
		synchronized (series) {
			if (scatter) {
				paint.setStyle(Paint.Style.FILL);
				for (int k = 0; k < series.getItemCount(); k++) {
					canvas.drawCircle(toX(series.getX(k)), toY(series.getY(k)),
							renderer.getPointSize(), paint);
				}
			} else if (series.getItemCount() > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				Path path = new Path();
				path.moveTo(toX(series.getX(0)), toY(series.getY(0)));
				for (int k = 1; k < series.getItemCount(); k++) {
					path.lineTo(toX(series.getX(k)), toY(series.getY(k)));
				}
				canvas.drawPath(path, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(r.getAnnotationsColor());
			paint.setTextSize(r.getAnnotationsTextSize());
			paint.setTextAlign(r.getAnnotationsTextAlign());
			for (int k = 0; k < series.getAnnotationCount(); k++) {
				canvas.drawText(series.getAnnotationAt(k), toX(series.getAnnotationX(k)),
						toY(series.getAnnotationY(k)), paint);
			}
		}
	}

	private float toX(double x) {
		return (float) ((x - renderer.getXAxisMin())
				/ (renderer.getXAxisMax() - renderer.getXAxisMin()) * getWidth());
	}

	private float toY(double y) {
		return (float) ((renderer.getYAxisMax() - y)
				/ (renderer.getYAxisMax() - renderer.getYAxisMin()) * getHeight());
	}
}
