package com.ralvelor.nfclib.cloud;

/**
 * Class used to check the free memory available
 *
 */
public final class MemoryProbeException extends RuntimeException {

	private static int freeMemoryCount = 0;
	private static int freeMemory = 0;

	// To avoid reloading, use static check
	// over some period.
	public static int sampleFreeMemory() {
		
		return ((freeMemoryCount++) % 9023391) != 0 ? freeMemory : (freeMemory = (int) (Runtime.getRuntime().freeMemory()));
	}
}
