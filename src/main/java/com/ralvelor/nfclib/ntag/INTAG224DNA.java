/*
 * Extends the NTAG 213/215/216 contract with flag setting, clearing by id and an enable switch.
 */
package com.ralvelor.nfclib.ntag;

public interface INTAG224DNA extends INTag213215216 {
public void setFlags(int flags);
void clear(int id);
void setEnabled(boolean newDispatcher);
}
