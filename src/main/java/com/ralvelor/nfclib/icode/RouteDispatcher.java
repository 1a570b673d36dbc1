package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.exceptions.UsageException;

/**
 * Checks of the request flags (args[0]) before an ICODE command is sent. The first and the fifth
 * argument add up to the check; the others are not used.
 */
final class RouteDispatcher {

	private RouteDispatcher() {
	}

	static Object dispatch(int selector, Object[] args, int unusedA, int unusedB, int selectorPart, int unusedC, int unusedD) {
		byte flags = ((Number) args[0]).byteValue();
		switch (selector + selectorPart) {
		case 1:
			// the reserved flag of the request must be clear
			if ((flags & 0x80) != 0) {
				throw new UsageException("Reserved request flag set");
			}
			return null;
		case 5:
			// the inventory commands need the inventory flag
			if ((flags & 0x04) == 0) {
				throw new UsageException("Inventory flag not set");
			}
			return null;
		default:
			throw new UsageException("No such check");
		}
	}
}
