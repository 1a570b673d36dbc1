package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * The logger of the ICODE SLIX2 card: the one of the modules of the last card made.
 */
final class LoggerHolder {

	static ILogger logger;

	private LoggerHolder() {
	}
}
