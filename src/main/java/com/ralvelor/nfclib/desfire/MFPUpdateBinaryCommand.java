/*
 * Builds Update Binary APDUs (CLA 0x00, INS 0xD6) that write a byte array at an offset, and splits
 * data longer than 248 bytes across repeated calls to generateAPDU. Each call sends at most 248
 * bytes, moves offset forward by 248 and keeps the unsent tail in data. When the last chunk is
 * built, isExecutionOver is set, and handleResponse passes that flag to setExecutionOver after
 * checking the status word. A negative offset, empty data, or a request for encrypted commands or
 * verified responses raises UsageException with text produced by decodeString. The static flow
 * fields are advanced as a side effect of every method and are shared by all instances.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.support.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.util.Arrays;

/**
 * This command USED for Update Binary.
 * Authentication is NOT Needed. 
 */
class MFPUpdateBinaryCommand extends AbstractMIFAREPrimeCommand {
    
	/**
	 * Set only when the final chunk of at most 248 bytes is built; handleResponse reports it, so
	 * the caller keeps requesting APDUs until it is true.
	 */
	private boolean isExecutionOver;
	/**
	 * When non-null, it needs at least two bytes, because P1 is taken from index 1 of its reversed
	 * copy.
	 */
	private byte[] fileId;
	/**
	 * Changes between calls: each full chunk adds 248. Only its low byte reaches P2, and without a
	 * file ID its next byte, masked to 7 bits, goes into P1.
	 */
	private int offset;
	/**
	 * After a chunked call this holds only the bytes not yet sent.
	 */
	private byte[] data;

	MFPUpdateBinaryCommand(byte[] fileId,int offset, byte[] data) {
		this.fileId = fileId;
		this.offset = offset;
		this.data = data;
	}
	
	/**
	 * Called once per chunk on the same instance. Each call reads and then updates offset and
	 * data, so the calls must follow one another without being reordered.
	 */
	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
		int step = flowStep + 59;
		int state = step % 128;
		flowState = state;
		if (step % 2 != 0) {
			throw new ArithmeticException();
		}
        // Checked before any APDU is built, so a bad offset never reaches the card.
        if (offset < 0) {
            short shift = (short) ((ViewConfiguration.getScrollBarSize() >> 8) + 3);
            int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            byte mask = (byte) TextUtils.getCapsMode("", 0, 0);
            int blue = Color.blue(0);
            int indexOf = TextUtils.indexOf("", "", 0);
            Object[] result = new Object[1];
            decodeString(shift, 29 - (minimumFlingVelocity >> 16), mask, blue + 1397093619, indexOf - 1442285492, result);
            throw new UsageException(((String) result[0]).intern());
        }
        // Null or zero-length data is rejected here; below this point data.length is at least 1.
        if (data == null || data.length <= 0) {
            short shift = (short) (-16777154 - Color.rgb(0, 0, 0));
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
            byte mask = (byte) View.combineMeasuredStates(0, 0);
            int maxKeyCode = KeyEvent.getMaxKeyCode();
            int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            Object[] result = new Object[1];
            decodeString(shift, 17 - lastIndexOf, mask, (maxKeyCode >> 16) + 1397093608,
                    (minimumFlingVelocity >> 16) - 1442285453, result);
            throw new UsageException(((String) result[0]).intern());
        }

