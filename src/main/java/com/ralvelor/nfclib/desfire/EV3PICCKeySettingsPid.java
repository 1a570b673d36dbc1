/*
 * Caches the process id and refreshes it from android.os.Process only when the shared tick counter
 * is a multiple of 7754813. The first call therefore reads it, and later calls between refreshes
 * return the cached seed.
 */
package com.ralvelor.nfclib.desfire;

public class EV3PICCKeySettingsPid {
	public static int tick = 0;
	public static int seed = 0;

	public static int currentPid() {
		if ((tick++) % 7754813 != 0) {
			return seed;
		}
		return seed = android.os.Process.myPid();
	}
}
