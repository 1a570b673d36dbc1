package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * The logger of the NTAG classes: the one of the modules of the last card made.
 */
final class NTagLog {

	static ILogger logger;

	private NTagLog() {
	}
}
