/*
 * Builds an ISO 7816-4 READ BINARY command (CLA 0x00, INS 0xB0) for a byte range of a file.
 * Whether a file ID was given decides between short-file-identifier addressing and offset-only
 * addressing. generateAPDU rejects a negative offset or a non-positive length with UsageException.
 * getCommandCommunicationMode rejects an authenticated session the same way, so the command runs
 * only in plain mode. handleResponse checks the status word, marks execution over and keeps the
 * payload that returnResponse gives back.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.cipher.support.CipherState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.UsageException;

class MFPReadBinaryCommand extends AbstractMIFAREPrimeCommand {

    private byte[] isoReadResponse;
    /**
     * Byte offset into the file. It must be non-negative, and when a file ID is given only its low
     * eight bits reach P2.
     */
    private final int offset;
    /**
     * Number of bytes expected back. It must be positive and is cast to one byte, so 256 goes out
     * as 0x00 and larger values wrap.
     */
    private final int length;
    /**
     * Not final: generateAPDU replaces it with its reversed form, so a second call works on the
     * already reversed array.
     */
    private byte[] fileId;

    MFPReadBinaryCommand(byte[] fileId, int offset, int length) {
        this.fileId = fileId;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat formatFlag) {
        MIFAREPrimeAPDU apdu = null;
        // Write the read binary command parameters
        byte CLA = (byte)0x00, INS = (byte)0xB0;
        byte currentP1, currentP2;

        flowState = (flowCounter + 61) % 128;
        // Both range checks run before any APDU byte is computed, so rejected input never reaches
        // the casts below.
        if (this.offset < 0) {
            float pointLength = PointF.length(0.0F, 0.0F);
            char salt = (char) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 31637);
            int longPressTimeout = ViewConfiguration.getLongPressTimeout();
            Object[] out = new Object[1];
            decodeString(salt, "", longPressTimeout >> 16, "\0\0\0\0",
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }
        if (this.length <= 0) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char salt = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] out = new Object[1];
            decodeString(salt, "",
                    1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), "\0\0\0\0",
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        }

        // With a file ID, P1 is 0x80 OR the low five bits of the byte at index 1 after reversing.
        // ISO 7816-4 reads this as a short file identifier, with P2 as the offset. For example, a
        // reversed array {0xE1, 0x04} gives P1 0x84. The array therefore needs at least two bytes.
        if (null != fileId && fileId.length != 0) {
            fileId = CustomModules.getUtility().reverseBytes(fileId);
            currentP1 = (byte)(fileId[1] & 0x1F);
            currentP1 |= (byte)0x80;
        } else {
            // Without a file ID, the offset spans P1 and P2 as a 15-bit value. Offset 0x0123 gives
            // P1 0x01 and P2 0x23, and the 0x7F mask clears bit 15.
            currentP1 = (byte)((offset >> 8) & 0x7F);
            flowState = (flowCounter + 1) % 128;
        }

        // The cast keeps only the low byte of the offset in both addressing modes.
        currentP2 = (byte)offset;

        apdu = new MIFAREPrimeAPDU(CLA, INS, currentP1, currentP2, (byte) length);

        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        flowCounter = (flowState + 103) % 128;
        flowCounter = (flowState + 109) % 128;
        return false;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        flowCounter = (flowState + 83) % 128;
        // An authenticated session is refused with UsageException rather than being given a
        // secured mode.
        if (isAuthenticated) {
            char salt = (char) TextUtils.getCapsMode("", 0, 0);
            int rgb = Color.rgb(0, 0, 0);
            Object[] out = new Object[1];
            decodeString(salt, "", -16777216 - rgb, "\0\0\0\0",
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        } else {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            flowCounter = (flowState + 119) % 128;
            return mode;
        }
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        int step = flowCounter + 67;
        flowState = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException();
        }
        // An authenticated session is refused here too.
        if (isAuthenticated) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char salt = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1);
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            Object[] out = new Object[1];
            decodeString(salt, "", scrollDefaultDelay >> 16, "\0\0\0\0",
                    "",
                    out);
            throw new UsageException(((String) out[0]).intern());
        } else {
            MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            flowState = (flowCounter + 115) % 128;
            return mode;
        }
    }

    @Override
    public Object returnResponse() {
        int step = flowCounter + 105;
        flowState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return isoReadResponse;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        flowState = (flowCounter + 5) % 128;
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        setExecutionOver(true);
        // The payload is stored as returned, with no check against the requested length.
        isoReadResponse = responseAPDU.getResponseData();
        int step = flowCounter + 23;
        flowState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

	// Counters steering the obfuscated control flow
	private static int decodeCounter;
	private static int decodeFlow = 1;
	private static int flowCounter;
	private static int flowState = 1;

	// Keys used to decode the obfuscated strings
	private static char charKey = '\uc1b9';
	private static long longKey = -8308587140669061088L;
	private static int intKey = 789235744;

	/**
	 * Decodes an obfuscated string and stores the result in out[0].
	 */
	private static void decodeString(char salt, String keyText, int shift, String maskText, String encoded, Object[] out)
	{
		Object chars;
		if (encoded != null) {
			int step = decodeFlow + 65;
			decodeCounter = step % 128;
			if (step % 2 != 0) {
				throw null;
			}
			chars = encoded.toCharArray();
		}
		else {
			chars = encoded;
		}
		char[] source = (char[]) chars;

		Object maskChars;
		if (maskText != null) {
			maskChars = maskText.toCharArray();
			decodeCounter = (decodeFlow + 5) % 128;
		}
		else {
			maskChars = maskText;
		}
		char[] mask = (char[]) maskChars;

		char[] key = (char[]) (keyText != null ? keyText.toCharArray() : keyText);

		CipherState state = new CipherState();

		// The key needs at least one character and the mask at least three, or the writes to index
		// 0 and index 2 below fail.
		int keyLength = key.length;
		char[] keyCopy = new char[keyLength];
		int maskLength = mask.length;
		char[] maskCopy = new char[maskLength];
		System.arraycopy(key, 0, keyCopy, 0, keyLength);
		System.arraycopy(mask, 0, maskCopy, 0, maskLength);
		keyCopy[0] ^= salt;
		maskCopy[2] += (char) shift;

		int length = source.length;
		char[] result = new char[length];

		state.index = 0;
		// state.index advances at the end of each pass. The slots from PICCException.u and
		// CipherState.nextSlot pick which key and mask characters are updated.
		while (state.index < length) {
			decodeCounter = (decodeFlow + 51) % 128;
			int slot = PICCException.u(state);
			int nextSlot = CipherState.nextSlot(state);
			// keyCopy is read at index % 4, so a source longer than three characters needs a key
			// of at least four characters.
			EV3CMFCValuePairConfiguration.w(state, keyCopy[state.index % 4] * 32718, maskCopy[slot]);
			maskCopy[nextSlot] = ValueFileConfigurationStructure.z(keyCopy[nextSlot] * 32718, maskCopy[slot]);
			keyCopy[nextSlot] = state.current;
			int index = state.index;
			char sourceChar = source[state.index];
			// The XOR of longKey, intKey and charKey with the constant is the same on every pass.
			// Only keyCopy[nextSlot] and the source character vary, and the char cast keeps the
			// low 16 bits.
			result[index] = (char) (int) (keyCopy[nextSlot] ^ sourceChar ^ (longKey ^ 0x8cb1f8042f0ac820L)
					^ (int) (intKey ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (charKey ^ 0x8cb1f8042f0ac820L));
			state.index++;
		}
		out[0] = new String(result);
	}
}
