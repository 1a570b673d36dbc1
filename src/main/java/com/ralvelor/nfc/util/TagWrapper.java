/*
 * Wraps an Android NFC Tag together with the Intent that delivered it, any NDEF messages already
 * read from it, and an optional NdefIcode handle, and answers questions about the tag: whether it
 * holds NDEF data, can be formatted, written or made read-only, its type, its maximum size and
 * whether it is still in the field. The probing constructor inspects the tag's technologies once
 * and caches the results in boolean fields. Later calls read those flags and open Ndef, NfcA,
 * NfcB, NfcF or NfcV objects only as needed. Whenever mIcodeTag is set, write, read-only, size,
 * type and message reads go through NdefIcode instead of Ndef. Log tags, messages and comparison
 * strings are built at run time by decodeText and decodeTextWide, which call helper methods found
 * by reflection and cached in MethodCache. Instances are Parcelable, so the cached flags and
 * counter travel with them, while the static counters are shared by every instance.
 */
package com.ralvelor.nfc.util;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.ndeficode.NdefIcode;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.TechName;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import support.Counter;
import support.Cursor;
import support.MethodCache;
import com.ralvelor.nfclib.NxpNfcLib;

public class TagWrapper implements Parcelable
{

	/**
	 * First byte a GET_VERSION reply must carry before isMifareUltraLightNanoCard looks at its
	 * other bytes.
	 */
	private final static byte RESP_OPERATION_OK = 0x00;
	/**
	 * Sent as a one-byte frame through MifareUltralight.transceive in isMifareUltraLightNanoCard.
	 */
	private final static byte CMD_GET_VERSION = (byte)0x60;

	// Control-flow counters; only their parity decides which branch runs.
	private static int rotationA = 1;
	private static int rotationB;
	private static int sequenceIndex;
	/**
	 * sequenceIndex and sequenceSeed are advanced by decodeText and decodeTextWide. Because they
	 * are static, every call in every instance sees and changes the same values.
	 */
	private static int sequenceSeed = 1;

	/**
	 * Source characters for decodeText, set by initArrays. decodeText maps every entry through a
	 * helper before slicing out the part a caller asks for.
	 */
	private static char[] charTable;
	/**
	 * Passed unchanged to decodeTextWide's per-character mixing helper on every character.
	 */
	private static long mixKey;
	/**
	 * Source characters for decodeTextWide, indexed from the caller's start value plus or shifted
	 * by the cursor position.
	 */
	private static char[] altCharTable;

	/**
	 * Log tag for the Log.e calls in this class. It is assigned once in the static initializer,
	 * after initArrays has filled the tables it depends on.
	 */
	private static final String TAG;

	private final Intent mIntent;
	private final Tag mTag;
	/**
	 * Set when NdefFormatable is available, when isMyNdefFormatable approves an Ndef-less tag, or
	 * when the ICODE capability container is blank.
	 */
	private boolean mIsFormatable; 
	private boolean mIsNdef;
	private boolean mCanMakeReadOnly;
	/**
	 * Starts true. The probing constructor clears it on TagLostException, and isPresent clears it
	 * when a connection fails. Nothing in this class sets it back to true.
	 */
	private boolean mIsPresent;
	/**
	 * Messages handed in at construction, kept as given. getNdefMessages prefers them over reading
	 * the ICODE tag, and isPushedNdefTag needs them to be non-empty.
	 */
	private final Parcelable[] mCachedNdefMsgs;
	/**
	 * Read and written only through getCounter, setCounter and the parcel methods.
	 */
	private int mCounter;
	/**
	 * Non-null only when the probing constructor found no Ndef technology and NdefIcode.fromTag
	 * returned a handle, or when a parceled value was restored. Its presence switches the other
	 * methods to the ICODE path.
	 */
	private NdefIcode mIcodeTag;

	static {
		// Must run before decodeText, because decodeText reads charTable. TAG is final, so it has
		// to be produced inside this block.
		initArrays();
		Object[] text = new Object[1];
		decodeText(true, new byte[] {1, 1, 0, 0, 1, 1, 1, 0, 1, 1, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0},
				new int[] {}, text);
		TAG = ((String) text[0]).intern();
	}

