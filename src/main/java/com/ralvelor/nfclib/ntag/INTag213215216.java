package com.ralvelor.nfclib.ntag;

/**
 * Interface class for TAGNTAG 213/215/216
 * 
 *
 */
public interface INTag213215216 extends INTag212 {
	
	    public void readContent();
	    
	    public int readStatus();
	    
	    public void setUidEnabled(boolean bUIDEnabled);
	    
	    @Override
	    public void applySoftLock();
	    @Override
	    public void configureMirror(NTag210.MirrorType enableUidMirror,
                      final int protectionLength, byte initValue);
	    @Override
	    NTag210.CardDetails getCardDetails();

	    /** Sets CFGLCK: the configuration pages, PWD and PACK aside, can no longer be written. */
	    public void lockConfiguration();

}
