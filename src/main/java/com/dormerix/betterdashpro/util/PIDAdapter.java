package com.dormerix.betterdashpro.util;

/**
 * Adapter for the dashes' PID list.
 */
public class PIDAdapter {
}
