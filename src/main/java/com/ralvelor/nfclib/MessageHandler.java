/*
 * Reacts to messages from NfcTaskRunner, including code 2 that its run method posts, and sets the
 * runner's acknowledged flag while stepping the runner's shared static counters.
 */
package com.ralvelor.nfclib;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	private NfcTaskRunner runner;
	
	@Override
	public final void handleMessage(Message message)
	{
		NfcTaskRunner.counter = (NfcTaskRunner.offset + 79) % 128;
		int step = NfcTaskRunner.counter + 63;
		NfcTaskRunner.offset = step % 128;
		if (step % 2 != 0)
		{
			throw null;
		}
		switch(message.what)
		{
			// Code 1 and code 2 take identical steps, so either one only reads the runner's
			// finished flag.
			case TASK_DONE:
				int base = NfcTaskRunner.offset;
				NfcTaskRunner.counter = (base + 113) % 128;
				boolean result=runner.finished;
				NfcTaskRunner.counter = (base + 99) % 128;
				break;
				
			case 2:
				base = NfcTaskRunner.offset;
				NfcTaskRunner.counter = (base + 113) % 128;
				result = runner.finished;
				NfcTaskRunner.counter = (base + 99) % 128;
				break;
			default:
				break;
		}
		int next = NfcTaskRunner.offset + 93;
		NfcTaskRunner.counter = next % 128;
		// Set on every path that reaches this line, whatever message code arrived.
		runner.acknowledged = true;
		if (next % 2 == 0)
		{
			throw new ArithmeticException();
		}
		NfcTaskRunner.offset = (NfcTaskRunner.counter + 55) % 128;
	}
	
	private final static int TASK_DONE = 1;
	
}
