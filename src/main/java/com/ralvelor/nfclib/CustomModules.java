/*
 * Bundles the pluggable modules the library uses. The constructor fills logger and crypto with
 * default implementations, while apduHandler stays null until a caller assigns it. The utility is
 * a single static instance, created lazily by getUtility or by the constructor and shared by every
 * CustomModules; crypto is built around that same instance.
 */
package com.ralvelor.nfclib;

import com.ralvelor.nfclib.defaultimpl.Crypto;
import com.ralvelor.nfclib.defaultimpl.NxpLogger;
import com.ralvelor.nfclib.defaultimpl.Utilities;
import com.ralvelor.nfclib.interfaces.IApduHandler;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

public class CustomModules {

	public IApduHandler apduHandler = null;
	public ICrypto crypto = null;
	public ILogger logger = null;

	private ILogger errorLogger = null;

	private static IUtility utility = null;

	public static IUtility getUtility() {
		if(utility == null) {
			utility = new Utilities();
		}
		return utility;
	}

	public CustomModules() {
		logger = new NxpLogger();
		if(null == utility) {
			utility = new Utilities();
		}
		crypto = new Crypto(utility);
		errorLogger = new NxpLogger();
	}


}
