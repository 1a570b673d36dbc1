/*
 * Empty interface with no methods, stored as a field by ResponseListenerThread.
 */
package com.ralvelor.nfclib.cloud;

public interface IResponseListener {

}
