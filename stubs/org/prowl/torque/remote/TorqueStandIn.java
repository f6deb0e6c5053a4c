/*
 * Plain stand-in for Torque's service (org.prowl.torque/org.prowl.torque.remote.TorqueService),
 * which needs the Torque app and a car: it answers from readings and information that its caller
 * sets per PID string, reports a version its caller can set, and records the debug test mode.
 */
package org.prowl.torque.remote;

import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TorqueStandIn extends ITorqueService.Stub {
	private final Map<String, Float> readings = new ConcurrentHashMap<String, Float>();
	private final Map<String, String> information = new ConcurrentHashMap<String, String>();
	private volatile int version = 19;
	private volatile Boolean debugTestMode;

	public void setReading(String pid, float value) {
		readings.put(pid, value);
	}

	public void setInformation(String pid, String info) {
		information.put(pid, info);
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * The last mode a dash set, or null while none was set.
	 */
	public Boolean getDebugTestMode() {
		return debugTestMode;
	}

	@Override
	public int getVersion() {
		return version;
	}

	/**
	 * Unset PIDs read 0.
	 */
	@Override
	public float[] getPIDValues(String[] pids) {
		float[] values = new float[pids.length];
		for (int i = 0; i < pids.length; i++) {
			Float value = readings.get(pids[i]);
			values[i] = value == null ? 0f : value;
		}
		return values;
	}

	@Override
	public String[] getPIDInformation(String[] pids) throws RemoteException {
		String[] info = new String[pids.length];
		for (int i = 0; i < pids.length; i++) {
			String value = information.get(pids[i]);
			info[i] = value == null ? "" : value;
		}
		return info;
	}

	@Override
	public void setDebugTestMode(boolean activateTestMode) {
		debugTestMode = activateTestMode;
	}
}
