/*
 * Draws a round speed and RPM dial, with colour-coded trace dots and an economy-by-speed panel, on
 * one AChartEngine combined XY chart whose dial is the unit circle. Speed sets the needle's angle
 * across a 315-degree sweep from 247.5 to -67.5 degrees, and RPM sets how far the needle reaches
 * in from the rim; addNewPoints redraws it for each sample and keeps a rolling ring of 25 coloured
 * dots. Most series, every series renderer and the multiple-series renderer are static, so the
 * static setters reshape the chart without an instance. The portrait flag set by setChartHeight
 * decides where each side element goes. Series and renderers pair by index, and
 * getCombinedXYChartView gives each index its chart type, switching to a nine-entry table after
 * reSetupChart.
 */
package com.dormerix.betterdash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Build;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraph {
	
	/* 0 is no trace color, 1 is red ... 5 is green */
	private int tracerPoints[] = new int[25];    

	private double maxSpeed;
	// counts consecutive samples above the current speed scale
	private int maxSpeedCheck = 0;
	
	/**
	 * RPM limit in thousands, shared by all instances; addNewPoints divides getX by it to size the
	 * needle.
	 */
	private static double maxRPM;
	
	/**
	 * The only tracer series shared between instances; the red, red-orange, light green and green
	 * series belong to each instance.
	 */
	private static XYSeries datasetTraceOrange  = new XYSeries("Tracer");
	/**
	 * Speed and RPM of the last sample that recorded a dot; addNewPoints compares new samples
	 * against them.
	 */
	private double lastSpeed;
	private double lastRPM;
	/**
	 * Ring slot, 0 to 24, that the next recorded dot writes its colour into.
	 */
	private int pointRef;
	private int seriesRef;
	/**
	 * Set by setChartHeight, true when the chart is taller than wide; every panel position
	 * branches on it.
	 */
	private static boolean bPortrait;
	
	//trace lines
    private static XYSeries datasetTraceLine  = new XYSeries("Trace");
    private static XYSeries datasetTraceLine1  = new XYSeries("Trace");
    private static XYSeries datasetTraceLine2  = new XYSeries("Trace");
    private static XYSeries datasetTraceLine3  = new XYSeries("Trace");
    
    /**
     * Dial and panel series: 2 holds the tick ring (a centre point plus one point per 10 units)
     * and its numbers, 3 the per-band average dots, 4 the target line, 5 the current-band bar, and
     * 6 the zero line or, once a trip value arrives, the trip line.
     */
    private static XYSeries datasetLimit2  = new XYSeries("2");
    private static XYSeries datasetLimit3  = new XYSeries("3");
    private static XYSeries datasetLimit4  = new XYSeries("Trace");
    private static XYSeries datasetLimit5  = new XYSeries("Trace");
    private static XYSeries datasetLimit6  = new XYSeries("Trace");

	//main dataset
    private XYSeries dataset  = new XYSeries("Rain fall");
    /**
     * The two end markers of the dial sweep, set once in the constructor.
     */
    private XYSeries datasetLimit1  = new XYSeries("1");
    private XYSeries datasetTraceRed  = new XYSeries("Tracer");
    private XYSeries datasetTraceRedOr  = new XYSeries("Tracer");
    private XYSeries datasetTraceLGreen  = new XYSeries("Tracer");
    private XYSeries datasetTraceGreen  = new XYSeries("Tracer");
    private XYSeries datasetNeedle  = new XYSeries("Tracer");


    //chart stuff
    private static XYSeriesRenderer renderer = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit1 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceRed = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceRedOr = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceOrange = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceLGreen = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceGreen = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererNeedle = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceLine = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceLine1 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceLine2 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererTraceLine3 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit2 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit3 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit4 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit5 = new XYSeriesRenderer();
    private static XYSeriesRenderer rendererLimit6 = new XYSeriesRenderer();
    /**
     * Shared chart settings; its axis limits define the layout that the static setters read back
     * (x maximum, y minimum).
     */
    private static XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	// per speed band: [0] running average economy, [1] sample count
	private static double [][] effByMPH = new double [31][2];
	/**
	 * Band index of the most recent economy reading.
	 */
	private static int roundedSpeed;
	   
    private GraphicalView view;

    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

    /**
     * Builds the seventeen-series layout. Series are added in the same order as their renderers
     * below, because the chart pairs series i with renderer i and getCombinedXYChartView gives
     * index i its chart type. It also draws the rim circles, the dial end markers and a default
     * tick ring. It rebuilds the shared renderer list, which is the list any earlier view also
     * draws from.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public LineGraph() {

        // Resets the shared RPM scale to 6 thousand, replacing any value set earlier through
        // chgMaxRPM.
        maxRPM = 6d;

        if (mDataset.getSeriesCount() > 0) {
        	for(int k = 0; k < mDataset.getSeriesCount(); k++){
        		mDataset.removeSeries(k);
        	}
        }
        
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
        mDataset.addSeries(datasetLimit4);
        mDataset.addSeries(datasetLimit6);
        mDataset.addSeries(datasetLimit3);
        mDataset.addSeries(datasetLimit5);
        mDataset.addSeries(datasetLimit2);       
        mDataset.addSeries(datasetLimit1);
        mDataset.addSeries(dataset);

    	// The markers sit where speed zero and full scale land in addNewPoints: 360 - 0 * 315 -
    	// 112.5 = 247.5 and 360 - 315 - 112.5 = -67.5 degrees.
    	double angle = 247.5;
        datasetLimit1.add(1d * Math.cos(angle*Math.PI/180), 1d * Math.sin(angle*Math.PI/180));
        angle = -67.5;
        datasetLimit1.add(1d * Math.cos(angle*Math.PI/180), 1d * Math.sin(angle*Math.PI/180));

        
        // Placeholder needle from the centre to the left rim until the first addNewPoints; it is
        // drawn by the wide red line renderer whose colour changeColor sets.
        dataset.add(0d, 0d);       
        dataset.add(-1d, 0d);
              
        // The rims, ticks and orange dots are static: a new LineGraph (a recreated dash) starts
        // them afresh.
        datasetTraceLine.clear();
        datasetTraceLine1.clear();
        datasetTraceLine2.clear();
        datasetTraceLine3.clear();
        datasetLimit2.clear();
        datasetTraceOrange.clear();

        // One point per degree. TraceLine and TraceLine2 run from 360 down to 180 degrees, the
        // lower half where the sine is negative, and TraceLine1 and TraceLine3 run from 180 down
        // to 0, the upper half. Each pair joins into a full circle: a thin one at radius 1.04 and
        // a wide translucent one at 1.025.
        double spt;
        for (spt = 0d; spt <= 180d; spt++) {
        	angle = (360d - spt);
        	double sx = 1.04 * Math.cos(angle*Math.PI/180);
        	double sy = 1.04 * Math.sin(angle*Math.PI/180);	
	
        	datasetTraceLine.add(sx, sy);	

        	angle = (180d - spt);
        	sx = 1.04 * Math.cos(angle*Math.PI/180);
        	sy = 1.04 * Math.sin(angle*Math.PI/180);	
	
        	datasetTraceLine1.add(sx, sy);	
	
        	angle = (360d - spt);
        	sx = 1.025 * Math.cos(angle*Math.PI/180);
        	sy = 1.025 * Math.sin(angle*Math.PI/180);	
	
        	datasetTraceLine2.add(sx, sy);	

        	angle = (180d - spt);
        	sx = 1.025 * Math.cos(angle*Math.PI/180);
        	sy = 1.025 * Math.sin(angle*Math.PI/180);	
	
        	datasetTraceLine3.add(sx, sy);
        }
	    	            
        //renderer and render things
        renderer.setColor(Color.RED);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(true);
        renderer.setLineWidth(18f);
        renderer.setPointStrokeWidth(2f);
        renderer.setAnnotationsColor(Color.WHITE);
        renderer.setAnnotationsTextSize(100f);
        renderer.setAnnotationsTextAlign(Align.CENTER);

        // TraceLine and TraceLine1 also carry the acceleration text and the corner label from
        // setAccelTime, hence their annotation styles.
        rendererTraceLine.setColor(Color.argb(255, 255, 0, 0));
        rendererTraceLine.setPointStyle(PointStyle.POINT);
        rendererTraceLine.setLineWidth(5f);
        rendererTraceLine.setAnnotationsColor(Color.WHITE);
        rendererTraceLine.setAnnotationsTextSize(70f);
        rendererTraceLine.setAnnotationsTextAlign(Align.CENTER);

        rendererTraceLine1.setColor(Color.argb(255, 255, 0, 0));
        rendererTraceLine1.setPointStyle(PointStyle.POINT);
        rendererTraceLine1.setLineWidth(5f);
        rendererTraceLine1.setAnnotationsColor(Color.argb(120, 255, 255, 255));
        rendererTraceLine1.setAnnotationsTextSize(60f);
        rendererTraceLine1.setAnnotationsTextAlign(Align.RIGHT);

        rendererTraceLine2.setColor(Color.argb(100, 255, 0, 0));
        rendererTraceLine2.setPointStyle(PointStyle.POINT);
        rendererTraceLine2.setLineWidth(25f);

        rendererNeedle.setColor(Color.LTGRAY);
        rendererNeedle.setPointStyle(PointStyle.CIRCLE);
        rendererNeedle.setLineWidth(5f);
        rendererNeedle.setFillPoints(true);
        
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
        rendererLimit2.setAnnotationsTextSize(70f);
        rendererLimit2.setAnnotationsTextAlign(Align.CENTER);

        rendererLimit3.setColor(Color.WHITE);
        rendererLimit3.setPointStyle(PointStyle.DIAMOND);
        rendererLimit3.setFillPoints(true);

        rendererLimit5.setColor(Color.WHITE);
        rendererLimit5.setPointStyle(PointStyle.DIAMOND);
        rendererLimit5.setFillPoints(true);
        rendererLimit5.setLineWidth(10f);

        rendererLimit4.setColor(Color.argb(255, 0, 255, 0));
        rendererLimit4.setPointStyle(PointStyle.POINT);
        rendererLimit4.setLineWidth(3f);
        rendererLimit4.setAnnotationsColor(Color.GREEN);
        rendererLimit4.setAnnotationsTextSize(50f);
        rendererLimit4.setAnnotationsTextAlign(Align.RIGHT);

        rendererLimit6.setColor(Color.WHITE);
        rendererLimit6.setPointStyle(PointStyle.POINT);
        rendererLimit6.setLineWidth(3f);
        rendererLimit6.setAnnotationsColor(Color.WHITE);
        rendererLimit6.setAnnotationsTextSize(50f);
        rendererLimit6.setAnnotationsTextAlign(Align.LEFT);

        // Axes from -1.05 to 1.05 just hold the 1.04 rim; setChartHeight later stretches one axis
        // and replaces the margins.
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setXAxisMax(1.05d);
        mRenderer.setXAxisMin(-1.05d);
        mRenderer.setYAxisMax(1.05d);
        mRenderer.setYAxisMin(-1.05d);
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
        mRenderer.setPanLimits(new double[]{0, 0.0d, 0.0d, 0.0d});
        mRenderer.setXLabels(0);
        mRenderer.setPointSize(15f);
        mRenderer.setLegendHeight(0);
        mRenderer.setShowLegend(false);
        mRenderer.setYLabelsPadding(0f);
        mRenderer.setMargins(new int[] {0, 0, -140, 0});
        // The renderer list is static and outlives earlier instances, so it is emptied before the
        // seventeen renderers are appended in series order.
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
        mRenderer.addSeriesRenderer(rendererLimit4);
        mRenderer.addSeriesRenderer(rendererLimit6);
        mRenderer.addSeriesRenderer(rendererLimit3);
        mRenderer.addSeriesRenderer(rendererLimit5);
        mRenderer.addSeriesRenderer(rendererLimit2);
        mRenderer.addSeriesRenderer(rendererLimit1);
        mRenderer.addSeriesRenderer(renderer);
        // Default ring for a span of 100: eleven points, one per 10 units, with no centre point.
        // addNewPoints therefore reads its scale as (11 - 2) * 10 = 90 until the first
        // setSpeedIntervals.
        for (double svalue = 0d; svalue <= 10d; svalue++) {
        	angle = (360d - 10d * svalue / 100 * 315d - 112.5d);
        	double sx = 1d * Math.cos(angle*Math.PI/180);
        	double sy = 1d * Math.sin(angle*Math.PI/180);
        	datasetLimit2.add(sx, sy);
        }
    }
    
    
    /**
     * Builds a new view over the shared dataset and renderer and stores it in view. The type table
     * is chosen from the series count at call time, so call this after the constructor or after
     * reSetupChart. In the seventeen-entry table, lines draw the rim circles, the target, trip and
     * current-band bars and the needle; scatter draws the tracer dots, band averages, ticks and
     * end markers.
     */
    public GraphicalView getCombinedXYChartView(Context context) {

    	CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
    		new CombinedXYChart.XYCombinedChartDef("Line", 0),
    		new CombinedXYChart.XYCombinedChartDef("Line", 1),
    		new CombinedXYChart.XYCombinedChartDef("Line", 2),
    		new CombinedXYChart.XYCombinedChartDef("Line", 3),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 4),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 5),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 6),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 7),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 8),
    		new CombinedXYChart.XYCombinedChartDef("Line", 9),
    		new CombinedXYChart.XYCombinedChartDef("Line", 10),
    		new CombinedXYChart.XYCombinedChartDef("Line", 11),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 12),
    		new CombinedXYChart.XYCombinedChartDef("Line", 13),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 14),
    		new CombinedXYChart.XYCombinedChartDef("Scatter", 15),
    		new CombinedXYChart.XYCombinedChartDef("Line", 16)};
    	// After reSetupChart the dataset holds nine series: the rim, the five tracer series, the
    	// ticks and the end markers as dots, then the needle.
    	if (mDataset.getSeriesCount() == 9) {
    		types = new CombinedXYChart.XYCombinedChartDef[] {
    			new CombinedXYChart.XYCombinedChartDef("Line", 0),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 1),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 2),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 3),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 4),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 5),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 6),
    			new CombinedXYChart.XYCombinedChartDef("Scatter", 7),
    			new CombinedXYChart.XYCombinedChartDef("Line", 8)};
    	}

    	view = ChartFactory.getCombinedXYChartView(context, mDataset, mRenderer, types);
	    return view;
	}

    private int pointOrderRed;
    private int pointOrderRedOr;
    private int pointOrderOrange;
    private int pointOrderLGreen;
    private int pointOrderGreen;
    /**
     * Slot after pointRef; the colour stored there picks which dot is evicted.
     */
    private int lastPointRef;
    
    /**
     * Redraws the needle for one sample. getY is speed on the dial's scale, and getX is compared
     * with maxRPM, so it is in thousands. The needle runs from radius 1 inward to 1 - X / maxRPM
     * along the speed's angle; with maxRPM 6 and X 3, the tip sits at radius 0.5. The tip also
     * becomes a coloured dot when the sample qualifies.
     */
    public void addNewPoints(Point point) {
		//clear the points that make up the line
	    dataset.clear();
	    
	    // Full-scale speed read back from the tick series. setSpeedIntervals leaves span / 10 + 2
	    // items, so a span of 80 holds 10 items and gives (10 - 2) * 10 = 80.
	    double dMax = (datasetLimit2.getItemCount() - 2) * 10d;
	    
	    //autoscale end point
	    if (point.getY() > dMax) {
	    	maxSpeedCheck = maxSpeedCheck + 1;
	    	
	    	// Twenty over-scale samples in a row trigger a rescale with gaugeSelect 1, which
	    	// redraws the ring without the bottom speed labels. One in-range sample resets the
	    	// count, so a short spike does not rescale.
	    	if (maxSpeedCheck >= 20) {
			   setSpeedIntervals(point.getY(), 1f);			    	
	 	   	   maxSpeedCheck = 0;
	    	}
	    } else {
	    	maxSpeedCheck = 0;  		
	    }
	    //draw needle line
	    double sx;
	    double sy;
        // Adds a point at each whole step of X and then the exact tip, all on one ray. With maxRPM
        // 6 and X 2.5 the radii are 1, 5/6, 4/6 and then 3.5/6. A negative X skips the loop and
        // adds only the tip.
        for (double svalue = 0d; svalue <= point.getX(); svalue++) {
        	sx = (1d - (svalue / maxRPM)) * Math.cos((360d - ((point.getY() / dMax) * 315d) - 112.5d) * Math.PI / 180d);
        	sy = (1d - (svalue / maxRPM)) * Math.sin((360d - ((point.getY() / dMax) * 315d) - 112.5d) * Math.PI / 180d);   
        	dataset.add(sx, sy);	
        }
        sx = (1d - (point.getX() / maxRPM)) * Math.cos((360d - ((point.getY() / dMax) * 315d) - 112.5d) * Math.PI / 180d);
        sy = (1d - (point.getX() / maxRPM)) * Math.sin((360d - ((point.getY() / dMax) * 315d) - 112.5d) * Math.PI / 180d); 
        dataset.add(sx, sy);
        double dProj = .75d * Math.cos((360d - ((point.getY() / dMax) * 315d) - 96d) * Math.PI / 180d);
        double dLength = .75d * Math.sin((360d - ((point.getY() / dMax) * 315d) - 96d) * Math.PI / 180d);
        dLength = dLength - 0.05d;
        
        // A dot is recorded only when the speed is zero, or when both speed and RPM differ from
        // the last recorded sample, so a repeated reading does not refill the ring.
        if ((point.getY() == 0d) | (lastSpeed != point.getY() & lastRPM != point.getX())) {
        	lastSpeed = point.getY();
        	lastRPM = point.getX();
        	//1 red 2 redorange 3 orange 4 light green 5 green
        	if (point.getSeriesMPG() == 1) {
	        	// Each colour series gets its dots in time order, so its item 0 is its oldest dot;
	        	// the eviction below relies on this.
	        	datasetTraceRed.add(sx,sy);
	        	tracerPoints[pointRef] = 1;
        	}
        	if (point.getSeriesMPG() == 2) {
	        	datasetTraceRedOr.add(sx,sy);
	        	tracerPoints[pointRef] = 2;
        	}
        	if (point.getSeriesMPG() == 3) {
	        	datasetTraceOrange.add(sx,sy);
	        	tracerPoints[pointRef] = 3;
        	}
        	if (point.getSeriesMPG() == 4) {
	        	datasetTraceLGreen.add(sx,sy);
	        	tracerPoints[pointRef] = 4;
        	}
        	if (point.getSeriesMPG() == 5) {
	        	datasetTraceGreen.add(sx,sy);
	        	tracerPoints[pointRef] = 5;
        	}

        	// ring buffer of 25 trace points: drop the oldest one of the slot being reused
        	if (pointRef != 24) {
        		lastPointRef = pointRef + 1;
        	} else {
        		lastPointRef = 0;
        	}
			// The next slot holds the colour recorded one full turn of the ring ago. Removing item
			// 0 of that colour's series drops that dot and keeps about 25 on screen. For example,
			// with pointRef 24 the new colour goes into slot 24, and the colour stored in slot 0
			// is evicted.
			if (tracerPoints[lastPointRef] == 1) {
				if (datasetTraceRed.getItemCount() > 0) {      			
			        datasetTraceRed.remove(0);  
		        }
			} else {
				if (tracerPoints[lastPointRef] == 2) {
					if (datasetTraceRedOr.getItemCount() > 0) {      			
				        datasetTraceRedOr.remove(0);
			        }
				} else {
					if (tracerPoints[lastPointRef] == 3) {
						if (datasetTraceOrange.getItemCount() > 0) {      			
					        datasetTraceOrange.remove(0);
				        }
					} else {
						if (tracerPoints[lastPointRef] == 4) {
							if (datasetTraceLGreen.getItemCount() > 0) {     			
						        datasetTraceLGreen.remove(0);
					        }
						} else {
							if (tracerPoints[lastPointRef] == 5) {
								if (datasetTraceGreen.getItemCount() > 0) {       			
							        datasetTraceGreen.remove(0);
						        }
							}
						}
					}
				}
			}
	        // The next recorded sample writes into the slot just freed.
	        pointRef = lastPointRef; 
        }
    }

    /**
     * Recolours the needle, since renderer draws the needle series.
     */
    public static void changeColor(int r, int g, int b) {
        renderer.setColor(Color.rgb(r, g, b));    	
    }

    /**
     * Sets only the top of the shared y axis; the dial's speed scale comes from setSpeedIntervals
     * instead.
     */
    public static void setMaxSpeed(double mspd) {
	    mRenderer.setYAxisMax(mspd);
    }

    /**
     * Rounds up to whole thousands and asks for one label per thousand, counting zero: 6500 gives
     * a maximum of 7 and 8 labels. maxRPM, which scales the needle, is left unchanged.
     */
    public static void setMaxRpm(double mrpm) {
	    int i = (int) Math.ceil(mrpm/1000d);
	    mRenderer.setXAxisMax(i);
	    mRenderer.setXLabels(i + 1);
    }

    /**
     * gaugeType 0 gives the two best tracer levels green and light green; any other value makes
     * them white and pale yellow. Only the renderers change, so existing dots take the new colour.
     */
    public static void setLineColors(double gaugeType) {
    	if(gaugeType == 0d) {
	    	rendererTraceLGreen.setColor(Color.argb(140, 153, 255, 153));
	    	rendererTraceGreen.setColor(Color.argb(140, 0, 255, 0));
    	} else {
	    	rendererTraceLGreen.setColor(Color.argb(140, 255, 255, 153));
	    	rendererTraceGreen.setColor(Color.argb(140, 255, 255, 255));
    	}
    }

    /**
     * Switches to the nine-series layout: the lower rim arc, the five tracer series, the tick
     * ring, the end markers and the needle, with renderers in the same order. Series are removed
     * from the highest index down, so each index stays valid as the list shrinks. Build a new view
     * afterwards, since the type table is chosen when the view is built.
     */
    public void reSetupChart() {
		mRenderer.removeAllRenderers();

        if (mDataset.getSeriesCount() > 0) {
        	for(int k = mDataset.getSeriesCount() - 1; k >= 0; k--){
        		mDataset.removeSeries(k);
        	}
        }
        
        mDataset.addSeries(datasetTraceLine);
        //1 red 2 redorange 3 orange 4 light green 5 green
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
     * Background colours go on the shared renderer, so every view built from it changes.
     */
    public void chgWhite() {
		mRenderer.setBackgroundColor(Color.WHITE);
    }

    public void chgBlack() {
		mRenderer.setBackgroundColor(Color.BLACK);
    }

    /**
     * Stores the limit in thousands, the unit addNewPoints divides getX by: 7000 gives 7, so X 3.5
     * reaches halfway in from the rim.
     */
    public static void chgMaxRPM(double chgdMaxRPM) {
    	maxRPM = (chgdMaxRPM / 1000d);
    }
	
    /**
     * Rebuilds the tick ring for a new full-scale speed. The span is (speed + 9) / 20 rounded to
     * the nearest whole number, times 20: 75 gives round(4.2) * 20 = 80, and 101 gives round(5.5)
     * * 20 = 120. A point goes on the ring every 10 units, and a number every 20 units just inside
     * the rim. For gaugeSelect 0, it also writes speed labels along the bottom edge for the
     * economy panel.
     */
    public static void setSpeedIntervals(double speed, double gaugeSelect) {	
    	   //clear outer dataset points
       		while (datasetLimit2.getAnnotationCount() > 0) {    			
    			// Annotations are removed from the end so each index stays in range; clearing the
    			// points alone would leave the old numbers on screen.
    			datasetLimit2.removeAnnotation(datasetLimit2.getAnnotationCount() - 1);
    		} 
    		datasetLimit2.clear();

    		double dSpdSpan = Math.round(((speed + 9) / 20d)) * 20d;

    		// Bottom labels stop below 140 even when the ring goes higher, matching the 28-band
    		// cap in setEconcomyBySpeed (28 bands of 5).
    		double dSpdCapped = 140d;
    		if (dSpdSpan < 140d) {
    			dSpdCapped = dSpdSpan;
        	}
		    	
    		// Labels come every 20 units, or every 30 in landscape when the span passes 100 and
    		// the x maximum is below 2.4, which leaves under 1.3 units of panel right of 1.1.
    		int spdNumSpaceing = 2;
        	if (dSpdCapped > 100d && !bPortrait && mRenderer.getXAxisMax() < 2.4d) {
        		spdNumSpaceing = 3;
        	}

			// The centre point keeps the item count at span / 10 + 2, the count that addNewPoints
			// and setEconcomyBySpeed derive the scale from.
			datasetLimit2.add(0d, 0d);
			
			for (double svalue = 0d; svalue <= (dSpdSpan / 10d); svalue++) {
			    double angle = (360d -  (10d * svalue / dSpdSpan) * 315d - 112.5d);                  
			    double ax = 1d * Math.cos(angle*Math.PI/180);
			    double ay = 1d * Math.sin(angle*Math.PI/180);
			    datasetLimit2.add(ax, ay);	
			    // Even steps (every 20 units) get a number at radius 0.8, lowered by 0.05.
			    if (svalue % 2 == 0) {
				    double sx = (0.8d * Math.cos(angle*Math.PI/180));
				    double sy = (0.8d * Math.sin(angle*Math.PI/180)) - 0.05d;
				    datasetLimit2.addAnnotation(String.valueOf((int)(svalue * 10d)), sx, sy);
			    }
			    // Bottom labels sit at the y minimum, placed by speed over the capped span: across
			    // -1 to 1 in portrait, or from 1.1 to the x maximum in landscape. This is the same
			    // x mapping the economy bands use, so a label lines up with the band for the same
			    // speed.
			    if ((svalue % spdNumSpaceing == 0) & gaugeSelect == 0 & svalue != 0d) {
			    	if ((10d * svalue) < dSpdCapped) {
                		if (bPortrait) {
				    		datasetLimit2.addAnnotation(String.valueOf((int)(svalue * 10d)), -1d + ((svalue * 10d / dSpdCapped ) * 2d), mRenderer.getYAxisMin());
                		} else {
				    		datasetLimit2.addAnnotation(String.valueOf((int)(svalue * 10d)), 1.1d + ((svalue * 10d / dSpdCapped ) * (mRenderer.getXAxisMax() - 1.1d)), mRenderer.getYAxisMin());
                		}
			    	}
			    }
			}
    }
    
    /**
     * chartHeight is treated as height over width. Above 1, the layout is portrait and the y range
     * grows to 2.1 * chartHeight below the dial: 1.5 gives a minimum of -2.1. Otherwise the x
     * range grows to 2.1 / chartHeight to the right: 0.5 gives a maximum of 3.15. The dial keeps
     * its -1.05 to 1.05 square, and the extra room holds the panel. Call this before the other
     * static setters, which read the flag and these limits.
     */
    public static void setChartHeight(double chartHeight, int mgnAdj) {
		if (chartHeight > 1d) {
			bPortrait = true;
	    	mRenderer.setMargins(new int[] {0, 0, mgnAdj, 0});
		    mRenderer.setYAxisMax(1.05d);
		    mRenderer.setYAxisMin(-((2.1d * chartHeight) - 1.05d));
	 		mRenderer.setXAxisMax(1.05d);
		    mRenderer.setXAxisMin(-1.05d);
		} else {
			bPortrait = false;
	    	mRenderer.setMargins(new int[] {0, 0, mgnAdj, 0});
	 		mRenderer.setXAxisMin(-1.05d);
		    mRenderer.setXAxisMax((2.1d / chartHeight) - 1.05d);
		    mRenderer.setYAxisMax(1.05d);
		    mRenderer.setYAxisMin(-1.05d);
		}
    }
    
    /**
     * Adds the corner label only while TraceLine1 has no annotation, then replaces the
     * acceleration text, rounded to 0.1 s: speed 60, time 6.27 and unit 0 give "0-60MPH: 6.3s".
     * Any speedUOM other than 1 shows MPH. Portrait puts the text under the dial; landscape
     * centres it in the side panel at y = 0.
     */
    public static void setAccelTime(double accelTimer, double accelSpeed, double speedUOM) {    	
		if (datasetTraceLine1.getAnnotationCount() == 0) {
			if (bPortrait) {
				datasetTraceLine1.addAnnotation("@betterdash", 1, mRenderer.getYAxisMin() + 0.05d);
			} else {
				datasetTraceLine1.addAnnotation("@betterdash", mRenderer.getXAxisMax() - 0.05, -1);
			}
		}
        while (datasetTraceLine.getAnnotationCount() > 0) {    			
			datasetTraceLine.removeAnnotation(datasetTraceLine.getAnnotationCount() - 1);
		}
        String strSpeedUOM = "MPH: ";
        if (speedUOM == 1) {
        	strSpeedUOM = "KM/H: ";
        }

		if (bPortrait) {
			datasetTraceLine.addAnnotation("0-" + (int) accelSpeed + strSpeedUOM + String.valueOf(Math.round(accelTimer * 10d) / 10d) + "s", 0, -1.35d);
		} else {
			datasetTraceLine.addAnnotation("0-" + (int) accelSpeed + strSpeedUOM + String.valueOf(Math.round(accelTimer * 10d) / 10d) + "s", 1.1 + ((mRenderer.getXAxisMax() - 1.1) / 2), 0);
		}
    }
    
    /**
     * Clears the acceleration text and the corner label, so the next setAccelTime places the
     * corner label again for the current layout.
     */
    public static void rmvAnnotations() {
        while (datasetTraceLine.getAnnotationCount() > 0) {    			
			datasetTraceLine.removeAnnotation(datasetTraceLine.getAnnotationCount() - 1);
		}
        while (datasetTraceLine1.getAnnotationCount() > 0) {    			
			datasetTraceLine1.removeAnnotation(datasetTraceLine1.getAnnotationCount() - 1);
		}
    }
    
	/**
	 * Folds one economy reading into the running average of its 5-unit speed band and redraws the
	 * panel. Each band gets a dot at its average, and the current band gets a bar from that
	 * average to the reading, green when the reading is at least the band's previous average and
	 * red otherwise. Heights scale with economy over tgtEconomy, using the mapping
	 * startEconomyChart uses, so a ratio of 0 lands on its zero line and 1 on its target line. A
	 * tripEff of zero leaves the trip line as it was.
	 */
	public static void setEconcomyBySpeed(double actMPG, double speed, double tgtEconomy, double tripEff) {
		double dLength;
		//clear points for trip efficiency
		if (tripEff != 0d) {
	        while (datasetLimit6.getAnnotationCount() > 0) {    			
	    		datasetLimit6.removeAnnotation(datasetLimit6.getAnnotationCount() - 1);
	    	}
	        datasetLimit6.clear(); // clear old points
	
	    	// show trip effiency
			if (bPortrait) {
				// Portrait heights start at the y minimum + 0.15 and rise by half the gap up to
				// -1.25 per unit of ratio. With a minimum of -2.1, that is -1.95 + 0.425 * ratio,
				// so a ratio of 2 reaches -1.1.
				dLength = (mRenderer.getYAxisMin() + 0.15d) + ((-1.25d - mRenderer.getYAxisMin()) / 2d) * (tripEff / tgtEconomy);
				datasetLimit6.add(-1.05d, dLength);
				datasetLimit6.add(1.05d, dLength);
	    		datasetLimit6.addAnnotation(String.valueOf(Math.round(tripEff * 10d) / 10d), -1.05d, dLength + 0.03d);
			} else {
				// Landscape height is -0.85 + 0.85 * ratio: a trip at the target gives 0, and half
				// the target gives -0.425.
				dLength = (-1d + 0.15d) + (0.85d * (tripEff / tgtEconomy));
		        datasetLimit6.add(1.1d, dLength);
		        datasetLimit6.add(mRenderer.getXAxisMax(), dLength);
		        datasetLimit6.addAnnotation(String.valueOf(Math.round(tripEff * 10d) / 10d), 1.1d, dLength + 0.03d);
			}
		}
		
		//cap economy at twice the target
		if (actMPG > (tgtEconomy * 2d)) {
			actMPG = tgtEconomy * 2d;
		}
		
	    // Bands are 5 units wide: speed 47 gives 9.4, which rounds to band 9.
	    roundedSpeed = (int) Math.round(speed / 5d);
	    // The band count on the current ring: span / 10 + 2 items give span / 5, so a span of 80
	    // gives 10 * 2 - 4 = 16. The cap at 28 and the clamp keep the index inside the 31 rows of
	    // effByMPH, and higher speeds fall into the top band.
	    int speedAxis = (datasetLimit2.getItemCount() * 2) - 4;
	
	    //limit max speed check
	    if (speedAxis > 28) {
	    	speedAxis = 28;
	    }
		if (roundedSpeed > speedAxis) {
			roundedSpeed = speedAxis;
		}
	    
		// The comparison uses the average from before this reading is folded in.
		if (actMPG >= effByMPH[roundedSpeed][0]) {
			rendererLimit5.setColor(Color.GREEN);
		} else {
			rendererLimit5.setColor(Color.RED);
		}
		
		// Incremental mean, avg += (reading - avg) / (count + 1): an average of 30 over 3 readings
		// plus a reading of 40 gives 30 + 10 / 4 = 32.5, with count 4.
		effByMPH[roundedSpeed][0] = effByMPH[roundedSpeed][0] + ((actMPG - effByMPH[roundedSpeed][0]) / (1d + effByMPH[roundedSpeed][1]));
		effByMPH[roundedSpeed][1] = effByMPH[roundedSpeed][1] + 1d;
		
	    
	    datasetLimit3.clear();
	    datasetLimit5.clear();
		
	    // Bands with no readings average 0 and sit on the zero line. x steps once per band, from
	    // -1 to 1 in portrait or from 1.1 to the x maximum in landscape.
	    for (double svalue = 0d; svalue <= speedAxis; svalue++) {
			double ecoNew = (effByMPH[(int) svalue][0] / tgtEconomy);
			if (ecoNew > 2) {
				ecoNew = 2d;
			}
			if (bPortrait) {
				dLength = (mRenderer.getYAxisMin() + 0.15d) + ((-1.25d - mRenderer.getYAxisMin()) / 2d) * ecoNew;
				datasetLimit3.add(-1d + (svalue * 2d / speedAxis), dLength);
				// Only the current band gets the two-point bar, drawn from its average to the
				// reading.
				if ((int) svalue == roundedSpeed) {
					datasetLimit5.add(-1d + (svalue * 2d / speedAxis), dLength);
					dLength = (mRenderer.getYAxisMin() + 0.15d) + ((-1.25d - mRenderer.getYAxisMin()) / 2d) * (actMPG / tgtEconomy);
					datasetLimit5.add(-1d + (svalue * 2d / speedAxis), dLength);
				}
			} else {
		        datasetLimit3.add(1.1 + ((mRenderer.getXAxisMax() - 1.1) * (svalue / speedAxis)), (-1d + 0.15d) + (0.85d * ecoNew));
				if ((int) svalue == roundedSpeed) {
			        datasetLimit5.add(1.1 + ((mRenderer.getXAxisMax() - 1.1) * (svalue / speedAxis)), (-1d + 0.15d) + (0.85d * ecoNew));
			        datasetLimit5.add(1.1 + ((mRenderer.getXAxisMax() - 1.1) * (svalue / speedAxis)), (-1d + 0.15d) + (0.85d * (actMPG / tgtEconomy)));
				}
			}
	    }
	}

    /**
     * Clears and redraws the panel's reference lines: a target line labelled with economyTgt
     * rounded to 0.1, and a zero line labelled 0.0, at the heights setEconcomyBySpeed gives ratios
     * 1 and 0. Positions come from the portrait flag and axis limits at call time, so call this
     * after setChartHeight. The band averages in effByMPH are kept.
     */
    public static void startEconomyChart(double economyTgt) {
    	double dLength;
    	//RemoveAnnotations
        while (datasetLimit4.getAnnotationCount() > 0) {    			
			datasetLimit4.removeAnnotation(datasetLimit4.getAnnotationCount() - 1);
		}
        while (datasetLimit6.getAnnotationCount() > 0) {                  					
			datasetLimit6.removeAnnotation(datasetLimit6.getAnnotationCount() - 1);
		}
		datasetLimit4.clear();
		datasetLimit6.clear();
		if (bPortrait) {
        	dLength = (mRenderer.getYAxisMin() + 0.15d) + ((-1.25d - mRenderer.getYAxisMin()) / 2d);
			datasetLimit4.add(-1.05d, dLength);
			datasetLimit4.add(1.05d, dLength);
			datasetLimit4.addAnnotation(String.valueOf((Math.round(economyTgt * 10d) / 10d)), 1.05d, dLength + 0.04d);
        	dLength = (mRenderer.getYAxisMin() + 0.15d);
			datasetLimit6.add(-1.05d, dLength);
			datasetLimit6.add(1.05d, dLength);
			datasetLimit6.addAnnotation("0.0", -1.05d, dLength + 0.04d);
		} else {
        	dLength = 0d;
	        datasetLimit4.add(1.1, dLength);
	        datasetLimit4.add(mRenderer.getXAxisMax(), dLength);
	        datasetLimit4.addAnnotation(String.valueOf((Math.round(economyTgt * 10d) / 10d)), mRenderer.getXAxisMax(), 0.04d);
	        dLength = -0.85d;
	        datasetLimit6.add(1.1, dLength);
	        datasetLimit6.add(mRenderer.getXAxisMax(), dLength);
	        datasetLimit6.addAnnotation("0.0", 1.1d, dLength + 0.04d);
		}

    }
    
	/**
	 * Empties the target, band-average, current-band and zero or trip series along with their
	 * labels. The effByMPH averages and the dial are kept, so after a restart the next reading
	 * brings back the earlier bands.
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
	}
}
