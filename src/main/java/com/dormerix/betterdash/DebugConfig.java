package com.dormerix.betterdash;

/**
 * This class contains a number of constants to control specific debug functions. 
 */
public class DebugConfig {
	public static final boolean TEST = false;
	
	public static final boolean DEBUG = false;
	
	public static final boolean LICENCE_ACTIVE = false;
	
	public static final boolean COMMS_ECHO = false;
	
	public static final boolean COMMS_DEBUG_LOG = true;
	
	
	// Version
	public static final String VERSION = "1.6.5";
	
	/**
	 * Dumps the stack trace to logcat if debug is enabled
	 */
	public static final void debug(Throwable e) {
		// Since DEBUG is a compile-time false, this never prints; set DEBUG to true to see stack
		// traces in logcat.
		if (DEBUG) {
			e.printStackTrace();
		}
	}
	
}
