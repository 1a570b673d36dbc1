/*
 * A marker interface that adds nothing beyond the data command of IICodeLCommon.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIL  extends IICodeLCommon  {

}
