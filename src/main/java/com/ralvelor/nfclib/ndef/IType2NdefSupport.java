package com.ralvelor.nfclib.ndef;

/**
 * NDEF support for Type 2 tags.
 *
 */
public interface IType2NdefSupport {
	
	/**
	 * Takes the first page number as an int.
	 */
	public void setPage(int startPageNumber);
	
	public void clear();

	public boolean isWritable();
	
}
