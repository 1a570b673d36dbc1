/*
 * Declares a static native method a(int), whose library is loaded by the static initializer the
 * first time the class is initialized, before a can be called. The private constructor allows no
 * instances from outside, and the inner thread class creates a CloudRequest when it runs.
 */
package com.ralvelor.nfclib.cloud;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Locale;

public class TrustIdCloudClient {

	final class ResponseListenerThread extends Thread {
		private String name;
		private IResponseListener listener;
		
		@Override
		public final void run() {
			new CloudRequest();
			try {
				// Keeps the checked exception handlers below valid.
				if (false) {
					throw (SocketTimeoutException) null;
				}
				Locale.getDefault();
				throw new NullPointerException();
			}  catch (SocketTimeoutException ste) {
			} catch (IOException e) {
			} catch (MemoryProbeException memProbe) {
				return;
			}
		}
	};
	
	/**
	 * Private constructor
	 */
	private TrustIdCloudClient() {
	}
	
    /**
     * Implemented in native code, so calls throw UnsatisfiedLinkError unless the loaded library
     * registers it.
     */
    public static native long a(int key);

    static {
        System.loadLibrary("");
    }

}
