/*
 * Pairs a one-byte URI identifier code with its identifier string; toString returns the
 * identifier, so instances display as that text.
 */
package com.ralvelor.nfc.ndef.record;

public class UriIdentifierCodes {
	
	private byte code;
	
	private String identifier;
	
	public UriIdentifierCodes(byte code, String identifier)
	{
		this.code = code;
		this.identifier = identifier;
	}
	
	@Override
	public String toString()
	{
		return identifier;
	}
	
	public byte getCode()
	{
		return code;
	}
	
	public String getIdentifier()
	{
		return identifier;
	}
	

}
