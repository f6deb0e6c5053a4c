package com.dormerix.betterdashpro.util;

/**
 * A PID entry kept by the dashes' PID list.
 */
public class PID {
}
