/*
 * A marker interface grouping the common ICode types; it adds no methods to IICode.
 */
package com.ralvelor.nfclib.icode;

public interface IICodeCommon extends IICode {

}
