/*
 * Builds the Read Signature request and checks the card's reply. The header is a single zero byte.
 * The two mode methods record whether the session is authenticated and choose Encrypted if so,
 * Plain otherwise. handleResponse uses that flag to strip padding and then requires exactly 56
 * bytes; any other length raises a UsageException with a decoded message. Most methods also move
 * two static counters modulo 128 and throw on a given parity.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.decoder.runtime.DecodeState2;
import com.ralvelor.nfclib.exceptions.UsageException;

/**
 *
 * MFPReadSignatureCommand handles Read Signature command for DESFire Card
 *
 */
class MFPReadSignatureCommand extends AbstractMIFAREPrimeCommand {

	private byte[] readSignatureResponse;
	/**
	 * Set by either mode method and read by handleResponse, so if neither ran first the reply is
	 * treated as plain.
	 */
	private boolean isAuthenticated = false;

	@Override
	public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
		final MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x3C, (byte) 0x00, (byte)0x00);
		
		apdu.setCommandHeader(new byte[] {
				0 });
		final int next = flowCounter + 89;
		flowState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return apdu;
	}

	@Override
	public boolean isAuthenticationRequired() {
		// Always false, so no key is needed; of the two writes only counter+63 remains in
		// flowState.
		final int counter = flowCounter;
		flowState = (counter + 79) % 128;
		flowState = (counter + 63) % 128;
		return false;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
		final int next = flowCounter + 53;
		flowState = next % 128;
		if (next % 2 == 0) {
			this.isAuthenticated = isAuthenticated;
			throw null;
		}
		this.isAuthenticated = isAuthenticated;
		// Encrypted returns before the second parity check, so only the unauthenticated path can
		// reach the ArithmeticException.
		if(isAuthenticated)
			return MFPCard.CommunicationMode.Encrypted;
		final int after = flowCounter + 63;
		flowState = after % 128;
		if (after % 2 == 0) {
			throw new ArithmeticException();
		}
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(
			final boolean isAuthenticated) {
		this.isAuthenticated = isAuthenticated;
		// e.g. flowCounter 0 sets flowState 117, then next 140 is even, flowCounter becomes 12 and
		// Encrypted is returned.
		if(isAuthenticated) {
			flowState = (flowCounter + 117) % 128;
			final int next = flowState + 23;
			flowCounter = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			return MFPCard.CommunicationMode.Encrypted;
		}
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public Object returnResponse() {
		final int counter = flowCounter;
		flowState = (counter + 35) % 128;
		// The first write to flowState is replaced by counter+9; e.g. flowCounter 12 gives 21,
		// odd, so the stored bytes are returned.
		final int next = counter + 9;
		flowState = next % 128;
		if (next % 2 == 0) {
			throw new ArithmeticException();
		}
		return readSignatureResponse;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		
		final byte[] responseData = responseAPDU.getResponseData();
		readSignatureResponse = responseData;
		if(isAuthenticated) {
			final int next = flowCounter + 27;
			flowState = next % 128;
			// Padding is removed before the parity check, so the unpadded bytes are already stored
			// if the exception is thrown.
			readSignatureResponse = CryptoUtil.removeMethod2Padding(responseData);
			if (next % 2 == 0) {
				throw new ArithmeticException();
			}
		}
		// 56 bytes is the only accepted length; only this path marks the command as finished.
		if(readSignatureResponse.length == 56) {
			setExecutionOver(true);
			flowCounter = (flowState + 75) % 128;
			return;
		}
		// The decoder's arguments come from Android text and view helpers called on empty or zero
		// inputs, so the message depends on their return values.
		final short number = (short) (TextUtils.indexOf("", '0', 0, 0) + 1);
		final int resolvedSize = View.resolveSize(0, 0);
		final byte xor = (byte) (MotionEvent.axisFromString("") - 70);
		final int lastIndex = TextUtils.lastIndexOf("", '0', 0, 0);
		final int lastIndexAll = TextUtils.lastIndexOf("", '0');
		final Object[] decoded = new Object[1];
		decodeMessage(number, -23 - resolvedSize, xor, 1097020453 - lastIndex, -337132875 - lastIndexAll, decoded);
		throw new UsageException(((String) decoded[0]).intern());
	}

	// State of the string decoder and of the control flow
	private static int differences;
	private static int center = 1;
	private static int md = -777401452;
	private static int flowState = 1;
	private static int offsetKey = -978192752;
	private static int flowCounter;
	private static short[] encodedShorts;
	private static int seedKey = 1865746425;
	/**
	 * Starts empty rather than null, so decodeMessage takes the byte path instead of
	 * encodedShorts.
	 */
	private static byte[] encodedBytes = {};

	/**
	 * Decodes an encoded message into result[0].
	 */
	private static void decodeMessage(final short number, final int par, final byte xor, final int start, final int length, final Object[] result) {
		// The first char comes from an external helper. Each further char adds a table value to
		// the previous char, read backwards from cp.index, offset by number and xored with xor.
		// count sets how many chars are built, and a count that is not positive yields an empty
		// string.
		final DecodeState2 cp = new DecodeState2();
		final StringBuilder sb = new StringBuilder();
		int count = EV1PICCKeySettings.Builder.o(par, md);
		final boolean derived = count == -1;
		if (derived) {
			byte[] a = encodedBytes;
			if (a != null) {
				final int next = center + 93;
				differences = next % 128;
				final int size = a.length;
				final byte[] transformed = new byte[size];
				for (int i = next % 2 != 0 ? 1 : 0; i < size; i++) {
					transformed[i] = EV1PICCKeySettings.Builder.l(a[i]);
				}
				a = transformed;
			}
			if (a != null) {
				count = (byte) ((byte) (int) (encodedBytes[EV1PICCKeySettings.Builder.o(length, offsetKey)]
						^ 0x5a064b4dd1a9cbdaL) + (int) (md ^ 0x5a064b4dd1a9cbdaL));
			} else {
				count = (short) ((short) (int) (encodedShorts[(int) (offsetKey ^ 0x5a064b4dd1a9cbdaL) + length]
						^ 0x5a064b4dd1a9cbdaL) + (int) (md ^ 0x5a064b4dd1a9cbdaL));
				differences = (center + 107) % 128;
			}
		}
		if (count > 0) {
			final int state = differences;
			final int next = state + 91;
			center = next % 128;
			final int position;
			if (next % 2 == 0) {
				position = length * count << 5 >>> (int) (offsetKey - 6486955110875909082L);
			} else {
				position = length + count - 2 + (int) (offsetKey ^ 0x5a064b4dd1a9cbdaL);
			}
			final int extra;
			if (!derived) {
				extra = 0;
			} else {
				center = (state + 17) % 128;
				extra = 1;
			}
			cp.index = position + extra;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(cp, start, seedKey, sb))
					.append(cp.current);
			cp.previous = cp.current;
			byte[] a = encodedBytes;
			if (a != null) {
				final int size = a.length;
				final byte[] unmasked = new byte[size];
				for (int i = 0; i < size; i++) {
					unmasked[i] = (byte) (int) (a[i] ^ 0x5a064b4dd1a9cbdaL);
				}
				a = unmasked;
			}
			final boolean useBytes = a != null;
			cp.counter = 1;
			while (cp.counter < count) {
				if (useBytes) {
					final byte value = (byte) (int) (encodedBytes[cp.index--] ^ 0x5a064b4dd1a9cbdaL);
					cp.current = (char) (cp.previous + ((byte) (value + number) ^ xor));
				} else {
					final short value = (short) (int) (encodedShorts[cp.index--] ^ 0x5a064b4dd1a9cbdaL);
					cp.current = (char) (cp.previous + ((short) (value + number) ^ xor));
				}
				sb.append(cp.current);
				cp.previous = cp.current;
				cp.counter++;
			}
		}
		result[0] = sb.toString();
	}
}
