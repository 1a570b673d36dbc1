package com.ralvelor.nfclib.ntag;

/**
 * Interface class for TAGNTAG 212
 * 
 *
 */
public interface INTag212 extends INTag210 {
	// Empty interface
}
