/*
 * A marker interface that adds nothing beyond the operations of IICodeSCommon.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIXS  extends IICodeSCommon {

}
