/*
 * Sends command APDUs to the card through modules.apduHandler and checks each reply for the
 * trailing status 90 00. transceiveEncrypted decrypts part of a successful reply with the key and
 * stores session bytes. updateSession later computes a MAC over those bytes and sends it, so the
 * two must be called in that order. Rejected or short replies raise PICCException and missing
 * input raises UsageException, with the message text built by decodeMessage. Static counters
 * shared by all instances are stepped as calls proceed, and their parity selects some branches.
 */
package com.ralvelor.nfclib;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;
import java.util.Map;

public class ISOCommands {

	/**
	 * These four counters are static, so all instances and threads share them; each is kept in the
	 * range 0 to 127, and several checks test the parity of a sum built from them.
	 */
	private static int decodeCounter = 1;
	private static int flowCounter;
	private static int flowToken = 1;
	private static int decodeToken;
	/**
	 * Table read by decodeMessage; each entry is XORed with a long constant and narrowed to a byte
	 * before use.
	 */
	private static byte[] encodedStrings = {};
	/**
	 * Written only by a successful transceiveEncrypted; updateSession throws UsageException while
	 * it is still null.
	 */
	private byte[] sessionData = null;
	private final CustomModules modules;
	private final ICryptoGram cryptogram;

	public ISOCommands(CustomModules module) {
		this.modules = module;
		// One ECB cryptogram is fetched here and reused for both decryption and MAC, so
		// module.crypto must already be set, as the CustomModules constructor does.
		this.cryptogram = module.crypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB);
	}

	/**
	 * Sends the command as given and returns quietly on status 90 00. A rejected, null or
	 * too-short reply throws PICCException, and a null or empty command throws UsageException.
	 * transceiveEncrypted calls this when no key is supplied.
	 */
	public final void handleError(byte[] command) {
		int counter = (flowCounter + 59) % 128;
		flowToken = counter;
		if (command != null) {
			counter += 109;
			flowCounter = counter % 128;
			if (command.length != 0) {
				byte[] responseAPDU = transceiveRaw(CustomModules.getUtility().concat(new byte[]{}, command, new byte[]{}));
				if (responseAPDU != null) {
					int check = flowCounter + 107;
					flowToken = check % 128;
					// The minimum length accepted is 3 or 2, depending on the parity of the
					// counter sum; isSuccess reads the last two bytes.
					if ((check % 2 == 0 ? responseAPDU.length >= 3 : responseAPDU.length >= 2) && isSuccess(responseAPDU)) {
						flowToken = (flowCounter + 119) % 128;
						return;
					}
				}
				// The decoder arguments mix fixed constants with platform calls on constant
				// inputs; the decoded text becomes the exception message.
				short shift = (short) (ViewConfiguration.getDoubleTapTimeout() >> 16);
				int maxKeyCode = KeyEvent.getMaxKeyCode();
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				byte mask = (byte) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
				int axisFromString = MotionEvent.axisFromString("");
				int offsetBefore = TextUtils.getOffsetBefore("", 0);
				Object[] message = new Object[1];
				decodeMessage(shift, -17 - (maxKeyCode >> 16), mask, axisFromString - 367965126, -2073154711 - offsetBefore, message);
				throw new PICCException(((String) message[0]).intern());
			}
		}
		// Reached only when command is null or empty.
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		short shift = (short) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		byte mask = (byte) View.getDefaultSize(0, 0);
		int packedPositionType = ExpandableListView.getPackedPositionType(0L);
		int indexOf = TextUtils.indexOf("", "", 0);
		Object[] message = new Object[1];
		decodeMessage(shift, -16 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), mask,
				-367965132 - packedPositionType, -2073154758 - indexOf, message);
		throw new UsageException(((String) message[0]).intern());
	}

	/**
	 * With a key, sends the command and, on status 90 00, takes reply bytes 4 to 19 as ivR and
	 * decrypts bytes 20 to 35 under a zero 16-byte IV. The combined result of the two is returned.
	 * Arrays.copyOfRange pads with zeros when the reply ends before byte 36.
	 */
	public final byte[] transceiveEncrypted(byte[] command, IKeyData keyData) {
		// The parity of this sum decides whether the call goes ahead; throw null raises
		// NullPointerException.
		int check = flowToken + 31;
		flowCounter = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
		if (command != null && command.length != 0) {
			// Without a key the command goes out as is, through handleError, and null is returned
			// if the card accepts it.
			if (keyData == null) {
				handleError(command);
				return null;
			}
			byte[] responseAPDU = transceiveRaw(CustomModules.getUtility().concat(new byte[]{}, command, new byte[]{}));
			if (responseAPDU != null) {
				int lengthCheck = flowCounter + 25;
				flowToken = lengthCheck % 128;
				if (lengthCheck % 2 == 0 ? responseAPDU.length >= 5 : responseAPDU.length >= 2) {
					if (isSuccess(responseAPDU)) {
						flowToken = (flowCounter + 19) % 128;
						byte[][] dataSets = new byte[2][];
						byte[] ivR = dataSets[0] = Arrays.copyOfRange(responseAPDU, 4, 20);
						byte[] ivC = cryptogram.decrypt(keyData, new byte[16], Arrays.copyOfRange(responseAPDU, 20, 36));
						byte[] decryptedResponse = dataSets[1] = CustomModules.getUtility().combine(ivC, ivR);
						// sessionData is ivR followed by the returned result, and updateSession
						// computes its MAC over it.
						sessionData = CustomModules.getUtility().concat(dataSets);
						return decryptedResponse;
					}
					StringBuilder builder = new StringBuilder();
					short shift = (short) View.getDefaultSize(0, 0);
					float minVolume = AudioTrack.getMinVolume();
					byte mask = (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16);
					int touchSlop = ViewConfiguration.getTouchSlop();
					int argb = Color.argb(0, 0, 0, 0);
					Object[] message = new Object[1];
					decodeMessage(shift, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 17, mask, -367965118 - (touchSlop >> 8),
							argb - 2073154683, message);
					StringBuilder prefix = builder.append(((String) message[0]).intern());
					Map<Byte, String> descriptions = ISOResponseCodes.codes;
					// Unlike the other paths, this looks up the reply's first byte and appends
					// that byte again as a number after its description; an unknown code appends
					// the text null.
					byte status = responseAPDU[0];
					throw new PICCException(prefix.append(descriptions.get(Byte.valueOf(status))).append(responseAPDU[0]).toString());
				}
			}
			// Reached when the reply is null or shorter than the length chosen above.
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			short shift = (short) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
			int combineMeasuredStates = View.combineMeasuredStates(0, 0);
			byte mask = (byte) KeyEvent.normalizeMetaState(0);
			int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
			int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
			Object[] message = new Object[1];
			decodeMessage(shift, combineMeasuredStates - 17, mask, -367965127 - resolveSizeAndState,
					(keyRepeatTimeout >> 16) - 2073154711, message);
			throw new PICCException(((String) message[0]).intern());
		}
		// Reached when command is null or empty.
		short shift = (short) KeyEvent.keyCodeFromString("");
		float scrollFriction = ViewConfiguration.getScrollFriction();
		float length = PointF.length(0.0F, 0.0F);
		byte mask = (byte) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
		int size = View.MeasureSpec.getSize(0);
		int alpha = Color.alpha(0);
		Object[] message = new Object[1];
		decodeMessage(shift, -16 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), mask, size - 367965132,
				-2073154758 - alpha, message);
		throw new UsageException(((String) message[0]).intern());
	}

	/**
	 * Every send in this class goes through here, so modules.apduHandler must already be assigned.
	 * An even counter sum throws ArithmeticException after the exchange, and the reply is
	 * discarded.
	 */
	private byte[] transceiveRaw(byte[] bs) {
		int check = flowCounter + 9;
		flowToken = check % 128;
		byte[] responseAPDU = modules.apduHandler.exchange(bs);
		if (check % 2 == 0) {
			throw new ArithmeticException();
		}
		return responseAPDU;
	}

	/**
	 * Computes a MAC over sessionData with the key, keeps every other byte and sends the first
	 * eight kept bytes after an empty header. Returns on 90 00; a rejected, null or short reply
	 * throws PICCException. A null key, or no sessionData from an earlier transceiveEncrypted,
	 * throws UsageException.
	 */
	public final void updateSession(IKeyData keyData){
		if (keyData != null) {
			if (sessionData != null) {
				IUtility utility = CustomModules.getUtility();
				byte[] header = {};
				byte[] mac = cryptogram.computeMac(keyData, sessionData);
				// keep the odd-indexed bytes of the first 16
				int source = 1;
				int target = 0;
				while (source < 16) {
					int counter = flowCounter;
					flowToken = (counter + 63) % 128;
					mac[target] = mac[source];
					source += 2;
					target++;
					flowToken = (counter + 19) % 128;
				}
				byte[] responseAPDU = transceiveRaw(utility.concat(new byte[][]{header, Arrays.copyOfRange(mac, 0, 8)}));
				if (responseAPDU != null) {
					int lengthCheck = flowToken + 29;
					flowCounter = lengthCheck % 128;
					if (lengthCheck % 2 != 0 ? responseAPDU.length >= 4 : responseAPDU.length >= 2) {
						if (isSuccess(responseAPDU)) {
							int check = flowCounter + 19;
							flowToken = check % 128;
							if (check % 2 == 0) {
								throw new ArithmeticException();
							}
							return;
						}
						StringBuilder builder = new StringBuilder();
						short shift = (short) (ViewConfiguration.getWindowTouchSlop() >> 8);
						int myPid = android.os.Process.myPid();
						byte mask = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
						int edgeSlop = ViewConfiguration.getEdgeSlop();
						int capsMode = TextUtils.getCapsMode("", 0, 0);
						Object[] message = new Object[1];
						decodeMessage(shift, -17 - (myPid >> 22), mask, -367965118 - (edgeSlop >> 16), capsMode - 2073154683, message);
						StringBuilder prefix = builder.append(((String) message[0]).intern());
						Map<Byte, String> descriptions = ISOResponseCodes.codes;
						// Here the byte looked up is SW1, the second-to-last byte, and only its
						// description is appended.
						byte status = responseAPDU[responseAPDU.length - 2];
						throw new PICCException(prefix.append(descriptions.get(Byte.valueOf(status))).toString());
					}
				}
				// Reached when the reply is null or too short.
				short shift = (short) (-1 - ExpandableListView.getPackedPositionChild(0L));
				int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
				byte mask = (byte) (-1 - MotionEvent.axisFromString(""));
				int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
				long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
				Object[] message = new Object[1];
				decodeMessage(shift, -17 - packedPositionGroup, mask, (scrollBarFadeDuration >> 16) - 367965127,
						(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 2073154710, message);
				throw new PICCException(((String) message[0]).intern());
			}
			// Reached when a key is given but sessionData has not been set.
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			short shift = (short) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			byte mask = (byte) (TextUtils.indexOf("", '0', 0) + 1);
			int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			Object[] message = new Object[1];
			decodeMessage(shift, -17 - (maximumFlingVelocity >> 16), mask, absoluteGravity - 367965120,
					(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 2073154636, message);
			throw new UsageException(((String) message[0]).intern());
		}
		// Reached when keyData is null.
		short shift = (short) (KeyEvent.getMaxKeyCode() >> 16);
		int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
		long elapsedRealtime = SystemClock.elapsedRealtime();
		byte mask = (byte) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
		int offsetAfter = TextUtils.getOffsetAfter("", 0);
		float scrollFriction = ViewConfiguration.getScrollFriction();
		Object[] message = new Object[1];
		decodeMessage(shift, (pressedStateDuration >> 16) - 17, mask, -367965125 - offsetAfter,
				-2073154671 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), message);
		throw new UsageException(((String) message[0]).intern());
	}

	// Checks for the status word 90 00 at the end of the response.
	private static boolean isSuccess(byte[] responseAPDU) {
		// Indexes from the end of the array, so it relies on callers having checked the reply
		// length first.
		int counter = flowCounter;
		flowToken = (counter + 37) % 128;
		if (responseAPDU[responseAPDU.length - 2] == (byte) 0x90) {
			counter += 123;
			flowToken = counter % 128;
			if (counter % 2 == 0 ? responseAPDU[responseAPDU.length << 1] == 0 : responseAPDU[responseAPDU.length - 1] == 0) {
				return true;
			}
		}
		return false;
	}

	// Decodes an obfuscated message and stores it in result[0].
	private static void decodeMessage(short shift, int lengthKey, byte mask, int seedKey, int indexKey, Object[] result) {
		// decodeHelper carries the running index, counter and the previous and current characters
		// from the first character, appended through EV3CMFCValuePairConfiguration.m, into the
		// loop below.
		com.decoder.state.DecodeState2 decodeHelper = new com.decoder.state.DecodeState2();
		StringBuilder builder = new StringBuilder();
		// The length normally comes from this call; a result of -1 switches to reading it from
		// encodedStrings at a position derived from indexKey.
		int length = EV1PICCKeySettings.Builder.o(lengthKey, -777401398);
		int fromTable;
		if (length == -1) {
			decodeToken = (decodeCounter + 51) % 128;
			fromTable = 1;
		} else {
			fromTable = 0;
		}
		if (fromTable != 0) {
			byte[] table = encodedStrings;
			if (table != null) {
				int tableLength = table.length;
				byte[] decoded = new byte[tableLength];
				for (int position = 0; position < tableLength; position++) {
					decoded[position] = EV1PICCKeySettings.Builder.l(table[position]);
				}
				table = decoded;
			}
			table.getClass();
			// The table byte is XORed with the long constant and narrowed to a byte, then 16 is
			// added and the sum is narrowed again.
			length = (byte) ((byte) (int) (encodedStrings[EV1PICCKeySettings.Builder.o(indexKey, -1439162596)]
					^ 0x5a064b4dd1a9cbdaL) + 16);
		}
		// A length of zero or less leaves builder empty, so result[0] becomes the empty string.
		if (length > 0) {
			int adjust;
			if (fromTable != 0) {
				int check = decodeCounter + 119;
				decodeToken = check % 128;
				if (check % 2 == 0) {
					adjust = 1;
				} else {
					adjust = 0;
				}
			} else {
				adjust = 0;
			}
			// Subtracting the negative constant cancels the large negative indexKey that callers
			// pass. For example, an indexKey of -2073154711 gives a start of length + 45 + adjust,
			// and the loop then reads downward from there.
			decodeHelper.index = indexKey + length - -2073154756 + adjust;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(decodeHelper, seedKey, -1001947190, builder))
					.append(decodeHelper.currentChar);
			decodeHelper.previousChar = decodeHelper.currentChar;
			byte[] table = encodedStrings;
			if (table != null) {
				int tableLength = table.length;
				byte[] decoded = new byte[tableLength];
				for (int position = 0; position < tableLength; position++) {
					decoded[position] = (byte) (int) (table[position] ^ 0x5a064b4dd1a9cbdaL);
				}
				table = decoded;
			}
			int hasTable = table != null ? 1 : 0;
			decodeHelper.counter = 1;
			while (decodeHelper.counter < length) {
				if (hasTable == 0) {
					decodeHelper.index--;
					throw null;
				}
				decodeCounter = (decodeToken + 69) % 128;
				byte encoded = (byte) (int) (encodedStrings[decodeHelper.index--] ^ 0x5a064b4dd1a9cbdaL);
				// Each character is the previous one plus the masked byte, so the text builds up
				// as running differences, and one wrong byte shifts every later character.
				decodeHelper.currentChar = (char) (decodeHelper.previousChar + ((byte) (encoded + shift) ^ mask));
				decodeCounter = (decodeToken + 77) % 128;
				builder.append(decodeHelper.currentChar);
				decodeHelper.previousChar = decodeHelper.currentChar;
				decodeHelper.counter++;
			}
		}
		result[0] = builder.toString();
	}
}
