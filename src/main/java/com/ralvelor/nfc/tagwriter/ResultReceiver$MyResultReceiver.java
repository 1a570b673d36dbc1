/*
 * Declares the operations its implementers provide: a count query, cancellation, and byte-array
 * exchanges that either take a single byte or none.
 */
package com.ralvelor.nfc.tagwriter;

public interface ResultReceiver$MyResultReceiver extends setCancelable, setRecycleOnMeasureEnabled, onPostCreate
{

	public abstract int INotificationSideChannel();

	public abstract void cancel();

	public abstract byte[] cancelAll(byte byte0);

	public abstract setItems notify_3();

	public abstract void notify(byte abyte0[]);

	public abstract byte[] notify_5();

	public abstract byte[] notify(byte byte0);
}
