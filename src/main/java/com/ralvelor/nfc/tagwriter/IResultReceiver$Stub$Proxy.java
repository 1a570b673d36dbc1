/*
 * Builds a two-byte payload from a caller's number and sends it with the inherited transceive
 * call, after setting up the parent with a state, a four-byte data length and 80 blocks. Text
 * given to the notify call is rebuilt at run time from the static character table through decode.
 */
package com.ralvelor.nfc.tagwriter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class IResultReceiver$Stub$Proxy extends getContext implements getLifecycle
{	
	
	private static char [] aux_char_00;
	private static long aux_int_00 = 3671290423835129137L;

	static
	{
		char [] table = new char[1312];
		ByteBuffer.wrap("".getBytes(StandardCharsets.ISO_8859_1)).asCharBuffer().get(table, 0, 1312);
		aux_char_00 = table;
	}
    
    IResultReceiver$Stub$Proxy (ParcelableVolumeInfo paramParcelableVolumeInfo)
    {
        super (paramParcelableVolumeInfo);
        state = MediaSessionCompatApi24$CallbackProxy.handleMessage;
        dataLength = 4;
        blockCount = 80;
    }
    
    @Override
    public final byte [] notify (int paramInt)
    {
    	cancelAll_2.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(10, 0).intern(), decode(38, 486).intern() + 2 + decode(15, 524).intern() + 0 + decode(12, 539).intern() + paramInt);
    	setIcon.INotificationSideChannel$Default_2((byte)2);

        // The number is sent one lower than passed, so paramInt 5 gives the payload {0, 4}.
        return transceive
        		((byte)44, (byte)2, new byte[]
        	{
        		0, 
        		(byte)(paramInt - 1)
        	});
    }

    // Decodes a string from the encoded character table by XOR with a position-dependent key.
    private static String decode(int length, int startPos){	
		char [] retDec = new char[length];
		for (int i = 0;i<length;i++)
		{	
			// Each table character is XORed with i times the key and cast to char, which keeps the
			// low 16 bits, so at i = 0 the character passes unchanged; startPos plus length must
			// not exceed 1312.
			retDec[i] = (char)(aux_char_00[startPos + i] ^ (i * aux_int_00));

		}
		return new String(retDec);
	}
    
}
