package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * The logger of the ICODE command classes: the one of the modules of the last card made.
 */
final class ICodeLogging {

	static ILogger logger;

	private ICodeLogging() {
	}
}
