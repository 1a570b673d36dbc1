/*
 * Extends the NTAG 213/215/216 contract with flag, clear-by-id and enable calls.
 */
package com.ralvelor.nfclib.ntag;

public interface INTAG223DNA extends INTag213215216 {
	void setFlags(int flags);
	void clear(int id);
	void setEnabled(boolean enable);
}
