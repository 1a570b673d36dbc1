package com.ralvelor.nfc.tagwriter.service;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Handles uncaught exceptions by removing the newest history entry and then
 * passing the exception on to the previous default handler.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private final Thread.UncaughtExceptionHandler mDefaultUEH;
	private final WeakReference<Context> mContextRef;

	public CustomExceptionHandler(Context context) {
		mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		mContextRef = new WeakReference<Context>(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	    // we have crashed, so remove the latest history entry
	    if (mContextRef != null) {
	        TagHistoryService.deleteNewestFromUEH(mContextRef.get());
	    }
		mDefaultUEH.uncaughtException(thread, ex);
	}
	
	public Thread.UncaughtExceptionHandler getDefaultUEH() {
		return mDefaultUEH;
	}
}
