/*
 * Stand-in for Torque's plugin API (org.prowl.torque.remote.ITorqueService, shipped with the
 * Torque app and not served by any registry): the four calls the dashes make and
 * Stub.asInterface for a service bound in the same process.
 */
package org.prowl.torque.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITorqueService extends IInterface {

	int getVersion() throws RemoteException;

	/**
	 * One value per PID string, in the order asked.
	 */
	float[] getPIDValues(String[] pids) throws RemoteException;

	String[] getPIDInformation(String[] pids) throws RemoteException;

	void setDebugTestMode(boolean activateTestMode) throws RemoteException;

	abstract class Stub extends Binder implements ITorqueService {
		private static final String DESCRIPTOR = "org.prowl.torque.remote.ITorqueService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service behind a binder from this process, or null for any other binder.
		 */
		public static ITorqueService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof ITorqueService ? (ITorqueService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