	/**
	 * Probing constructor, which does tag I/O. It checks NdefFormatable first, then Ndef. Without
	 * Ndef it asks isMyNdefFormatable, and only when that says no does it try NdefIcode. An
	 * IOException from the NdefFormatable step is logged and probing continues.
	 */
	public TagWrapper (Intent intent, Tag tag, Parcelable[] ndefMessages) {
		mIntent = intent;
		mTag = tag;
		mIsFormatable = false;
		mIsNdef = false;
		mCanMakeReadOnly = false;
		mIcodeTag = null;
		mIsPresent = true;
		mCachedNdefMsgs = ndefMessages;
		mCounter = 0;
		// The try-with-resources also closes nf. The explicit close inside only marks the point
		// after which the flag is set.
		try (NdefFormatable nf = NdefFormatable.get(tag)) {
			if (nf != null) {
				nf.close();
				mIsFormatable = true;
			}
		} catch (IOException e) {
			Object[] text = new Object[1];
			decodeText(false, new byte[] {}, new int[] {}, text);
			Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
		}

		try (Ndef ndef = Ndef.get(mTag)) {
			if (ndef != null) {
				int n = rotationA + 109;
				rotationB = n % 128;
				mIsNdef = true;
				String type = ndef.getType();
				Object[] text = new Object[1];
				decodeText(true, new byte[] {}, new int[] {}, text);
				// canMakeReadOnly is queried only when the tag's Ndef type differs from the
				// decoded string. Otherwise mCanMakeReadOnly keeps its false default.
				if (!type.equals(((String) text[0]).intern())) {
					mCanMakeReadOnly = ndef.canMakeReadOnly();
				}
				ndef.close();
			}
			else if (isMyNdefFormatable(mTag)) {
				mIsFormatable = true;
			} 
			else {
				try {
					// When fromTag returns null, all flags keep the defaults set above and
					// mIcodeTag stays null.
					NdefIcode ndefIcode = NdefIcode.fromTag(mTag);
					mIcodeTag = ndefIcode;
					if (ndefIcode != null) {
						int n = rotationA + 25;
						rotationB = n % 128;
						mIsNdef = ndefIcode.getNdefPresent();
						// A blank capability container on the ICODE tag means it can still be
						// formatted, independent of whether NDEF data is present.
						mIsFormatable = mIcodeTag.isCcBlank();
						mCanMakeReadOnly = false;
					}
				} catch (TagLostException e) {
					// Losing the tag during the ICODE probe leaves mIcodeTag unset and marks the
					// wrapper as not present, which isPresent later returns on failure.
					mIsPresent = false;
				}
			}
			if (ndef == null) {
				int n = rotationA + 35;
				rotationB = n % 128;
			} else {
				int n = rotationB + 45;
				rotationA = n % 128;
			}
		} catch (IOException e) {
			// IOException here comes from the automatic close of ndef. It is printed, and the
			// flags gathered so far are kept.
			e.printStackTrace();
			int n = rotationA + 35;
			rotationB = n % 128;
		}
	}

	/**
	 * Restoring constructor used by CREATOR. It copies every value as given and touches no tag
	 * technology, so unparceling does no I/O.
	 */
	public TagWrapper (Intent intent, Tag tag, Parcelable[] ndefMsgs, NdefIcode nfcTag,
			final boolean isFormatable,
			final boolean isNdef,
			final boolean canMakeReadOnly, 
			final boolean isPresent,
			final int counter) {
		mIntent = intent;
		mTag = tag;
		mIcodeTag = nfcTag;
		mIsFormatable = isFormatable;
		mIsNdef = isNdef;
		mCachedNdefMsgs = ndefMsgs;
		mCanMakeReadOnly = canMakeReadOnly;
		mIsPresent = isPresent;
		mCounter = counter;
	}

	/**
	 * Fills the tables read by the two decoders. It must be called before either decoder, which
	 * the first static block ensures.
	 */
	static void initArrays () {
		charTable = new char[] {};
		altCharTable = new char[] {};
		mixKey = 3409943106922557158L;
	}

