/*
 * A marker interface that adds nothing beyond the operations of IICode3.
 */
package com.ralvelor.nfclib.icode;

public interface IICode3TT extends IICode3{

}
