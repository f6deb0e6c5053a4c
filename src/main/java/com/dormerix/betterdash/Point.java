/*
 * Immutable sample added to the chart: x and y coordinates, the colour band index refreshDash
 * chose, and the value behind that band.
 */
package com.dormerix.betterdash;

public class Point {
	private double x;
	private double y;
	private int seriesMPG;
	private double mpg;
	
	public Point(double x, double y, int seriesMPG, double mpg) {
		super();
		this.x = x;
		this.y = y;
		this.seriesMPG = seriesMPG;
		this.mpg = mpg;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
	public int getSeriesMPG() {
		return seriesMPG;
	}
	public double getMPG() {
		return mpg;
	}
}
