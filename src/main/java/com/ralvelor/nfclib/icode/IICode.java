/*
 * Declares the core ICode operations: locking a block, Type 5 formatting and reading the block
 * count.
 */
package com.ralvelor.nfclib.icode;

public interface IICode extends IICodeBase{

    byte[] lockBlock(byte blockNumber);
    void formatT5T();
    int getBlockCount();

}
