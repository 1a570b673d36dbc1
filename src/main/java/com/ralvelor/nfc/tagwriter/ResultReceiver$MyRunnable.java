/*
 * Adds no members, so implementers supply only ResultReceiver$MyResultReceiver's methods.
 */
package com.ralvelor.nfc.tagwriter;

public interface ResultReceiver$MyRunnable extends ResultReceiver$MyResultReceiver
{
}
