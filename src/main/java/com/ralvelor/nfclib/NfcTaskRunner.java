package com.ralvelor.nfclib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Runnable task that reports to a Handler when it runs.
 **/
final class NfcTaskRunner implements Runnable
{
	static int counter = 1;
	static int offset;
	private Handler handler; // message handler that receives the task's message
	boolean finished;
	boolean acknowledged;
	Activity activity;
	
	@Override
	public final void run()
	{
		// send a message to the handler
		Message message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}
}
