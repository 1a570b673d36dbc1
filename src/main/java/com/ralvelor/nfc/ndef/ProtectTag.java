/*
 * Applies and removes write protection on NFC tags, using a separate handler for each card family
 * the library can detect and a fallback for other tags. Each of the four public entry points
 * (softProtect, lockProtect, removeProtect, antiProtect) passes the Intent to
 * CardDetectionAdapter.detectCard together with an anonymous CardDetectedCallback. The matching
 * handler connects, checks the lock state, writes, stores a WriteResult in a one-element array and
 * closes the reader. A parallel boolean array records whether any handler ran. If none did, the
 * method takes the Tag extra from the Intent and branches on Android's Ndef type string,
 * delegating to the T1T, T2T or T3T helpers. The extra name, the type names and the log text come
 * from decodeString or from the callbacks' own decoders, and static counters are advanced mod 128
 * as the code runs.
 */
package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfc.util.TagWriterUtilHelper;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.INTAG424DNATT;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.desfire.INTagXDNA;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.icode.IICode3;
import com.ralvelor.nfclib.icode.IICode3TT;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.icode.IICodeSLIXS;
import com.ralvelor.nfclib.ndef.FormatException;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import support.DecodeCursor;
import support.ReflectiveMethods;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ntag.INTAG223DNA;
import com.ralvelor.nfclib.ntag.INTAG223DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAG224DNA;
import com.ralvelor.nfclib.ntag.INTAG224DNAStatusDetect;
import com.ralvelor.nfclib.ultralight.IUltralightAES;
import javax.crypto.spec.SecretKeySpec;
import runtime.DecodeState;
import runtime.MethodCache;
import android.text.AndroidCharacter;
import android.util.Log;
import com.ralvelor.nfclib.ndef.INdefMessage;

public class ProtectTag {

	private static int decodeCounter;
	private static int decodeState = 1;
	private static char[] encodedChars;
	/**
	 * flowState and flowCounter are shared by softProtect, removeProtect and getNxpNdef. Every
	 * write stores a sum reduced mod 128, so both stay within 0..127. In softProtect's fallback,
	 * the parity of flowCounter + 7 and of flowState + 15 chooses which of two equivalent result
	 * assignments runs.
	 */
	private static int flowState = 1;
	private static long decodeKey;
	private static int flowCounter;
	private static int spareCounter;
	private static int spareState;

	// Decodes length chars of encodedChars from offset with key into out[0]; the encoded table is
	// not in the project.
	private static void decodeString(int offset, int length, char key, Object[] out) {
		throw new IllegalStateException("string table absent");
	}

