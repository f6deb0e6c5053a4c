package com.dormerix.betterdashpro;

public class Point {
	/**
	 * X is RPM in thousands and Y is speed.
	 */
	private double x, y; // Holds x- and y-cordinates
	private double mpg;
	/**
	 * Colour band, from 1 to 5.
	 */
	private int seriesMPG;

	// Constructor to assign x and y values
	public Point(double xValue, double yValue, int series, double mpg) {
		x = xValue;
		y = yValue;
		seriesMPG = series;
		this.mpg = mpg;
	}

	// Returns the x-coordinate of this point
	public double getX() {
		return x;
	}

	// Returns the y-coordinate of this point
	public double getY() {
		return y;
	}

	// Returns the colour series of this point
	public int getSeriesMPG() {
		return seriesMPG;
	}
	public double getMPG() {
		return mpg;
	}
}
