package com.ralvelor.nfclib.icode;

/**
 * Checks of the request flags (args[0]) before an ICODE SLIX2 command is sent; the same checks as
 * RouteDispatcher.
 */
final class CallDispatcher {

	private CallDispatcher() {
	}

	static Object dispatch(int selector, Object[] args, int unusedA, int unusedB, int selectorPart, int unusedC, int unusedD) {
		return RouteDispatcher.dispatch(selector, args, unusedA, unusedB, selectorPart, unusedC, unusedD);
	}
}
