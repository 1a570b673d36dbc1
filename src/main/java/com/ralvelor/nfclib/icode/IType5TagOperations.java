/*
 * Declares Type 5 tag queries for total memory size and block count.
 */
package com.ralvelor.nfclib.icode;

public interface IType5TagOperations {

	int getTotalMemory();

	int getBlockCount();
}