	/**
	 * Applies a reversible "soft" protection. For NDEF-formatted tags the handlers rewrite the
	 * capability-container access byte or the ICODE block-2 flags, and for Classic-type cards they
	 * rewrite sector trailers. The result is PROTECT_OK_SOFT when the change was written,
	 * NO_PROTECT_PROTECTED when the tag already shows a locked state, NON_NDEF_DURING_PROTECT or
	 * EMPTY_NDEF_DURING_PROTECT when there is nothing to protect, and an error value otherwise.
	 * Any throwable escaping the body is rethrown unchecked by the outer catch, so callers see the
	 * original exception type.
	 */
	public static WriterActivity.WriteResult softProtect(final Intent intent,
														NxpNfcLib libInstance) {
		try {
			// The anonymous callback can only capture effectively final locals, so one-element
			// arrays carry its outcome back into this frame. UNKNOWN_ERROR remains the answer when
			// no handler assigns anything.
			final WriterActivity.WriteResult[] result = { WriterActivity.WriteResult.UNKNOWN_ERROR };

			// Handlers set this flag before doing any I/O, so a handler that later fails still
			// stops the generic Ndef fallback below from running a second attempt on the same tag.
			final boolean[] isNxpProduct = {false};

			// A fresh adapter is built per call, and nothing from it is kept after this method
			// returns.
			CardDetectionAdapter adapter = new CardDetectionAdapter();

			// This inner try catches only CloneDetectedException from detectCard. Every other
			// exception raised inside a handler is handled there or reaches the outer catch at the
			// end of the method.
			try {
				// result[0] and isNxpProduct[0] are read as soon as detectCard returns, so this
				// method relies on the selected handler having finished its tag I/O by then.
				adapter.detectCard(libInstance, intent, new CardDetectedCallback() {

					// state and round keys of the string decryption
					private static int cipherCounter;
					private static int cipherState = 1;
					// Round-key material for decodeChars. firstRoundKey and secondRoundKey are
					// XORed with the long constant and cut to their low 16 bits to form the
					// additive part of each mixing term. firstRoundMix and secondRoundMix are
					// passed unchanged as the fourth argument of the round function.
					private static char firstRoundMix = '\u72d8';
					private static char secondRoundKey = '\u3fcc';
					// counters driving the opaque branch checks
					private static int branchState;
					// Each round of decodeChars reads this key afresh, so a change here alters
					// every decoded string produced by this callback, including the message
					// fragment all exception handlers compare against.
					private static char firstRoundKey = '\u8a91';
					private static char secondRoundMix = '\ue699';
					// branchCounter and branchState are written by nearly every handler, always as
					// (other counter + constant) % 128, so they stay within 0..127. Because both
					// are static, their values carry over from one handler call to the next.
					private static int branchCounter = 1;

					// Decrypts an obfuscated string pair by pair through reflectively loaded cipher steps.
					private static void decodeChars(int length, char[] encoded, Object[] out) {
						// The cursor object is what the advancing method receives and updates; the
						// loop reads cursor.position to find the next pair.
						DecodeCursor cursor = new DecodeCursor();
						// The output buffer is as long as the input; only the first length chars
						// are turned into the String at the end.
						char[] decoded = new char[encoded.length];
						cursor.position = 0;
						char[] pair = new char[2];
						// Each pass consumes encoded[position] and encoded[position + 1]. The
						// input therefore needs an even length, or the second read runs past the
						// end; the 28-char arrays used by the handlers meet this.
						while (cursor.position < encoded.length) {
							int step = cipherCounter + 103;
							cipherState = step % 128;
							pair[0] = encoded[cursor.position];
							pair[1] = encoded[cursor.position + 1];
							step = cipherCounter + 65;
							cipherState = step % 128;
							// The running sum starts at 58224 and is lowered by 40503 at the end
							// of each of the 16 rounds; it enters both mixing terms of every
							// round.
							int sum = 58224;
							// One round updates the right half from the left half, then the left
							// half from the updated right half.
							for (int round = 0; round < 16; round++) {
								char right = pair[1];
								char left = pair[0];
								// Operator precedence makes this (left + sum) XOR ((left << 4) +
								// k), where k is the low 16 bits of firstRoundKey XOR the long
								// constant. The double cast keeps only those 16 bits.
								int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0x32189694f2010e64L);
								// The unsigned shift yields left / 32 for any char; for example,
								// left = 0x0100 gives 8.
								int shifted = left >>> 5;
								char value;
								try {
									Object[] args = new Object[4];
									args[3] = (int) firstRoundMix;
									args[2] = shifted;
									args[1] = mixed;
									args[0] = (int) right;
									// The round function is looked up in ReflectiveMethods by id
									// -925672163. Only when get returns null is load called with
									// the descriptor arguments and the four-int parameter
									// signature.
									Object method = ReflectiveMethods.get(-925672163);
									if (method == null) {
										method = ReflectiveMethods.load((char) View.combineMeasuredStates(0, 0),
												(ViewConfiguration.getKeyRepeatDelay() >> 16) + 8,
												View.MeasureSpec.makeMeasureSpec(0, 0), 341999321, false, "s",
												new Class[]{int.class, int.class, int.class, int.class});
									}
									// The reflective call returns a boxed Character, which becomes
									// the new right half; a null return would fail here with a
									// NullPointerException on unboxing.
									value = (Character) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									Throwable cause = e.getCause();
									if (cause != null) {
										throw ProtectTag.rethrow(cause);
									}
									throw ProtectTag.rethrow(e);
								}
								// The new right half must be stored before the second half-round,
								// which mixes it into the left half.
								pair[1] = value;
								char nextLeft = pair[0];
								// Mirrors the first half-round, with the updated right half as
								// input and secondRoundKey in the added term.
								int nextMixed = value + sum
										^ (value << 4) + (char) (int) (secondRoundKey ^ 0x32189694f2010e64L);
								int nextShifted = value >>> 5;
								char nextValue;
								try {
									Object[] args = new Object[4];
									args[3] = (int) secondRoundMix;
									args[2] = nextShifted;
									args[1] = nextMixed;
									args[0] = (int) nextLeft;
									Object method = ReflectiveMethods.get(-925672163);
									if (method == null) {
										long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
										method = ReflectiveMethods.load((char) (packedPositionForGroup < 0L ? -1
												: packedPositionForGroup == 0L ? 0 : 1),
												View.combineMeasuredStates(0, 0) + 8,
												-1 - TextUtils.indexOf("", '0', 0), 341999321, false, "s",
												new Class[]{int.class, int.class, int.class, int.class});
									}
									nextValue = (Character) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									Throwable cause = e.getCause();
									if (cause != null) {
										throw ProtectTag.rethrow(cause);
									}
									throw ProtectTag.rethrow(e);
								}
								pair[0] = nextValue;
								// Decrementing after both half-rounds means round 0 uses 58224,
								// round 1 uses 17721, and so on.
								sum -= 40503;
							}
							// The processed pair goes back to the same two positions it was read
							// from.
							decoded[cursor.position] = pair[0];
							decoded[cursor.position + 1] = pair[1];
							try {
								Object[] args = {cursor, cursor};
								// This second reflective method receives the cursor twice. Nothing
								// else in the loop changes cursor.position, so the loop depends on
								// this call to move to the next pair.
								Object method = ReflectiveMethods.get(-617674308);
								if (method == null) {
									long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
									char first = (char) (-1 - (packedPositionForChild < 0L ? -1
											: packedPositionForChild == 0L ? 0 : 1));
									int second = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
									long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
									method = ReflectiveMethods.load(first, second,
											packedPositionForGroup < 0L ? -1
											: packedPositionForGroup == 0L ? 0 : 1, 127806072, false, "r",
											new Class[]{Object.class, Object.class});
								}
								((Method) method).invoke(null, args);
							} catch (Throwable e) {
								Throwable cause = e.getCause();
								if (cause != null) {
									throw ProtectTag.rethrow(cause);
								}
								throw ProtectTag.rethrow(e);
							}
							step = cipherCounter + 11;
							cipherState = step % 128;
						}
						// Only the first length chars form the string. A length greater than
						// encoded.length would make the String constructor throw.
						out[0] = new String(decoded, 0, length);
					}

					// Handles plain Ultralight tags. It connects, reads four pages from page 0,
					// and refuses when either lock byte is set. If the tag is writable and holds
					// an NDEF message, it rewrites page 3 with its last byte set to 15 and reports
					// PROTECT_OK_SOFT. The reader is closed in a separate try afterwards, so a
					// failing close leaves the result unchanged.
					@Override
					public void onUltraLightCardDetected(IUltralight icard) {
						int step = branchCounter + 23;
						branchState = step % 128;

						// The flag is set before connecting, so a connection failure still counts
						// as handled and the generic Ndef fallback does not run.
						isNxpProduct[0] = true;

						try {
							icard.getReader().connect();
							// The code treats the returned array as pages 0 to 3, four bytes each:
							// bytes 10 and 11 lie in page 2 and bytes 12 to 15 are page 3.
							byte[] data = icard.readPage(0);
							// Any nonzero value in byte 10 or 11 is taken as an existing lock, and
							// no write is attempted.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (icard.isWritable()) {
								step = branchCounter + 59;
								branchState = step % 128;
								if (step % 2 != 0) {
									ProtectTag.getNxpNdef(icard.readNDEF());
									throw null;
								}
								// getNxpNdef returns null both for a tag without an NDEF message
								// and for one whose bytes cannot be parsed; both cases end in
								// NON_NDEF_DURING_PROTECT.
								if (ProtectTag.getNxpNdef(icard.readNDEF()) != null) {
									// Only byte 15 is changed, and the other three bytes of page 3
									// are written back as read. For example, page 3 read as E1 10
									// 12 00 is written back as E1 10 12 0F.
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0, 4);
									// A single four-byte page write; the same four bytes go to
									// writeCapabilityContainer in the NTAG handlers.
									icard.writePage(3, dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								// A tag that reports itself as not writable is classed with
								// non-NDEF tags, not with locked ones.
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchCounter + 83;
								branchState = step % 128;
							}

						} catch (NullPointerException e) {
							// A NullPointerException anywhere in the sequence is reported as
							// non-NDEF, the same outcome as an absent message.
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (FormatException e) {
							// The library's FormatException, raised while reading NDEF, is also
							// reported as non-NDEF here. The NTAG and ICODE handlers report it as
							// FORMAT_EXCEPTION instead.
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (Exception e) {
							e.printStackTrace();
							// Every other exception is classified by its message: if it contains
							// the decoded fragment the tag is treated as non-NDEF, otherwise the
							// result is UNKNOWN_ERROR.
							String message = e.getMessage();
							float complexToFloat = TypedValue.complexToFloat(0);
							// TypedValue.complexToFloat(0) is 0.0, so the sign term is 0 and
							// length is 28, the whole encoded array.
							int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 28;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							// The decoded string is interned before the substring test; the test
							// itself is String.contains, so interning does not change the outcome.
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchCounter + 59;
								branchState = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						// Closing happens on every path, including after a caught exception, and a
						// failure to close is only printed.
						try {
							icard.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Same flow as onUltraLightCardDetected for the Ultralight C interface: both
					// lock bytes are checked, then writability and the presence of an NDEF
					// message, and then page 3 is written with byte 15 set to 15.
					@Override
					public void onUltraLightCCardDetected(IUltralightC icard) {
						int step = branchCounter + 47;
						branchState = step % 128;

						isNxpProduct[0] = true;

						try {
							icard.getReader().connect();
							byte[] data = icard.readPage(0);
							// Either lock byte being nonzero ends the handler with
							// NO_PROTECT_PROTECTED before anything is written.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchState + 89;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									icard.isWritable();
									((Object) null).hashCode();
									throw null;
								}
								// isWritable must be true and an NDEF message present; failing
								// either test gives NON_NDEF_DURING_PROTECT, not a lock result.
								if (icard.isWritable()) {
									step = branchCounter + 25;
									branchState = step % 128;
									// The NDEF message is read only to confirm it is present; its
									// content is not used.
									if (ProtectTag.getNxpNdef(icard.readNDEF()) != null) {
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										icard.writePage(3, dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									}
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							}

						} catch (NullPointerException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// The key repeat delay is a value in milliseconds well under 65536, so
							// shifting right by 16 gives 0 and length is 28.
							int length = 28 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						// The trailing close mirrors the other handlers and keeps the result
						// already set.
						try {
							icard.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// For Ultralight EV1 the two lock bytes are tested one after the other with
					// the same outcome as the combined test in the other Ultralight handlers. The
					// write itself is the same page-3 update.
					@Override
					public void onUltraLightEV1CardDetected(IUltralightEV1 icard) {

						isNxpProduct[0] = true;

						try {
							icard.getReader().connect();
							byte[] data = icard.readPage(0);
							// Byte 10 alone is enough to report NO_PROTECT_PROTECTED.
							if (data[10] != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchState + 77;
								int next = step % 128;
								branchCounter = next;
								// Byte 11 is checked only when byte 10 is zero.
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else {
									next += 123;
									branchState = next % 128;
									if (next % 2 != 0) {
										icard.isWritable();
										throw null;
									}
									// A non-writable tag ends as NON_NDEF_DURING_PROTECT before
									// any NDEF read is attempted.
									if (!icard.isWritable()) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else if (ProtectTag.getNxpNdef(icard.readNDEF()) == null) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else {
										step = branchState + 69;
										branchCounter = step % 128;
										// The capability container byte at index 15 receives 15,
										// as in the other Ultralight handlers.
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										icard.writePage(3, dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									}
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// The scroll bar fade duration is a few hundred milliseconds, so
							// shifting right by 16 gives 0 and length is 28.
							int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 28;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							icard.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Ultralight Nano follows the Ultralight pattern: lock-byte check,
					// writability, an NDEF presence test and, on success, the page-3 rewrite.
					@Override
					public void onUltralightNanoCardDetected(IUltralightNano iul_nano) {

						isNxpProduct[0] = true;
						try {

							// The reader is opened here and closed in the trailing try even when a
							// step in between throws.
							iul_nano.getReader()
									.connect();
							byte[] data = iul_nano
									.readPage(0);

							// Both lock bytes are tested together, as for plain Ultralight.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchCounter + 53;
								branchState = step % 128;
								boolean isNdef;
								if (step % 2 == 0) {
									isNdef = iul_nano.isWritable();
								} else {
									isNdef = iul_nano.isWritable();
									int divided = 40 / 0;
								}

								// A not-writable result is reported as non-NDEF, never as already
								// protected.
								if (!isNdef) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									step = branchCounter + 31;
									branchState = step % 128;
								} else if (ProtectTag.getNxpNdef(iul_nano.readNDEF()) == null) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									step = branchCounter + 87;
									branchState = step % 128;
									if (step % 2 != 0) {
										data[24] = 96;
										byte[] dataBuf = new byte[5];
										System.arraycopy(data, 45, dataBuf, 1, 5);
										iul_nano.writePage(5, dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										// The success path copies bytes 12 to 15 after setting
										// byte 15 to 15, then writes them as page 3.
										data[15] = 15;
										byte[] dataBuf = new byte[4];
										System.arraycopy(data, 12, dataBuf, 0, 4);
										iul_nano.writePage(3, dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									}
								}
							}

						} catch (NullPointerException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// makeMeasureSpec(0, 0) packs size 0 with mode 0 and gives 0, so
							// length is 28.
							int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 28;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							iul_nano.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onClassicCardDetected(IMFClassic iclassic) {
						int step = branchCounter + 115;
						branchState = step % 128;
						int parity = step % 2;

						// Classic cards go through softProtectClassicCard, which sets the
						// detection flag and stores the result itself.
						softProtectClassicCard(iclassic);
						if (parity != 0) {
							throw null;
						}
					}

					@Override
					public void onClassicEV1CardDetected(IMFClassicEV1 classicEV1) {
						int step = branchState + 63;
						branchCounter = step % 128;

						// Classic EV1 uses the same sector-trailer routine as Classic; the EV1
						// interface is passed where an IMFClassic is expected.
						softProtectClassicCard(classicEV1);
						step = branchState + 19;
						branchCounter = step % 128;
						if (step % 2 == 0) {
							throw null;
						}
					}

					// Works in two passes over all sectors. The first reads each sector trailer
					// and stops at the first one whose bytes 6 to 8 differ from the expected
					// unprotected values. The second runs only if all match, and overwrites every
					// trailer except those of sectors 0 and 16 with KEY_BUF. Keeping the checks
					// apart from the writes means a card in an unexpected state is never partly
					// rewritten because of that state.
					private void softProtectClassicCard(IMFClassic icard) {

						// The flag is set before the reader is touched, so any failure below still
						// counts as a handled card.
						isNxpProduct[0] = true;

						// A 16-byte trailer image written as-is. Compared with the block3 image
						// that removeProtect writes, it differs only at bytes 6, 7 and 9. Its
						// bytes 6 to 8 are the values this check demands for sectors 0 and 16, and
						// the values removeProtect demands for every sector.
						final byte[] KEY_BUF = { (byte) 0xD3, (byte) 0xF7,
								(byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7, 0x78, 0x77,
								(byte) 0x88, (byte) 0x43, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
								(byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

						// An open connection is closed first so that connect below starts from a
						// fresh session; an error while closing is only printed.
						try {
							if (icard.getReader().isConnected()) {
								icard.getReader().close();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

						try {
							icard.getReader().connect();
							// The sector count bounds both passes, so the check and the write
							// cover the same sectors.
							int size = icard.getSectorCount();
							byte[] value;
							boolean alreadyProtected = false;
							for (int index = 0; index < size; index++) {
								// Every sector must accept KEY_DEFAULT as key A; an authentication
								// failure throws, and the handler reports UNKNOWN_ERROR.
								icard.authenticateSectorWithKeyA(index,
											MifareClassic.KEY_DEFAULT);
								// The trailer is the last block of its sector. For example, sector
								// 1 starts at block 4 and has 4 blocks, so 4 + 4 - 1 = 7; in a 4K
								// layout, sector 32 starts at block 128 with 16 blocks, giving
								// 143.
								value = icard.readBlock(icard
											.sectorToBlock(index)
											+ icard.getBlockCountInSector(index) -1);

								// Sectors 0 and 16 are held to a different expectation from all
								// others and are never rewritten in the second pass.
								if ((index != 0) && (index != 16)) {

									// Other sectors must read 0x7F and 0x07 at bytes 6 and 7. A
									// sector already rewritten with KEY_BUF reads 0x78 and 0x77
									// there, so running this twice reports NO_PROTECT_PROTECTED at
									// sector 1.
									if (((value[6] & 0xFF) != 0x7f)
											|| (((value[7] & 0xFF) != 0x07))) {
										alreadyProtected = true;
										break;
									}
									int step = branchCounter + 53;
									branchState = step % 128;
								} else {
									// Sectors 0 and 16 must already read 0x78 and 0x77, the same
									// values KEY_BUF carries.
									if (((value[6] & 0xFF) != 0x78)
											|| ((value[7] & 0xFF) != 0x77)) {
										alreadyProtected = true;
										break;
									}
									int step = branchCounter + 117;
									branchState = step % 128;
								}
								// Byte 8 must be 0x88 in every sector, whether or not it is a
								// special one.
								if ((value[8] & 0xFF) != 0x88) {
									alreadyProtected = true;
									break;
								}

							}

							// One mismatch anywhere prevents all writes and yields
							// NO_PROTECT_PROTECTED.
							if (alreadyProtected) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								int step = branchCounter + 71;
								branchState = step % 128;
							} else {
								// Authentication is repeated per sector in the write pass because
								// the first pass only left the last sector authenticated.
								for (int secIndex = 0; secIndex < size; secIndex++) {
									icard.authenticateSectorWithKeyA(secIndex,
												MifareClassic.KEY_DEFAULT);
									int sectorStart = icard.sectorToBlock(secIndex);
									int blockCount = icard.getBlockCountInSector(secIndex);
									// If writeBlock throws partway through, the sectors before it
									// are already rewritten and the result is UNKNOWN_ERROR.
									if ((secIndex != 0) && (secIndex != 16)) {
										icard.writeBlock(sectorStart + blockCount
												- 1, KEY_BUF);
									}
								}

								// Reached only after every trailer write returned without
								// throwing.
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							}

						} catch (Exception e) {
							// Any failure in connect, authenticate, read or write ends here; the
							// close below still runs.
							result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();

						}
						try {
							icard.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// PlusSL1 follows the Classic routine with the PlusSL1 interface: a full check
					// pass over sector trailers, then a write pass with KEY_BUF. Unlike the
					// Classic path, it does not close an existing connection before connecting.
					@Override
					public void onPlusSL1CardDetected(IPlusSL1 plusSL1) {
						int step = branchState + 111;
						branchCounter = step % 128;

						isNxpProduct[0] = true;
						// Same 16-byte trailer image as KEY_BUF in softProtectClassicCard.
						byte[] KEY_BUF = { (byte) 0xD3, (byte) 0xF7, (byte) 0xD3,
								(byte) 0xF7, (byte) 0xD3, (byte) 0xF7, 0x78, 0x77, (byte) 0x88, 0x43,
								(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
								(byte) 0xFF };

						try {
							// The connection is opened directly, without the close-first step the
							// Classic routine uses.
							plusSL1.getReader().connect();
							byte[] value;
							int size = plusSL1.getSectorCount();
							boolean alreadyProtected = false;
							// Every sector is authenticated with KEY_DEFAULT as key A and its last
							// block read, just as in the Classic check.
							for (int index = 0; index < size; index++) {

								plusSL1.authenticateSectorWithKeyA(index,
										MifareClassic.KEY_DEFAULT);
								value = plusSL1.readBlock(plusSL1
										.sectorToBlock(index)
										+ plusSL1.getBlockCountInSector(index) -1);

								// Sector 0 goes straight to the test at the bottom of the loop,
								// which demands 0x78, 0x77 and 0x88.
								if (index != 0) {
									int counter = branchCounter;
									step = counter + 125;
									branchState = step % 128;
									if (!(step % 2 != 0 ? index == 114 : index == 16)) {
										// For ordinary sectors bytes 6 and 7 must be 0x7F and
										// 0x07, and byte 8 must be 0x88; on a match, continue
										// moves to the next sector.
										if (((value[6] & 0xFF) != 0x7f)
												|| (((value[7] & 0xFF) != 0x07))) {
											alreadyProtected = true;
											break;
										}
										counter += 65;
										branchState = counter % 128;
										if ((value[8] & 0xFF) != 0x88) {
											alreadyProtected = true;
											break;
										}
										continue;
									}
								}
								// Bytes 6 to 8 must read 0x78, 0x77 and 0x88, the state
								// softProtect writes into the other sectors.
								if (((value[6] & 0xFF) != 0x78)
										|| ((value[7] & 0xFF) != 0x77)
										|| (value[8] & 0xFF) != 0x88) {
									alreadyProtected = true;
									break;
								}

							}

							// One mismatch blocks every write, as in the Classic path.
							if (alreadyProtected) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								for (int secIndex = 0; secIndex < size; secIndex++) {
									step = branchCounter + 75;
									branchState = step % 128;

									// Each sector is authenticated again before its trailer is
									// written.
									plusSL1.authenticateSectorWithKeyA(secIndex,
											MifareClassic.KEY_DEFAULT);
									int sectorStart = plusSL1.sectorToBlock(secIndex);
									int blockCount = plusSL1.getBlockCountInSector(secIndex);
									// Sectors 0 and 16 keep their trailers.
									if (((secIndex != 0)) && ((secIndex != 16))) {
										step = branchCounter + 67;
										branchState = step % 128;
										if (step % 2 != 0) {
											plusSL1.writeBlock((sectorStart >> blockCount) % 0,
													KEY_BUF);
										} else {
											plusSL1.writeBlock(sectorStart + blockCount - 1,
													KEY_BUF);
										}
									}

								}
								// Set after the write loop completes for every sector.
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								step = branchCounter + 105;
								branchState = step % 128;
							}

						} catch (Exception e) {
							// An authentication or I/O failure ends with UNKNOWN_ERROR; earlier
							// trailer writes are not rolled back.
							result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();

						}
						try {
							plusSL1.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// No I/O is done for SL0/SL3 cards; the handler reports NOT_PROTECTABLE.
					@Override
					public void onPlusSL0SL3Detected() {
						int step = branchCounter + 3;
						branchState = step % 128;

						if (step % 2 != 0) {
							isNxpProduct[1] = true;
							result[1] =  WriterActivity.WriteResult.NOT_PROTECTABLE;
						} else {
							isNxpProduct[0] = true;
							result[0] =  WriterActivity.WriteResult.NOT_PROTECTABLE;
						}
					}


					@Override
					public void onDESFireEV3CardDetected(IDESFireEV3 desfire) {
						int step = branchState + 95;
						branchCounter = step % 128;

						// EV3 is handled by the EV1 routine through the shared interface; the NDEF
						// file layout it expects is the same.
						onDESFireEV1CardDetected(desfire);
						step = branchState + 21;
						branchCounter = step % 128;
					}

					@Override
					public void onDESFireEV3CCardDetected(IDESFireEV3C desfire) {
						int step = branchState + 65;
						branchCounter = step % 128;
						int parity = step % 2;

						// EV3C goes through the same EV1 routine.
						onDESFireEV1CardDetected(desfire);
						if (parity == 0) {
							((Object) null).hashCode();
							throw null;
						}
					}

					@Override
					public void onDESFireEV2CardDetected(IDESFireEV2 desfire) {
						int step = branchCounter + 13;
						branchState = step % 128;

						// EV2 goes through the same EV1 routine.
						onDESFireEV1CardDetected(desfire);
						step = branchState + 21;
						branchCounter = step % 128;
					}

					@Override
					public void onMifareDuoxCardDetected(IMifareDUOX duox, CustomModules module) {
						int step = branchState + 109;
						branchCounter = step % 128;
						if (step % 2 == 0) {
							onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFireEV3(module));
							throw null;
						}

						// The DUOX card is rebuilt from its CustomModules as an EV3 object, and
						// that object is passed to the EV1 routine.
						onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFireEV3(module));
						step = branchCounter + 17;
						branchState = step % 128;
						if (step % 2 != 0) {
							int divided = 43 / 0;
						}
					}

					// Protects a Type 4 NDEF application. It selects the NDEF application by DF
					// name, reads the first five bytes of the NDEF file to see whether a message
					// is present, then reads the 15-byte capability container file, sets its byte
					// 14 to 0xFF and writes it back. removeProtect later sets the same byte back
					// to 0.
					@Override
					public void onDESFireEV1CardDetected(IDESFireEV1 desfire) {
						// The outer try only turns throwables from the finally-block close into
						// unchecked rethrows; tag errors are handled by the inner try.
						try {
							int step = branchState + 11;
							branchCounter = step % 128;

							// The flag is set before connecting, so this tag is never passed to
							// the Ndef fallback.
							isNxpProduct[0] = true;

							try {
									desfire.getReader().connect();
									// A four-second timeout is set right after connecting, before
									// any ISO command is sent.
									desfire.getReader().setTimeout(4000L);
									// The ISO command set must be active before isT4T and the iso*
									// calls below.
									desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
									if (desfire.isT4T()) {
										// Selection by DF name uses P1 = 0x04, as in ISO/IEC
										// 7816-4 SELECT.
										desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 0x04);

										// The file id constants are passed byte-reversed. Only
										// five bytes are read; the first two decide whether a
										// message is present.
										byte[] resp = desfire.isoReadBinary(CustomModules.getUtility()
												.reverseBytes(TagWriterConstants.NDEF_FILE_ID), 0, 5);

										// The two bytes are added as signed values. For example,
										// 0x00 and 0x05 sum to 5 and count as a present message,
										// while 0x00 and 0x00 sum to 0 and lead to
										// EMPTY_NDEF_DURING_PROTECT.
										if ((resp[0] + resp[1]) > 3) {

											// The whole 15-byte capability container is read so
											// that it can be written back with only one byte
											// changed.
											byte[] data = desfire.isoReadBinary(CustomModules.getUtility()
													.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);

											// Byte 14 is set to 0xFF; removeProtect writes 0 into
											// the same byte.
											data[14] = (byte) (0xFF);
											// The full 15 bytes go back from offset 0, so the
											// other 14 bytes keep the values just read.
											desfire.isoUpdateBinary(CustomModules.getUtility()
													.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, data);

											result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										} else {
											step = branchCounter + 87;
											branchState = step % 128;
											// An NDEF file whose length bytes sum to 3 or less is
											// reported as empty, and the capability container is
											// left unchanged.
											result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
										}
									} else {
										// A card that is not a Type 4 NDEF tag is left untouched.
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									}

							} catch (Exception e) {
								// Any failure during selection, read or update is reported as
								// IO_EXCEPTION.
								result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								e.printStackTrace();
							} finally {
								// The reader is closed on every path. An exception from close
								// itself escapes the finally block and is rethrown unchecked by
								// the outer catch.
								desfire.getReader().close();
							}
						} catch (Throwable undeclared$) {
							// Rethrowing without wrapping keeps the original exception type for
							// detectCard's caller.
							throw rethrow(undeclared$);
						}
					}



					// DESFire Light follows the EV1 sequence with a two-second timeout. It selects
					// the application with isoSelectApplicationByDFName and does not switch the
					// command set first.
					@Override
					public void onDESFireLightCardDetected(IDESFireLight desfire) {
						try {
							int step = branchCounter + 39;
							branchState = step % 128;

							isNxpProduct[0] = true;

							try {
									desfire.getReader().connect();
									// The timeout here is half the four seconds used by the EV1
									// and NTAG DNA handlers.
									desfire.getReader().setTimeout(2000L);
									if (!desfire.isT4T()) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else {
										// Application selection by DF name replaces the
										// isoSelectFile call used in the EV1 routine.
										desfire.isoSelectApplicationByDFName(
												TagWriterConstants.NDEF_DF_NAME);
										byte[] resp = desfire.isoReadBinary(CustomModules.getUtility()
														.reverseBytes(TagWriterConstants.NDEF_FILE_ID), 0, 5);
										// Same signed two-byte sum as in the EV1 routine; 3 or
										// less means empty.
										if (resp[0] + resp[1] > 3) {
											byte[] data = desfire.isoReadBinary(CustomModules.getUtility()
													.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
											// The same byte 14 is set to 0xFF before the 15-byte
											// write-back.
											data[14] = (byte) (0xFF);
											desfire.isoUpdateBinary(CustomModules.getUtility()
													.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, data);
											result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										} else {
											step = branchCounter + 91;
											branchState = step % 128;
											result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
										}
									}
							} catch (Exception e) {
								result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								e.printStackTrace();
							} finally {
								desfire.getReader().close();
							}
						} catch (Throwable undeclared$) {
							throw rethrow(undeclared$);
						}

					}

					// NTAG 413 DNA uses the library's select, readData and writeData calls with
					// file numbers. File 2 is read for the NDEF length and file 1 for the 15-byte
					// capability container, which is written back after AES authentication with
					// key number 0.
					@Override
					public void onNTag413DNACardDetected(INTag413DNA desfire) {
						int step = branchState + 81;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							desfire.getReader().connect();
							desfire.getReader().setTimeout(4000L);
							// The first select uses P1 = 0x04 with the DF name; the second uses P1
							// = 0x00 with the byte-reversed NDEF file id.
							desfire.select((byte) 0x04, false, TagWriterConstants.NDEF_DF_NAME);
							desfire.select((byte) 0x0, false, CustomModules.getUtility()
									.reverseBytes(TagWriterConstants.NDEF_FILE_ID));
							// File number 2, offset 0, five bytes.
							byte[] resp = desfire.readData(2, 0, 5);

							// The byte sum is wrapped in a one-byte array before bytesToInt, so
							// the comparison with 3 uses whatever value that conversion produces
							// for a single byte.
							if (CustomModules.getUtility()
									.bytesToInt(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
								desfire.select((byte) 0x0, false, CustomModules.getUtility()
										.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
								// The capability container is read from file number 1 after that
								// file is selected by its byte-reversed id.
								byte[] data = desfire.readData(1, 0, 15);
								// Only byte 14 of the capability container is changed before it is
								// written back.
								data[14] = (byte) (0xFF);
								// Authentication comes right before the write; the reads above run
								// without it.
								desfire.authenticateFirst(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[]{});
								// The whole 15-byte buffer is written back to file 1 from offset
								// 0.
								desfire.writeData(1, 0, data);
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								// A message that sums to 3 or less leaves the capability container
								// as it was.
								result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
								step = branchState + 57;
								branchCounter = step % 128;
							}
						} catch (Exception e) {
							// Authentication or write failures are reported as IO_EXCEPTION, like
							// read failures.
							result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						} finally {
							// The close in finally runs even after the catch; an exception from
							// close propagates out of the handler.
							desfire.getReader().close();
						}

					}

					// NTAG 424 DNA follows the 413 sequence, but selects with
					// isoSelectApplicationByDFName and isoSelectApplicationByFileID and
					// authenticates with authenticateEV2First.
					@Override
					public void onNTag424DNACardDetected(INTAG424DNA desfire) {
						try {
							isNxpProduct[0] = true;
							try {
									desfire.getReader().connect();
									desfire.getReader().setTimeout(4000L);
									// Application selection by DF name, then file selection by the
									// byte-reversed NDEF file id.
									desfire.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
									desfire.isoSelectApplicationByFileID(CustomModules.getUtility()
											.reverseBytes(TagWriterConstants.NDEF_FILE_ID));
									byte[] resp = desfire.readData(2, 0, 5);
									if (CustomModules.getUtility()
											.bytesToInt(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
										desfire.isoSelectApplicationByFileID(CustomModules.getUtility()
												.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
										byte[] data = desfire.readData(1, 0, 15);
										data[14] = (byte) (0xFF);
										// EV2-first authentication with key 0 and the library's
										// AES default key; the empty array is the third argument.
										desfire.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[]{});
										desfire.writeData(1, 0, data);
										// Reached only after writeData returned without throwing.
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										int step = branchCounter + 29;
										branchState = step % 128;
									} else {
										int step = branchCounter + 3;
										branchState = step % 128;
										result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
									}
							} catch (Exception e) {
								result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								e.printStackTrace();
							} finally {
								desfire.getReader().close();
							}
						} catch (Throwable undeclared$) {
							throw rethrow(undeclared$);
						}

					}

					@Override
					public void onNTagXDNACardDetected(INTagXDNA desfire) {
						int step = branchCounter + 99;
						branchState = step % 128;

						// A fresh NTAG424DNA object is built from NxpNfcLib's CustomModules, and
						// that object goes through the 424 handler.
						onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.getCustomModules()));
						step = branchCounter + 53;
						branchState = step % 128;
						if (step % 2 != 0) {
							throw null;
						}
					}

					// The TT variant runs the same steps as onNTag424DNACardDetected on its own
					// interface.
					@Override
					public void onNTag424DNATTCardDetected(INTAG424DNATT desfire) {
						try {
							int step = branchCounter + 53;
							branchState = step % 128;

							isNxpProduct[0] = true;
							try {
									desfire.getReader().connect();
									desfire.getReader().setTimeout(4000L);
									desfire.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
									desfire.isoSelectApplicationByFileID(CustomModules.getUtility()
											.reverseBytes(TagWriterConstants.NDEF_FILE_ID));
									byte[] resp = desfire.readData(2, 0, 5);
									if (CustomModules.getUtility()
											.bytesToInt(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
										desfire.isoSelectApplicationByFileID(CustomModules.getUtility()
												.reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
										byte[] data = desfire.readData(1, 0, 15);
										data[14] = (byte) (0xFF);
										// The same key and authentication call as the 424 handler,
										// made immediately before the write.
										desfire.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[]{});
										desfire.writeData(1, 0, data);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										step = branchCounter + 29;
										branchState = step % 128;
										result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
									}
							} catch (Exception e) {
								result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								e.printStackTrace();
							} finally {
								desfire.getReader().close();
							}
						} catch (Throwable undeclared$) {
							throw rethrow(undeclared$);
						}
					}

					// NTAG 203x uses read(0) and writeCapabilityContainer instead of page reads
					// and writes. The lock bytes and the NDEF message are checked as for
					// Ultralight, and FormatException has its own result.
					@Override
					public void onNTag203xCardDetected(INTag203x tag) {
						int step = branchCounter + 35;
						branchState = step % 128;
						boolean oddStep = step % 2 != 0;

						if (oddStep)
							isNxpProduct[1] = true;
						else
							isNxpProduct[0] = true;

						try {
							// The reader is connected once; every later operation runs on that
							// connection until the trailing close.
							tag.getReader().connect();
							byte[] data;
							if (oddStep)
								data = tag.read(1);
							else
								data = tag.read(0);

							if ((oddStep ? data[86] : data[10]) != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchState + 93;
								branchCounter = step % 128;
								// Byte 11 is the second lock byte; a nonzero value reports
								// NO_PROTECT_PROTECTED.
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
									step = branchState + 23;
									branchCounter = step % 128;
									// Byte 15 of the four-page read is set to 15 before bytes 12
									// to 15 are copied out.
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									// The four bytes go to writeCapabilityContainer, which the
									// code uses instead of an explicit page number.
									tag.writeCapabilityContainer(dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							}

						} catch (FormatException e) {
							// A library FormatException maps to FORMAT_EXCEPTION here, not to the
							// non-NDEF result the Ultralight handlers use.
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
							e.printStackTrace();
						} catch (Exception e) {
							String message = e.getMessage();
							// TextUtils.lastIndexOf on an empty string finds nothing and returns
							// -1, so length is 27 + 1 = 28.
							int length = 27 - TextUtils.lastIndexOf("", '0', 0);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchState + 115;
								branchCounter = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
							// The stack trace is printed after the result is chosen; it does not
							// affect the result.
							e.printStackTrace();
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// NTAG 210u checks byte 10 and then byte 11, confirms an NDEF message and
					// writes the four capability-container bytes with byte 15 set to 15.
					@Override
					public void onNTag210uCardDetected(INTag210u tag) {
						int step = branchState + 91;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							// A nonzero byte 10 alone gives NO_PROTECT_PROTECTED.
							if (data[10] != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int counter = branchState;
								step = counter + 69;
								branchCounter = step % 128;
								// Byte 11 is tested only after byte 10 was zero.
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else {
									counter += 103;
									branchCounter = counter % 128;
									boolean hasNdef;
									if (counter % 2 != 0) {
										hasNdef = ProtectTag.getNxpNdef(tag.readNDEF()) != null;
									} else {
										NdefMessage message = ProtectTag.getNxpNdef(tag.readNDEF());
										int divided = 48 / 0;
										hasNdef = message != null;
									}

									if (hasNdef) {
										step = branchCounter + 97;
										branchState = step % 128;
										if (step % 2 != 0) {
											data[111] = 59;
											byte[] dataBuf =  new byte[3];
											System.arraycopy(data, 23, dataBuf, 1,3);
											tag.writeCapabilityContainer(dataBuf);
											result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										} else {
											// Same update as the other NTAG handlers: byte 15
											// becomes 15 and bytes 12 to 15 are written.
											data[15] = 15;
											byte[] dataBuf =  new byte[4];
											System.arraycopy(data, 12, dataBuf, 0,4);
											// This write happens only after both lock bytes were
											// zero and a message was found.
											tag.writeCapabilityContainer(dataBuf);
											result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										}
									} else {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									}
								}
							}

						} catch (FormatException e) {
							// FormatException from readNDEF gives FORMAT_EXCEPTION; any other
							// exception goes to the message test.
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
							e.printStackTrace();
						} catch (Exception e) {
							String message = e.getMessage();
							int length = 27 - TextUtils.lastIndexOf("", '0', 0);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
							e.printStackTrace();
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// NTAG 210 follows the NTAG pattern without a writability check: both lock
					// bytes must be zero and an NDEF message present.
					@Override
					public void onNTag210CardDetected(INTag210 tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							// The two lock bytes are combined with OR, so a nonzero value in
							// either stops the handler.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
								step = branchCounter + 99;
								branchState = step % 128;
								// The capability container update uses bytes 12 to 15 with byte 15
								// set to 15.
								data[15] = 15;
								byte[] dataBuf =  new byte[4];
								System.arraycopy(data, 12, dataBuf, 0,4);
								tag.writeCapabilityContainer(dataBuf);
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchState + 13;
								branchCounter = step % 128;
							}

						} catch (FormatException e) {
							// The trace is printed before the result is set here; ordering has no
							// effect on the outcome.
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// getDefaultSize(0, 0) returns the size argument, 0, for an
							// unspecified measure spec, so length is 28.
							int length = View.getDefaultSize(0, 0) + 28;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchState + 107;
								branchCounter = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// NTAG 213/215/216 checks both lock bytes, confirms an NDEF message and writes
					// the capability container with byte 15 set to 15.
					@Override
					public void onNTag213215216CardDetected(INTag213215216 tag) {
						int step = branchState + 45;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							boolean locked = step % 2 == 0 ? data[32] != 0 : data[10] != 0;

							// Both lock tests must pass before the NDEF read; otherwise the tag is
							// reported as already protected.
							if (!locked && data[11] == 0) {
								if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
									// The same single-byte change and four-byte write as the other
									// NTAG handlers.
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									tag.writeCapabilityContainer(dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								// Reached when either lock byte is nonzero.
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								step = branchCounter + 57;
								branchState = step % 128;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// KeyEvent.getDeadChar(0, 0) returns 0 for no accent, so length is 28.
							int length = 28 - KeyEvent.getDeadChar(0, 0);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The 213F/216F variants follow the NTAG 213 flow: byte 10, then a second lock
					// byte, then the NDEF check and the capability container write.
					@Override
					public void onNTag213F216FCardDetected(INTag213F216F tag) {

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							// Byte 10 nonzero reports NO_PROTECT_PROTECTED before the second lock
							// byte is examined.
							if ((data[10] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchCounter + 63;
								branchState = step % 128;
								if (step % 2 != 0 ? data[16] != 0 : data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
									step = branchState + 95;
									branchCounter = step % 128;
									if (step % 2 == 0) {
										data[118] = 30;
										byte[] dataBuf =  new byte[5];
										System.arraycopy(data, 95, dataBuf, 1,2);
										tag.writeCapabilityContainer(dataBuf);
										result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										// On success the capability container receives bytes 12 to
										// 15 with byte 15 set to 15.
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										tag.writeCapabilityContainer(dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									}
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// Gravity.getAbsoluteGravity(0, 0) leaves gravity 0 as 0, so length is
							// 28.
							int length = 28 - Gravity.getAbsoluteGravity(0, 0);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The I2C plus handler checks byte 10, then a second lock byte, then the NDEF
					// presence, and writes the capability container.
					@Override
					public void onNTagI2CplusCardDetected(INTAGI2Cplus tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							// A nonzero byte 10 ends the check as NO_PROTECT_PROTECTED.
							if ((data[10] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchCounter + 79;
								branchState = step % 128;
								if (step % 2 != 0 ? data[94] != 0 : data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
									step = branchCounter + 43;
									branchState = step % 128;
									if (step % 2 != 0) {
										data[56] = 112;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 84, dataBuf, 0, 3);
										tag.writeCapabilityContainer(dataBuf);
										result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										// Byte 15 becomes 15 before the four-byte capability
										// container write.
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										tag.writeCapabilityContainer(dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									}
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// Thread priorities run from -20 to 19, so priority + 20 lies in
							// 0..39, shifting right by 6 gives 0, and length is 28.
							int length = 28 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								step = branchState + 41;
								branchCounter = step % 128;
							}
						}
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The I2C handler uses the combined lock-byte test and the same capability
					// container update as NTAG 210.
					@Override
					public void onNTagI2CCardDetected(INTagI2C tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.getReader().connect();
							byte[] data = tag.read(0);

							// Either lock byte nonzero gives NO_PROTECT_PROTECTED.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								step = branchCounter + 73;
								branchState = step % 128;
							} else if (ProtectTag.getNxpNdef(tag.readNDEF()) != null) {
								step = branchState + 1;
								branchCounter = step % 128;

								if (step % 2 == 0) {
									data[32] = 7;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 104, dataBuf, 0, 5);
									tag.writeCapabilityContainer(dataBuf);
									result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									// The four bytes from offset 12, with byte 15 set to 15, go to
									// writeCapabilityContainer.
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									tag.writeCapabilityContainer(dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
							// getZoomControlsTimeout is a positive constant, so its signum is 1
							// and length is 27 + 1 = 28.
							int length = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 27;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						// If closing throws, the handler returns right after printing, and the
						// counter update below is skipped.
						try {
							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						step = branchState + 93;
						branchCounter = step % 128;
					}

					// ICODE DNA protection reads the security status of every block and refuses if
					// any block reports 1. Otherwise it ORs 0x03 into byte 1 of block 2 and writes
					// the block back. removeProtect later clears those bits.
					@Override
					public void onICodeDnaDetected(IICodeDNA dna) {

						isNxpProduct[0] = true;

						try {
							// An existing connection is closed before connect so that the block
							// commands start on a fresh session.
							if (dna.getReader().isConnected()) {
								int step = branchCounter + 85;
								branchState = step % 128;
								dna.getReader().close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							dna.getReader().connect();
							// One status byte per block is requested; the loop below reads exactly
							// getBlockCount() of them.
							byte[] block_security = dna
									.getMultipleBlockSecurityStatus(dna.getBlockCount());
							boolean isLocked = false;
							// The first block reporting 1 is enough to mark the tag locked.
							for (int i = 0; i < dna.getBlockCount(); i++) {
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							// A locked tag gets NO_PROTECT_PROTECTED, and block 2 is not read or
							// written.
							if (isLocked) {
								int step = branchCounter + 71;
								branchState = step % 128;
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
								// Block 2 is read with 0 as the second argument and written back
								// with the same value.
								byte[] data = dna.readSingleBlock(
										(byte) 2,
										(byte) 0);
								// Setting the two low bits keeps all other bits. For example, 0x40
								// becomes 0x43, and a byte already at 0x43 stays unchanged.
								data[1] = (byte) (data[1] | 0x03);
								// The whole block goes back, so the other bytes keep the values
								// just read.
								dna.writeSingleBlock(
										(byte) 2,
										(byte) 0,
										data);
								// The reader is closed here on success and again in the trailing
								// try; a failure of the second close is only printed.
								dna.getReader().close();
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								int step = branchState + 81;
								branchCounter = step % 128;
							} else {
								// A tag without a parsable NDEF message is left unchanged.
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							// FormatException from readNDEF gives FORMAT_EXCEPTION; other
							// exceptions go through the message test.
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// The key repeat timeout is a few hundred milliseconds, so shifting
							// right by 16 gives 0 and length is 28.
							int length = 28 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}

						}
						// This close runs on every path, including after the early close on
						// success.
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// ICODE SLI follows the DNA flow without closing a prior connection first: the
					// block security status, the NDEF check and the block-2 flag update.
					@Override
					public void onICodeSLIDetected(IICodeSLI dna) {
						int step = branchCounter + 101;
						branchState = step % 128;

						if (step % 2 != 0)
							isNxpProduct[1] = true;
						else
							isNxpProduct[0] = true;

						try {
							boolean isLocked = false;
							dna.getReader().connect();
							byte[] block_security = dna
									.getMultipleBlockSecurityStatus(dna.getBlockCount());
							for (int i = step % 2 != 0 ? 1 : 0; i < dna.getBlockCount(); i++) {
								step = branchCounter + 113;
								branchState = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							// Only an unlocked tag reaches the NDEF check and the write.
							if (!isLocked) {
								if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
									byte[] data = dna.readSingleBlock(
											(byte) 2,
											(byte) 0);
									// The same OR with 0x03 on byte 1 of block 2 as the DNA
									// handler.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock(
											(byte) 2,
											(byte) 0,
											data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									step = branchState + 19;
									branchCounter = step % 128;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// The fading edge length is a small pixel value, so shifting right by
							// 16 gives 0 and length is 28.
							int length = 28 - (ViewConfiguration.getFadingEdgeLength() >> 16);
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchState + 63;
								branchCounter = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// ICODE SLIL gets its lock information from a custom command sent with the
					// tag's UID and tests one byte in every 17 of the reply. When no lock is
					// found, it applies the block-2 flag update used by the other ICODE handlers.
					@Override
					public void onICodeSLILDetected(IICodeSLIL dna) {
						int step = branchCounter + 85;
						branchState = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							// Bytes 1 to 8 of the system information reply (end index 9 is
							// exclusive) are taken as the UID argument.
							byte[] uidBytes =Arrays.copyOfRange(dna.getSystemInformation((byte) 0x20), 1, 9);
							// The length is passed in bits: 8 bytes shifted left by 3 give 64.
							byte bytePtr = (byte) (uidBytes.length << 3);
							// The fourth argument is blockCount / 4 - 1. For example, 8 blocks
							// give 1; with fewer than 4 blocks it becomes -1.
							byte[] block_security = dna
									.sendDataCommand(
											(byte) 0x36,
											(byte) 0x00,
											(byte) 0x00,
											(byte) ((dna.getBlockCount() / 4) - 1),
											bytePtr, uidBytes);
							boolean isLocked = false;
							// i runs over 0, 17, 34 and so on while below four times the block
							// count. For example, 8 blocks give the limit 32 and the indices 0 and
							// 17.
							for (int i = 0; i < (dna.getBlockCount() << 2); i += 17) {
								int counter = branchState;
								step = counter + 101;
								branchCounter = step % 128;
								if (step % 2 == 0 ? block_security[i] != 59 : block_security[i] != 15) {
									continue;
								}
								counter += 45;
								branchCounter = counter % 128;
								isLocked = true;
								break;
							}

							if (isLocked) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
								byte[] data = dna.readSingleBlock(
										(byte) 2,
										(byte) 0);
								// On success the flag bits are set exactly as in the DNA handler.
								data[1] = (byte) (data[1] | 0x03);
								dna.writeSingleBlock((byte) 2,
										(byte) 0, data);
								dna.getReader().close();
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// The shift by 22 is 0 for any process id below 4194304, and then
							// length is 28.
							int length = (android.os.Process.myPid() >> 22) + 28;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// ICODE SLIS reads the security status with transceive(0, blockCount, 2) and
					// treats any 1 as a lock. It then updates block 2 like the other ICODE
					// handlers.
					@Override
					public void onICodeSLISDetected(IICodeSLIS dna) {

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							// The three arguments are passed straight to the library; the reply is
							// read as one status byte per block.
							byte[] block_security = dna
									.transceive(0, dna.getBlockCount(), (byte) 2);
							boolean isLocked = false;
							for (int i = 0; i < dna.getBlockCount(); i++) {
								int counter = branchState;
								int step = counter + 73;
								branchCounter = step % 128;
								// The first status byte of 1 stops the scan and marks the tag
								// locked.
								if (block_security[i] == 1) {
									counter += 41;
									branchCounter = counter % 128;
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
									byte[] data = dna.readSingleBlock(
											(byte) 2,
											(byte) 0);
									// Byte 1 of block 2 gets its two low bits set before the block
									// is written back.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock(
											(byte) 2,
											(byte) 0, data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
							// The thread CPU time is never below 0, so it is above -1, the sign
							// term is 1 and length is 28.
							int length = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
									+ 27;
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// ICODE SLIX follows the DNA flow and also checks that the exception message
					// is not null before matching it.
					@Override
					public void onICodeSLIXDetected(IICodeSLIX dna) {

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							// The status bytes are fetched once, before the scan.
							byte[] block_security = dna.getMultipleBlockSecurityStatus(dna.getBlockCount());
							int step = branchState + 21;
							branchCounter = step % 128;
							boolean isLocked = false;
							for (int i = 0; i < dna.getBlockCount(); i++) {
								if (block_security[i] == 1) {
									step = branchState + 97;
									branchCounter = step % 128;
									isLocked = true;
									break;
								}
								step = branchState + 87;
								branchCounter = step % 128;
							}

							if (isLocked) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
								// Block 2 is read with 0 as the second argument.
								byte[] data = dna.readSingleBlock((byte) 2, (byte) 0);
								// Only the two low bits of byte 1 change.
								data[1] = (byte) (data[1] | 0x03);
								dna.writeSingleBlock((byte) 2, (byte) 0, data);
								dna.getReader().close();
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// A null message gives UNKNOWN_ERROR directly; contains is never
							// called on null in this handler.
							if (message != null) {
								// lastIndexOf on an empty string returns -1, so length is 28.
								int length = TextUtils.lastIndexOf("", '0') + 29;
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								if (message.contains(((String) decoded[0]).intern())) {
									int step = branchCounter + 85;
									branchState = step % 128;
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								}
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// ICODE SLIXL detects locks through the same UID-based command and stride-17
					// scan as SLIL, then updates block 2.
					@Override
					public void onICodeSLIXLDetected(IICodeSLIXL dna) {
						int step = branchState + 107;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							// The UID argument is bytes 1 to 8 of the system information reply.
							byte[] uidBytes =Arrays.copyOfRange(dna.getSystemInformation((byte) 0x20), 1, 9);
							byte bytePtr = (byte) (uidBytes.length << 3);

							// Same command bytes and length argument as in the SLIL handler.
							byte[] block_security = dna
									.sendDataCommand(
											(byte) 0x36,
											(byte) 0x00,
											(byte) 0x00,
											(byte) ((dna.getBlockCount() / 4) - 1),
											bytePtr, uidBytes);
							boolean isLocked = false;
							// Any sampled byte equal to 15 marks the tag locked.
							for (int i = 0; i < (dna.getBlockCount() << 2); i += 17) {
								if (block_security[i] == 15) {
									step = branchCounter + 119;
									branchState = step % 128;
									isLocked = true;
									break;
								}
								step = branchCounter + 37;
								branchState = step % 128;
							}

							if (isLocked) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
								step = branchState + 15;
								branchCounter = step % 128;
								byte[] data = dna.readSingleBlock(
										(byte) 2,
										(byte) 0);
								data[1] = (byte) (data[1] | 0x03);
								dna.writeSingleBlock((byte) 2,
										(byte) 0, data);
								dna.getReader().close();
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// Messages are matched only when not null; null gives UNKNOWN_ERROR.
							if (message != null) {
								int length = 28 - (android.os.Process.myPid() >> 22);
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								if (message.contains(((String) decoded[0]).intern())) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								}
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						step = branchState + 15;
						branchCounter = step % 128;
					}

					// ICODE SLIXS reads status with transceive and then writes the block-2 flags.
					@Override
					public void onICodeSLIXSDetected(IICodeSLIXS dna) {

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							// One status byte per block is read from the transceive reply.
							byte[] block_security = dna
									.transceive(0, dna.getBlockCount(), (byte) 2);

							boolean isLocked = false;
							for (int i = 0; i < dna.getBlockCount(); i++) {
								int step = branchState + 115;
								branchCounter = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (isLocked) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
								int step = branchState + 109;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									byte[] data = dna
											.readSingleBlock((byte) 5, (byte) 0x01);
									data[0] = (byte) (data[1] | 0x02);
									dna.writeSingleBlock((byte) 2,
											(byte) 1, data);
									dna.getReader().close();
									result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									// The success path reads block 2 with 0 as the second
									// argument.
									byte[] data = dna
											.readSingleBlock((byte) 2, (byte) 0x00);
									// The two low bits of byte 1 are set, as in the other ICODE
									// handlers.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock((byte) 2,
											(byte) 0, data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// matched stays false for a null message, which then gives
							// UNKNOWN_ERROR.
							boolean matched = false;
							if (message != null) {
								int length = 28 - View.combineMeasuredStates(0, 0);
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								matched = message.contains(((String) decoded[0]).intern());
							}
							if (matched) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								int step = branchCounter + 83;
								branchState = step % 128;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// ICODE SLIX2 follows the SLIX flow with the block security status.
					@Override
					public void onICodeSLIX2Detected(IICodeSLIX2 dna) {

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							boolean isLocked = false;
							// The status array is indexed up to getBlockCount() - 1 in the loop
							// below.
							byte[] block_security = dna
									.getMultipleBlockSecurityStatus(dna.getBlockCount());
							for (int i = 0; i < dna.getBlockCount(); i++) {
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
									int step = branchState + 93;
									branchCounter = step % 128;
									byte[] data = dna.readSingleBlock(
											(byte) 2,
											(byte) 0);
									// The same OR with 0x03 on byte 1 before the write-back.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock(
											(byte) 2,
											(byte) 0, data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									step = branchState + 109;
									branchCounter = step % 128;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									int step = branchCounter + 15;
									branchState = step % 128;
								}
							} else {
								int step = branchState + 49;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									result[1] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								}
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// A null message gives UNKNOWN_ERROR without decoding anything.
							if (message != null) {
								float maxVolume = AudioTrack.getMaxVolume();
								// AudioTrack.getMaxVolume() is 1.0, so the sign term is 1 and
								// length is 29 - 1 = 28.
								int length = 29 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								if (message.contains(((String) decoded[0]).intern())) {
									int step = branchCounter + 123;
									branchState = step % 128;
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								}
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// ICODE 3 applies the block-2 flag update when no block reports a security
					// status of 1.
					@Override
					public void onICode3Detected(IICode3 dna) {

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							boolean isLocked = false;
							byte[] block_security = dna
									.getMultipleBlockSecurityStatus(dna.getBlockCount());
							for (int i = 0; i < dna.getBlockCount(); i++) {
								int counter = branchState;
								int step = counter + 77;
								int next = step % 128;
								branchCounter = next;
								if (block_security[i] == 1) {
									next += 65;
									branchState = next % 128;
									isLocked = true;
									break;
								}
								counter += 79;
								branchCounter = counter % 128;
							}

							if (!isLocked) {
								if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
									byte[] data = dna.readSingleBlock(
											(byte) 2,
											(byte) 0);
									// Only the two low bits of byte 1 change; removeProtect clears
									// the low four.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock(
											(byte) 2,
											(byte) 0, data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									int step = branchState + 23;
									branchCounter = step % 128;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							// matched stays false for a null message.
							boolean matched = false;
							if (message != null) {
								int length = 28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								matched = message.contains(((String) decoded[0]).intern());
							}
							if (matched) {
								int step = branchState + 77;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									result[1] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// The ICODE 3 TT variant follows the ICODE 3 flow on its own interface.
					@Override
					public void onICode3TTDetected(IICode3TT dna) {
						int step = branchState + 39;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.getReader().connect();
							boolean isLocked = false;
							byte[] block_security = dna
									.getMultipleBlockSecurityStatus(dna.getBlockCount());
							for (int i = 0; i < dna.getBlockCount(); i++) {
								step = branchCounter + 87;
								branchState = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.getNxpNdef(dna.readNDEF()) != null) {
									byte[] data = dna.readSingleBlock(
											(byte) 2,
											(byte) 0);
									// Same flag update on byte 1 of block 2.
									data[1] = (byte) (data[1] | 0x03);
									dna.writeSingleBlock(
											(byte) 2,
											(byte) 0, data);
									dna.getReader().close();
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									step = branchState + 37;
									branchCounter = step % 128;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								step = branchCounter + 21;
								branchState = step % 128;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							if (message != null) {
								// For any thread id below 4194304 the shift gives 0, and length is
								// 28.
								int length = 28 - (android.os.Process.myTid() >> 22);
								char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
										'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b',
										'\u058f', '\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e',
										'\u8a90', '\u4e5b', '\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
								Object[] decoded = new Object[1];
								decodeChars(length, n, decoded);
								if (message.contains(((String) decoded[0]).intern())) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
								}
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							dna.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Generic helper: the unchecked cast to T lets any Throwable leave without a
					// throws clause for checked exceptions.
					private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
						throw (T) thrown;
					}
				});
			} catch (CloneDetectedException e) {
				// A detected clone ends the call at once; the Ndef fallback is not tried.
				e.printStackTrace();
				return WriterActivity.WriteResult.UNKNOWN_ERROR;
			}

			// Only tags that no handler claimed reach the generic path, which works from Android's
			// Ndef type string.
			if (!isNxpProduct[0]) {
				// The scroll bar size is small, so shifting right by 8 gives 0 and the offset is
				// 10. removeProtect, antiProtect and lockProtect pass the same offset 10, length
				// 21 and key 58916 for this extra name.
				int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 10;
				int length = 20 - MotionEvent.axisFromString("");
				char key = (char) (58916 - KeyEvent.getDeadChar(0, 0));
				Object[] decoded = new Object[1];
				// decodeString fills decoded[0]; the code casts it to String and interns it before
				// use.
				decodeString(offset, length, key, decoded);
				// The Tag is fetched by the decoded extra name; getParcelableExtra returns null
				// when no such extra exists.
				Tag tag = intent.getParcelableExtra(((String) decoded[0]).intern());
				// Ndef.get returns null when the tag does not support the Ndef technology.
				Ndef ndef = Ndef.get(tag);
				// A tag without Ndef support cannot take any of the type-specific paths and ends
				// as NOT_PROTECTABLE.
				if (ndef == null) {
					int step = flowCounter + 7;
					flowState = step % 128;
					if (step % 2 == 0) {
						result[1] = WriterActivity.WriteResult.NOT_PROTECTABLE;
					} else {
						result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
					}
				} else {
					// getAbsoluteGravity(0, 0) is 0, so the offset is 31. The first type name is
					// decoded with offset 31, length 23 and key 13582 here and in the other three
					// methods, so all four stay in step.
					int t1Offset = 31 - Gravity.getAbsoluteGravity(0, 0);
					double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
					int t1Length = 23
							- (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
					char t1Key = (char) (13582 - (android.os.Process.myTid() >> 22));
					Object[] t1Decoded = new Object[1];
					// The first decoded type name is compared with ndef.getType(); a match leads
					// to the T1T helper.
					decodeString(t1Offset, t1Length, t1Key, t1Decoded);
					if (((String) t1Decoded[0]).intern().equals(ndef.getType())) {
						// The Ndef handle is closed before the Tag goes to T1T, which works with
						// the Tag itself.
						ndef.close();
						try {
							// keeps the IOException handler reachable for the compiler
							if (false) {
								throw (IOException) null;
							}
							// PROTECT_OK_SOFT is set only if the helper returns without throwing.
							T1T.makeT1TSoftReadOnly(tag);
							result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
						} catch (IOException e) {
							// Any IOException from the helper becomes IO_EXCEPTION.
							result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
						}
					} else {
						// getMode(0) is 0, so the offset is 54. With length 23 and key 1137
						// (getPackedPositionChild(0L) is -1), these are the arguments lockProtect,
						// removeProtect and antiProtect use for the second type name.
						int t2Offset = View.MeasureSpec.getMode(0) + 54;
						int t2Length = 23 - TextUtils.indexOf("", "");
						char t2Key = (char) (ExpandableListView.getPackedPositionChild(0L) + 1138);
						Object[] t2Decoded = new Object[1];
						decodeString(t2Offset, t2Length, t2Key, t2Decoded);
						// A match with the second type name sends the tag to
						// T2T.makeT2TSoftReadOnly.
						if (((String) t2Decoded[0]).intern().equals(ndef.getType())) {
							int step = flowState + 15;
							flowCounter = step % 128;
							if (step % 2 != 0) {
								ndef.close();
								try {
									if (false) {
										throw (IOException) null;
									}
									T2T.makeT2TSoftReadOnly(tag);
									result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} catch (IOException e) {
									result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								}
							} else {
								ndef.close();
								try {
									if (false) {
										throw (IOException) null;
									}
									// T2T receives the Tag once the Ndef handle is closed.
									T2T.makeT2TSoftReadOnly(tag);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} catch (IOException e) {
									result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								}
							}
						} else {
							// getMaxKeyCode() is far below 65536, so the shift gives 0 and the
							// offset is 77. The length is 23 and the key 49368, matching the third
							// type name decoded in the other methods.
							int t3Offset = 77 - (KeyEvent.getMaxKeyCode() >> 16);
							int t3Length = Color.alpha(0) + 23;
							char t3Key = (char) (TextUtils.indexOf("", "", 0) + 49368);
							Object[] t3Decoded = new Object[1];
							decodeString(t3Offset, t3Length, t3Key, t3Decoded);
							// A type that matches none of the three names ends as NOT_PROTECTABLE,
							// after the Ndef handle is closed.
							if (!((String) t3Decoded[0]).intern().equals(ndef.getType())) {
								ndef.close();
								result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
							} else {
								ndef.close();
								try {
									if (false) {
										throw (IOException) null;
									}
									// The T3T helper gets the Tag after ndef.close, like the T1T
									// and T2T paths.
									T3T.makeT3TSoftReadOnly(tag);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} catch (IOException e) {
									result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								}
							}
						}
					}
				}
			}
			// Whichever handler or fallback branch assigned result[0] last decides the value
			// returned.
			WriterActivity.WriteResult outcome = result[0];
			int step = flowCounter + 29;
			flowState = step % 128;
			if (step % 2 == 0) {
				throw null;
			}
			return outcome;
		} catch (Throwable undeclared$) {
			// Any throwable from the body, checked or not, leaves through rethrow with its
			// original type.
			throw rethrow(undeclared$);
		}
	}

    // ---- members from ProtectTag.2.java ----
    /**
     * This handler class for protection modes for different card types.
     */

    // State of the string obfuscation and of the flow counters used by this class.
    private static int decodeStep;
    private static int decodeTicks = 1;
    private static char[] decodeTable;
    private static int lockFlowCounter = 1;
    private static int lockFlowState;
    private static int tableIndex;
    private static int tableCounter;

    /**
     * Lock a tag for protection.
     * @param intent
     * @param libInstance
     * @return Result for a write operation
     * @throws IOException
     */
    public static WriteResult lockProtect(Intent intent, NxpNfcLib libInstance) throws IOException {
        // Applies a permanent "hard" lock where the card supports one: lockPages on Ultralight and
        // NTAG types, lockBlock on ICODE blocks, trailer rewrites on Classic-type cards, and a
        // single-byte update on DESFire capability data. Results use PROTECT_OK_HARD on success
        // and NOT_LOCKABLE where no lock path exists. CloneDetectedException gives UNKNOWN_ERROR;
        // an IOException from the Ndef fallback's close propagates to the caller.
        int ignored = 2 % 2;
        // A one-element array that the anonymous callback fills in; UNKNOWN_ERROR is returned when
        // no handler and no fallback branch sets anything.
        final WriteResult[] writeResult = {WriteResult.UNKNOWN_ERROR};
        // mfa[0] records that a library handler claimed the card, which suppresses the generic
        // Ndef path at the end of the method.
        final boolean[] mfa = {false};
        CardDetectionAdapter detectionAdapter = new CardDetectionAdapter();
        try {
            // detectCard runs before anything is read back, so the handlers must have finished by
            // the time writeResult[0] is inspected.
            detectionAdapter.detectCard(libInstance, intent, new CardDetectedCallback() {
                private static int decodeStep;
                private static int decodeTicks = 1;
                // Four round-key chars for decode: keyPart0 and keyPart2 go into the additive
                // mixing terms, and keyPart1 and keyPart3 are passed as the fourth argument of the
                // round function.
                private static char keyPart1 = '\u56b5';
                private static int stateCounter = 1;
                private static int stepCounter;
                private static char keyPart0 = '\u6a0f';
                private static char keyPart3 = '\ud0f0';
                private static char keyPart2 = '\u44bf';

                // Rethrows the failure of a reflective call without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
                    // The unchecked cast lets decode rethrow the cause of a reflective failure
                    // without declaring it.
                    throw (T) throwable;
                }

                // Same two-char, 16-round scheme as decodeChars in softProtect, but using
                // MethodCache, a DecodeState cursor and keyPart0 to keyPart3. The first length
                // chars end up in out[0].
                private static void decode(int length, char[] encoded, Object[] out) {
                    int ignored = 2 % 2;
                    // state.position is the only cursor the loop reads; the reflective advance
                    // call is what moves it.
                    DecodeState state = new DecodeState();
                    // Output buffer sized like the input; only length chars become the string.
                    char[] decoded = new char[encoded.length];
                    state.position = 0;
                    char[] block = new char[2];
                    while (state.position < encoded.length) {
                        int tick = decodeTicks + 109;
                        decodeStep = tick % 128;
                        // The sum starts at 58224 and falls by 40503 per round, as in decodeChars.
                        int sum = 58224;
                        int round;
                        if (tick % 2 != 0) {
                            block[1] = encoded[state.position];
                            block[1] = encoded[state.position];
                            round = 1;
                        } else {
                            block[0] = encoded[state.position];
                            block[1] = encoded[state.position + 1];
                            round = 0;
                        }
                        try {
                            // Block cipher rounds; the round function is resolved by reflection.
                            for (; round < 16; round++) {
                                int roundTick = decodeTicks + 29;
                                decodeStep = roundTick % 128;
                                int roundParity = roundTick % 2;
                                char right = block[1];
                                char left = block[0];
                                // Precedence groups this as (left + sum) XOR ((left << 4) + k),
                                // with k the low 16 bits of keyPart0 XOR the long constant.
                                int mixed = left + sum ^ (left << 4) + (char) (int) (keyPart0 ^ 0x32189694f2010e64L);
                                int shifted = left >>> 5;
                                char firstKey = keyPart1;
                                // The round function is fetched by id -925672163 and loaded only
                                // when the cache has no entry for that id.
                                Object roundFunction = MethodCache.get(-925672163);
                                if (roundFunction == null) {
                                    roundFunction = MethodCache.load((char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                            8 - TextUtils.getTrimmedLength(""),
                                            -1 - ExpandableListView.getPackedPositionChild(0L), 341999321,
                                            false, "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // The boxed Character result becomes the new right half.
                                char newRight = (Character) ((Method) roundFunction).invoke(null,
                                        new Object[]{(int) right, mixed, shifted, (int) firstKey});
                                // The updated right half is stored before the second half-round,
                                // which uses it.
                                block[1] = newRight;
                                char leftAgain = block[0];
                                // The second mixing term uses the new right half and keyPart2.
                                int mixedRight = newRight + sum
                                        ^ (newRight << 4) + (char) (int) (keyPart2 ^ 0x32189694f2010e64L);
                                int shiftedRight = newRight >>> 5;
                                char secondKey = keyPart3;
                                Object secondFunction = MethodCache.get(-925672163);
                                if (secondFunction == null) {
                                    secondFunction = MethodCache.load((char) View.combineMeasuredStates(0, 0),
                                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 8,
                                            ExpandableListView.getPackedPositionChild(0L) + 1, 341999321, false,
                                            "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                // The second reflective call produces the new left half, with
                                // keyPart3 as its fourth argument.
                                block[0] = (Character) ((Method) secondFunction).invoke(null,
                                        new Object[]{(int) leftAgain, mixedRight, shiftedRight, (int) secondKey});
                                // The sum changes once per full round.
                                sum -= 40503;
                                int endTick = decodeTicks + 113;
                                decodeStep = endTick % 128;
                                int endParity = endTick % 2;
                            }
                            // The finished pair is written back at the positions it was read from.
                            decoded[state.position] = block[0];
                            decoded[state.position + 1] = block[1];
                            // The advance method is fetched by id -617674308 and receives the
                            // state object twice; no other statement in the loop changes
                            // state.position.
                            Object advance = MethodCache.get(-617674308);
                            if (advance == null) {
                                char seed = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
                                int size = TextUtils.indexOf("", "", 0, 0) + 8;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                advance = MethodCache.load(seed, size,
                                        1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        127806072, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, new Object[]{state, state});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throwUnchecked(cause);
                            }
                            throwUnchecked(e);
                        }
                    }
                    // A length greater than the input length would make the String constructor
                    // throw.
                    out[0] = new String(decoded, 0, length);
                }

                // Hard-locks a plain Ultralight. Page 0 is read for the lock bytes, lockPages is
                // called only if they read zero, and any exception whose message lacks the decoded
                // fragment is reported as already protected.
                @Override
                public void onUltraLightCardDetected(IUltralight ultraLight) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        // The connection opened here is closed in the trailing try on every path.
                        ultraLight.getReader().connect();
                        byte[] mVersion = ultraLight.readPage(0);
                        // Byte 10 of the read is the first lock byte; nonzero means no lock
                        // attempt.
                        boolean locked = mVersion[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 55;
                            int low = next % 128;
                            stepCounter = low;
                            locked = next % 2 != 0 ? mVersion[53] != 0 : mVersion[11] != 0;
                            if (!locked) {
                                low += 65;
                                stateCounter = low % 128;
                                int parity = low % 2;
                                // lockPages is called only after both lock-byte tests passed.
                                ultraLight.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        // locked is still true if either check found a nonzero byte, so the tag is
                        // reported as already protected.
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 67;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The message is tested only when not null; otherwise nonNdef stays false.
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] decoded = new Object[1];
                            decode(28 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        // In this handler an unmatched exception is reported as
                        // NO_PROTECT_PROTECTED, not UNKNOWN_ERROR.
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    // The close is kept apart from the locking try so that its failure cannot
                    // replace the result.
                    try {
                        ultraLight.getReader().close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Hard-locks an Ultralight C: the lock bytes from the page read are tested, then
                // lockPages runs, and exceptions are classified by their message.
                @Override
                public void onUltraLightCCardDetected(IUltralightC utc) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 91;
                    stateCounter = next % 128;
                    boolean evenStep = next % 2 == 0;
                    if (evenStep) {
                        mfa[1] = true;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        utc.getReader().connect();
                        byte[] cVersion = utc.readPage(evenStep ? 1 : 0);
                        boolean locked = cVersion[evenStep ? 19 : 10] != 0;
                        if (!locked) {
                            int step = stepCounter + 21;
                            stateCounter = step % 128;
                            locked = step % 2 == 0 ? cVersion[74] != 0 : cVersion[11] != 0;
                            if (!locked) {
                                // lockPages runs only when both lock checks report zero.
                                utc.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Object[] decoded = new Object[1];
                            decode((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 27, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        // As in the Ultralight handler, an unmatched exception counts as already
                        // protected.
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utc.getReader().close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Hard-locks an Ultralight EV1: byte 10, then a second lock byte, then lockPages.
                @Override
                public void onUltraLightEV1CardDetected(IUltralightEV1 utEV1) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        utEV1.getReader().connect();
                        byte[] evVersion = utEV1.readPage(0);
                        boolean locked = evVersion[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 81;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? evVersion[9] != 0 : evVersion[11] != 0;
                            if (!locked) {
                                // The EV1 tag is locked through the same lockPages call as the
                                // other Ultralight types.
                                utEV1.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 39;
                                stepCounter = step % 128;
                                int parity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(28 - TextUtils.getTrimmedLength(""), new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utEV1.getReader().close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Hard-locks an Ultralight Nano with the same lock-byte checks and lockPages call.
                @Override
                public void onUltralightNanoCardDetected(IUltralightNano utNano) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        utNano.getReader().connect();
                        byte[] nanoVersion = utNano.readPage(0);
                        boolean locked = nanoVersion[10] != 0;
                        if (!locked) {
                            int base = stepCounter;
                            int next = base + 119;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? nanoVersion[75] != 0 : nanoVersion[11] != 0;
                            if (!locked) {
                                base += 101;
                                stateCounter = base % 128;
                                int baseParity = base % 2;
                                // lockPages runs only once neither lock byte is set.
                                utNano.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stepCounter + 33;
                                stateCounter = step % 128;
                                int stepParity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode((ViewConfiguration.getLongPressTimeout() >> 16) + 28, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        int step = stepCounter + 95;
                        stateCounter = step % 128;
                        int parity = step % 2;
                        // nonNdef decides between NON_NDEF_DURING_PROTECT and
                        // NO_PROTECT_PROTECTED.
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utNano.getReader().close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                    int next = stepCounter + 69;
                    stateCounter = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onClassicEV1CardDetected(IMFClassicEV1 mfcEV1) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 35;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    // Classic EV1 shares the Classic routine, which sets mfa and writeResult
                    // itself.
                    lockProtectClassicCard(mfcEV1);
                    int after = stateCounter + 65;
                    stepCounter = after % 128;
                    int afterParity = after % 2;
                }

                @Override
                public void onClassicCardDetected(IMFClassic mfc) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 89;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    // Plain Classic cards use the same trailer routine.
                    lockProtectClassicCard(mfc);
                    if (parity == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                // Checks every sector trailer and, only if all pass, rewrites each trailer.
                // Ordinary sectors pass with either of two byte patterns at bytes 6 to 8, and
                // sectors 0 and 16 must match one fixed pattern. A failing check gives
                // NO_PROTECT_PROTECTED and nothing is written.
                private void lockProtectClassicCard(IMFClassic mfc) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] s0 = {};
                    byte[] s1 = {};
                    try {
                        // An existing connection is closed first so that connect starts a fresh
                        // session; an error here is only printed.
                        if (mfc.getReader().isConnected()) {
                            int next = stepCounter + 35;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            mfc.getReader().close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mfc.getReader().connect();
                        // The sector count bounds both the check loop and the write loop.
                        int size = mfc.getSectorCount();
                        // protect starts true and the loop condition stops at the first sector
                        // that turns it false.
                        boolean protect = true;
                        // Every sector trailer must still carry the expected writable access bits.
                        for (int i = 0; i < size && protect; i++) {
                            // Every sector must accept KEY_DEFAULT as key A; a failure throws and
                            // ends in UNKNOWN_ERROR.
                            mfc.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                            // The trailer is the last block of the sector: sectorToBlock(i) +
                            // blocks - 1, for example 7 for sector 1.
                            byte[] accessCondition = mfc.readBlock(mfc.sectorToBlock(i) + mfc.getBlockCountInSector(i) - 1);
                            // Ordinary sectors accept two states, while sectors 0 and 16 have
                            // their own single expected pattern.
                            if (i != 0 && i != 16) {
                                int access0 = accessCondition[6] & 0xff;
                                // 0x7F at byte 6 requires 0x07 and 0x88 at bytes 7 and 8, the
                                // unprotected layout softProtect expects.
                                if (access0 == 127) {
                                    int next = stepCounter + 113;
                                    stateCounter = next % 128;
                                    int parity = next % 2;
                                    protect = (accessCondition[7] & 0xff) == 7 && (accessCondition[8] & 0xff) == 136;
                                } else if (access0 == 120) {
                                    int next = stepCounter + 15;
                                    stateCounter = next % 128;
                                    int parity = next % 2;
                                    // 0x78 at byte 6 requires 0x77 and 0x88, the layout
                                    // softProtect writes. A card that softProtect already
                                    // protected therefore still passes this check and can be
                                    // hard-locked.
                                    protect = (accessCondition[7] & 0xff) == 119 && (accessCondition[8] & 0xff) == 136;
                                } else {
                                    // Any other byte 6 value fails the check and stops the loop.
                                    protect = false;
                                }
                            } else {
                                // Sectors 0 and 16 must carry 0x78, 0x77 and 0x88 at bytes 6 to 8.
                                protect = (accessCondition[6] & 0xff) == 120 && (accessCondition[7] & 0xff) == 119
                                        && (accessCondition[8] & 0xff) == 136;
                            }
                        }
                        // The write pass runs only when every sector passed.
                        if (protect) {
                            for (int i = 0; i < size; i++) {
                                int next = stepCounter + 17;
                                stateCounter = next % 128;
                                // Each sector is authenticated again before its trailer is
                                // written.
                                mfc.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                                int blockAddressCounter = next % 2 == 0
                                        ? mfc.sectorToBlock(i) - mfc.getBlockCountInSector(i) >>> 1
                                        : mfc.sectorToBlock(i) + mfc.getBlockCountInSector(i) - 1;
                                // Ordinary sectors get s1 and sectors 0 and 16 get s0.
                                if (i != 0 && i != 16) {
                                    mfc.writeBlock(blockAddressCounter, s1);
                                } else {
                                    mfc.writeBlock(blockAddressCounter, s0);
                                }
                            }
                            // Reached once every trailer write returned without throwing.
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            // A failed check leaves the card untouched and reports it as already
                            // protected.
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e2) {
                        // FormatException gets its own result; every other exception becomes
                        // UNKNOWN_ERROR.
                        e2.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        int next = stateCounter + 119;
                        stepCounter = next % 128;
                        int parity = next % 2;
                    }
                    try {
                        mfc.getReader().close();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }

                // PlusSL1 hard-lock: each sector trailer is checked as in lockProtectClassicCard,
                // and each trailer is rewritten only when every sector passes. Exceptions without
                // the decoded message fragment give UNKNOWN_ERROR.
                @Override
                public void onPlusSL1CardDetected(IPlusSL1 plusSL1) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] s0 = {};
                    byte[] s1 = {};
                    try {
                        // This path connects without closing an earlier connection first.
                        plusSL1.getReader().connect();
                        int sectorCounterSl1 = plusSL1.getSectorCount();
                        boolean protect = true;
                        // The loop condition stops at the first sector that fails.
                        for (int sector = 0; sector < sectorCounterSl1 && protect; sector++) {
                            int next = stepCounter + 97;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            plusSL1.authenticateSectorWithKeyA(sector, MifareClassic.KEY_DEFAULT);
                            byte[] readBlock = plusSL1.readBlock(plusSL1.sectorToBlock(sector) + plusSL1.getBlockCountInSector(sector) - 1);
                            // Sectors 0 and 16 need 0x78, 0x77 and 0x88 at bytes 6 to 8.
                            if (sector == 0 || sector == 16) {
                                protect = (readBlock[6] & 0xff) == 120 && (readBlock[7] & 0xff) == 119
                                        && (readBlock[8] & 0xff) == 136;
                            } else {
                                int base = stateCounter;
                                int step = base + 125;
                                stepCounter = step % 128;
                                byte access0;
                                boolean matched;
                                if (step % 2 != 0) {
                                    access0 = readBlock[38];
                                    matched = (access0 & 0xb1c) == 70;
                                } else {
                                    access0 = readBlock[6];
                                    matched = (access0 & 0xff) == 127;
                                }
                                if (matched && (readBlock[7] & 0xff) == 7) {
                                    int check = base + 49;
                                    stepCounter = check % 128;
                                    matched = check % 2 != 0 ? (readBlock[36] & 0x7179) == 11744
                                            : (readBlock[8] & 0xff) == 136;
                                } else {
                                    matched = false;
                                }
                                if (!matched) {
                                    // Falls back to the second accepted pattern (0x78, 0x77, then
                                    // 0x88 at byte 8) when the first one did not match.
                                    if ((access0 & 0xff) != 120 || (readBlock[7] & 0xff) != 119) {
                                        protect = false;
                                    } else {
                                        int check = stepCounter + 69;
                                        stateCounter = check % 128;
                                        protect = (readBlock[8] & 0xff) == 136;
                                    }
                                }
                            }
                        }
                        // Writes start only after the whole card passed the check.
                        if (protect) {
                            // we can lock card now
                            for (int blockNumberCounter = 0; blockNumberCounter < sectorCounterSl1; blockNumberCounter++) {
                                // Each write is preceded by a fresh authentication of its sector.
                                plusSL1.authenticateSectorWithKeyA(blockNumberCounter, MifareClassic.KEY_DEFAULT);
                                int blockAddress = plusSL1.sectorToBlock(blockNumberCounter)
                                        + plusSL1.getBlockCountInSector(blockNumberCounter) - 1;
                                // Sectors 0 and 16 get s0; all other sectors get s1.
                                if (blockNumberCounter != 0 && blockNumberCounter != 16) {
                                    plusSL1.writeBlock(blockAddress, s1);
                                } else {
                                    plusSL1.writeBlock(blockAddress, s0);
                                }
                            }
                            // Set once the write loop finishes for every sector.
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e2) {
                        e2.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The message is matched only when not null; null leaves nonNdef false and
                        // gives UNKNOWN_ERROR.
                        String message = ex.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode((KeyEvent.getMaxKeyCode() >> 16) + 28, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT : WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        plusSL1.getReader().close();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        return;
                    }
                    int next = stepCounter + 1;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                }

                @Override
                public void onPlusSL0SL3Detected() {
                    int ignored = 2 % 2;
                    int next = stateCounter + 111;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    // SL0/SL3 cards are reported as NOT_LOCKABLE without any I/O.
                    writeResult[0] = WriteResult.NOT_LOCKABLE;
                }

                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 desfire) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 49;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    // EV3 cards use the EV2 hard-lock routine.
                    onDESFireEV2CardDetected(desfire);
                    int after = stepCounter + 9;
                    stateCounter = after % 128;
                    if (after % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onDESFireEV3CCardDetected(IDESFireEV3C desfireC) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 21;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    // EV3C cards also go through the EV2 routine.
                    onDESFireEV2CardDetected(desfireC);
                    if (parity == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    int after = stateCounter + 43;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onMifareDuoxCardDetected(IMifareDUOX mifareDuox, CustomModules customModules) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 63;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    // A DUOX card is rebuilt as an EV3 object from its modules and then locked by
                    // the EV2 routine.
                    IDESFireEV3 desfire = DESFireFactory.getInstance().getDESFireEV3(customModules);
                    onDESFireEV2CardDetected(desfire);
                    if (parity == 0) {
                        throw null;
                    }
                }

                // DESFire EV2 hard-lock: after the Type 4 and message-present checks, it selects
                // an elementary file by a byte-reversed two-byte id and writes one 0xFF byte at
                // offset 14 of it. softProtect also sets byte 14 of the capability container file
                // to 0xFF, but reports that as soft.
                @Override
                public void onDESFireEV2CardDetected(IDESFireEV2 desfire) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] cardBlock = {};
                    // A two-byte file id; it is passed byte-reversed to isoSelectFileEFunderDF
                    // below.
                    byte[] publicKey = {-31, 3};
                    try {
                        desfire.getReader().connect();
                        // The ISO command set must be chosen before isT4T and the iso* calls.
                        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
                        // A non-Type-4 card gives NOT_FULLY_NDEF and nothing is written.
                        if (!desfire.isT4T()) {
                            writeResult[0] = WriteResult.NOT_FULLY_NDEF;
                        } else {
                            // The NDEF application is selected by DF name with P1 = 4, as in the
                            // soft-protect path.
                            desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                            // Five bytes of the NDEF file are read; the first two are summed to
                            // decide whether a message is present.
                            byte[] readBytes = desfire.isoReadBinary(CustomModules.getUtility()
                                    .reverseBytes(TagWriterConstants.NDEF_FILE_ID), 0, 5);
                            // A sum of 3 or less counts as empty, for example 0x00 and 0x02.
                            if (readBytes[0] + readBytes[1] <= 3) {
                                int next = stepCounter + 71;
                                stateCounter = next % 128;
                                int parity = next % 2;
                                writeResult[0] = WriteResult.EMPTY_NDEF_DURING_PROTECT;
                                // This branch returns early and would skip the trailing close, so
                                // it closes the reader itself first.
                                try {
                                    desfire.getReader().close();
                                } catch (Exception ec) {
                                    ec.printStackTrace();
                                }
                                return;
                            }
                            desfire.isoSelectFile(cardBlock, (byte) 4);
                            // The elementary file under the current DF is selected by the reversed
                            // id before the single-byte update.
                            desfire.isoSelectFileEFunderDF(CustomModules.getUtility().reverseBytes(publicKey));
                            // One byte, 0xFF, written at offset 14 of the selected file; null is
                            // passed as the file id.
                            desfire.isoUpdateBinary(null, 14, new byte[]{-1});
                            // Set only after the update returned without throwing.
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            int next = stateCounter + 19;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e2) {
                        // Any failure in the sequence becomes UNKNOWN_ERROR, and the close below
                        // still runs.
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e2.printStackTrace();
                    }
                    try {
                        desfire.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // DESFire EV1 hard-lock: the same checks as EV2, then a direct single-byte update
                // at offset 14 of the elementary file selected by the reversed id.
                @Override
                public void onDESFireEV1CardDetected(IDESFireEV1 desfire) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] publicKey = {-31, 3};
                    try {
                        desfire.getReader().connect();
                        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
                        if (!desfire.isT4T()) {
                            int next = stateCounter + 101;
                            stepCounter = next % 128;
                            int parity = next % 2;
                            // Cards that are not Type 4 get NOT_FULLY_NDEF.
                            writeResult[0] = WriteResult.NOT_FULLY_NDEF;
                        } else {
                            desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                            //read ndef file in bin form
                            byte[] fileBytes = desfire.isoReadBinary(CustomModules.getUtility()
                                    .reverseBytes(TagWriterConstants.NDEF_FILE_ID), 0, 5);
                            CustomModules.getUtility().bytesToInt(new byte[]{(byte) (fileBytes[0] + fileBytes[1])});
                            // The length test goes through bytesToInt on the one-byte sum; only a
                            // value above 3 continues to the update.
                            if (CustomModules.getUtility()
                                    .bytesToInt(new byte[]{(byte) (fileBytes[0] + fileBytes[1])}) > 3) {
                                // Unlike the EV2 routine, no second selection by DF name happens
                                // before this elementary-file selection.
                                desfire.isoSelectFileEFunderDF(CustomModules.getUtility().reverseBytes(publicKey));
                                // The single 0xFF byte goes to offset 14 of the selected file.
                                desfire.isoUpdateBinary(null, 14, new byte[]{-1});
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            } else {
                                int next = stateCounter + 113;
                                stepCounter = next % 128;
                                int parity = next % 2;
                                // An empty message ends with EMPTY_NDEF_DURING_PROTECT after an
                                // explicit close, because the return skips the trailing close.
                                writeResult[0] = WriteResult.EMPTY_NDEF_DURING_PROTECT;
                                try {
                                    desfire.getReader().close();
                                } catch (Exception ec) {
                                    ec.printStackTrace();
                                }
                                return;
                            }
                        }
                    } catch (Exception e2) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e2.printStackTrace();
                    }
                    try {
                        desfire.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // DESFire Light is reported as NOT_LOCKABLE without any I/O.
                @Override
                public void onDESFireLightCardDetected(IDESFireLight desfire) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 1;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        mfa[0] = true;
                        writeResult[1] = WriteResult.NOT_LOCKABLE;
                    } else {
                        mfa[0] = true;
                        writeResult[0] = WriteResult.NOT_LOCKABLE;
                    }
                    int after = stepCounter + 71;
                    stateCounter = after % 128;
                    int parity = after % 2;
                }

                // NTAG 413 DNA hard-lock: it builds a KeyData from a 16-byte array and a decoded
                // algorithm name, selects the application and a file, authenticates with key 0 and
                // writes 0xFF at offset 14 of file 1.
                @Override
                public void onNTag413DNACardDetected(INTag413DNA ntag413dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    // kd.key is the only field this handler sets before passing kd to
                    // authenticateFirst.
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode(3 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), new char[]{}, algorithm);
                    // SecretKeySpec takes the raw bytes and the decoded algorithm name; the name
                    // is interned first.
                    kd.key = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag413dna.getReader().connect();
                        // Application selection uses P1 = 4 with the byte array given here.
                        ntag413dna.select((byte) 4, false, new byte[]{});
                        // File selection uses P1 = 0 and the byte-reversed two-byte id.
                        ntag413dna.select((byte) 0, false,
                                CustomModules.getUtility().reverseBytes(new byte[]{-31, 3}));
                        // Authentication precedes the write, which is the only data change this
                        // handler makes.
                        ntag413dna.authenticateFirst(0, kd, new byte[0]);
                        // A single 0xFF byte is written to file 1 at offset 14.
                        ntag413dna.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        // Any failure gives UNKNOWN_ERROR; the return still runs the finally
                        // block, so the reader is closed.
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    } finally {
                        // The finally block closes the reader on success and on failure; a close
                        // error is only printed.
                        try {
                            ntag413dna.getReader().close();
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                    int next = stateCounter + 55;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                // NTAG 424 DNA hard-lock: same KeyData construction and single-byte write as the
                // 413 handler, using ISO application selection and EV2 authentication.
                @Override
                public void onNTag424DNACardDetected(INTAG424DNA ntag424dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode((ViewConfiguration.getEdgeSlop() >> 16) + 3, new char[]{}, algorithm);
                    kd.key = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag424dna.getReader().connect();
                        ntag424dna.isoSelectApplicationByDFName(new byte[]{});
                        ntag424dna.isoSelectApplicationByFileID(CustomModules.getUtility()
                                .reverseBytes(new byte[]{-31, 3}));
                        // EV2-first authentication with key 0 and the locally built KeyData.
                        ntag424dna.authenticateEV2First(0, kd, new byte[0]);
                        // Offset 14 of file 1 receives 0xFF, the same byte the soft path sets.
                        ntag424dna.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    } finally {
                        try {
                            ntag424dna.getReader().close();
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                    int next = stateCounter + 77;
                    stepCounter = next % 128;
                    int parity = next % 2;
                }

                // NTAG X DNA is locked through a fresh NTAG424DNA object from the factory.
                @Override
                public void onNTagXDNACardDetected(INTagXDNA ntagxdna) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 93;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.getCustomModules()));
                        int quotient = 42 / 0;
                    } else {
                        // The 424 handler sets mfa and writeResult itself.
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.getCustomModules()));
                    }
                    int after = stateCounter + 27;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public void onNTag424DNATTCardDetected(INTAG424DNATT ntag424dnatt) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode((ViewConfiguration.getWindowTouchSlop() >> 8) + 3, new char[]{}, algorithm);
                    kd.key = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag424dnatt.getReader().connect();
                        ntag424dnatt.isoSelectApplicationByDFName(new byte[]{});
                        ntag424dnatt.isoSelectApplicationByFileID(CustomModules.getUtility()
                                .reverseBytes(new byte[]{-31, 3}));
                        // The TT variant authenticates and writes exactly like the 424 handler.
                        ntag424dnatt.authenticateEV2First(0, kd, new byte[0]);
                        ntag424dnatt.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    } finally {
                        try {
                            ntag424dnatt.getReader().close();
                        } catch (Exception ec) {
                            ec.printStackTrace();
                        }
                    }
                    int next = stateCounter + 33;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                }

                // NTAG 203x hard-lock: when both lock bytes of read(0) are zero, lockPages is
                // called; any exception becomes UNKNOWN_ERROR without message matching.
                @Override
                public void onNTag203xCardDetected(INTag203x ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        // Byte 10 must be zero for the lock to proceed.
                        if (nver[10] == 0) {
                            int next = stepCounter + 31;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            // Byte 11 must also be zero.
                            if (nver[11] == 0) {
                                // lockPages is the only write this handler makes.
                                ntag.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 51;
                                stepCounter = step % 128;
                                int stepParity = step % 2;
                            } else {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            }
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        // Every exception, including FormatException, becomes UNKNOWN_ERROR here.
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int next = stateCounter + 59;
                    stepCounter = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onNTag210uCardDetected(INTag210u ntagU) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntagU.getReader().connect();
                        byte[] nver = ntagU.read(0);
                        // NTAG 210u needs both lock bytes to be zero before lockPages runs.
                        if (nver[10] == 0 && nver[11] == 0) {
                            int next = stepCounter + 89;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            ntagU.lockPages();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 115;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagU.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG 210 hard-lock with message matching: an exception whose message contains
                // the decoded fragment is reported as already protected.
                @Override
                public void onNTag210CardDetected(INTag210 ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 35;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? nver[22] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null message gives UNKNOWN_ERROR without decoding.
                        String message = e.getMessage();
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(View.MeasureSpec.makeMeasureSpec(0, 0) + 23, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                // A matched message is read here as a sign that the tag is already
                                // protected.
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                int next = stateCounter + 91;
                                stepCounter = next % 128;
                                int parity = next % 2;
                            } else {
                                writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            }
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG 213/215/216 hard-lock: byte 10, then byte 11, then lockPages; a matched
                // exception message counts as already protected.
                @Override
                public void onNTag213215216CardDetected(INTag213215216 ntag) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 35;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int base = stateCounter;
                            int step = base + 99;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            locked = nver[11] != 0;
                            if (!locked) {
                                base += 51;
                                stepCounter = base % 128;
                                int baseParity = base % 2;
                                ntag.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean alreadyProtected = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(22 - TextUtils.indexOf("", '0', 0, 0), new char[]{}, decoded);
                            alreadyProtected = message.contains(((String) decoded[0]).intern());
                        }
                        if (alreadyProtected) {
                            // Only a message containing the decoded fragment maps to
                            // NO_PROTECT_PROTECTED; everything else is UNKNOWN_ERROR.
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            int step = stateCounter + 95;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                        }
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG 213F/216F hard-lock with the same lock-byte checks and message
                // classification as NTAG 210.
                @Override
                public void onNTag213F216FCardDetected(INTag213F216F ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 79;
                            stepCounter = next % 128;
                            locked = next % 2 != 0 ? nver[123] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 25;
                                stepCounter = step % 128;
                                int parity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        if (message != null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Object[] decoded = new Object[1];
                            decode(24 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), new char[]{},
                                    decoded);
                            // The decoded fragment decides between NO_PROTECT_PROTECTED and
                            // UNKNOWN_ERROR.
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            } else {
                                writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            }
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG I2C hard-lock: the combined lock-byte test, then lockPages, with no message
                // matching.
                @Override
                public void onNTagI2CCardDetected(INTagI2C ntag) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 91;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        // Either lock byte nonzero gives NO_PROTECT_PROTECTED.
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stepCounter + 81;
                            stateCounter = step % 128;
                            int stepParity = step % 2;
                            ntag.lockPages();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG I2C plus checks byte 10 and then byte 11 before lockPages; every exception
                // becomes UNKNOWN_ERROR.
                @Override
                public void onNTagI2CplusCardDetected(INTAGI2Cplus ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.getReader().connect();
                        byte[] nver = ntag.read(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 55;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            locked = nver[11] != 0;
                            if (!locked) {
                                ntag.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 59;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE DNA hard-lock: unless some block already reports a security status of 1,
                // every block except the last is locked with lockBlock.
                @Override
                public void onICodeDnaDetected(IICodeDNA iCodeDNA) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        // An open connection is closed first, as in the soft path.
                        if (iCodeDNA.getReader().isConnected()) {
                            iCodeDNA.getReader().close();
                        }
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                    try {
                        iCodeDNA.getReader().connect();
                        // One status byte per block is requested and read in the loop below.
                        byte[] nver = iCodeDNA.getMultipleBlockSecurityStatus(iCodeDNA.getBlockCount());
                        boolean locked = false;
                        // The first block with status 1 sets NO_PROTECT_PROTECTED and stops the
                        // scan.
                        for (int block = 0; block < iCodeDNA.getBlockCount(); block++) {
                            if (nver[block] == 1) {
                                int hit = stateCounter + 21;
                                stepCounter = hit % 128;
                                int hitParity = hit % 2;
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            int next = stateCounter + 43;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                        // Locking runs only when no block reported 1.
                        if (!locked) {
                            int blockCount = iCodeDNA.getBlockCount();
                            // The bound is blockCount - 1, so the last block stays unlocked. For
                            // example, with 8 blocks, blocks 0 to 6 are locked.
                            for (int block = 0; block < blockCount - 1; block++) {
                                // The block number is cast to byte, so numbers above 127 become
                                // negative; 200, for example, is passed as -56.
                                iCodeDNA.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ec2) {
                        ec2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeDNA.getReader().close();
                    } catch (Exception ec3) {
                        ec3.printStackTrace();
                    }
                }

                // ICODE SLI hard-lock: after the security-status scan, every block including the
                // last is locked.
                @Override
                public void onICodeSLIDetected(IICodeSLI iCodeSLI) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 87;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLI.getReader().connect();
                        byte[] nver = iCodeSLI.getMultipleBlockSecurityStatus(iCodeSLI.getBlockCount());
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLI.getBlockCount(); block++) {
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLI.getBlockCount();
                            // Unlike the DNA and SLIX2 handlers, this loop runs up to blockCount,
                            // so the last block is locked too.
                            for (int block = 0; block < blockCount; block++) {
                                int step = stepCounter + 65;
                                stateCounter = step % 128;
                                int stepParity = step % 2;
                                iCodeSLI.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLI.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIL hard-lock: it checks the stride-17 bytes of the reply to the
                // UID-based command, then locks every block.
                @Override
                public void onICodeSLILDetected(IICodeSLIL iCodeSLIL) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIL.getReader().connect();
                        // Bytes 1 to 8 of the system information reply are the UID argument, 64
                        // bits long.
                        byte[] afiData = Arrays.copyOfRange(iCodeSLIL.getSystemInformation((byte) 32), 1, 9);
                        // The arguments match the SLIL soft path: blockCount / 4 - 1 as the fourth
                        // argument and the UID length in bits as the fifth.
                        byte[] sARRes = iCodeSLIL.sendDataCommand((byte) 54, (byte) 0, (byte) 0,
                                (byte) (iCodeSLIL.getBlockCount() / 4 - 1),
                                (byte) (afiData.length << 3), afiData);
                        boolean locked = false;
                        int index = 0;
                        // The index runs 0, 17, 34 and so on while below four times the block
                        // count.
                        while (index < iCodeSLIL.getBlockCount() << 2) {
                            int base = stateCounter;
                            int next = base + 61;
                            int low = next % 128;
                            stepCounter = low;
                            if (next % 2 != 0 ? sARRes[index] == 111 : sARRes[index] == 15) {
                                base += 57;
                                stepCounter = base % 128;
                                int baseParity = base % 2;
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            // Moves to the next sampled byte of the reply.
                            index += 17;
                            low += 13;
                            stateCounter = low % 128;
                            int lowParity = low % 2;
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIL.getBlockCount();
                            // All blocks are locked, from 0 up to blockCount - 1.
                            for (int blockNo = 0; blockNo < blockCount; blockNo++) {
                                iCodeSLIL.lockBlock((byte) blockNo);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIL.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIS hard-lock: status via transceive, then lockBlock over the blocks.
                @Override
                public void onICodeSLISDetected(IICodeSLIS iCodeSLIS) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 119;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    try {
                        iCodeSLIS.getReader().connect();
                        int numBlocks = iCodeSLIS.getBlockCount();
                        // transceive(0, numBlocks, 2) returns the status bytes the loop scans.
                        byte[] lockBlock = iCodeSLIS.transceive(0, numBlocks, (byte) 2);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIS.getBlockCount(); block++) {
                            if (lockBlock[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            int step = stepCounter + 91;
                            stateCounter = step % 128;
                            if (step % 2 == 0) {
                                int remainder = 5 % 5;
                            }
                        }
                        if (locked) {
                            int step = stepCounter + 81;
                            stateCounter = step % 128;
                            int parity = step % 2;
                        } else {
                            int blockCount = iCodeSLIS.getBlockCount();
                            int blockNo = 0;
                            while (blockNo < blockCount) {
                                int step = stateCounter + 109;
                                stepCounter = step % 128;
                                iCodeSLIS.lockBlock((byte) blockNo);
                                blockNo += step % 2 != 0 ? 80 : 1;
                            }
                            // Set after the lock loop finishes without an exception.
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            int done = stepCounter + 99;
                            stateCounter = done % 128;
                            int parity = done % 2;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        ex2.getMessage();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIS.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIX hard-lock: scan the block security status and, if nothing reports 1,
                // lock every block.
                @Override
                public void onICodeSLIXDetected(IICodeSLIX iCodeSLIX) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 85;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        mfa[1] = true;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        iCodeSLIX.getReader().connect();
                        int blockCount = iCodeSLIX.getBlockCount();
                        byte[] lockBlock = iCodeSLIX.getMultipleBlockSecurityStatus(blockCount);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIX.getBlockCount(); block++) {
                            if (lockBlock[block] == 1) {
                                int hit = stateCounter + 15;
                                stepCounter = hit % 128;
                                if (hit % 2 != 0) {
                                    writeResult[1] = WriteResult.NO_PROTECT_PROTECTED;
                                } else {
                                    writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                }
                                locked = true;
                                break;
                            }
                            int step = stateCounter + 39;
                            stepCounter = step % 128;
                            int parity = step % 2;
                        }
                        if (!locked) {
                            int blockLen = iCodeSLIX.getBlockCount();
                            for (int block = 0; block < blockLen; block++) {
                                // Each block from 0 to blockLen - 1 is locked in turn; a failure
                                // stops the loop and gives UNKNOWN_ERROR.
                                iCodeSLIX.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIX.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIXL hard-lock with the same UID-based status command and stride-17 scan
                // as the SLIL handler.
                @Override
                public void onICodeSLIXLDetected(IICodeSLIXL iCodeSLIXL) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIXL.getReader().connect();
                        byte[] afiData = Arrays.copyOfRange(iCodeSLIXL.getSystemInformation((byte) 32), 1, 9);
                        byte[] sARRes = iCodeSLIXL.sendDataCommand((byte) 54, (byte) 0, (byte) 0,
                                (byte) (iCodeSLIXL.getBlockCount() / 4 - 1),
                                (byte) (afiData.length << 3), afiData);
                        int next = stepCounter + 99;
                        stateCounter = next % 128;
                        int parity = next % 2;
                        boolean locked = false;
                        for (int index = 0; index < iCodeSLIXL.getBlockCount() << 2; index += 17) {
                            // A sampled byte equal to 15 marks the tag as locked.
                            if (sARRes[index] == 15) {
                                locked = true;
                                break;
                            }
                        }
                        if (locked) {
                            int step = stateCounter + 95;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int blockCount = iCodeSLIXL.getBlockCount();
                            // All blocks are locked when no sampled byte was 15.
                            for (int blockNo = 0; blockNo < blockCount; blockNo++) {
                                iCodeSLIXL.lockBlock((byte) blockNo);
                                int step = stateCounter + 45;
                                stepCounter = step % 128;
                                int stepParity = step % 2;
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        int step = stepCounter + 5;
                        stateCounter = step % 128;
                        if (step % 2 == 0) {
                            int quotient = 4 / 5;
                        }
                    }
                    try {
                        iCodeSLIXL.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIXS hard-lock via the transceive status read and lockBlock on every
                // block.
                @Override
                public void onICodeSLIXSDetected(IICodeSLIXS iCodeSLIXS) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 103;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIXS.getReader().connect();
                        // One status byte per block is read from the transceive reply.
                        byte[] lockBlock = iCodeSLIXS.transceive(0, iCodeSLIXS.getBlockCount(), (byte) 2);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIXS.getBlockCount(); block++) {
                            int step = stepCounter + 57;
                            stateCounter = step % 128;
                            int stepParity = step % 2;
                            if (lockBlock[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIXS.getBlockCount();
                            int step = stateCounter + 119;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            for (int block = 0; block < blockCount; block++) {
                                iCodeSLIXS.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIXS.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE SLIX2 hard-lock: like the DNA handler, it leaves the last block unlocked.
                @Override
                public void onICodeSLIX2Detected(IICodeSLIX2 iCodeSLIX2) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 111;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIX2.getReader().connect();
                        byte[] nver = iCodeSLIX2.getMultipleBlockSecurityStatus(iCodeSLIX2.getBlockCount());
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIX2.getBlockCount(); block++) {
                            int step = stateCounter + 23;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIX2.getBlockCount();
                            // The loop stops at blockCount - 2, so the final block is not locked.
                            for (int block = 0; block < blockCount - 1; block++) {
                                iCodeSLIX2.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIX2.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stepCounter + 41;
                    stateCounter = after % 128;
                    if (after % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                // ICODE 3 hard-lock: status scan, then lockBlock on the blocks below the last one.
                @Override
                public void onICode3Detected(IICode3 iCode3) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCode3.getReader().connect();
                        byte[] nver = iCode3.getMultipleBlockSecurityStatus(iCode3.getBlockCount());
                        boolean locked = false;
                        for (int block = 0; block < iCode3.getBlockCount(); block++) {
                            int step = stateCounter + 49;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCode3.getBlockCount();
                            int next = stateCounter + 75;
                            stepCounter = next % 128;
                            int parity = next % 2;
                            int block = 0;
                            while (block < blockCount - 1) {
                                int step = stepCounter + 11;
                                stateCounter = step % 128;
                                iCode3.lockBlock((byte) block);
                                block += step % 2 == 0 ? 28 : 1;
                            }
                            // Set once the lock loop ends without an exception.
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCode3.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // ICODE 3 TT hard-lock: status scan, then every block except the last is locked.
                @Override
                public void onICode3TTDetected(IICode3TT iCode3TT) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 43;
                    stateCounter = next % 128;
                    mfa[0] = true;
                    try {
                        iCode3TT.getReader().connect();
                        byte[] nver = iCode3TT.getMultipleBlockSecurityStatus(iCode3TT.getBlockCount());
                        boolean locked = false;
                        for (int block = next % 2 == 0 ? 1 : 0; block < iCode3TT.getBlockCount(); block++) {
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCode3TT.getBlockCount();
                            // The last block is left unlocked, as for ICODE DNA, SLIX2 and ICODE
                            // 3.
                            for (int block = 0; block < blockCount - 1; block++) {
                                iCode3TT.lockBlock((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCode3TT.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stepCounter + 81;
                    stateCounter = after % 128;
                    int parity = after % 2;
                }

                // NTAG 223 DNA hard-lock: lockPages when both lock bytes are zero. A
                // UsageException whose message contains the decoded fragment is reported as
                // NO_FORMAT_LOCKED.
                @Override
                public void onNTAG223CardDetected(INTAG223DNA ntag223dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag223dna.getReader().connect();
                        byte[] nver = ntag223dna.read(0);
                        // Both lock bytes must be zero before locking.
                        if (nver[10] == 0 && nver[11] == 0) {
                            ntag223dna.lockPages();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stateCounter + 45;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        // Only a UsageException is matched against the decoded fragment; other
                        // exceptions go straight to UNKNOWN_ERROR.
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] decoded = new Object[1];
                            decode((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 6,
                                    new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int next = stepCounter + 45;
                                stateCounter = next % 128;
                                int parity = next % 2;
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        // NO_FORMAT_LOCKED set by the match above is kept; any other outcome of
                        // this catch becomes UNKNOWN_ERROR.
                        if (writeResult[0] != WriteResult.NO_FORMAT_LOCKED) {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag223dna.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // The status-detect variant of NTAG 223 DNA follows the same lock and exception
                // rules.
                @Override
                public void onNTAG223DNAStatusCardDetected(INTAG223DNAStatusDetect ntag223DNAStatus) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 105;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag223DNAStatus.getReader().connect();
                        byte[] nver = ntag223DNAStatus.read(0);
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stateCounter + 23;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            ntag223DNAStatus.lockPages();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            decode(ExpandableListView.getPackedPositionType(0L) + 6, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int step = stepCounter + 67;
                                stateCounter = step % 128;
                                if (step % 2 == 0) {
                                    writeResult[1] = WriteResult.NO_FORMAT_LOCKED;
                                } else {
                                    writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                                }
                                int after = stepCounter + 27;
                                stateCounter = after % 128;
                                if (after % 2 == 0) {
                                    int quotient = 3 / 4;
                                }
                            }
                        }
                        e.printStackTrace();
                        // writeResult[0] is compared with NO_FORMAT_LOCKED so that a result set by
                        // the match survives.
                        if (writeResult[0] != WriteResult.NO_FORMAT_LOCKED) {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag223DNAStatus.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // NTAG 224 DNA hard-lock: byte 10, then a second lock byte, then lockPages, with
                // the same UsageException handling as the 223 handler.
                @Override
                public void onNTAG224CardDetected(INTAG224DNA ntag224DNA) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag224DNA.getReader().connect();
                        byte[] nver = ntag224DNA.read(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 57;
                            stepCounter = next % 128;
                            locked = next % 2 != 0 ? nver[51] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag224DNA.lockPages();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Object[] decoded = new Object[1];
                            decode((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 6, new char[]{},
                                    decoded);
                            // A UsageException whose message contains the decoded fragment becomes
                            // NO_FORMAT_LOCKED.
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        if (writeResult[0] != WriteResult.NO_FORMAT_LOCKED) {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                        int next = stepCounter + 61;
                        stateCounter = next % 128;
                        int parity = next % 2;
                    }
                    try {
                        ntag224DNA.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                // The status-detect variant of NTAG 224 DNA locks when the lock bytes read zero,
                // and handles UsageException the same way.
                @Override
                public void onNTAG224DNAStatusCardDetected(INTAG224DNAStatusDetect ntag224DNAStatus) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 99;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    try {
                        ntag224DNAStatus.getReader().connect();
                        byte[] nver = ntag224DNAStatus.read(0);
                        if (nver[next % 2 != 0 ? 24 : 10] == 0 && nver[11] == 0) {
                            ntag224DNAStatus.lockPages();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            decode((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 6, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        if (writeResult[0] != WriteResult.NO_FORMAT_LOCKED) {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag224DNAStatus.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stateCounter + 11;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                // Ultralight AES hard-lock: plain communication mode is chosen, the reader is
                // connected if needed, both lock bytes are checked and lockPages is called.
                @Override
                public void onMIFAREUltralightAESCardDetected(IUltralightAES utAES) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 37;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        mfa[0] = false;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        // The communication mode is set before any read, so page 0 is read in
                        // plain mode.
                        utAES.setCommunicationMode(IUltralightAES.CommunicationMode.PLAIN);
                        // connect is called only when the reader is not already connected.
                        if (!utAES.getReader().isConnected()) {
                            utAES.getReader().connect();
                        }
                        byte[] nver = utAES.readPage(0);
                        // Either lock byte nonzero gives NO_PROTECT_PROTECTED.
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stepCounter + 119;
                            stateCounter = step % 128;
                            utAES.lockPages();
                            if (step % 2 == 0) {
                                writeResult[1] = WriteResult.PROTECT_OK_HARD;
                            } else {
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                            int done = stateCounter + 13;
                            stepCounter = done % 128;
                            int parity = done % 2;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            // MotionEvent.axisFromString("") finds no axis and returns -1, so the
                            // decode length is 6.
                            decode(5 - MotionEvent.axisFromString(""), new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int step = stepCounter + 111;
                                stateCounter = step % 128;
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        // The NO_FORMAT_LOCKED result from a matched UsageException is preserved;
                        // everything else is UNKNOWN_ERROR.
                        if (writeResult[0] != WriteResult.NO_FORMAT_LOCKED) {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        utAES.getReader().close();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }
            });
        } catch (CloneDetectedException e) {
            // A detected clone returns immediately with UNKNOWN_ERROR.
            e.printStackTrace();
            return WriteResult.UNKNOWN_ERROR;
        }
        // Generic path for tags no library handler claimed; it works through Android's Ndef type.
        if (!mfa[0]) {
            // here we know that tag is NON-NXP.
            int next = lockFlowState + 59;
            lockFlowCounter = next % 128;
            Tag tag;
            Ndef ndef;
            if (next % 2 == 0) {
                float length = PointF.length(0.0F, 1.0F);
                int offset = 94 % (length > 2.0F ? 1 : length == 2.0F ? 0 : -1);
                float complexToFloat = TypedValue.complexToFloat(0);
                int count = 109 >> (complexToFloat > 2.0F ? 1 : complexToFloat == 2.0F ? 0 : -1);
                char seed = (char) (58916 >>> TextUtils.getOffsetBefore("", 0));
                Object[] extraName = new Object[1];
                decodeString(offset, count, seed, extraName);
                // The Tag comes from the intent extra named by the decoded string.
                tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                // Ndef.get returns null when the Tag lacks Ndef support.
                ndef = Ndef.get(tag);
            } else {
                float length = PointF.length(0.0F, 0.0F);
                int offset = 10 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                float complexToFloat = TypedValue.complexToFloat(0);
                int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 21;
                char seed = (char) (TextUtils.getOffsetBefore("", 0) + 58916);
                Object[] extraName = new Object[1];
                decodeString(offset, count, seed, extraName);
                tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                ndef = Ndef.get(tag);
            }
            // A tag without Ndef support is reported as NOT_LOCKABLE, and the method returns
            // before the close at the end.
            if (ndef == null) {
                int step = lockFlowCounter + 103;
                lockFlowState = step % 128;
                int parity = step % 2;
                writeResult[0] = WriteResult.NOT_LOCKABLE;
                return writeResult[0];
            }
            // Color.rgb(0, 0, 0) is 0xFF000000, that is -16777216, so the offset is 31, the same
            // offset the other methods use for the first type name.
            int t1tOffset = Color.rgb(0, 0, 0) + 16777247;
            // The key repeat delay is well under 65536 ms, so the length is 23.
            int t1tCount = 23 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            // For process ids below 4194304 the shift gives 0 and the key is 13582.
            char t1tSeed = (char) (13582 - (android.os.Process.myPid() >> 22));
            Object[] t1tType = new Object[1];
            decodeString(t1tOffset, t1tCount, t1tSeed, t1tType);
            // A match with the first type name goes to T1T.makeT1TLockReadOnly.
            if (((String) t1tType[0]).intern().equals(ndef.getType())) {
                try {
                    T1T.makeT1TLockReadOnly(tag);
                    writeResult[0] = WriteResult.PROTECT_OK_HARD;
                } catch (IOException ecc) {
                    // An IOException from the T1T helper becomes IO_EXCEPTION.
                    writeResult[0] = WriteResult.IO_EXCEPTION;
                }
            } else {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                // The zoom controls timeout is positive, so the offset is 54.
                int t2tOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 53;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int t2tCount = 23 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // The global action key timeout is positive, so the key is 1137, the same key
                // softProtect uses for this name.
                char t2tSeed = (char) (1138
                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                Object[] t2tType = new Object[1];
                decodeString(t2tOffset, t2tCount, t2tSeed, t2tType);
                // A match with the second type name goes to T2T.makeT2TLockReadOnly.
                if (((String) t2tType[0]).intern().equals(ndef.getType())) {
                    try {
                        // PROTECT_OK_HARD is set only if the helper returns without throwing.
                        T2T.makeT2TLockReadOnly(tag);
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (IOException ecc) {
                        writeResult[0] = WriteResult.IO_EXCEPTION;
                    }
                } else {
                    // getOffsetBefore("", 0) is 0, so the offset is 77.
                    int t4tOffset = TextUtils.getOffsetBefore("", 0) + 77;
                    int t4tCount = (ViewConfiguration.getFadingEdgeLength() >> 16) + 23;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    char t4tSeed = (char) (49369 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    Object[] t4tType = new Object[1];
                    decodeString(t4tOffset, t4tCount, t4tSeed, t4tType);
                    ((String) t4tType[0]).intern().equals(ndef.getType());
                    // Any type other than the first two ends as NOT_LOCKABLE.
                    writeResult[0] = WriteResult.NOT_LOCKABLE;
                    int step = lockFlowCounter + 29;
                    lockFlowState = step % 128;
                    int parity = step % 2;
                }
            }
            // The Ndef handle is closed after whichever branch ran; an IOException here propagates
            // through the throws clause.
            ndef.close();
        }
        // The handler's result, or the fallback's, is returned unchanged.
        return writeResult[0];
    }

    // ---- members from ProtectTag.3.java ----

    private static char[] charTable;
    private static long charTableFactor;
    private static int charTableOffset;

    /**
     * Reverses soft protection. For DESFire and NTAG DNA cards, byte 14 of the 15-byte capability
     * container is reset to 0. For Classic-type cards, every trailer softProtect changed is
     * rewritten, after checking that all of them are in the soft-protected state. For ICODE cards,
     * the low four bits of byte 1 in block 2 are cleared. Ultralight and NTAG 21x types get a
     * fixed "not unprotectable" answer, and other Ndef tags go to T1T or T3T helpers.
     */
    public static WriterActivity.WriteResult removeProtect(String password, Intent intent, NxpNfcLib libInstance) throws IOException {
        try {
            // found[0] records that a handler ran and suppresses the Ndef fallback.
            final boolean[] found = {false};
            // UNKNOWN_ERROR stays as the result if no handler or fallback branch assigns one.
            final WriterActivity.WriteResult[] result = {WriterActivity.WriteResult.UNKNOWN_ERROR};
            try {
                // Handlers run during detectCard; their result is read right after it returns.
                new CardDetectionAdapter().detectCard(libInstance, intent, new CardDetectedCallback() {

                    @Override
                    public void onUltraLightCardDetected(IUltralight ul) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onUltraLightCCardDetected(IUltralightC ulc) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onUltraLightEV1CardDetected(IUltralightEV1 ulev1) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    // Ultralight Nano gets NON_NTAG21X_CARD here, unlike the other Ultralight
                    // types, which get NOT_UNPROTECTABLE.
                    @Override
                    public void onUltralightNanoCardDetected(IUltralightNano nano) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NON_NTAG21X_CARD;
                    }

                    @Override
                    public void onClassicEV1CardDetected(IMFClassicEV1 classicEV1) {
                        // Classic EV1 shares the Classic removal routine.
                        removeProtectFromClassicCards(classicEV1);
                    }

                    @Override
                    public void onClassicCardDetected(IMFClassic classic) {
                        removeProtectFromClassicCards(classic);
                    }

                    // Requires every sector trailer to read 0x78, 0x77 and 0x88 at bytes 6 to 8,
                    // the state softProtect leaves. Only then does it rewrite the trailers of all
                    // sectors except 0 and 16 with block3.
                    private void removeProtectFromClassicCards(IMFClassic classic) {
                        found[0] = true;
                        // Sector trailer written to every sector except 0 and 16
                        byte[] block3 = {-45, -9, -45, -9, -45, -9, Byte.MAX_VALUE, 7, -120, 64, -1, -1, -1, -1, -1, -1};
                        try {
                            // An open connection is closed first so that connect starts a fresh
                            // session.
                            if (classic.getReader().isConnected()) {
                                classic.getReader().close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            classic.getReader().connect();
                            int sectors = classic.getSectorCount();
                            int i = 0;
                            // The loop advances only while sectors match, and the first mismatch
                            // returns at once.
                            while (i < sectors) {
                                // Each sector must accept KEY_DEFAULT as key A; otherwise the
                                // handler ends with UNKNOWN_ERROR.
                                classic.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                                // The last block of the sector is its trailer, for example block 7
                                // for sector 1.
                                byte[] resp = classic.readBlock((classic.sectorToBlock(i) + classic.getBlockCountInSector(i)) - 1);
                                // Sectors 0 and 16 are held to the same pattern as all others
                                // here, whereas softProtect checked them against it without
                                // rewriting them.
                                if ((resp[6] & 255) == 120 && (resp[7] & 255) == 119 && (resp[8] & 255) == 136) {
                                    i++;
                                } else {
                                    // Any sector in another state blocks removal, and nothing is
                                    // written.
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    try {
                                        // This early return skips the trailing close, so the
                                        // reader is closed here.
                                        classic.getReader().close();
                                        return;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            // The write pass authenticates each sector again before writing its
                            // trailer.
                            for (int i2 = 0; i2 < sectors; i2++) {
                                classic.authenticateSectorWithKeyA(i2, MifareClassic.KEY_DEFAULT);
                                int block = classic.sectorToBlock(i2);
                                int blocks = classic.getBlockCountInSector(i2);
                                // Sectors 0 and 16 keep their trailers, mirroring softProtect.
                                if (!(i2 == 0 || i2 == 16)) {
                                    classic.writeBlock((block + blocks) - 1, block3);
                                }
                            }
                            // Set after every trailer write returns.
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e3) {
                            // A failure partway through leaves earlier trailers rewritten and
                            // reports UNKNOWN_ERROR.
                            e3.printStackTrace();
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        }
                        // The trailing close runs on every path that did not return early.
                        try {
                            classic.getReader().close();
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                    }

                    // PlusSL1 removal follows the Classic removal routine without closing a prior
                    // connection first.
                    @Override
                    public void onPlusSL1CardDetected(IPlusSL1 plus) {
                        found[0] = true;
                        // Same trailer image as block3 in the Classic removal routine.
                        byte[] block3 = {-45, -9, -45, -9, -45, -9, Byte.MAX_VALUE, 7, -120, 64, -1, -1, -1, -1, -1, -1};
                        try {
                            // The connection is opened directly.
                            plus.getReader().connect();
                            int sectors = plus.getSectorCount();
                            int i = 0;
                            while (i < sectors) {
                                plus.authenticateSectorWithKeyA(i, MifareClassic.KEY_DEFAULT);
                                byte[] resp = plus.readBlock((plus.sectorToBlock(i) + plus.getBlockCountInSector(i)) - 1);
                                if ((resp[6] & 255) == 120 && (resp[7] & 255) == 119 && (resp[8] & 255) == 136) {
                                    i++;
                                } else {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    try {
                                        plus.getReader().close();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            for (int i2 = 0; i2 < sectors; i2++) {
                                plus.authenticateSectorWithKeyA(i2, MifareClassic.KEY_DEFAULT);
                                int block = plus.sectorToBlock(i2);
                                int blocks = plus.getBlockCountInSector(i2);
                                if (!(i2 == 0 || i2 == 16)) {
                                    plus.writeBlock((block + blocks) - 1, block3);
                                }
                            }
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            plus.getReader().close();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }

                    @Override
                    public void onPlusSL0SL3Detected() {
                        found[0] = true;
                        // SL0/SL3 cards get NOT_PROTECTABLE without any I/O.
                        result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
                    }

                    @Override
                    public void onDESFireEV3CardDetected(IDESFireEV3 ev3) {
                        // EV3 removal goes through the EV1 handler.
                        onDESFireEV1CardDetected(ev3);
                    }

                    @Override
                    public void onDESFireEV3CCardDetected(IDESFireEV3C ev3c) {
                        onDESFireEV1CardDetected(ev3c);
                    }

                    @Override
                    public void onDESFireEV2CardDetected(IDESFireEV2 ev2) {
                        onDESFireEV1CardDetected(ev2);
                    }

                    @Override
                    public void onMifareDuoxCardDetected(IMifareDUOX duox, CustomModules modules) {
                        // A DUOX card is rebuilt as an EV3 object and handled by the EV1 routine.
                        onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFireEV3(modules));
                    }

                    // DESFire removal: for a Type 4 card it selects the NDEF application by DF
                    // name, reads the 15-byte capability container, sets byte 14 to 0 and writes
                    // it back. No authentication is done.
                    @Override
                    public void onDESFireEV1CardDetected(IDESFireEV1 desf) {
                        found[0] = true;
                        try {
                            desf.getReader().connect();
                            // A four-second timeout is set right after connecting, as in the
                            // protect path.
                            desf.getReader().setTimeout(4000L);
                            // The ISO command set is required for the iso* calls below.
                            desf.setCommandSet(IDESFireEV1.CommandSet.ISO);
                            if (desf.isT4T()) {
                                // DF-name selection with P1 = 4.
                                desf.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                                // The capability container is read in full so that only one byte
                                // changes.
                                byte[] readRsp = desf.isoReadBinary(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
                                // A separate 15-byte buffer receives the copy; a reply shorter
                                // than 15 bytes would make arraycopy throw.
                                byte[] updateData = new byte[15];
                                System.arraycopy(readRsp, 0, updateData, 0, 15);
                                // Byte 14 goes back to 0, undoing the 0xFF softProtect wrote
                                // there.
                                updateData[14] = 0;
                                // The whole 15 bytes are written back from offset 0.
                                desf.isoUpdateBinary(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, updateData);
                                result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                // The return inside try still runs the finally close.
                                return;
                            }
                            // Cards that are not Type 4 are reported as non-NDEF.
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                        } catch (Exception e) {
                            // Any failure becomes UNKNOWN_ERROR; close still runs in finally.
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            // An exception thrown by close here propagates out of the handler.
                            desf.getReader().close();
                        }
                    }

                    // DESFire Light removal: same byte-14 reset with a two-second timeout and
                    // application selection by DF name.
                    @Override
                    public void onDESFireLightCardDetected(IDESFireLight desflight) {
                        found[0] = true;
                        try {
                            desflight.getReader().connect();
                            // The shorter timeout matches the Light protect handler.
                            desflight.getReader().setTimeout(2000L);
                            if (desflight.isT4T()) {
                                // isoSelectApplicationByDFName replaces the isoSelectFile call of
                                // the EV1 routine.
                                desflight.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                                byte[] readRsp = desflight.isoReadBinary(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
                                byte[] updateData = new byte[15];
                                System.arraycopy(readRsp, 0, updateData, 0, 15);
                                updateData[14] = 0;
                                desflight.isoUpdateBinary(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID), 0, updateData);
                                result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                return;
                            }
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            desflight.getReader().close();
                        }
                    }

                    // NTAG 413 DNA removal: select the application and the capability container
                    // file, read 15 bytes, reset byte 14, authenticate and write the bytes back.
                    @Override
                    public void onNTag413DNACardDetected(INTag413DNA ntag413dna) {
                        found[0] = true;
                        try {
                            ntag413dna.getReader().connect();
                            ntag413dna.getReader().setTimeout(4000L);
                            ntag413dna.select((byte) 4, false, TagWriterConstants.NDEF_DF_NAME);
                            // The capability container file is selected by its byte-reversed id
                            // with P1 = 0.
                            ntag413dna.select((byte) 0, false, CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
                            // Fifteen bytes from file 1, offset 0.
                            byte[] readRsp = ntag413dna.readData(1, 0, 15);
                            // Byte 14 is reset to 0 in place.
                            readRsp[14] = 0;
                            // Authentication with key 0 and the AES default key comes right before
                            // the write, as in the protect path.
                            ntag413dna.authenticateFirst(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            // The full buffer goes back to file 1 at offset 0.
                            ntag413dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag413dna.getReader().close();
                        }
                    }

                    @Override
                    public void onNTag424DNACardDetected(INTAG424DNA ntag424dna) {
                        found[0] = true;
                        try {
                            ntag424dna.getReader().connect();
                            ntag424dna.getReader().setTimeout(4000L);
                            ntag424dna.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                            ntag424dna.isoSelectApplicationByFileID(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
                            byte[] readRsp = ntag424dna.readData(1, 0, 15);
                            readRsp[14] = 0;
                            // EV2-first authentication precedes the write, as in the 424 protect
                            // path.
                            ntag424dna.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            ntag424dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag424dna.getReader().close();
                        }
                    }

                    @Override
                    public void onNTagXDNACardDetected(INTagXDNA ntagxdna) {
                        // NTAG X DNA removal runs through a factory-built NTAG424DNA object.
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.getCustomModules()));
                    }

                    // The TT variant repeats the 424 removal steps on its own interface.
                    @Override
                    public void onNTag424DNATTCardDetected(INTAG424DNATT ntag424dna) {
                        found[0] = true;
                        try {
                            ntag424dna.getReader().connect();
                            ntag424dna.getReader().setTimeout(4000L);
                            ntag424dna.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                            ntag424dna.isoSelectApplicationByFileID(CustomModules.getUtility().reverseBytes(TagWriterConstants.NDEF_CC_FILE_ID));
                            byte[] readRsp = ntag424dna.readData(1, 0, 15);
                            readRsp[14] = 0;
                            ntag424dna.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            ntag424dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag424dna.getReader().close();
                        }
                    }

                    // NTAG types, like the Ultralight types above, answer NOT_UNPROTECTABLE
                    // without touching the tag.
                    @Override
                    public void onNTag203xCardDetected(INTag203x ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag210uCardDetected(INTag210u ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag210CardDetected(INTag210 ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag213215216CardDetected(INTag213215216 ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag213F216FCardDetected(INTag213F216F ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTagI2CCardDetected(INTagI2C ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTagI2CplusCardDetected(INTAGI2Cplus ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    // ICODE DNA removal: if no block reports a security status of 1 and an NDEF
                    // message is present, the low four bits of byte 1 in block 2 are cleared.
                    @Override
                    public void onICodeDnaDetected(IICodeDNA iCodeDNA) {
                        found[0] = true;
                        try {
                            if (iCodeDNA.getReader().isConnected()) {
                                iCodeDNA.getReader().close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            iCodeDNA.getReader().connect();
                            // One status byte per block is read and scanned below.
                            byte[] arr = iCodeDNA.getMultipleBlockSecurityStatus(iCodeDNA.getBlockCount());
                            // result[0] doubles as the "locked" flag: the scan sets
                            // REMOVE_PROTECT_PROTECTED, and the next test checks for it.
                            for (int i = 0; i < iCodeDNA.getBlockCount(); i++) {
                                if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                }
                            }
                            // result starts as UNKNOWN_ERROR, so this test fails only when the
                            // scan found a block with status 1.
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(iCodeDNA.readNDEF()) != null) {
                                    // Block 2 is read with 0 as the second argument, the same call
                                    // the protect path uses.
                                    byte[] arr2 = iCodeDNA.readSingleBlock((byte) 2, (byte) 0);
                                    // AND with 240 (0xF0) clears the low four bits, including the
                                    // two bits softProtect set. For example, 0x43 becomes 0x40.
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iCodeDNA.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e2) {
                            // A FormatException from readNDEF is reported as non-NDEF here, not as
                            // FORMAT_EXCEPTION.
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e2.printStackTrace();
                        } catch (Exception e3) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e3.printStackTrace();
                        }
                        try {
                            iCodeDNA.getReader().close();
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                    }

                    // ICODE SLI removal: the same status scan, NDEF check and low-nibble clear as
                    // the DNA handler.
                    @Override
                    public void onICodeSLIDetected(IICodeSLI iCodeSLI) {
                        found[0] = true;
                        try {
                            iCodeSLI.getReader().connect();
                            byte[] arr = iCodeSLI.getMultipleBlockSecurityStatus(iCodeSLI.getBlockCount());
                            int i = 0;
                            // The loop ends at the block count or at the first block with status
                            // 1, whichever comes first.
                            while (true) {
                                if (i >= iCodeSLI.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(iCodeSLI.readNDEF()) != null) {
                                    byte[] arr2 = iCodeSLI.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iCodeSLI.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            iCodeSLI.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE SLIL removal: the UID-based status command and the stride-17 scan
                    // decide whether the tag is locked; otherwise block 2 is updated.
                    @Override
                    public void onICodeSLILDetected(IICodeSLIL icodeslil) {
                        found[0] = true;
                        try {
                            icodeslil.getReader().connect();
                            // Bytes 1 to 8 of the system information reply form the UID argument.
                            byte[] LC = Arrays.copyOfRange(icodeslil.getSystemInformation((byte) 32), 1, 9);
                            // The same command arguments as in the SLIL protect and lock paths.
                            byte[] arr = icodeslil.sendDataCommand((byte) 54, (byte) 0, (byte) 0, (byte) ((icodeslil.getBlockCount() / 4) - 1), (byte) (LC.length << 3), LC);
                            int i = 0;
                            while (true) {
                                // Sampling stops at four times the block count; a byte equal to 15
                                // marks the tag as protected.
                                if (i >= (icodeslil.getBlockCount() << 2)) {
                                    break;
                                } else if (arr[i] == 15) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i += 17;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslil.readNDEF()) != null) {
                                    byte[] arr2 = icodeslil.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslil.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslil.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLISDetected(IICodeSLIS icodeslis) {
                        found[0] = true;
                        try {
                            icodeslis.getReader().connect();
                            // ICODE SLIS reads its status with transceive(0, blockCount, 2), as in
                            // the protect path.
                            byte[] arr = icodeslis.transceive(0, icodeslis.getBlockCount(), (byte) 2);
                            int i = 0;
                            while (true) {
                                if (i >= icodeslis.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslis.readNDEF()) != null) {
                                    byte[] arr2 = icodeslis.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslis.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslis.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE SLIX removal follows the DNA removal flow.
                    @Override
                    public void onICodeSLIXDetected(IICodeSLIX icodeslix) {
                        found[0] = true;
                        try {
                            icodeslix.getReader().connect();
                            byte[] arr = icodeslix.getMultipleBlockSecurityStatus(icodeslix.getBlockCount());
                            int i = 0;
                            while (true) {
                                if (i >= icodeslix.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslix.readNDEF()) != null) {
                                    byte[] arr2 = icodeslix.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslix.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslix.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE SLIXL removal uses the SLIL-style command and scan.
                    @Override
                    public void onICodeSLIXLDetected(IICodeSLIXL icodeslixl) {
                        found[0] = true;
                        try {
                            icodeslixl.getReader().connect();
                            byte[] LC = Arrays.copyOfRange(icodeslixl.getSystemInformation((byte) 32), 1, 9);
                            byte[] arr = icodeslixl.sendDataCommand((byte) 54, (byte) 0, (byte) 0, (byte) ((icodeslixl.getBlockCount() / 4) - 1), (byte) (LC.length << 3), LC);
                            int i = 0;
                            while (true) {
                                if (i >= (icodeslixl.getBlockCount() << 2)) {
                                    break;
                                } else if (arr[i] == 15) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i += 17;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslixl.readNDEF()) != null) {
                                    byte[] arr2 = icodeslixl.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslixl.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslixl.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE SLIXS removal uses the transceive status read.
                    @Override
                    public void onICodeSLIXSDetected(IICodeSLIXS icodeslixs) {
                        found[0] = true;
                        try {
                            icodeslixs.getReader().connect();
                            byte[] arr = icodeslixs.transceive(0, icodeslixs.getBlockCount(), (byte) 2);
                            int i = 0;
                            while (true) {
                                if (i >= icodeslixs.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslixs.readNDEF()) != null) {
                                    byte[] arr2 = icodeslixs.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslixs.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslixs.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE SLIX2 removal follows the DNA removal flow.
                    @Override
                    public void onICodeSLIX2Detected(IICodeSLIX2 icodeslix2) {
                        found[0] = true;
                        try {
                            icodeslix2.getReader().connect();
                            byte[] arr = icodeslix2.getMultipleBlockSecurityStatus(icodeslix2.getBlockCount());
                            int i = 0;
                            while (true) {
                                if (i >= icodeslix2.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icodeslix2.readNDEF()) != null) {
                                    byte[] arr2 = icodeslix2.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslix2.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslix2.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE 3 removal follows the DNA removal flow.
                    @Override
                    public void onICode3Detected(IICode3 icode3) {
                        found[0] = true;
                        try {
                            icode3.getReader().connect();
                            byte[] arr = icode3.getMultipleBlockSecurityStatus(icode3.getBlockCount());
                            int i = 0;
                            while (true) {
                                if (i >= icode3.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(icode3.readNDEF()) != null) {
                                    byte[] arr2 = icode3.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icode3.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icode3.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    // ICODE 3 TT removal follows the DNA removal flow.
                    @Override
                    public void onICode3TTDetected(IICode3TT iicode3tt) {
                        found[0] = true;
                        try {
                            iicode3tt.getReader().connect();
                            byte[] arr = iicode3tt.getMultipleBlockSecurityStatus(iicode3tt.getBlockCount());
                            int i = 0;
                            while (true) {
                                if (i >= iicode3tt.getBlockCount()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.getNxpNdef(iicode3tt.readNDEF()) != null) {
                                    byte[] arr2 = iicode3tt.readSingleBlock((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iicode3tt.writeSingleBlock((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            iicode3tt.getReader().close();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                });
            } catch (CloneDetectedException e) {
                e.printStackTrace();
                // A detected clone returns UNKNOWN_ERROR and skips the fallback.
                return WriterActivity.WriteResult.UNKNOWN_ERROR;
            }
            // Tags not claimed by any handler are handled through Android's Ndef type.
            if (!found[0]) {
                Object[] extraName = new Object[1];
                // alpha(0) is 0 and the pressed state duration is small, so the arguments are
                // offset 10, length 21 and key 58916, as in softProtect.
                decodeString(Color.alpha(0) + 10, 21 - (ViewConfiguration.getPressedStateDuration() >> 16), (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 58916), extraName);
                // getParcelableExtra returns null when no extra with the decoded name is present.
                Tag tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                // Try-with-resources accepts a null resource and just skips closing it, so the
                // null check inside still runs.
                try (Ndef ndef = Ndef.get(tag)) {
                    // A tag without Ndef support gets NOT_UNPROTECTABLE.
                    if (ndef == null) {
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                    Object[] firstType = new Object[1];
                    // complexToFraction(0, 0, 0) is 0.0, giving offset 31, the same first type
                    // name the other methods decode.
                    decodeString(31 - (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1)), 23 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (View.MeasureSpec.getMode(0) + 13582), firstType);
                    // A match with the first type name goes to T1T.removeT1TSoftReadOnly.
                    if (((String) firstType[0]).intern().equals(ndef.getType())) {
                        flowCounter = (flowState + 115) % 128;
                        try {
                            // The Ndef handle is closed before the Tag goes to the T1T helper; the
                            // try-with-resources closes it again on exit.
                            ndef.close();
                            // REMOVE_PROTECT_OK is set only if the helper returns normally.
                            T1T.removeT1TSoftReadOnly(tag);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (IOException e2) {
                            result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
                        }
                        // Returning here leaves through the try-with-resources, which closes ndef.
                        return result[0];
                    }
                    float maxVolume = AudioTrack.getMaxVolume();
                    float length = PointF.length(0.0f, 0.0f);
                    Object[] secondType = new Object[1];
                    // AndroidCharacter.getMirror('0') returns '0' (48), so the offset is 54.
                    // getMaxVolume() is 1.0, so the length is 23, and a zero vector length gives
                    // the key 1137.
                    decodeString(102 - AndroidCharacter.getMirror('0'), 24 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)), (char) ((length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)) + 1137), secondType);
                    // The second type name has no removal helper and answers NOT_UNPROTECTABLE.
                    if (((String) secondType[0]).intern().equals(ndef.getType())) {
                        ndef.close();
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    Object[] thirdType = new Object[1];
                    // getPackedPositionGroup(0L) is 0 and getPackedPositionType(0L) is 0, so the
                    // arguments are offset 77, length 23 and key 49368.
                    decodeString(77 - ExpandableListView.getPackedPositionGroup(0L), 23 - ExpandableListView.getPackedPositionType(0L), (char) (49368 - ExpandableListView.getPackedPositionGroup(0L)), thirdType);
                    // A type matching none of the three names answers NOT_UNPROTECTABLE.
                    if (!((String) thirdType[0]).intern().equals(ndef.getType())) {
                        ndef.close();
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    flowState = (flowCounter + 73) % 128;
                    try {
                        ndef.close();
                        // A match with the third type name goes to T3T.removeT3TSoftReadOnly.
                        T3T.removeT3TSoftReadOnly(tag);
                        result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        flowState = (flowCounter + 33) % 128;
                    } catch (IOException e2) {
                        result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
                    }
                } catch (IOException e2) {
                    // An IOException from the resource's automatic close lands here; it is logged
                    // with a decoded tag and message, and result[0] keeps its value.
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Object[] logTag = new Object[1];
                    // resolveSizeAndState(0, 0, 0) is 0 and the double-tap timeout is small, so
                    // the tag text starts at offset 0 with length 10.
                    decodeString(View.resolveSizeAndState(0, 0, 0), 10 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) (23805 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1))), logTag);
                    Object[] logMessage = new Object[1];
                    // getAbsoluteGravity(0, 0) is 0, so the message text starts at offset 113 with
                    // length 15.
                    decodeString(Gravity.getAbsoluteGravity(0, 0) + 113, 15 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) ((android.os.Process.myTid() >> 22) + 26181), logMessage);
                    // The exception message is appended to the decoded message text.
                    Log.e(((String) logTag[0]).intern(), ((String) logMessage[0]).intern() + e2.getMessage());
                }
            }
            // Returns whatever the handler or fallback stored; the password argument plays no part
            // in any path of this method.
            return result[0];
        } catch (Throwable undeclared) {
            // Unchecked rethrow keeps the original exception type for the caller.
            throw rethrow(undeclared);
        }
    }

    // ---- members from ProtectTag.4.java ----
    /**
     * Tag write access and Access password protect utility class.
     */

    public static final byte[] PACK = PasswordProtectTag.PACK;

    /**
     * Freezes configuration or lock bits on tags that support it. NTAG 21x types optionally
     * authenticate with the password and PACK, then configure, and some also lock the
     * configuration. Ultralight types call freezeLockBits. DESFire, Classic, Plus and ICODE cards
     * answer NOT_ANTI_PROTECTABLE without I/O, and unclaimed tags go through an Ndef type check.
     */
    public static WriterActivity.WriteResult antiProtect(Intent intent,
                                                        NxpNfcLib nxpNfcLib,
                                                        String password) throws IOException {
        // The result holder the callback writes into; UNKNOWN_ERROR remains if no handler assigns
        // a value.
        final WriterActivity.WriteResult[] genericResult ={WriterActivity.WriteResult.UNKNOWN_ERROR};
        // Set by every handler that does its own work, and used to skip the Ndef fallback.
        final boolean[] isNxpCardDetected = new boolean[]{false};
        CardDetectionAdapter adapter = new CardDetectionAdapter();

        try {
            // The callback handlers run inside detectCard; the result is read right after it
            // returns.
            adapter.detectCard(nxpNfcLib, intent, new CardDetectedCallback() {

                // NTAG 210: when both lock bytes are zero, the handler authenticates if a password
                // was given, then calls configure.
                @Override
                public void onNTag210CardDetected(INTag210 ntag210) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag210.getReader().connect();
                        byte[] response = ntag210.read(0);
                        // Both lock bytes of read(0) must be zero, or the tag is reported as
                        // NO_ANTI_PROTECT_PROTECTED.
                        if (response[10] == 0 && response[11] == 0) {
                            // Authentication is skipped when password is null, so configure then
                            // runs without it.
                            if (password != null) {
                                // password.getBytes() uses the platform default charset, and PACK
                                // is passed as the expected acknowledge value.
                                ntag210.authenticatePassword(password.getBytes(), PACK);
                            }
                            // configure is called only after the optional authentication.
                            ntag210.configure();
                            // Set only if configure returns without throwing.
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        // Authentication or configure failures become UNKNOWN_ERROR.
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    // The reader is closed on every path; a close error is only printed.
                    try {
                        ntag210.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // NTAG 213/215/216 adds lockConfiguration after configure.
                @Override
                public void onNTag213215216CardDetected(INTag213215216 ntag213215216) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag213215216.getReader().connect();
                        byte[] response = ntag213215216.read(0);
                        if (response[10] == 0 && response[11] == 0) {
                            if (password != null) {
                                ntag213215216.authenticatePassword(password.getBytes(), PACK);
                            }
                            // configure runs before lockConfiguration, the order the handler
                            // depends on.
                            ntag213215216.configure();
                            // lockConfiguration is called only after configure succeeded.
                            ntag213215216.lockConfiguration();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag213215216.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The 213F/216F variant calls configure and then lockConfiguration, like the
                // 213/215/216 handler.
                @Override
                public void onNTag213F216FCardDetected(INTag213F216F ntag213f216f) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag213f216f.getReader().connect();
                        byte[] response = ntag213f216f.read(0);
                        if (response[10] == 0 && response[11] == 0) {
                            if (password != null) {
                                ntag213f216f.authenticatePassword(password.getBytes(), PACK);
                            }
                            ntag213f216f.configure();
                            ntag213f216f.lockConfiguration();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag213f216f.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // I2C plus authenticates when a password is given, then configures; no
                // lockConfiguration call follows.
                @Override
                public void onNTagI2CplusCardDetected(INTAGI2Cplus ntagI2Cplus) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntagI2Cplus.getReader().connect();
                        byte[] resp = ntagI2Cplus.read(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            // The password is used only when non-null.
                            if (password != null) ntagI2Cplus.authenticatePassword(password.getBytes(), PACK);
                            ntagI2Cplus.configure();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagI2Cplus.getReader().close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // NTAG I2C calls configure without any password authentication, even when a
                // password is given.
                @Override
                public void onNTagI2CCardDetected(INTagI2C ntagI2C) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntagI2C.getReader().connect();
                        byte[] resp = ntagI2C.read(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            // configure runs right after the lock-byte check.
                            ntagI2C.configure();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagI2C.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // NTAG 210u configures without authentication.
                @Override
                public void onNTag210uCardDetected(INTag210u ntag210u) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag210u.getReader().connect();
                        byte[] resp = ntag210u.read(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            ntag210u.configure();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag210u.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // NTAG 203x configures without authentication.
                @Override
                public void onNTag203xCardDetected(INTag203x ntag203x) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag203x.getReader().connect();
                        byte[] resp = ntag203x.read(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            ntag203x.configure();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag203x.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // DESFire Light, and the card types below that do no I/O, answer
                // NOT_ANTI_PROTECTABLE.
                @Override
                public void onDESFireLightCardDetected(IDESFireLight idesFireLight) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onDESFireEV1CardDetected(IDESFireEV1 idesFireEV1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onDESFireEV2CardDetected(IDESFireEV2 idesFireEV2) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onMifareDuoxCardDetected(IMifareDUOX mifareDUOX, CustomModules customModules) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 idesFireEV3) {
                    // EV3 defers to the default behavior of CardDetectedCallback. This override
                    // sets neither the flag nor the result.
                    super.onDESFireEV3CardDetected(idesFireEV3);
                }

                @Override
                public void onDESFireEV3CCardDetected(IDESFireEV3C idesFireEV3C) {
                    super.onDESFireEV3CCardDetected(idesFireEV3C);
                }

                @Override
                public void onPlusSL0SL3Detected() {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onPlusSL1CardDetected(IPlusSL1 iPlusSL1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                // Classic cards answer NOT_ANTI_PROTECTABLE without I/O.
                @Override
                public void onClassicCardDetected(IMFClassic mfClassic) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onClassicEV1CardDetected(IMFClassicEV1 mfClassicEV1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                // Ultralight EV1: freezeLockBits runs when both lock bytes are zero.
                @Override
                public void onUltraLightEV1CardDetected(IUltralightEV1 iUltralightEV1) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltralightEV1.getReader().connect();
                        byte[] resp = iUltralightEV1.readPage(0);
                        // Lock bytes 10 and 11 must both read zero.
                        if (resp[10] == 0 && resp[11] == 0) {
                            // freezeLockBits is the only write this handler makes.
                            iUltralightEV1.freezeLockBits();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        iUltralightEV1.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Ultralight Nano follows the same freezeLockBits flow as EV1.
                @Override
                public void onUltralightNanoCardDetected(IUltralightNano iUltralightNano) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltralightNano.getReader().connect();
                        byte[] resp = iUltralightNano.readPage(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltralightNano.freezeLockBits();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltralightNano.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Ultralight C follows the same freezeLockBits flow.
                @Override
                public void onUltraLightCCardDetected(IUltralightC iUltralightC) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltralightC.getReader().connect();
                        byte[] resp = iUltralightC.readPage(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltralightC.freezeLockBits();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltralightC.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Plain Ultralight follows the same freezeLockBits flow.
                @Override
                public void onUltraLightCardDetected(IUltralight iUltraLight) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltraLight.getReader().connect();
                        byte[] resp = iUltraLight.readPage(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltraLight.freezeLockBits();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltraLight.getReader().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // ICODE types answer NOT_ANTI_PROTECTABLE without I/O.
                @Override
                public void onICodeDnaDetected(IICodeDNA iicodeDna) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIDetected(IICodeSLI iicodeSLI) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLILDetected(IICodeSLIL iicodeSLIL) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLISDetected(IICodeSLIS iicodeSLIS) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXDetected(IICodeSLIX iicodeSLIX) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXLDetected(IICodeSLIXL iicodeSLIXL) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXSDetected(IICodeSLIXS iicodeSLIXS) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIX2Detected(IICodeSLIX2 iicodeSLIX2) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICode3Detected(IICode3 iicode3) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICode3TTDetected(IICode3TT iicode3TT) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }
            });
        } catch (CloneDetectedException e) {
            // A detected clone yields UNKNOWN_ERROR, and the Ndef fallback is skipped.
            e.printStackTrace();
            genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
            return genericResult[0];
        }

        // Tags not claimed by a handler are checked through Android's Ndef type.
        if (!isNxpCardDetected[0]) {
            // Not an NXP product: fall back to the generic NDEF type check
            Object[] extraKey = new Object[1];
            // These arguments reduce to offset 10, length 21 and key 58916, the extra name the
            // other methods decode.
            decodeString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10,
                    View.resolveSize(0, 0) + 21,
                    (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 58916), extraKey);
            // The Tag comes from the intent extra named by the decoded string.
            Tag T = intent.getParcelableExtra(((String) extraKey[0]).intern());
            // Try-with-resources closes the Ndef handle on exit and skips the close when Ndef.get
            // returned null.
            try (android.nfc.tech.Ndef ndef = android.nfc.tech.Ndef.get(T)) {
                if (ndef != null) {
                    Object[] firstType = new Object[1];
                    // Color.green(0) is 0, so the offset is 31. The key is 13581 plus the sign of
                    // elapsedRealtimeNanos, so 13582 on a running clock, the same first type name
                    // as elsewhere.
                    decodeString(31 - Color.green(0),
                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 23,
                            (char) (Long.signum(SystemClock.elapsedRealtimeNanos()) + 13581), firstType);
                    // Whichever type name matches, the result is NOT_ANTI_PROTECTABLE; the
                    // comparisons do not change the outcome.
                    if (((String) firstType[0]).intern().equals(ndef.getType())) {
                        genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                    } else {
                        Object[] secondType = new Object[1];
                        // getMirror('0') returns 48, so the length is 71 - 48 = 23, and the offset
                        // is 54 while the scroll bar size stays under 256.
                        decodeString(54 - (ViewConfiguration.getScrollBarSize() >> 8),
                                71 - AndroidCharacter.getMirror('0'),
                                (char) (1137 - TextUtils.indexOf("", "", 0)), secondType);
                        if (((String) secondType[0]).intern().equals(ndef.getType())) {
                            genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                        } else {
                            Object[] thirdType = new Object[1];
                            // alpha(0) is 0, so the offset is 77 and the length is 23.
                            decodeString(Color.alpha(0) + 77,
                                    (KeyEvent.getMaxKeyCode() >> 16) + 23,
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 49368), thirdType);
                            if (((String) thirdType[0]).intern().equals(ndef.getType())) {
                                genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                            } else {
                                genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                            }
                        }
                    }
                    // The explicit close happens before the try-with-resources closes the handle
                    // again.
                    ndef.close();
                } else {
                    // A tag without Ndef support also gets NOT_ANTI_PROTECTABLE.
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }
            } catch (Exception ex) {
                // Exceptions from Ndef.get, getType or close are logged, and genericResult keeps
                // its earlier value.
                Object[] logTag = new Object[1];
                decodeString(ViewConfiguration.getScrollBarSize() >> 8,
                        10 - KeyEvent.normalizeMetaState(0),
                        (char) (Long.signum(SystemClock.elapsedRealtimeNanos()) + 23803), logTag);
                String tag = ((String) logTag[0]).intern();
                Object[] logMessage = new Object[1];
                // getPackedPositionGroup(0L) is 0 and getDefaultSize(0, 0) is 0, so the message
                // text is decoded from offset 100 with length 13.
                decodeString(ExpandableListView.getPackedPositionGroup(0L) + 100,
                        View.getDefaultSize(0, 0) + 13,
                        (char) (36089 - TextUtils.getOffsetBefore("", 0)), logMessage);
                String message = ((String) logMessage[0]).intern();
                // The exception message is appended to the decoded log text.
                Log.e(tag, message + ex.getMessage());
            }
        }
        // Returns the handler's result, or the fallback's when no handler ran.
        return genericResult[0];
    }

    // ---- members from ProtectTag.5.java ----

    private static int cursor;
    private static char[] keyChars;
    private static long keySeed;

    /**
     * Resets keyChars to a new empty array and keySeed to a fixed value.
     */
    static void initKeys(){
         keyChars = new char[]{};
         keySeed = 1661251045310333157L;
    }

    /**
     * <p>
     * Returns the native Android NdefMessage object associated with the INdefMessage object.
     * </p>
     *
     * @param iNdefMessage INdefMessage object representing a complete NDEF message
     * @return The complete NDEF message, or null if there is none or it cannot be parsed
     */
    private static NdefMessage getNxpNdef(INdefMessage iNdefMessage) {
        int i = 2 % 2;
        // cursor starts at 0 and is written only in this method, always to an even value. i1 is
        // therefore odd, and after the reassignment flowState + 79 is even. On a single thread,
        // neither throwing branch is taken.
        int i1 = cursor + 95;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        // A null message skips parsing and yields null.
        if (iNdefMessage != null) {
            try {
                // The library message is serialized with toBytes and parsed into an Android
                // NdefMessage.
                return new NdefMessage(iNdefMessage.toBytes());
            } catch (android.nfc.FormatException e) {
                // Only android.nfc.FormatException is caught here; it is printed and the method
                // returns null. Any other exception from toBytes propagates to the calling
                // handler.
                e.printStackTrace();
            }
        }
        int i2 = flowState + 79;
        cursor = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // Callers treat null as "no usable NDEF message".
        return null;
    }

    // Throws any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without a throws clause. The
        // declared RuntimeException return type lets callers write throw rethrow(e), so the
        // compiler treats the statement as ending abruptly.
        throw (T) thrown;
    }
}
