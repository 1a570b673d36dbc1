package com.ralvelor.nfclib.icode;

import android.os.SystemClock;

import com.ralvelor.nfclib.CustomModules;

/**
 * <code>UptimeSource</code> returns the device uptime in milliseconds.
 */
public final class UptimeSource {

	private static int cachedUptime;
	private static int callCount;
	private final CustomModules modules;

	UptimeSource(CustomModules modules) {
		this.modules = modules;
	}

	/**
	 * Gets the device uptime, refreshed only on every 8027610th call.
	 *
	 * @return the cached uptime of the device in ms, truncated to an int.
	 */
	public static int getThrottledUptime() {
		if (callCount++ % 8027610 == 0) {
			cachedUptime = (int) SystemClock.uptimeMillis();
		}
		return cachedUptime;
	}
}
