package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/**
 * Interface class for TAGNTAG 210uC
 * 
 *
 */
public interface INTag210u extends INTag, IOriginalityChecker {
	
	   void readTagInfo();		
	
}
