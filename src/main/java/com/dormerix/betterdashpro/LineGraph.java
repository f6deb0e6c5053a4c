/*
 * Draws a round speed gauge with AChartEngine and, beside or below it, a chart of economy by speed
 * band. The constructor fills one dataset and the shared static renderer with parallel lists of
 * series and series renderers, and getCombinedXYChartView turns them into a view, matching each
 * list index to a line or scatter type; reSetupChart swaps in a shorter nine-series layout. Each
 * addNewPoints call moves the needle and radial bar and may add a coloured tracer dot, while the
 * static methods rescale the ticks and plot running economy averages kept per 5-unit speed band.
 * setChartHeight sets the axes and bPortrait, which all later positioning code reads, and
 * saveArray and loadArray keep the constant-speed averages in SharedPreferences.
 */
package com.dormerix.betterdashpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Build;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraph {

	/**
	 * Static series and renderers outlive any one LineGraph, so every instance draws into the same
	 * rim, tick, tracer-orange and economy series; the constructor clears only some of them.
	 */
	private static XYSeries datasetTraceOrange = new XYSeries("Tracer");
	private static XYSeries datasetTraceLine = new XYSeries("Trace");
	private static XYSeries datasetTraceLine1 = new XYSeries("Trace");
	private static XYSeries datasetTraceLine2 = new XYSeries("Trace");
	private static XYSeries datasetTraceLine3 = new XYSeries("Trace");
	private static XYSeries datasetLimit2 = new XYSeries("2");
	private static XYSeries datasetLimit3 = new XYSeries("3");
	private static XYSeries datasetLimit4 = new XYSeries("Trace");
	private static XYSeries datasetLimit5 = new XYSeries("Trace");
	private static XYSeries datasetLimit6 = new XYSeries("Trace");
	private static XYSeries datasetLimit7 = new XYSeries("Trace");

	private static XYSeriesRenderer renderer = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit1 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceRed = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceRedOr = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceOrange = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceLGreen = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceGreen = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererNeedle = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererNeedleInner = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceLine = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceLine1 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceLine2 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererTraceLine3 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit2 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit3 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit4 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit5 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit6 = new XYSeriesRenderer();
	private static XYSeriesRenderer rendererLimit7 = new XYSeriesRenderer();
	/**
	 * Shared by all instances; its series renderers must stay in the same order as the series in
	 * mDataset, because the chart pairs them by index.
	 */
	private static XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * One row per 5-unit speed band (row = round(speed / 5)); column 0 is the running average
	 * economy, column 1 the sample count. Rows above 28 are never written by setEconcomyBySpeed.
	 */
	private static double[][] effByMPH = new double[31][2];
	/**
	 * Same layout as effByMPH, but fed only by samples flagged as constant speed; this is the
	 * table saveArray and loadArray persist.
	 */
	private static double[][] constantEffByMPH = new double[31][2];
	/**
	 * Needle-bar scale in thousands: addNewPoints sets the bar's inner radius to 1 - X / maxRPM.
	 */
	private static double maxRPM;
	/**
	 * Standstill display state: ecoSpeed is the speed band currently shown, ecoSpeedTimer counts
	 * calls between steps.
	 */
	private static int ecoSpeed = 0;
	private static int ecoSpeedTimer = 0;
	private static int roundedSpeed;
	/**
	 * Last trip value drawn, so the trip line is only redrawn when the rounded value changes.
	 */
	private static double prevTripEff = 0;
	private static boolean lHundredKM;
	/**
	 * Set by setChartHeight; true when the spare chart area lies below the dial rather than to its
	 * right.
	 */
	private static boolean bPortrait;

	/**
	 * The radial bar from the rim inward along the current speed angle; addNewPoints rebuilds it
	 * on every call.
	 */
	private XYSeries dataset = new XYSeries("Rain fall");
	/**
	 * Two fixed dots marking the 0 and full-scale ends of the dial.
	 */
	private XYSeries datasetLimit1 = new XYSeries("1");
	private XYSeries datasetTraceRed = new XYSeries("Tracer");
	private XYSeries datasetTraceRedOr = new XYSeries("Tracer");
	private XYSeries datasetTraceLGreen = new XYSeries("Tracer");
	private XYSeries datasetTraceGreen = new XYSeries("Tracer");
	/**
	 * Needle line from the rim through the centre to 0.15 beyond it; datasetNeedleInner runs from
	 * the bar's inner end to the centre.
	 */
	private XYSeries datasetNeedle = new XYSeries("Tracer");
	private XYSeries datasetNeedleInner = new XYSeries("Tracer");
	/**
	 * Per instance, unlike mRenderer; the index of each series here selects its renderer and its
	 * chart type in getCombinedXYChartView.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

	/**
	 * Ring of 25 slots; each holds the code 1 to 5 of the tracer series that received the dot
	 * recorded in that slot, 0 while unused.
	 */
	private int[] tracerPoints = new int[25];
	private int seriesRef;
	private int pointOrderRed;
	private int pointOrderRedOr;
	private int pointOrderOrange;
	private int pointOrderLGreen;
	private int pointOrderGreen;
	/**
	 * Counts consecutive calls with speed above the dial's range before the dial is rescaled.
	 */
	private int maxSpeedCheck = 0;
	/**
	 * Slot the next tracer dot is written to; lastPointRef is the slot after it.
	 */
	private int pointRef;
	private int lastPointRef;
	private double maxSpeed;

	private GraphicalView view;
	private double lastSpeed;
	private double lastRPM;
	private int lineSwitch = 0;

	/**
	 * Builds 19 series and 19 matching renderers and sets the axes to a square from -1.05 to 1.05
	 * around the dial centre; the index order of both lists must match the 19-entry type list in
	 * getCombinedXYChartView.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public LineGraph() {
		// Resets the shared scale to 6 (thousands) for every new instance, undoing any earlier
		// chgMaxRPM.
		maxRPM = 6;
		if (mDataset.getSeriesCount() > 0) {
			for (int i = 0; i < mDataset.getSeriesCount(); i++) {
				mDataset.removeSeries(i);
			}
		}
		// Index order 0 to 18: four rim halves, five tracers (green to red), needle, needle inner,
		// target line, trip line, constant-speed line, band averages, current-band bar, ticks, end
		// markers, radial bar.
		mDataset.addSeries(datasetTraceLine);
		mDataset.addSeries(datasetTraceLine1);
		mDataset.addSeries(datasetTraceLine2);
		mDataset.addSeries(datasetTraceLine3);
		mDataset.addSeries(datasetTraceGreen);
		mDataset.addSeries(datasetTraceLGreen);
		mDataset.addSeries(datasetTraceOrange);
		mDataset.addSeries(datasetTraceRedOr);
		mDataset.addSeries(datasetTraceRed);
		mDataset.addSeries(datasetNeedle);
		mDataset.addSeries(datasetNeedleInner);
		mDataset.addSeries(datasetLimit4);
		mDataset.addSeries(datasetLimit6);
		mDataset.addSeries(datasetLimit7);
		mDataset.addSeries(datasetLimit3);
		mDataset.addSeries(datasetLimit5);
		mDataset.addSeries(datasetLimit2);
		mDataset.addSeries(datasetLimit1);
		mDataset.addSeries(dataset);

		// End markers of the dial. The angle rule 360 - f * 315 - 112.5 gives 247.5 degrees at
		// f = 0 and -67.5 degrees at f = 1.
		datasetLimit1.add(1 * Math.cos(247.5 * Math.PI / 180), 1
				* Math.sin(247.5 * Math.PI / 180));
		datasetLimit1.add(1 * Math.cos(-67.5 * Math.PI / 180), 1
				* Math.sin(-67.5 * Math.PI / 180));

		// Placeholder two-point bar until the first addNewPoints clears and redraws it.
		dataset.add(0, 0);
		dataset.add(-1, 0);

		// The rims, ticks and orange dots are static: a new LineGraph (a recreated dash) starts
		// them afresh.
		datasetTraceLine.clear();
		datasetTraceLine1.clear();
		datasetTraceLine2.clear();
		datasetTraceLine3.clear();
		datasetLimit2.clear();
		datasetTraceOrange.clear();

		// Outer and inner half-circle arcs forming the gauge rim
		for (double i = 0; i <= 180; i++) {
			// i runs 0 to 180 in steps of one degree, so each half has 181 points; angles 360 to
			// 180 trace the lower half and 180 to 0 the upper, making full circles at radius 1.04
			// and 1.025.
			double x = 1 * 1.04 * Math.cos((360 - i) * Math.PI / 180);
			double y = 1 * 1.04 * Math.sin((360 - i) * Math.PI / 180);

			datasetTraceLine.add(x, y);
			x = 1 * 1.04 * Math.cos((180 - i) * Math.PI / 180);
			y = 1 * 1.04 * Math.sin((180 - i) * Math.PI / 180);
			datasetTraceLine1.add(x, y);
			x = 1 * 1.025 * Math.cos((360 - i) * Math.PI / 180);
			y = 1 * 1.025 * Math.sin((360 - i) * Math.PI / 180);

			datasetTraceLine2.add(x, y);
			x = 1 * 1.025 * Math.cos((180 - i) * Math.PI / 180);
			y = 1 * 1.025 * Math.sin((180 - i) * Math.PI / 180);
			datasetTraceLine3.add(x, y);
		}

		// This is the radial bar's renderer (last index); changeColor and showRevs restyle it
		// later.
		renderer.setColor(Color.RED);
		renderer.setFillPoints(true);
		renderer.setLineWidth(25f);
		renderer.setPointStrokeWidth(2f);

		renderer.setAnnotationsColor(Color.WHITE);
		renderer.setAnnotationsTextSize(100);
		renderer.setAnnotationsTextAlign(Align.CENTER);

		rendererTraceLine.setColor(Color.argb(255, 255, 0, 0));
		rendererTraceLine.setPointStyle(PointStyle.POINT);
		rendererTraceLine.setLineWidth(5f);

		rendererTraceLine.setAnnotationsColor(Color.WHITE);
		rendererTraceLine.setAnnotationsTextSize(70);
		rendererTraceLine.setAnnotationsTextAlign(Align.CENTER);

		rendererTraceLine1.setColor(Color.argb(255, 255, 0, 0));
		rendererTraceLine1.setPointStyle(PointStyle.POINT);
		rendererTraceLine1.setLineWidth(5f);

		rendererTraceLine1.setAnnotationsColor(Color.argb(120, 255, 255, 255));
		rendererTraceLine1.setAnnotationsTextSize(60);
		rendererTraceLine1.setAnnotationsTextAlign(Align.RIGHT);

		rendererTraceLine2.setColor(Color.argb(100, 255, 0, 0));
		rendererTraceLine2.setPointStyle(PointStyle.POINT);
		rendererTraceLine2.setLineWidth(25f);

		rendererNeedle.setColor(Color.WHITE);
		rendererNeedle.setPointStyle(PointStyle.CIRCLE);
		rendererNeedle.setLineWidth(30f);
		rendererNeedle.setFillPoints(true);

		rendererNeedleInner.setColor(Color.BLACK);
		rendererNeedleInner.setLineWidth(25f);
		rendererNeedleInner.setFillPoints(true);

		rendererTraceLine3.setColor(Color.argb(100, 255, 0, 0));
		rendererTraceLine3.setPointStyle(PointStyle.POINT);
		rendererTraceLine3.setLineWidth(25f);

		rendererTraceRed.setColor(Color.argb(255, 255, 0, 0));
		rendererTraceRed.setPointStyle(PointStyle.CIRCLE);
		rendererTraceRed.setFillPoints(true);
		rendererTraceRed.setPointStrokeWidth(10f);

		rendererTraceRedOr.setColor(Color.argb(230, 255, 95, 95));
		rendererTraceRedOr.setPointStyle(PointStyle.CIRCLE);
		rendererTraceRedOr.setFillPoints(true);
		rendererTraceRedOr.setPointStrokeWidth(10f);

		rendererTraceOrange.setColor(Color.argb(140, 255, 128, 0));
		rendererTraceOrange.setPointStyle(PointStyle.CIRCLE);
		rendererTraceOrange.setFillPoints(true);
		rendererTraceOrange.setPointStrokeWidth(10f);

		rendererTraceLGreen.setColor(Color.argb(140, 153, 255, 153));
		rendererTraceLGreen.setPointStyle(PointStyle.CIRCLE);
		rendererTraceLGreen.setFillPoints(true);
		rendererTraceLGreen.setPointStrokeWidth(10f);

		rendererTraceGreen.setColor(Color.argb(140, 0, 255, 0));
		rendererTraceGreen.setPointStyle(PointStyle.CIRCLE);
		rendererTraceGreen.setFillPoints(true);
		rendererTraceGreen.setPointStrokeWidth(10f);

		rendererLimit1.setColor(Color.WHITE);
		rendererLimit1.setPointStyle(PointStyle.CIRCLE);
		rendererLimit1.setFillPoints(true);
		rendererLimit1.setPointStrokeWidth(10f);

		rendererLimit2.setColor(Color.argb(120, 255, 255, 255));
		rendererLimit2.setPointStyle(PointStyle.CIRCLE);
		rendererLimit2.setFillPoints(true);
		rendererLimit2.setPointStrokeWidth(3f);

		rendererLimit2.setAnnotationsColor(Color.WHITE);
		rendererLimit2.setAnnotationsTextSize(70);
		rendererLimit2.setAnnotationsTextAlign(Align.CENTER);

		rendererLimit3.setColor(Color.WHITE);
		rendererLimit3.setPointStyle(PointStyle.DIAMOND);
		rendererLimit3.setFillPoints(true);

		rendererLimit5.setColor(Color.WHITE);
		rendererLimit5.setPointStyle(PointStyle.DIAMOND);
		rendererLimit5.setFillPoints(true);
		rendererLimit5.setLineWidth(10f);

		rendererLimit7.setColor(Color.GRAY);
		rendererLimit7.setPointStyle(PointStyle.POINT);
		rendererLimit7.setFillPoints(false);
		rendererLimit7.setLineWidth(10f);

		rendererLimit4.setColor(Color.argb(255, 0, 255, 0));
		rendererLimit4.setPointStyle(PointStyle.POINT);
		rendererLimit4.setLineWidth(3f);

		rendererLimit4.setAnnotationsColor(Color.GREEN);
		rendererLimit4.setAnnotationsTextSize(50);
		rendererLimit4.setAnnotationsTextAlign(Align.RIGHT);

		rendererLimit6.setColor(Color.WHITE);
		rendererLimit6.setPointStyle(PointStyle.POINT);
		rendererLimit6.setLineWidth(3f);

		rendererLimit6.setAnnotationsColor(Color.WHITE);
		rendererLimit6.setAnnotationsTextSize(50);
		rendererLimit6.setAnnotationsTextAlign(Align.LEFT);

		mRenderer.setZoomButtonsVisible(false);

		mRenderer.setXAxisMax(1.05);
		mRenderer.setXAxisMin(-1.05);
		mRenderer.setYAxisMax(1.05);
		mRenderer.setYAxisMin(-1.05);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setInScroll(true);
		mRenderer.setShowLegend(false);
		mRenderer.setTextTypeface("DEFAULT", Typeface.ITALIC);
		mRenderer.setShowAxes(false);
		mRenderer.setLabelsTextSize(100);
		mRenderer.setBackgroundColor(Color.BLACK);
		mRenderer.setMarginsColor(Color.argb(0, 0, 0, 0));
		mRenderer.setYLabelsAlign(Align.LEFT);
		mRenderer.setShowGridY(false);
		mRenderer.setGridColor(Color.GRAY);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setYLabelsVerticalPadding(0);
		mRenderer.setYLabels(0);
		mRenderer.setPanLimits(new double[] { 0, 0, 0, 0 });

		mRenderer.setXLabels(0);
		mRenderer.setPointSize(15f);
		mRenderer.setLegendHeight(0);
		mRenderer.setShowLegend(false);
		mRenderer.setYLabelsPadding(0);
		mRenderer.setMargins(new int[] { 0, 0, -140, 0 });

		// mRenderer is static, so a previous instance may have left its renderers here; without
		// removal the lists would grow and no longer line up with mDataset.
		if (mRenderer.getSeriesRendererCount() > 0) {
			mRenderer.removeAllRenderers();
		}

		mRenderer.addSeriesRenderer(rendererTraceLine);
		mRenderer.addSeriesRenderer(rendererTraceLine1);
		mRenderer.addSeriesRenderer(rendererTraceLine2);
		mRenderer.addSeriesRenderer(rendererTraceLine3);

		mRenderer.addSeriesRenderer(rendererTraceGreen);
		mRenderer.addSeriesRenderer(rendererTraceLGreen);
		mRenderer.addSeriesRenderer(rendererTraceOrange);
		mRenderer.addSeriesRenderer(rendererTraceRedOr);
		mRenderer.addSeriesRenderer(rendererTraceRed);
		mRenderer.addSeriesRenderer(rendererNeedle);
		mRenderer.addSeriesRenderer(rendererNeedleInner);
		mRenderer.addSeriesRenderer(rendererLimit4);
		mRenderer.addSeriesRenderer(rendererLimit6);
		mRenderer.addSeriesRenderer(rendererLimit7);
		mRenderer.addSeriesRenderer(rendererLimit3);
		mRenderer.addSeriesRenderer(rendererLimit5);

		mRenderer.addSeriesRenderer(rendererLimit2);
		mRenderer.addSeriesRenderer(rendererLimit1);
		mRenderer.addSeriesRenderer(renderer);

		// Initial ticks every tenth of the 315-degree sweep at radius 1: i = 5 gives 360 - 157.5 -
		// 112.5 = 90 degrees, straight up.
		for (double i = 0; i <= 10; i++) {

			double x = 1 * Math.cos((360 - i * 10 / 100 * 315 - 112.5)
					* Math.PI / 180);
			double y = 1 * Math.sin((360 - i * 10 / 100 * 315 - 112.5)
					* Math.PI / 180);
			datasetLimit2.add(x, y);
		}

	}

	/**
	 * Creates the chart view; the type list gives each dataset index a line or scatter drawing, so
	 * ticks, end markers and tracer dots show as dots and rims, needle and bar as lines.
	 */
	public GraphicalView getCombinedXYChartView(Context ctx) {

		XYCombinedChartDef[] types = new XYCombinedChartDef[] {
				new XYCombinedChartDef("Line", 0),
				new XYCombinedChartDef("Line", 1),
				new XYCombinedChartDef("Line", 2),
				new XYCombinedChartDef("Line", 3),
				new XYCombinedChartDef("Scatter", 4),
				new XYCombinedChartDef("Scatter", 5),
				new XYCombinedChartDef("Scatter", 6),
				new XYCombinedChartDef("Scatter", 7),
				new XYCombinedChartDef("Scatter", 8),
				new XYCombinedChartDef("Line", 9),
				new XYCombinedChartDef("Line", 10),
				new XYCombinedChartDef("Line", 11),
				new XYCombinedChartDef("Line", 12),
				new XYCombinedChartDef("Line", 13),
				new XYCombinedChartDef("Scatter", 14),
				new XYCombinedChartDef("Line", 15),
				new XYCombinedChartDef("Scatter", 16),
				new XYCombinedChartDef("Scatter", 17),
				new XYCombinedChartDef("Line", 18) };
		// After reSetupChart the dataset holds nine series: the rim, the five tracer series, the
		// ticks and the end markers as dots, then the needle.
		if (mDataset.getSeriesCount() == 9) {
			types = new XYCombinedChartDef[] {
					new XYCombinedChartDef("Line", 0),
					new XYCombinedChartDef("Scatter", 1),
					new XYCombinedChartDef("Scatter", 2),
					new XYCombinedChartDef("Scatter", 3),
					new XYCombinedChartDef("Scatter", 4),
					new XYCombinedChartDef("Scatter", 5),
					new XYCombinedChartDef("Scatter", 6),
					new XYCombinedChartDef("Scatter", 7),
					new XYCombinedChartDef("Line", 8) };
		}

		// The view is rebuilt from the current mDataset and renderer each time, so reSetupChart
		// must run before this call to get the nine-series layout.
		view = ChartFactory.getCombinedXYChartView(ctx, mDataset, mRenderer,
				types);

		return view;

	}

	/**
	 * Takes one sample: X sets how far the bar reaches from the rim toward the centre (in units of
	 * maxRPM) and Y sets the angle (speed). The bar and needle are rebuilt, and a tracer dot may
	 * be added at the bar's inner end.
	 */
	public void addNewPoints(Point point) {

		dataset.clear();
		datasetNeedle.clear();
		datasetNeedleInner.clear();

		// After setSpeedIntervals the tick series holds an origin point plus maxSpeed / 10 + 1
		// ticks, so this recovers the full-scale speed: 14 items give (14 - 2) * 10 = 120.
		double dMax = (datasetLimit2.getItemCount() - 2) * 10;

		// Only 30 calls in a row above full scale trigger a rescale (with gaugeSelect 1, so no
		// side labels); one call at or below it restarts the count.
		if (point.getY() > dMax) {
			maxSpeedCheck++;
			if (maxSpeedCheck >= 30) {
				setSpeedIntervals(point.getY(), 1);
				maxSpeedCheck = 0;
			}
		} else {
			maxSpeedCheck = 0;
		}

		// Samples the bar at each whole unit of X along the radius: with maxRPM 6 and X = 3,
		// points fall at radii 1, 0.83, 0.67 and 0.5. The i = 0 point (on the rim) also starts the
		// needle.
		for (double i = 0; i <= point.getX(); i++) {

			double x = (1 - i / maxRPM) * Math.cos((360 - point.getY() / dMax
					* 315 - 112.5)
					* Math.PI / 180);
			double y = (1 - i / maxRPM) * Math.sin((360 - point.getY() / dMax
					* 315 - 112.5)
					* Math.PI / 180);

			dataset.add(x, y);

			if (i == 0) {

				datasetNeedle.add(x, y);

			}

		}
		// Exact inner end of the bar, since the loop stops at the last whole unit below X; this
		// point also anchors the needle's inner part and any tracer dot.
		double x = (1 - point.getX() / maxRPM)
				* Math.cos((360 - point.getY() / dMax * 315 - 112.5) * Math.PI
						/ 180);
		double y = (1 - point.getX() / maxRPM)
				* Math.sin((360 - point.getY() / dMax * 315 - 112.5) * Math.PI
						/ 180);
		dataset.add(x, y);
		datasetNeedleInner.add(x, y);
		datasetNeedleInner.add(0, 0);

		// Negative radius puts this point 0.15 past the centre on the opposite side, so the needle
		// crosses the hub.
		double needleX = -0.15 * Math.cos((360 - point.getY() / dMax * 315 - 112.5)
				* Math.PI / 180);
		double needleY = -0.15 * Math.sin((360 - point.getY() / dMax * 315 - 112.5)
				* Math.PI / 180);
		datasetNeedle.add(needleX, needleY);

		double annotX = 0.75 * Math.cos((360 - point.getY() / dMax * 315 - 96) * Math.PI
				/ 180);
		double annotY = 0.75 * Math.sin((360 - point.getY() / dMax * 315 - 96) * Math.PI
				/ 180) - 0.05;

		// Non-short-circuit OR: a dot is recorded when speed is 0, or when both speed and X differ
		// from the last recorded dot; a change in only one of them adds nothing.
		if ((point.getY() == 0) | (lastSpeed != point.getY()
				&& lastRPM != point.getX())) {

			lastSpeed = point.getY();
			lastRPM = point.getX();
			// The series value picks the colour, from 1 (red) to 5 (green); any other value adds
			// no dot and leaves the slot's earlier code in place.
			if (point.getSeriesMPG() == 1) {
				datasetTraceRed.add(x, y);
				tracerPoints[pointRef] = 1;

			}
			if (point.getSeriesMPG() == 2) {
				datasetTraceRedOr.add(x, y);
				tracerPoints[pointRef] = 2;

			}
			if (point.getSeriesMPG() == 3) {
				datasetTraceOrange.add(x, y);
				tracerPoints[pointRef] = 3;

			}
			if (point.getSeriesMPG() == 4) {
				datasetTraceLGreen.add(x, y);
				tracerPoints[pointRef] = 4;

			}
			if (point.getSeriesMPG() == 5) {
				datasetTraceGreen.add(x, y);
				tracerPoints[pointRef] = 5;

			}

			// Ring buffer of 25 tracer points: drop the oldest one
			if (pointRef != 24) {
				lastPointRef = pointRef + 1;
			} else {
				lastPointRef = 0;
			}

			// The next slot holds the code written 25 recordings ago, or 0 on the first pass, so
			// nothing is removed until the 25th dot; from then on each dot added removes one,
			// leaving 24 on screen.
			if (tracerPoints[lastPointRef] == 1) {
				if (datasetTraceRed.getItemCount() > 0) {
					datasetTraceRed.remove(0);
				}

			} else if (tracerPoints[lastPointRef] == 2) {
				if (datasetTraceRedOr.getItemCount() > 0) {
					datasetTraceRedOr.remove(0);
				}
			} else if (tracerPoints[lastPointRef] == 3) {
				if (datasetTraceOrange.getItemCount() > 0) {
					datasetTraceOrange.remove(0);
				}
			} else if (tracerPoints[lastPointRef] == 4) {
				if (datasetTraceLGreen.getItemCount() > 0) {
					datasetTraceLGreen.remove(0);
				}
			} else if (tracerPoints[lastPointRef] == 5) {
				if (datasetTraceGreen.getItemCount() > 0) {
					datasetTraceGreen.remove(0);
				}
			}

			// Advances the ring only when a dot was recorded, so tracerPoints and the series
			// counts stay in step.
			pointRef = lastPointRef;
		}

	}

	/**
	 * Recolours the radial bar for every instance, since the renderer is static.
	 */
	public static void changeColor(int red, int green, int blue) {

		renderer.setColor(Color.rgb(red, green, blue));

	}

	/**
	 * Overrides the y range that setChartHeight laid out, so the dial's vertical fit changes with
	 * it.
	 */
	public static void setMaxSpeed(double mspd) {

		mRenderer.setYAxisMax(mspd);

	}

	/**
	 * Rounds up to whole thousands: 6500 gives an x maximum of 7 and 8 x labels.
	 */
	public static void setMaxRpm(double mrpm) {

		int i = (int) Math.ceil(mrpm / 1000d);

		mRenderer.setXAxisMax(i);

		mRenderer.setXLabels(i + 1);

	}

	/**
	 * Rebuilds the dataset and renderer lists with nine entries in matching order: lower outer rim
	 * half, five tracers, ticks, end markers and radial bar. The needle and economy series drop
	 * out of view but keep their data.
	 */
	public void reSetupChart() {

		mRenderer.removeAllRenderers();

		// From the end, so that each removal leaves the indexes still to visit in place.
		for (int i = mDataset.getSeriesCount() - 1; i >= 0; i--) {
			mDataset.removeSeries(i);
		}

		// This order must match the nine-entry type list in getCombinedXYChartView, which is
		// chosen when the series count is exactly 9.
		mDataset.addSeries(datasetTraceLine);

		mDataset.addSeries(datasetTraceGreen);
		mDataset.addSeries(datasetTraceLGreen);
		mDataset.addSeries(datasetTraceOrange);
		mDataset.addSeries(datasetTraceRedOr);
		mDataset.addSeries(datasetTraceRed);
		mDataset.addSeries(datasetLimit2);

		mDataset.addSeries(datasetLimit1);
		mDataset.addSeries(dataset);

		mRenderer.addSeriesRenderer(rendererTraceLine);

		mRenderer.addSeriesRenderer(rendererTraceGreen);
		mRenderer.addSeriesRenderer(rendererTraceLGreen);
		mRenderer.addSeriesRenderer(rendererTraceOrange);
		mRenderer.addSeriesRenderer(rendererTraceRedOr);
		mRenderer.addSeriesRenderer(rendererTraceRed);

		mRenderer.addSeriesRenderer(rendererLimit2);
		mRenderer.addSeriesRenderer(rendererLimit1);
		mRenderer.addSeriesRenderer(renderer);

	}

	/**
	 * 0 selects the green palette for the two top tracer colours; any other value gives pale
	 * yellow and white.
	 */
	public static void setLineColors(double lineColor) {

		if (lineColor == 0) {

			rendererTraceLGreen.setColor(Color.argb(140, 153, 255, 153));
			rendererTraceGreen.setColor(Color.argb(140, 0, 255, 0));
		} else {
			rendererTraceLGreen.setColor(Color.argb(140, 255, 255, 153));
			rendererTraceGreen.setColor(Color.argb(140, 255, 255, 255));

		}
	}

	public void chgWhite() {

		mRenderer.setBackgroundColor(Color.WHITE);

	}

	public void chgBlack() {

		mRenderer.setBackgroundColor(Color.BLACK);

	}

	/**
	 * Stores the limit in thousands (7000 becomes 7), the same unit as a point's X in
	 * addNewPoints.
	 */
	public static void chgMaxRPM(double chgdMaxRPM) {

		maxRPM = chgdMaxRPM / 1000d;

	}

	/**
	 * Rebuilds the tick series for a full scale derived from speed and, when gaugeSelect is 0,
	 * puts matching speed labels along the economy chart's axis.
	 */
	public static void setSpeedIntervals(double speed, double gaugeSelect) {

		double lineX;
		double lineYAnnot;
		int annotInterval;

		// Removes from the end so each removal leaves the remaining indexes valid.
		while (datasetLimit2.getAnnotationCount() > 0) {
			datasetLimit2.removeAnnotation(datasetLimit2.getAnnotationCount() - 1);
		}
		datasetLimit2.clear();

		// For whole speeds this is the smallest multiple of 20 at or above the speed: 61 to 80
		// give 80, since (9 + 61) / 20 = 3.5 rounds to 4.
		double maxSpeed = Math.round((9 + speed) / 20) * 20;

		// The dial keeps the uncapped maxSpeed, while the side axis is capped at 140, the same 28
		// bands of 5 that setEconcomyBySpeed allows.
		if (maxSpeed < 140) {
			speed = maxSpeed;
		} else {
			speed = 140;
		}

		// Labels every 30 instead of every 20 when a landscape side panel narrower than 1.3 units
		// has to fit a scale above 100.
		if (speed > 100 & !bPortrait & mRenderer.getXAxisMax() < 2.40) {
			annotInterval = 3;
		} else {
			annotInterval = 2;
		}

		// Origin point first, which is why addNewPoints and setEconcomyBySpeed subtract items from
		// the count.
		datasetLimit2.add(0, 0);

		for (double i = 0; i <= maxSpeed / 10; i++) {

			double x = 1 * Math.cos((360 - i * 10 / maxSpeed * 315 - 112.5)
					* Math.PI / 180);
			double y = 1 * Math.sin((360 - i * 10 / maxSpeed * 315 - 112.5)
					* Math.PI / 180);
			datasetLimit2.add(x, y);

			// Dial numbers every 20 at radius 0.8, shifted down 0.05 to centre the text on the
			// tick direction.
			if (i % 2 == 0) {
				x = 0.8 * Math.cos((360 - i * 10 / maxSpeed * 315 - 112.5)
						* Math.PI / 180);
				y = 0.8 * Math.sin((360 - i * 10 / maxSpeed * 315 - 112.5)
						* Math.PI / 180) - 0.05;
				datasetLimit2.addAnnotation(String.valueOf((int) i * 10), x, y);
			}

			// Side-axis positions scale i * 10 / speed across the panel, so the labels line up
			// with the economy bands: in portrait with speed 80, the label 20 sits at x = -1 + 20
			// / 80 * 2 = -0.5.
			if (i % annotInterval == 0 & gaugeSelect == 0 & i != 0
					& i * 10 < speed) {
				if (bPortrait) {
					lineX = -1 + i * 10 / speed * 2;
					lineYAnnot = mRenderer.getYAxisMin();
				} else {
					lineX = 1.1 + i * 10 / speed
							* (mRenderer.getXAxisMax() - 1.1);
					lineYAnnot = mRenderer.getYAxisMin();
				}
				datasetLimit2.addAnnotation(String.valueOf((int) i * 10), lineX,
						lineYAnnot);
			}
		}
	}

	/**
	 * chartHeight is height over width; the dial keeps a 2.1-unit square and the other axis is
	 * stretched to fit. Portrait with 1.5 gives y from 1.05 to -2.1; landscape with 0.5 gives x up
	 * to 3.15.
	 */
	public static void setChartHeight(double chartHeight, int mgnAdj) {

		if (chartHeight > 1) {

			bPortrait = true;
			mRenderer.setMargins(new int[] { 0, 0, mgnAdj, 0 });
			mRenderer.setYAxisMax(1.05);
			mRenderer.setYAxisMin(-(2.1 * chartHeight - 1.05));
			mRenderer.setXAxisMax(1.05);
			mRenderer.setXAxisMin(-1.05);

		} else {

			bPortrait = false;

			mRenderer.setMargins(new int[] { 0, 0, mgnAdj, 0 });
			mRenderer.setXAxisMin(-1.05);
			mRenderer.setXAxisMax(2.1 / chartHeight - 1.05);
			mRenderer.setYAxisMax(1.05);
			mRenderer.setYAxisMin(-1.05);

		}

	}

	/**
	 * Shows an acceleration time under the dial (portrait) or in the middle of the side panel
	 * (landscape), replacing any earlier one; a fixed label is added once at the panel's corner.
	 */
	public static void setAccelTime(double accelTimer, double accelSpeed,
			double speedUOM) {

		double lineX;
		double lineYAnnot;
		String strSpeedUOM = "MPH: ";

		// This one-off label lives on datasetTraceLine1, whose first annotation setEconcomyBySpeed
		// and startEconomyChart also remove.
		if (datasetTraceLine1.getAnnotationCount() == 0) {
			if (bPortrait) {
				lineX = 1;
				lineYAnnot = mRenderer.getYAxisMin() + .05;
			} else {
				lineX = mRenderer.getXAxisMax() - .05;
				lineYAnnot = -1;

			}
			datasetTraceLine1.addAnnotation("@example_gauge", lineX, lineYAnnot);
		}

		while (datasetTraceLine.getAnnotationCount() > 0) {
			datasetTraceLine.removeAnnotation(datasetTraceLine
					.getAnnotationCount() - 1);
		}

		if (speedUOM == 1) {
			strSpeedUOM = "KM/H: ";
		}

		if (bPortrait) {
			lineX = 0;
			lineYAnnot = -1.35;
		} else {
			lineX = 1.1 + (mRenderer.getXAxisMax() - 1.1) / 2;
			lineYAnnot = 0;

		}
		// Time is rounded to one decimal: 7.46 becomes 7.5, giving text like "0-60MPH: 7.5s";
		// speedUOM 1 switches the unit text to KM/H.
		datasetTraceLine.addAnnotation("0-" + (int) accelSpeed + strSpeedUOM
				+ String.valueOf(Math.round(accelTimer * 10) / 10d)
				+ "s", lineX, lineYAnnot);

	}

	/**
	 * Clears both text slots used by setAccelTime and the standstill economy label.
	 */
	public static void rmvAnnotations() {

		while (datasetTraceLine.getAnnotationCount() > 0) {
			datasetTraceLine.removeAnnotation(datasetTraceLine
					.getAnnotationCount() - 1);
		}

		while (datasetTraceLine1.getAnnotationCount() > 0) {
			datasetTraceLine1.removeAnnotation(datasetTraceLine1
					.getAnnotationCount() - 1);
		}

	}

	/**
	 * Adds one economy sample to its speed band and redraws one part of the economy chart: at
	 * standstill it cycles through the constant-speed bands, when the trip value changes it moves
	 * the trip line, otherwise it redraws all band averages and the current-band bar.
	 */
	public static void setEconcomyBySpeed(double actMPG, double speed,
			double tgtEconomy, double tripEff, boolean constSpeed) {

		double lineX;
		double lineXAnnot;
		double lineY;
		double lineYAnnot;
		String effComment;

		// Caps the sample at twice the target, the top of the chart's 0 to 2 ratio range.
		if (actMPG > 2 * tgtEconomy) {
			actMPG = 2 * tgtEconomy;
		}

		// Band index: speed 47 gives round(9.4) = 9, covering roughly 45 to 50.
		roundedSpeed = (int) Math.round(speed / 5);

		// Tick count * 2 - 4 equals maxSpeed / 5, the number of 5-unit bands on the dial (maxSpeed
		// 80 gives 10 items and 16 bands), capped at 28.
		double economyPoints = datasetLimit2.getItemCount() * 2 - 4;
		if (economyPoints > 28) {
			economyPoints = 28;
		}

		if (roundedSpeed > economyPoints) {
			roundedSpeed = (int) economyPoints;
		}

		// Running averages of economy per 5-unit speed bucket
		effByMPH[roundedSpeed][0] = effByMPH[roundedSpeed][0]
				+ (actMPG - effByMPH[roundedSpeed][0])
				/ (effByMPH[roundedSpeed][1] + 1);
		// The average above adds a sample as avg + (x - avg) / (n + 1) before the count rises: an
		// average of 30 over 2 samples and a new 36 give 32 with a count of 3.
		effByMPH[roundedSpeed][1] = effByMPH[roundedSpeed][1] + 1;

		// Only constant-speed samples reach the persisted table, so it holds steady-speed economy
		// per band.
		if (constSpeed) {
			constantEffByMPH[roundedSpeed][0] = constantEffByMPH[roundedSpeed][0]
					+ (actMPG - constantEffByMPH[roundedSpeed][0])
					/ (constantEffByMPH[roundedSpeed][1] + 1);
			constantEffByMPH[roundedSpeed][1] = constantEffByMPH[roundedSpeed][1] + 1;
		}

		// One decimal, so small trip changes do not redraw the trip line.
		double tripEffRounded = Math.round(tripEff * 10) / 10d;

		// Bands 0 (below 2.5) counts as standing still; each band's constant-speed average is then
		// shown in turn.
		if (roundedSpeed == 0) {

			// Timer 0 shows the next band and sets the timer to 1; nine calls take it to 10 and
			// the next resets it, so a new band appears every 11 calls.
			if (ecoSpeedTimer == 0) {

				ecoSpeed++;

				// Bands cycle 1, 2, ..., economyPoints, then 0.
				if (ecoSpeed == 1 + economyPoints) {
					ecoSpeed = 0;
				}
				ecoSpeedTimer++;
				datasetLimit5.clear();
				if (rendererLimit5.getColor() != Color.GRAY) {
					rendererLimit5.setColor(Color.GRAY);
				}
				if (datasetTraceLine1.getAnnotationCount() > 0) {
					datasetTraceLine1.removeAnnotation(0);
				}

				// Labels in the left half are left-aligned and the rest right-aligned, so the text
				// stays inside the chart.
				if (ecoSpeed < .5 * economyPoints) {
					rendererTraceLine1.setAnnotationsTextAlign(Align.LEFT);
				} else {
					rendererTraceLine1.setAnnotationsTextAlign(Align.RIGHT);
				}

				// The per-100 unit shows 100 / value; for example, 25 becomes 4.0. A band with no
				// samples shows 0.0 in either unit.
				if (lHundredKM && constantEffByMPH[ecoSpeed][0] != 0) {
					effComment = String.valueOf(Math.round(100 / constantEffByMPH[ecoSpeed][0] * 10)
							/ 10d);
				} else {
					effComment = String.valueOf(Math.round(constantEffByMPH[ecoSpeed][0] * 10) / 10d);
				}

				// Portrait ratio r maps to y = YMin + 0.15 + (-1.25 - YMin) / 2 * r, so r = 2 sits
				// at -1.1, just under the dial. With YMin -2.1, r = 1 (on target) gives -1.525.
				if (bPortrait) {
					lineX = -1 + ecoSpeed * 2 / economyPoints;
					lineY = mRenderer.getYAxisMin() + 0.15 + (-1.25 - mRenderer.getYAxisMin()) / 2 * (1.75);
					lineXAnnot = -1 + ecoSpeed * 2 / economyPoints;
					lineYAnnot = mRenderer.getYAxisMin() + 0.15 + (-1.25 - mRenderer.getYAxisMin()) / 2 * (1.9);
					datasetLimit5.add(lineX, lineY);
					datasetLimit5.add(lineX, mRenderer.getYAxisMin() + 0.15 + (-1.25 - mRenderer.getYAxisMin()) / 2
							* (constantEffByMPH[ecoSpeed][0] / tgtEconomy));
					datasetTraceLine1.addAnnotation(
							effComment + " @ "
									+ String.valueOf(Math.round(ecoSpeed * 5)),
							lineXAnnot, lineYAnnot);

				} else {
					// Landscape ratio r maps to y = -0.85 + 0.85 * r, so the target sits at 0 and
					// twice the target at 0.85.
					lineX = 1.1 + ecoSpeed * (mRenderer.getXAxisMax() - 1.1)
							/ economyPoints;
					lineY = 0.85 * 0.85;
					lineYAnnot = 0.85 * 0.85 + 0.085;
					datasetLimit5.add(lineX, lineY);
					datasetLimit5.add(lineX, -0.85
							+ 0.85
							* (constantEffByMPH[ecoSpeed][0]
									/ tgtEconomy));
					datasetTraceLine1.addAnnotation(
							effComment + " @ "
									+ String.valueOf(Math.round(ecoSpeed * 5)),
							lineX, lineYAnnot);
				}

			} else if (ecoSpeedTimer == 10) {
				ecoSpeedTimer = 0;
			} else {
				ecoSpeedTimer++;
			}
		} else if (tripEffRounded != 0 & tripEffRounded != prevTripEff) {

			// Relies on startEconomyChart having left the single trip label on datasetLimit6,
			// which this branch replaces.
			datasetLimit6.removeAnnotation(0);
			datasetLimit6.clear();

			effComment = String.valueOf(Math.round(tripEffRounded * 10)
					/ 10d)
					+ " @ " + String.valueOf(Math.round(ecoSpeed * 5));

			// Per-100 mode shows 100 / value: a trip value of 25 shows 4.0.
			if (lHundredKM) {
				effComment = String.valueOf(Math.round((100 / (tripEffRounded) * 10))
						/ 10d);
			} else {
				effComment = String.valueOf(Math.round(tripEffRounded * 10)
						/ 10d);
			}

			if (bPortrait) {
				// Same height mapping as the band bars, so the trip line reads against the target
				// line and the bands.
				lineY = mRenderer.getYAxisMin() + 0.15 + (-1.25 - mRenderer.getYAxisMin()) / 2 * (tripEffRounded / tgtEconomy);
				datasetLimit6.add(-1.05, lineY);
				datasetLimit6.add(1.05, lineY);
				datasetLimit6.addAnnotation(effComment, -1.05, lineY + .03);

			} else {
				lineY = -0.85 + 0.85 * (tripEffRounded / tgtEconomy);
				datasetLimit6.add(1.1, lineY);
				datasetLimit6.add(mRenderer.getXAxisMax(), lineY);
				datasetLimit6.addAnnotation(effComment, 1.1, lineY + .03);

			}

			prevTripEff = tripEffRounded;

		} else if (datasetTraceLine1.getAnnotationCount() > 0) {
			// Clears the standstill or acceleration label first; the full redraw happens on the
			// next call that reaches the final branch.
			datasetTraceLine1.removeAnnotation(0);
		} else {

			// The bar turns green when the current sample is at or above its band's running
			// average, red when below.
			if (actMPG >= effByMPH[roundedSpeed][0]) {
				rendererLimit5.setColor(Color.GREEN);
			} else {
				rendererLimit5.setColor(Color.RED);
			}

			datasetLimit3.clear();
			datasetLimit7.clear();
			datasetLimit5.clear();

			// Rebuilds the average dots, the constant-speed line and the current-band bar from
			// scratch, one x position per band from 0 to economyPoints.
			for (double i = 0; i <= economyPoints; i++) {

				// Ratios are capped at 2 so points stay inside the chart area; the actual sample
				// was already capped at the top of the method.
				double limitHeight = (effByMPH[(int) i][0]) / tgtEconomy;
				if (limitHeight > 2) {
					limitHeight = 2;
				}

				double constHeight = (constantEffByMPH[(int) i][0])
						/ tgtEconomy;
				if (constHeight > 2) {
					constHeight = 2;
				}

				if (bPortrait) {

					datasetLimit3.add(
							-1 + 2 * i / economyPoints,
							(mRenderer.getYAxisMin() + 0.15)
									+ (-1.25 - mRenderer.getYAxisMin()) / 2
									* limitHeight);
					datasetLimit7.add(
							-1 + 2 * i / economyPoints,
							(mRenderer.getYAxisMin() + 0.15)
									+ (-1.25 - mRenderer.getYAxisMin()) / 2
									* constHeight); // const eco line

					if ((int) i == roundedSpeed) {
						datasetLimit5
								.add(-1 + 2 * i / economyPoints,
										(mRenderer.getYAxisMin() + 0.15)
												+ (-1.25 - mRenderer
														.getYAxisMin()) / 2
												* limitHeight);
						datasetLimit5
								.add(-1 + 2 * i / economyPoints,
										(mRenderer.getYAxisMin() + 0.15)
												+ (-1.25 - mRenderer
														.getYAxisMin()) / 2
												* (actMPG / tgtEconomy)); // actmpg
					}
				} else {
					datasetLimit3.add(
							1.1 + (mRenderer.getXAxisMax() - 1.1) * i
									/ economyPoints,
							-0.85 + 0.85 * limitHeight);
					datasetLimit7.add(1.1 + (mRenderer.getXAxisMax() - 1.1) * i
							/ economyPoints, -0.85 + 0.85 * constHeight); // const eco line

					if ((int) i == roundedSpeed) {
						datasetLimit5.add(
								1.1 + (mRenderer.getXAxisMax() - 1.1) * i
										/ economyPoints, -0.85 + 0.85
										* limitHeight);
						datasetLimit5.add(
								1.1 + (mRenderer.getXAxisMax() - 1.1) * i
										/ economyPoints, -0.85 + 0.85
										* (actMPG / tgtEconomy)); // actmpg
					}
				}
			}
		}
	}

	/**
	 * Draws the economy chart frame: a target line at ratio 1 with its value as label, and a zero
	 * baseline labelled 0.0 on both the trip series and the constant-speed series. It must run
	 * before trip updates in setEconcomyBySpeed.
	 */
	public static void startEconomyChart(double economyTgt) {

		double lineY;
		double lineYAnnot;
		String effComment;

		while (datasetLimit4.getAnnotationCount() > 0) {
			datasetLimit4.removeAnnotation(datasetLimit4.getAnnotationCount() - 1);
		}

		while (datasetLimit6.getAnnotationCount() > 0) {
			datasetLimit6.removeAnnotation(datasetLimit6.getAnnotationCount() - 1);
		}

		// Only the first annotation is dropped; setAccelTime and the standstill display each keep
		// at most one here.
		if (datasetTraceLine1.getAnnotationCount() > 0) {
			datasetTraceLine1.removeAnnotation(0);
		}

		datasetLimit4.clear();
		datasetLimit6.clear();

		if (lHundredKM) {
			effComment = String.valueOf(Math.round((100 / (economyTgt) * 10))
					/ 10d);
		} else {
			effComment = String.valueOf(Math.round(economyTgt * 10)
					/ 10d);
		}

		// Portrait target height uses the same mapping as setEconcomyBySpeed with r = 1, and the
		// baseline uses r = 0.
		if (bPortrait) {
			lineY = mRenderer.getYAxisMin() + 0.15 + (-1.25 - mRenderer.getYAxisMin()) / 2;
			datasetLimit4.add(-1.05, lineY);
			datasetLimit4.add(1.05, lineY);
			datasetLimit4.addAnnotation(effComment, 1.05, lineY + .04);

			lineY = mRenderer.getYAxisMin() + 0.15;
			datasetLimit6.add(-1.05, lineY);
			datasetLimit6.add(1.05, lineY);
			datasetLimit6.addAnnotation("0.0", -1.05, lineY + .04);
			datasetLimit7.add(-1.05, lineY);
			datasetLimit7.add(1.05, lineY);

		} else {
			// Landscape target sits at y = 0 (r = 1) and the baseline at -0.85 (r = 0), from x =
			// 1.1 to the right edge.
			datasetLimit4.add(1.1, 0);
			datasetLimit4.add(mRenderer.getXAxisMax(), 0);
			datasetLimit4.addAnnotation(effComment,
					mRenderer.getXAxisMax(), .04);
			datasetLimit6.add(1.1, -0.85);
			datasetLimit6.add(mRenderer.getXAxisMax(), -0.85);
			datasetLimit6.addAnnotation("0.0", 1.1, -0.85 + 0.04);
			datasetLimit7.add(1.1, -0.85);
			datasetLimit7.add(mRenderer.getXAxisMax(), -0.85);
		}
	}

	/**
	 * Removes every point and label of the five economy series; the band averages in effByMPH and
	 * constantEffByMPH are kept.
	 */
	public static void stopEconomyChart() {

		while (datasetLimit4.getAnnotationCount() > 0) {
			datasetLimit4.removeAnnotation(datasetLimit4.getAnnotationCount() - 1);
		}
		datasetLimit4.clear();
		while (datasetLimit3.getAnnotationCount() > 0) {
			datasetLimit3.removeAnnotation(datasetLimit3.getAnnotationCount() - 1);
		}
		datasetLimit3.clear();
		while (datasetLimit5.getAnnotationCount() > 0) {
			datasetLimit5.removeAnnotation(datasetLimit5.getAnnotationCount() - 1);
		}
		datasetLimit5.clear();
		while (datasetLimit6.getAnnotationCount() > 0) {
			datasetLimit6.removeAnnotation(datasetLimit6.getAnnotationCount() - 1);
		}
		datasetLimit6.clear();
		while (datasetLimit7.getAnnotationCount() > 0) {
			datasetLimit7.removeAnnotation(datasetLimit7.getAnnotationCount() - 1);
		}
		datasetLimit7.clear();

	}

	/**
	 * Writes all 31 constant-speed bands to the preferences file "speed_0" as text: the average
	 * under speed_i and the count, truncated to a whole number, under qty_i. commit writes
	 * synchronously.
	 */
	public static void saveArray(Context mContext) {

		SharedPreferences settings = mContext.getSharedPreferences(
				"speed_" + String.valueOf(0), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		for (int i = 0; i <= 30; i++) {
			editor.putString("speed_" + String.valueOf(i),
					String.valueOf(constantEffByMPH[i][0]));
			editor.putString("qty_" + String.valueOf(i),
					String.valueOf((long) constantEffByMPH[i][1]));
		}
		editor.commit();
	}

	/**
	 * Reads back what saveArray wrote into constantEffByMPH only; a missing key reads as "0".
	 */
	public static void loadArray(Context mContext) {

		SharedPreferences mPrefs = mContext.getSharedPreferences(
				"speed_" + String.valueOf(0), Context.MODE_PRIVATE);

		for (int i = 0; i <= 30; i++) {
			String speed = mPrefs.getString("speed_" + String.valueOf(i), "0");

			// A value that fails to parse leaves the band's current value unchanged.
			try {
				constantEffByMPH[i][0] = Double.parseDouble(speed);
			} catch (Exception e) {
			}

			String qty = mPrefs.getString("qty_" + String.valueOf(i), "0");

			try {
				constantEffByMPH[i][1] = Double.parseDouble(qty);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * ii selects the column: 0 for the average, 1 for the sample count.
	 */
	public static double getConstSpeed(int i, int ii) {

		return constantEffByMPH[i][ii];

	}

	public static void setConstantEffByMPH(int i, int ii, double dVal) {

		constantEffByMPH[i][ii] = dVal;

	}

	/**
	 * Zeroes both tables in memory; the saved preferences keep their values until the next
	 * saveArray.
	 */
	public static void clearEcomony() {

		for (int i = 0; i <= 30; i++) {
			constantEffByMPH[i][0] = 0;
			constantEffByMPH[i][1] = 0;
			effByMPH[i][0] = 0;
			effByMPH[i][1] = 0;
		}

	}

	/**
	 * With dots shown, the bar draws a circle at each whole-unit sample from addNewPoints on a
	 * thinner line.
	 */
	public static void showRevs(boolean showPoints) {

		if (showPoints) {

			renderer.setLineWidth(18f);
			renderer.setPointStyle(PointStyle.CIRCLE);
		} else {
			renderer.setLineWidth(25f);
			renderer.setPointStyle(PointStyle.POINT);

		}
	}

	/**
	 * Switches economy labels to per-100 form (100 / value); the stored averages are not
	 * converted.
	 */
	public static void setHundred(boolean isHundredUOM) {

		if (isHundredUOM) {
			lHundredKM = true;
		} else {
			lHundredKM = false;
		}

	}

}
