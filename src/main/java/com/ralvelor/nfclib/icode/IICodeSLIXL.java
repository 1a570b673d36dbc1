/*
 * A marker interface that adds nothing beyond the operations of IICodeLCommon.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIXL  extends IICodeLCommon {

}