	// Decodes an obfuscated string through reflective helpers; the result goes to objArr[0].
	private static void decodeTextWide(int n, char x, int h, Object[] objArr) {
		// Two passes. The first fills longArr[0..h) by mapping one table char through helper
		// -1790510924 and mixing the result with the position, mixKey and x through helper
		// 488125369. The second narrows each long to a char. An h of 0 yields an empty string.
		Cursor cl = new Cursor();
		long[] longArr = new long[h];
		cl.position = 0;
		int r;
		while (cl.position < h) {
			r = sequenceSeed + 77;
			sequenceIndex = r % 128;
			// The two branches differ only in how the table index is formed: n >>> position when r
			// is odd, n + position when r is even. The rest of each branch is the same three
			// helper calls.
			if (r % 2 != 0) {
				int index = cl.position;
				char c = altCharTable[n >>> cl.position];
				long value;
				try {
					Object[] args = { (int) c };
					// Each helper is resolved once under its integer key and stored in
					// MethodCache.methods, so later calls skip the class load and getMethod
					// lookup.
					Object m = MethodCache.methods.get(-1790510924);
					if (m == null) {
						long uptimeMillis = SystemClock.uptimeMillis();
						m = ((Class) MethodCache.loadClass(
									(char) TextUtils.getOffsetBefore("", 0),
									ViewConfiguration.getScrollBarSize() >> 8,
									9 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))).getMethod("", int.class);
						MethodCache.methods.put(-1790510924, m);
					}
					value = (Long) ((Method) m).invoke(null, args);
				} catch (Throwable th) {
					// Method.invoke wraps a helper's exception in InvocationTargetException.
					// Unwrapping the cause rethrows the helper's own exception, and th itself is
					// rethrown when there is no cause.
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
				long mixed;
				try {
					Object[] args = { value, (long) cl.position, mixKey, (int) x };
					Object m = MethodCache.methods.get(488125369);
					if (m == null) {
						m = ((Class) MethodCache.loadClass(
									(char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
									ViewConfiguration.getJumpTapTimeout() >> 16,
									8 - (android.os.Process.myTid() >> 22))).getMethod("", long.class, long.class, long.class, int.class);
						MethodCache.methods.put(488125369, m);
					}
					mixed = (Long) ((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
				// Stored at the index saved before the helpers ran, so the slot is the one
				// matching the char just read.
				longArr[index] = mixed;
				try {
					// Helper 470692535 receives the cursor twice. It is the only step in this loop
					// that changes cl.position, so the loop ends only because of it.
					Object[] args = { cl, cl };
					Object m = MethodCache.methods.get(470692535);
					if (m == null) {
						long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
						m = ((Class) MethodCache.loadClass(
									(char) (-1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
									KeyEvent.keyCodeFromString(""),
									Color.blue(0) + 8)).getMethod("", Object.class, Object.class);
						MethodCache.methods.put(470692535, m);
					}
					((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
			} else {
				int index = cl.position;
				char c = altCharTable[n + cl.position];
				long value;
				try {
					Object[] args = { (int) c };
					Object m = MethodCache.methods.get(-1790510924);
					if (m == null) {
						char first = (char) TextUtils.indexOf("", "", 0, 0);
						float maxVolume = AudioTrack.getMaxVolume();
						m = ((Class) MethodCache.loadClass(
									first,
									(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1,
									View.MeasureSpec.getMode(0) + 8)).getMethod("", int.class);
						MethodCache.methods.put(-1790510924, m);
					}
					value = (Long) ((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
				long mixed;
				try {
					Object[] args = { value, (long) cl.position, mixKey, (int) x };
					Object m = MethodCache.methods.get(488125369);
					if (m == null) {
						m = ((Class) MethodCache.loadClass(
									(char) View.getDefaultSize(0, 0),
									View.MeasureSpec.getSize(0),
									(byte) KeyEvent.getModifierMetaStateMask() + 9)).getMethod("", long.class, long.class, long.class, int.class);
						MethodCache.methods.put(488125369, m);
					}
					mixed = (Long) ((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
				longArr[index] = mixed;
				try {
					Object[] args = { cl, cl };
					Object m = MethodCache.methods.get(470692535);
					if (m == null) {
						char first = (char) TextUtils.getOffsetBefore("", 0);
						int second = KeyEvent.getMaxKeyCode() >> 16;
						long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
						m = ((Class) MethodCache.loadClass(
									first,
									second,
									9 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))).getMethod("", Object.class, Object.class);
						MethodCache.methods.put(470692535, m);
					}
					((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
			}
		}

		char[] cArr = new char[h];
		// The cursor is reset so the second pass walks the same h slots from the start.
		cl.position = 0;
		r = sequenceSeed + 57;
		sequenceIndex = r % 128;
		while (cl.position < h) {
			r = sequenceSeed + 97;
			sequenceIndex = r % 128;
			// Narrowing keeps only the low 16 bits of the mixed value.
			cArr[cl.position] = (char) (int) longArr[cl.position];
			try {
				Object[] args = { cl, cl };
				Object m = MethodCache.methods.get(470692535);
				if (m == null) {
					char first = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
					int second = View.MeasureSpec.getSize(0);
					float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
					m = ((Class) MethodCache.loadClass(
								first,
								second,
								8 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1))).getMethod("", Object.class, Object.class);
					MethodCache.methods.put(470692535, m);
				}
				((Method) m).invoke(null, args);
			} catch (Throwable th) {
				Throwable cause = th.getCause();
				if (cause == null) {
					throw sneakyThrow(th);
				}
				throw sneakyThrow(cause);
			}
		}
		objArr[0] = new String(cArr);
	}

	// Decodes an obfuscated string from the char table; the result goes to objArr[0].
	private static void decodeText(boolean reverse, byte[] selector, int[] intArg, Object[] objArr) {
		int n;
		Counter g = new Counter();
		// intArg carries, in order, the slice offset, the slice length, an amount subtracted from
		// every char, and a left-rotation count.
		int offset = intArg[0];
		int length = intArg[1];
		int secondShiftType = intArg[2];
		int firstShiftAmount = intArg[3];
		char[] table = charTable;

		// Every table entry is first mapped through helper -1790481133 into tempArr. The slice
		// below is then taken from the mapped copy, not from charTable itself.
		if (table != null) {
			int tableLength = table.length;
			char[] tempArr = new char[tableLength];
			int i = 0;
			while (i < tableLength) {
				n = sequenceSeed + 111;
				sequenceIndex = n % 128;
				if (n % 2 != 0) {
					try {
						Object[] args = { (int) table[i] };
						Object m = MethodCache.methods.get(-1790481133);
						if (m == null) {
							double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
							m = ((Class) MethodCache.loadClass(
										(char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
										android.os.Process.myPid() >> 22,
										8 - KeyEvent.keyCodeFromString(""))).getMethod("", int.class);
							MethodCache.methods.put(-1790481133, m);
						}
						tempArr[i] = (Character) ((Method) m).invoke(null, args);
					} catch (Throwable th) {
						Throwable cause = th.getCause();
						if (cause == null) {
							throw sneakyThrow(th);
						}
						throw sneakyThrow(cause);
					}
					continue;
				}
				try {
					Object[] args = { (int) table[i] };
					Object m = MethodCache.methods.get(-1790481133);
					if (m == null) {
						m = ((Class) MethodCache.loadClass(
									(char) Color.alpha(0),
									(byte) KeyEvent.getModifierMetaStateMask() + 1,
									8 - View.combineMeasuredStates(0, 0))).getMethod("", int.class);
						MethodCache.methods.put(-1790481133, m);
					}
					tempArr[i] = (Character) ((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
				i++;
			}
			table = tempArr;
		}

		char[] arr = new char[length];

		// consider only the subset [(offset):(offset+length-1)]
		// of the data as it is applicable in this data block
		System.arraycopy (table, offset, arr, 0, length);

		// Each selector entry picks the helper for the char at the same index: 1 selects helper
		// 748996532, any other value selects -138507149. Both helpers also receive the previous
		// output char.
		if (selector != null) {
			// The first char is combined with '\0'. Each later char is combined with the char
			// produced just before it, so output depends on order.
			char next = '\0';
			char[] swapArr = new char[length];
			g.value = 0;
			while (g.value < length) {
				if (selector[g.value] == 1) {
					n = sequenceSeed + 19;
					sequenceIndex = n % 128;
					int position = g.value;
					char c = arr[g.value];
					char decoded;
					try {
						Object[] args = { (int) c, (int) next };
						Object m = MethodCache.methods.get(748996532);
						if (m == null) {
							char first = (char) KeyEvent.normalizeMetaState(0);
							float maxVolume = AudioTrack.getMaxVolume();
							m = ((Class) MethodCache.loadClass(
										first,
										1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
										8 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("", int.class, int.class);
							MethodCache.methods.put(748996532, m);
						}
						decoded = (Character) ((Method) m).invoke(null, args);
					} catch (Throwable th) {
						Throwable cause = th.getCause();
						if (cause == null) {
							throw sneakyThrow(th);
						}
						throw sneakyThrow(cause);
					}
					swapArr[position] = decoded;
				} else {
					int position = g.value;
					char c = arr[g.value];
					char decoded;
					try {
						Object[] args = { (int) c, (int) next };
						Object m = MethodCache.methods.get(-138507149);
						if (m == null) {
							long elapsedRealtime = SystemClock.elapsedRealtime();
							m = ((Class) MethodCache.loadClass(
										(char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1),
										android.os.Process.getGidForName("") + 1,
										KeyEvent.getDeadChar(0, 0) + 8)).getMethod("", int.class, int.class);
							MethodCache.methods.put(-138507149, m);
						}
						decoded = (Character) ((Method) m).invoke(null, args);
					} catch (Throwable th) {
						Throwable cause = th.getCause();
						if (cause == null) {
							throw sneakyThrow(th);
						}
						throw sneakyThrow(cause);
					}
					swapArr[position] = decoded;
				}
				// Saved before the helper advances g.value, so the next iteration combines with
				// this output char.
				next = swapArr[g.value];
				// the reflective helper advances g.value
				try {
					Object[] args = { g, g };
					Object m = MethodCache.methods.get(1135412656);
					if (m == null) {
						char first = (char) View.resolveSizeAndState(0, 0, 0);
						int second = ViewConfiguration.getJumpTapTimeout() >> 16;
						long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
						m = ((Class) MethodCache.loadClass(
									first,
									second,
									9 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1))).getMethod("", Object.class, Object.class);
						MethodCache.methods.put(1135412656, m);
					}
					((Method) m).invoke(null, args);
				} catch (Throwable th) {
					Throwable cause = th.getCause();
					if (cause == null) {
						throw sneakyThrow(th);
					}
					throw sneakyThrow(cause);
				}
			}
			arr =  swapArr;
		}

		// Rotates left by firstShiftAmount. For "abcde" with 2, temp[0..2) goes to arr[3..5) and
		// temp[2..5) goes to arr[0..3), giving "cdeab".
		if (firstShiftAmount > 0) {
			char[] temp = new char[length];
			System.arraycopy(arr, 0, temp, 0, length); // copy the array
			System.arraycopy(temp, 0, arr, length - firstShiftAmount, firstShiftAmount);
			System.arraycopy(temp, firstShiftAmount, arr, 0, length - firstShiftAmount);
		}

		if (reverse) {
			char[] swapArr;
			n = sequenceSeed + 93;
			sequenceIndex = n % 128;
			if (n % 2 != 0) {
				swapArr = new char[length];
				g.value = 1;
			} else {
				swapArr = new char[length];
				g.value = 0;
			}
			while (g.value < length) {
				n = sequenceIndex + 109;
				sequenceSeed = n % 128;
				if (n % 2 == 0) {
					swapArr[g.value] = arr[g.value + length];
				} else {
					// Writes the mirrored char into position g.value, so "cdeab" becomes "baedc".
					swapArr[g.value] = arr[length - g.value - 1];
					g.value = g.value + 1;
				}
			}
			arr = swapArr;
		}
		// Subtracts intArg[2] from every char. For example, 'd' (100) with 3 becomes 'a' (97).
		if (secondShiftType > 0) {
			n = sequenceSeed + 59;
			sequenceIndex = n % 128;
			g.value = 0;
			while (g.value < length) {
				arr[g.value] = (char)(arr[g.value] - intArg[2]);
				g.value++;
			}
		}

		String tempStr = new String(arr);
		n = sequenceIndex + 53;
		sequenceSeed = n % 128;
		objArr[0] = tempStr;
	}

	// ------------------------------------------------------------------
	public static boolean isMyNdefFormatable(Tag tag)
	{
		boolean formatable;
		try (NfcV vTag = NfcV.get(tag)) {
			if (vTag == null) {
				int n = rotationB + 99;
				rotationA = n % 128;
				formatable = true;
			} else {
				formatable = false;
			}
			if (vTag != null) {
				vTag.close();
			}
		} catch (IOException e) {
			Object[] text = new Object[1];
			decodeTextWide(View.MeasureSpec.makeMeasureSpec(0, 0), (char) View.MeasureSpec.getSize(0),
					20 - (ViewConfiguration.getTouchSlop() >> 8), text);
			Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
			return false;
		}
		int n = rotationB + 19;
		rotationA = n % 128;
		if (n % 2 == 0) {
			throw new NullPointerException();
		}
		return formatable;
	}


	/**
	 * Writes message only when the tag was probed as NDEF. It uses mIcodeTag when set, otherwise a
	 * freshly connected Ndef. Every failure ends as an IOException with a decoded message, and the
	 * outer catch rethrows through sneakyThrow so the checked exception passes without a throws
	 * clause.
	 */
	public void writeNdefMessage(final NdefMessage message) {
		try {
			int n = rotationA + 37;
			rotationB = n % 128;
			if (n % 2 != 0) {
				throw new NullPointerException();
			}
			if (mIsNdef) {
				if (mIcodeTag != null) {
					n = rotationB + 31;
					rotationA = n % 128;
					if (n % 2 == 0) {
						mIcodeTag.writeNdefMessage(message);
						throw new ArithmeticException("/ by zero");
					}
					else {
						mIcodeTag.writeNdefMessage(message);
					}
				} else {
					Ndef ndef = Ndef.get(mTag);
					if (ndef != null) {
						try {
							// The connection is opened for this write alone and closed both on
							// success and in each catch, so no Ndef stays connected after the
							// call.
							ndef.connect();
							ndef.writeNdefMessage(message);
							ndef.close();
						} catch (FormatException ef) {
							// A FormatException is converted into an IOException. Callers
							// therefore see one exception type for every write failure.
							ndef.close();
							long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
							Object[] text = new Object[1];
							decodeTextWide(91 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
									(char) (45779 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
									39 - KeyEvent.getDeadChar(0, 0), text);
							throw new IOException(((String) text[0]).intern());
						} catch (IOException e) {
							e.printStackTrace();
							ndef.close();
							Object[] text = new Object[1];
							decodeTextWide(-16777156 - Color.rgb(0, 0, 0),
									(char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 35326),
									8 - TextUtils.getOffsetAfter("", 0), text);
							String details = ((String) text[0]).intern() + e.getMessage();
							// This debug line uses its own decoded tag instead of TAG.
							Object[] logTag = new Object[1];
							decodeText(true, new byte[] {0, 1, 1, 1, 1, 1, 0, 0, 1}, new int[] {}, logTag);
							Log.d(((String) logTag[0]).intern(), details);
							long uptimeMillis = SystemClock.uptimeMillis();
							Object[] failure = new Object[1];
							decodeTextWide(67 - ExpandableListView.getPackedPositionChild(0L),
									(char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
									(ViewConfiguration.getEdgeSlop() >> 16) + 22, failure);
							throw new IOException(((String) failure[0]).intern());
						}
					} else {
						// Reached when the tag was flagged NDEF but Ndef.get now returns null. The
						// write is refused with an IOException.
						int offset = View.getDefaultSize(0, 0) + 129;
						long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
						char key = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
						float complexToFloat = TypedValue.complexToFloat(0);
						int length = 21 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
						Object[] text = new Object[1];
						decodeTextWide(offset, key, length, text);
						throw new IOException(((String) text[0]).intern());
					}
				}
			} else {
				Object[] text = new Object[1];
				decodeTextWide(129 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
						(char) View.MeasureSpec.getMode(0), Color.blue(0) + 21, text);
				throw new IOException(((String) text[0]).intern());
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	// ------------------------------------------------------------------
	public void makeHardReadOnly() {
		try {
			int n = rotationA + 105;
			rotationB = n % 128;
			if (n % 2 != 0) {
				throw new NullPointerException();
			}
			if (mCanMakeReadOnly) {
				if (mIcodeTag != null) {
					n = rotationB + 103;
					rotationA = n % 128;
					if (n % 2 == 0) {
						mIcodeTag.makeReadOnly();
						throw new NullPointerException();
					}
					mIcodeTag.makeReadOnly();
					n = rotationB + 3;
					rotationA = n % 128;
				} else {
					Ndef ndef = Ndef.get(mTag);
					if (ndef != null) {
						try {
							// The connect, makeReadOnly and close steps run in sequence on one
							// Ndef. On IOException the Ndef is closed and a new IOException with a
							// decoded message replaces the original.
							ndef.connect();
							ndef.makeReadOnly();
							ndef.close();
						} catch (IOException e) {
							ndef.close();
							int offset = TextUtils.lastIndexOf("", '0', 0) + 33;
							float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
							char key = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
							Object[] text = new Object[1];
							decodeTextWide(offset, key, 28 - Color.argb(0, 0, 0, 0), text);
							throw new IOException(((String) text[0]).intern());
						}
					} else {
						Object[] text = new Object[1];
						decodeText(false, new byte[] {}, new int[] {}, text);
						throw new IOException(((String) text[0]).intern());
					}
				}
			} else {
				Object[] text = new Object[1];
				decodeText(true, new byte[] {}, new int[] {}, text);
				throw new IOException(((String) text[0]).intern());
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}


	// ------------------------------------------------------------------
	public boolean isWritable() {
		int n = rotationA + 77;
		rotationB = n % 128;
		if (n % 2 != 0) {
			throw new NullPointerException();
		}
		boolean ret = false;
		if (mIsNdef) {
			if (mIcodeTag != null) {
				n = rotationB + 45;
				rotationA = n % 128;
				if (n % 2 == 0) {
					mIcodeTag.isWritable();
					throw new NullPointerException();
				}
				ret = mIcodeTag.isWritable();
			} else {
				Ndef ndef = Ndef.get(mTag);
				if (ndef != null) {
					n = rotationA + 87;				
					rotationB = n % 128;
					ret = ndef.isWritable();
					try {
						ndef.close();
					} catch (IOException e) {
						Object[] text = new Object[1];
						decodeText(true, new byte[] {0, 1, 1, 0, 1, 1, 1, 1, 1, 0, 0, 1}, new int[] {}, text);
						Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
					}
				}
			}
		}

		n = rotationA + 55;
		rotationB = n % 128;
		return ret;
	}

	// ------------------------------------------------------------------
	public int getCounter() {
		int n=rotationB + 29;
		rotationA = n%128;
		n = rotationB + 93;
		rotationA =( n%128);
		return mCounter;
	}

	// ------------------------------------------------------------------
	public void setCounter( int CounterVal) {
		int n = rotationB + 47;
		rotationA = n % 128;
		mCounter = CounterVal;
		if (n % 2 == 0) {
			throw new ArithmeticException("/ by zero");
		}
		n = (n % 128) + 95;
		rotationB = n % 128;
		if (n % 2 != 0) {
			throw new ArithmeticException("/ by zero");
		}
	}

	// ------------------------------------------------------------------
	public ParsedNdefMessage[] getNdefMessages(){
		int base = rotationA;
		int n = base + 15;
		rotationB = n % 128;
		if (mCachedNdefMsgs != null) {
			int first = (n % 2 != 0) ? 1 : 0;
			int r = base + 49;
			rotationB = r % 128;
			if (r % 2 != 0) {
				throw new NullPointerException();
			}
			if (mCachedNdefMsgs.length > 0) {
				base += 43;
				rotationB = base % 128;
				ParsedNdefMessage[] ret = new ParsedNdefMessage[ mCachedNdefMsgs.length ];
				for (int i = first; i < mCachedNdefMsgs.length; i++)  {
					ret[i] = NdefMessageParser.parse((NdefMessage) mCachedNdefMsgs[i]);
				}
				return ret;
			}
		}
		if (mIcodeTag != null) {
			int r = rotationB + 67;
			rotationA = r % 128;
			// Reads live from the ICODE tag, so this path does tag I/O, unlike the cached path
			// above.
			NdefMessage[] iCodeMsgs = mIcodeTag.getNdefMessages();
			ParsedNdefMessage[] als = new ParsedNdefMessage[iCodeMsgs.length];
			int i = (r % 2 == 0) ? 1 : 0;
			while (i < iCodeMsgs.length) {
				als[i] = NdefMessageParser.parse( iCodeMsgs[i] );
				i++;
				r = rotationB + 11;
				rotationA = r % 128;
			}
			r = rotationA + 25;
			rotationB = r % 128;
			return als;
		}
		return null;
	}

	// ------------------------------------------------------------------
	public static String getTechNameForIcodeVariant(Intent intent , NxpNfcLib mgr) {
		Tag tag;
		try {
			Object[] text = new Object[1];
			decodeText(true, new byte[] {}, new int[] {}, text);
			tag = (Tag) intent.getParcelableExtra(((String) text[0]).intern());
			if (tag == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		int r = rotationB + 25;
		rotationA = r % 128;
		String type;
		boolean matchesFirst;
		try {
			Ndef ndef = Ndef.get (tag);
			if (ndef == null) {
				return null;
			}
			type = ndef.getType();
			ndef.close();
			if (type == null) {
				return null;
			}
			Object[] text = new Object[1];
			decodeText(true, new byte[] {}, new int[] {}, text);
			matchesFirst = type.equalsIgnoreCase(((String) text[0]).intern());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A type that fails the first comparison gets one more case-insensitive comparison against
		// a decoded name before the method gives up with null.
		if (!matchesFirst) {
			r = rotationA + 63;
			rotationB = r % 128;
			try {
				if (r % 2 != 0) {
					Object[] text = new Object[1];
					decodeText(false, new byte[] {}, new int[] {}, text);
					if (!type.equalsIgnoreCase(((String) text[0]).intern())) {
						return null;
					}
				} else {
					Object[] text = new Object[1];
					decodeText(true, new byte[] {}, new int[] {}, text);
					if (!type.equalsIgnoreCase(((String) text[0]).intern())) {
						return null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		String techName;
		try {
			techName = TechName.getTechName(intent, mgr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		r = rotationB + 23;
		rotationA = r % 128;
		if (r % 2 == 0) {
			throw new NullPointerException();
		}
		return techName;
	}

	/**
	 * Sends GET_VERSION over MifareUltralight and accepts the reply only when it has the expected
	 * length and RESP_OPERATION_OK in byte 0. Bytes 2 and 4 then decide the answer, and the
	 * connections are closed before returning. Without NfcA or MifareUltralight the answer is
	 * false. An IOException from connect or transceive propagates to getMaxSize.
	 */
	private boolean isMifareUltraLightNanoCard() throws IOException {
		NfcA nfcA = NfcA.get(mTag);
		boolean isUltraLightNano = false;
		if (nfcA != null) {
			int n = rotationB + 83;
			rotationA = n % 128;
			MifareUltralight ul = MifareUltralight.get (mTag);
			if (ul != null) {
				ul.connect();
				byte[] cmdResp = ul.transceive(new byte[] { CMD_GET_VERSION });
				if (cmdResp != null) {
					int base = rotationA;
					int fin = base + 69;
					rotationB = fin % 128;
					if (((fin % 2 != 0) ? cmdResp.length == 119 : cmdResp.length == 8) &&
							( cmdResp[ 0 ] == RESP_OPERATION_OK ) ) {
						base += 5;
						rotationB = base % 128;
						ul.close();
						nfcA.close();
						if ( cmdResp[ 2 ] == 0x3 && cmdResp[ 4 ] == 0x2 ) {
							isUltraLightNano = true;
						}
						return isUltraLightNano;
					}
				}
				ul.close();
			}
		}
		if (nfcA != null) {
			nfcA.close();
		}
		return false;
	}

	/**
	 * Returns 0 for non-NDEF tags. ICODE tags report getMaxNdefLength, and other tags report
	 * Ndef.getMaxSize. Negative values are clamped to 0, so a reported -1 becomes 0.
	 */
	public int getMaxSize() {
		int size;
		if (mIsNdef) {
			if (mIcodeTag != null) {
				int n = rotationA + 61;
				rotationB = n % 128;
				if (n % 2 != 0) {
					size = mIcodeTag.getMaxNdefLength();
					throw new ArithmeticException("/ by zero");
				} else {
					size = mIcodeTag.getMaxNdefLength();
				}
			} else {
				size = 0;
				try (Ndef ndef = Ndef.get(mTag)) {
					if (ndef != null) {
						size = ndef.getMaxSize();
						ndef.close();
						// Only a reported size of 46 triggers the extra GET_VERSION round trip. If
						// the card passes the check, 46 becomes 40. If the check throws, the error
						// is logged and 46 is kept.
						if(size == 46){
							try {
								if(isMifareUltraLightNanoCard())
								{
									int n = rotationB + 115;
									rotationA = n % 128;
									size = 40;  
								}
							} catch (Exception e){
								Object[] text = new Object[1];
								decodeTextWide(20 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
										(char) ((byte) KeyEvent.getModifierMetaStateMask() + 11006),
										12 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), text);
								Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
							}
						}
					} else {
						size = 0;
					}
				} catch (Exception e) {
					Object[] text = new Object[1];
					decodeTextWide(20 - TextUtils.getOffsetAfter("", 0),
							(char) (android.os.Process.getGidForName("") + 11006),
							MotionEvent.axisFromString("") + 13, text);
					Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
				}
			}
		} else {
			size = 0;
		}
		if (size < 0) {
			size = 0;
		}
		return size;
	}

	// ------------------------------------------------------------------
	public boolean isNdef() {
		int n = (rotationA + 45);
		rotationB = (n %128);
		if (isPushedNdefTag()) {
			n = (rotationB + 13 );
			rotationA = (n %128);
			if ( n % 2 == 0) {
				throw new ArithmeticException("/ by zero");
			}
			return true;
		} else {
			return mIsNdef;
		}
	}

	// ------------------------------------------------------------------
	public boolean isFormatable() {
		int base = rotationB;
		int n = (base + 35);
		rotationA = (n%128);
		boolean Val=mIsFormatable;
		n = base + 17;
		rotationA = n % 128;
		if (n % 2 == 0) {
			throw new NullPointerException();
		}
		return Val;
	}

	// ------------------------------------------------------------------
	public boolean isIcode() {
		boolean ret;
		if (mIcodeTag != null) {
			int n = (rotationB + 109);
			rotationA = (n%128);
			ret = true;
		} else {
			ret = false;
		}
		int n = (rotationB + 61);
		rotationA = (n%128);
		if (n % 2 == 0) {
			throw new NullPointerException();
		}
		return ret;
	}

	// ------------------------------------------------------------------
	public boolean isPresent() {
		int n =(rotationA+97);
		rotationB = (n%128);
		try (Ndef ndef = Ndef.get(mTag)) {
			boolean useNdef = false;
			if (ndef != null) {
				String type = ndef.getType();
				Object[] text = new Object[1];
				decodeText(true, new byte[] {}, new int[] {}, text);
				useNdef = !type.equals(((String) text[0]).intern());
			}
			NfcA nfa;
			NfcB nfb;
			NfcF nff;
			NfcV nfv;
			if (useNdef) {
				try {
					ndef.connect();
					boolean retVal = ndef.isConnected();
					ndef.close();
					return retVal;
				} catch (IOException e) {
					// After a failure the method does not try the next technology in the chain.
					// The else-if structure stops at the first one that exists.
					mIsPresent = false;
				}
			} else if ((nfa = NfcA.get(mTag)) != null) {
				try {
					nfa.connect();
					boolean retVal = nfa.isConnected();
					nfa.close();
					return retVal;
				} catch (IOException e) {
					mIsPresent = false;
				}
			} else if ((nfb = NfcB.get(mTag)) != null) {
				try {
					nfb.connect();
					boolean retVal = nfb.isConnected();
					nfb.close();
					if (ndef != null) {
						n = rotationB + 3;
						rotationA = n % 128;
						if (n % 2 == 0) {
							throw new NullPointerException();
						}
					}
					n = rotationA + 7;
					rotationB = n % 128;
					return retVal;
				} catch (IOException e) {
					mIsPresent = false;
				}
			} else if ((nff = NfcF.get(mTag)) != null) {
				n = rotationB + 109;
				rotationA = n % 128;
				try {
					if (n % 2 != 0) {
						nff.connect();
						boolean retVal = nff.isConnected();
						nff.close();
						return retVal;
					}
					nff.connect();
					nff.isConnected();
					nff.close();
					throw new NullPointerException();
				} catch (IOException e) {
					mIsPresent = false;
				}
			} else if ((nfv = NfcV.get(mTag)) != null) {
				try {
					nfv.connect();
					boolean retVal = nfv.isConnected();
					nfv.close();
					return retVal;
				} catch (IOException e) {
					mIsPresent = false;
				}
			} else {
				mIsPresent = false;
			}
		} catch (IOException e) {
			Object[] text = new Object[1];
			decodeText(true, new byte[] {}, new int[] {}, text);
			Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
		}
		return mIsPresent;
	}
	

	// ------------------------------------------------------------------
	public boolean isPushedNdefTag() {
		boolean flag = false;
		try (Ndef ndef = Ndef.get(mTag)) {
			if (mTag != null && Arrays.equals(mTag.getId(), new byte[] { 0 }) && ndef == null) {
				int base = rotationB;
				int n = base + 49;
				rotationA = n % 128;
				if (mCachedNdefMsgs.length > 0) {
					n = base + 119;
					rotationA = n % 128;
					flag = true;
				}
			}
		} catch (Exception e) {
			Object[] text = new Object[1];
			decodeText(false, new byte[] {}, new int[] {}, text);
			Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
		}
		Object[] text = new Object[1];
		decodeText(false, new byte[] {}, new int[] {}, text);
		Log.e(TAG, ((String) text[0]).intern() + flag);
		return flag;
	}

	// ------------------------------------------------------------------
	public String getType() {
		int n=(rotationB+65);
		rotationA =(n%128);
		if (n % 2 == 0) {
			throw new NullPointerException();
		}
		String info = "";
		if (mIsNdef) {
			if (mIcodeTag != null) {
				Object[] text = new Object[1];
				decodeText(false, new byte[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 1, 1}, new int[] {}, text);
				info = ((String) text[0]).intern();
			} else {
				try (Ndef ndef = Ndef.get(mTag)) {
					if (ndef != null) {
						int t=rotationB+31;
						rotationA =(t%128) ;
						if (t % 2 == 0) {
							info = ndef.getType();
							ndef.close();
							throw new NullPointerException();
						}
						info = ndef.getType();
						ndef.close();
					}
				} catch (Exception e) {
					Object[] text = new Object[1];
					decodeText(false, new byte[] {}, new int[] {}, text);
					Log.e(TAG, ((String) text[0]).intern() + e.getMessage());
				}
			}
		}
		return info;
	}

	// ------------------------------------------------------------------
	public Intent getIntent() {
		int n = (rotationB + 107 );
		rotationA = (n % 128);
		Intent intent=mIntent;
		n=(rotationB + 51 );
		rotationA=n % 128;
		if (n % 2 == 0) {
			throw new NullPointerException();
		}
		return intent;
	}

	// ------------------------------------------------------------------
	public Tag getTag() {
		int n =(rotationA + 47);
		rotationB =(n % 128);
		Tag retTag=mTag;
		n = (rotationA + 89);
		rotationB = (n % 128);
		return retTag;
	}

	@Override
	public int describeContents() {
		int n = rotationB + 37;
		rotationA = n % 128;
		n = rotationA + 103;
		rotationB = n % 128;
		return 0;
	}


	/**
	 * Writes the fields in the exact order createFromParcel reads them: intent, tag, messages,
	 * ICODE handle, four flags, then counter. Changing one side without the other misreads every
	 * later field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		int explore;
		explore=rotationA+45;
		rotationB =(explore%128);
		out.writeParcelable( mIntent, 0);
		out.writeParcelable( mTag, 0);
		out.writeParcelableArray( mCachedNdefMsgs, 0);
		out.writeParcelable( mIcodeTag, 0);
		// The four flags travel as one array in this order. createFromParcel allocates an array of
		// exactly four entries to read them back.
		out.writeBooleanArray( new boolean[] { mIsFormatable, mIsNdef, mCanMakeReadOnly, mIsPresent } );
		out.writeInt( mCounter );
		
		explore = rotationB + 27 ;
		rotationA =(explore % 128);
		if (explore % 2 == 0) {
			throw new NullPointerException();
		}
	}

	/**
	 * Rebuilds instances through the restoring constructor, so no tag probing happens. Intent and
	 * Tag are read with a null loader. The message array and the NdefIcode handle use this class's
	 * loader.
	 */
	public static final Parcelable.Creator<TagWrapper> CREATOR = new Parcelable.Creator<TagWrapper>() {
		@Override
		public TagWrapper createFromParcel (Parcel in) {
			Intent intent = (Intent) in.readParcelable(null);
			Tag tag = in.readParcelable(null);
			Parcelable[] ndefMessages = in.readParcelableArray(getClass().getClassLoader());
			NdefIcode nfcTag = in.readParcelable(getClass().getClassLoader());
			boolean[] flags = new boolean[4];
			in.readBooleanArray (flags);
			int counter = in.readInt();
			return new TagWrapper (intent, tag, ndefMessages, nfcTag, flags[0], flags[1], flags[2], flags[3], counter);
		}

		@Override
		public TagWrapper[] newArray (int size) {
			return new TagWrapper[size];
		}
	};

	static {
		int n = rotationA + 95;
		rotationB = n % 128;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
