/*
 * Requires implementers to report two int values through no-argument methods.
 */
package com.ralvelor.nfc.tagwriter;

public interface ComponentActivity$3 
{

	public int cancel_3();

	public int getTotalMemory();

}