		byte p1;
		// Without a file ID, P1 carries bits 8 to 14 of the offset with bit 7 clear. For example,
		// offset 0x0312 gives P1 0x03 and P2 0x12.
		if (fileId == null) {
			state += 17;
			flowStep = state % 128;
			p1 = (byte) ((byte) (offset >> 8) & 0x7f);
			
		} else {
			// With a file ID, P1 gets bit 7 set plus the low five bits of the second reversed
			// byte, and P2 gets only the offset's low byte.
			byte[] reversedId = CustomModules.getUtility().reverseBytes(fileId);
			p1 = (byte) (reversedId[1] & 0x1f | 0x80);		
		}
		MIFAREPrimeAPDU apdu;
		// Example: 600 bytes at offset 0. Call 1 sends bytes 0 to 247 with P1 0x00 and P2 0x00,
		// leaving offset at 248 and 352 bytes. Call 2 sends bytes 248 to 495 with P2 0xF8. Call 3
		// sends the last 104 bytes with P1 0x01 and P2 0xF0, and sets isExecutionOver.
		if (data.length > 248) {
			byte[] fullData = data;
			// fullData keeps the whole array, so the tail can still be cut off after data is
			// narrowed to this chunk.
			data = Arrays.copyOfRange(fullData, 0, 248);
			apdu = new MIFAREPrimeAPDU((byte) 0x00,
					(byte) 0xD6, p1,  (byte)offset);
			apdu.setCommandData(data);
			// P1 and P2 were already taken from the old offset, so this advance only affects the
			// next chunk.
			offset += 248;
			data = Arrays.copyOfRange(fullData, 248, fullData.length);
			flowState = (flowStep + 37) % 128;
		} else {
			// Exactly 248 bytes also take this branch and finish in one call.
			isExecutionOver = true;
			apdu = new MIFAREPrimeAPDU((byte) 0x00,
    				(byte) 0xD6, p1, (byte)offset);
    		apdu.setCommandData(data);		
		}
		return apdu;
	}

	/**
	 * This write never asks for authentication.
	 */
	@Override
	public boolean isAuthenticationRequired() {
		flowStep = (flowState + 109) % 128;
		return false;
	}

	/**
	 * Only Plain is supported; asking for encrypted commands raises UsageException instead of
	 * returning a mode.
	 */
	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean encryptCommands) {
		flowStep = (flowState + 93) % 128;
	    if(!encryptCommands){
	        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
	        flowStep = (flowState + 3) % 128;
	        return mode;
	    }else{
	        short shift = (short) (Color.argb(0, 0, 0, 0) + 81);
	        int offsetAfter = TextUtils.getOffsetAfter("", 0);
	        byte mask = (byte) Color.argb(0, 0, 0, 0);
	        int axisFromString = MotionEvent.axisFromString("");
	        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
	        Object[] result = new Object[1];
	        decodeString(shift, 35 - offsetAfter, mask, axisFromString + 1397093608,
	                -1442285425 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), result);
	        throw new UsageException(((String) result[0]).intern());
	    }

	}

	/**
	 * As with commands, only unverified Plain responses are accepted; verification raises
	 * UsageException.
	 */
	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean verifyResponse) {
		int step = flowState + 69;
		flowStep = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
	    if(!verifyResponse){
	        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
	        flowStep = (flowState + 117) % 128;
	        return mode;
	    }else{
            short shift = (short) (-16777135 - Color.rgb(0, 0, 0));
            int deadChar = KeyEvent.getDeadChar(0, 0);
            byte mask = (byte) (ViewConfiguration.getLongPressTimeout() >> 16);
            int indexOf = TextUtils.indexOf("", "");
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] result = new Object[1];
            decodeString(shift, deadChar + 35, mask, 1397093607 - indexOf,
                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1442285426, result);
            throw new UsageException(((String) result[0]).intern());
	    }
	}

	/**
	 * A binary write produces no value for the caller.
	 */
	@Override
	public Object returnResponse() {
		int step = flowState + 87;
		flowStep = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return null;
	}


	/**
	 * The status word is checked before completion is reported, so the command is marked finished
	 * only after the response to the final chunk.
	 */
	@Override
	public void handleResponse(ResponseAPDU response) {
		int step = flowStep + 105;
		flowState = step % 128;
	      Error.checkForISO7816Error(response.getResponseCode());
	      setExecutionOver(isExecutionOver);
	      if (step % 2 != 0) {
	          throw null;
	      }
	}
	 
	/**
	 * Starts empty and non-null, so decodeString takes the byte-table branches rather than
	 * shortTable.
	 */
	private static byte[] byteTable = {};
	private static short[] shortTable;
	private static int base64Key = -777401391;	
	private static int keyB = -2074194834;
	private static int mixSeed = 2098446470;
	/**
	 * These flow counters are static, so every instance of this class reads and writes the same
	 * values.
	 */
	private static int flowCounter;
	private static int flowIndex = 1;
	private static int flowStep = 1;
	private static int flowState;
		
	// Decodes an obfuscated string and stores it in result[0]
	private static void decodeString(short shift, int length, byte mask, int seedA, int seedB, Object[] result) {
		DecodeState2 state = new DecodeState2();
		
		StringBuilder sb = new StringBuilder();

		boolean someunitialized;

		// The helper's result picks the path: -1 means the length is rebuilt from the tables
		// below, and any other value is used as the length.
		int iTemp = EV1PICCKeySettings.Builder.o(length, base64Key);

		if (iTemp == -1) {
			int index = flowIndex;
			flowCounter = (index + 47) % 128;
			flowCounter = (index + 1) % 128;
			someunitialized = true;
		} else {
			someunitialized = false;
		}
		
		if (someunitialized) {
			byte[] bytes = byteTable;
			if (bytes != null) {
				byte[] unmasked = new byte[bytes.length];
				for (int i=0; i < bytes.length; i++) {
					flowCounter = (flowIndex + 7) % 128;
					unmasked[i] = EV1PICCKeySettings.Builder.l(bytes[i]); 
				}
				bytes = unmasked;
			}
			if (bytes != null) {
				iTemp = 
						(byte) 
						((byte) 
								(int) (byteTable[EV1PICCKeySettings.Builder.o(seedB,keyB)] ^ 
										0x5a064b4dd1a9cbdaL) + 
										(int)(base64Key ^ 0x5a064b4dd1a9cbdaL));
			} else {
				iTemp = 
						(short) 
						((short) 
								(int) (shortTable[(int)(keyB ^ 0x5a064b4dd1a9cbdaL) +seedB] ^ 
										0x5a064b4dd1a9cbdaL) + 
										(int)(base64Key ^ 0x5a064b4dd1a9cbdaL));
				}
			}

		int value;
			// Characters are produced only for a positive length. The first comes from the helper
			// call, and each later one comes from the previous character and one table entry.
			if (iTemp > 0) {
				int step = flowIndex + 15;
				flowCounter = step % 128;
				if (step % 2 != 0) {
					value = seedB / iTemp / 4 >> (int)(keyB % 6486955110875909082L);
				} else {
					value = seedB + iTemp - 2 + (int)(keyB ^ 0x5a064b4dd1a9cbdaL);
				}
				// The starting table index adds 1 when the length came from the tables.
				state.index = value + (someunitialized ? 1 : 0);
			
				((StringBuilder) EV3CMFCValuePairConfiguration.m(
				state, seedA, mixSeed, sb)).append(state.current);
			state.previous = state.current;

		byte[] bytes = byteTable;
		if (bytes != null) {
			int unmaskStep = flowIndex + 75;
			flowCounter = unmaskStep % 128;
			if (unmaskStep % 2 != 0) {
				byte[] bk = new byte[bytes.length];
				for (int i=0; i < bk.length; i++) {
					bk[i] = (byte) (int) (bytes[i] ^ 0x5a064b4dd1a9cbdaL); 
				}
				bytes = bk;
			} else {
				byte[] bk = new byte[bytes.length];
				for (int i=0; i < bk.length; i++) {
					bk[i] = (byte) (int) (bytes[i] ^ 0x5a064b4dd1a9cbdaL); 
				}
				bytes = bk;
			}
		}

		boolean useBytes = bytes != null;

		if (useBytes) {
					flowIndex = (flowCounter + 63) % 128;
		}
			// Runs iTemp - 1 times, because the first character was already appended above.
			for (state.count = 1; state.count < iTemp; state.count++) {
			if (useBytes) {
						int charStep = flowIndex + 105;
						flowCounter = charStep % 128;
						byte masked;
						if (charStep % 2 != 0) 
						{
							masked = (byte) (int) (byteTable[
											         state.index = state.index
											         ] ^ 0x5a064b4dd1a9cbdaL);
		
							state.current = 
									(char)(state.previous >> ((byte) (masked + shift) ^ mask));
						} else {
							masked = (byte) (int) (byteTable[
							         					state.index--] 
													     ^ 0x5a064b4dd1a9cbdaL);
		
							state.current = 
									(char)(state.previous + ((byte) (masked + shift) ^ mask));
						}
			} else {
				short masked = (short) (int) (shortTable[
						         state.index--] 
								     ^ 0x5a064b4dd1a9cbdaL);
		
				state.current = 
						(char)(state.previous + ((short) (masked + shift) ^ mask));
		}

			sb.append(state.current);
			// Each character depends on the one before it, so the characters must be built in
			// order.
			state.previous = state.current;
			
			}
		}
		String decoded = sb.toString();
		int endStep = flowCounter + 5;
		flowIndex = endStep % 128;
		if (endStep % 2 == 0) {
			throw new ArithmeticException();
		}
				// The decoded text is returned through result[0], the only output of this method.
				result[0] = decoded;
	}
}
