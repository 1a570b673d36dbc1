/*
 * Adds one call, reading the UID and credit, to the base tag contract.
 */
package com.ralvelor.nfclib.ntag;

public interface INTag203x extends INTag {

	void readUidAndCredit();

}
