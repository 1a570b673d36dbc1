/*
 * A marker interface that adds nothing beyond the transceive operations of IICodeSCommon.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeSLIS   extends IICodeSCommon {

}
