/*
 * Sets up the parent with a state, a four-byte data length and 40 blocks, and hands both
 * INotificationSideChannel$Default overloads straight to the parent while stepping two static
 * counters modulo 128.
 */
package com.ralvelor.nfc.tagwriter;

public final class IResultReceiver$Stub extends setIconAttribute implements getSavedStateRegistry
{	
	
    
    IResultReceiver$Stub (ParcelableVolumeInfo paramParcelableVolumeInfo)
    {
        super (paramParcelableVolumeInfo);
        state = MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions;
        dataLength = 4;
        blockCount = 40;
    }
    private static int aux_responseCode = 1;
	private static int aux_responseCode_0;

    @Override
    public final byte[] INotificationSideChannel$Default(byte paramByte1, byte paramByte2, byte paramByte3, byte paramByte4, byte paramByte5, byte[] paramArrayOfByte)
    {
    	// The counters are shared by every instance and never change the returned bytes; from
    	// aux_responseCode 1 this gives 14, and the step after the call sets aux_responseCode to
    	// 63.
    	aux_responseCode_0 = (aux_responseCode + 13) % 128;
    	byte[] result = super.INotificationSideChannel$Default(paramByte1, paramByte2, paramByte3, paramByte4, paramByte5, paramArrayOfByte);
    	aux_responseCode = (aux_responseCode_0 + 49) % 128;
    	return result;
    
    }
    	
    @Override
    public final byte [] INotificationSideChannel$Default (int paramInt1, int paramInt2, byte paramArrayOfByte)
    {
    	aux_responseCode_0 = (aux_responseCode + 75) % 128;
    	return super.INotificationSideChannel$Default(paramInt1, paramInt2, paramArrayOfByte);
    }
    
}
