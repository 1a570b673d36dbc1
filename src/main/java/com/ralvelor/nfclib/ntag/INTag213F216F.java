package com.ralvelor.nfclib.ntag;

/**
 * Interface class for TAGNTAG 213F/216F
 * 
 *
 */
public interface INTag213F216F extends INTag213215216 {
	
	@Override
	void applySoftLock();
}
