/*
 * Stand-in for AChartEngine's XYSeries (the library is not served by Maven Central): points in
 * the order added and text annotations at chart positions. Every method locks the series, so a
 * poll thread may write it while the UI thread draws it.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();
	private final List<String> annotations = new ArrayList<String>();
	private final List<double[]> annotationPoints = new ArrayList<double[]>();

	/**
	 * The title is not drawn: the stand-in shows no legend.
	 */
	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized void remove(int index) {
		points.remove(index);
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}

	public synchronized void addAnnotation(String text, double x, double y) {
		annotations.add(text);
		annotationPoints.add(new double[] { x, y });
	}

	public synchronized void removeAnnotation(int index) {
		annotations.remove(index);
		annotationPoints.remove(index);
	}

	public synchronized int getAnnotationCount() {
		return annotations.size();
	}

	public synchronized String getAnnotationAt(int index) {
		return annotations.get(index);
	}

	public synchronized double getAnnotationX(int index) {
		return annotationPoints.get(index)[0];
	}

	public synchronized double getAnnotationY(int index) {
		return annotationPoints.get(index)[1];
	}
}
