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

/**
 * Makes a detected tag read-only by rewriting its access bytes on the card, reporting the outcome
 * as a WriterActivity.WriteResult.
 */
public class ProtectTag {

	private static int decodeCounter;
	private static int decodeState = 1;
	private static char[] encodedChars;
	/**
	 * flowState and flowCounter are only ever set to a non-negative sum modulo 128, so they stay
	 * in 0–127.
	 */
	private static int flowState = 1;
	private static long decodeKey;
	private static int flowCounter;
	private static int spareCounter;
	private static int spareState;

	/**
	 * Cards recognised by the NXP library are handled by the matching callback. Any other tag with
	 * Ndef support is dispatched on Ndef.getType() to T1T, T2T or T3T, and anything else is
	 * NOT_PROTECTABLE. Outcomes come back as WriterActivity.WriteResult. Throwables leave
	 * unwrapped through rethrow$.
	 */
	public static WriterActivity.WriteResult softProtect(final Intent intent,
														NxpNfcLib libInstance) {
		try {
			// One-element arrays, because the anonymous callback can only capture effectively
			// final locals. Handlers write their outcome into result[0]. UNKNOWN_ERROR remains
			// when nothing later assigns it.
			final WriterActivity.WriteResult[] result = { WriterActivity.WriteResult.UNKNOWN_ERROR };

			// NXP handlers set this before touching the card. It stays false only when no such
			// handler flagged the card, and that sends the tag to the generic Ndef path after
			// detectCard returns.
			final boolean[] isNxpProduct = {false};

			CardDetectionAdapter adapter = new CardDetectionAdapter();

			try {
				adapter.detectCard(libInstance, intent, new CardDetectedCallback() {

					// state and round keys of the string decryption
					private static int cipherCounter;
					// Static fields and static methods inside an anonymous class compile only on
					// Java 16 or later.
					private static int cipherState = 1;
					private static char firstRoundMix = '\u72d8';
					private static char secondRoundKey = '\u3fcc';
					// counters driving the opaque branch checks
					private static int branchState;
					private static char firstRoundKey = '\u8a91';
					private static char secondRoundMix = '\ue699';
					// Every assignment to branchState and branchCounter is a non-negative sum
					// taken modulo 128, so both stay in 0–127. Neither holds tag data.
					private static int branchCounter = 1;

					// Decrypts an obfuscated string pair by pair through reflectively loaded cipher steps.
					private static void decodeChars(int length, char[] encoded, Object[] out) {
						DecodeCursor cursor = new DecodeCursor();
						char[] decoded = new char[encoded.length];
						cursor.position = 0;
						char[] pair = new char[2];
						// This loop ends only because the reflective call with id -617674308 moves
						// cursor.position. No statement in this method changes it after the reset
						// to 0.
						while (cursor.position < encoded.length) {
							int step = cipherCounter + 103;
							cipherState = step % 128;
							pair[0] = encoded[cursor.position];
							pair[1] = encoded[cursor.position + 1];
							step = cipherCounter + 65;
							cipherState = step % 128;
							// The round constant falls by 40503 per round: 58224, 17721, -22782,
							// down to -549321 in the sixteenth round. That stays well inside int
							// range, so nothing overflows.
							int sum = 58224;
							for (int round = 0; round < 16; round++) {
								char right = pair[1];
								char left = pair[0];
								// By Java precedence this is (left + sum) ^ ((left << 4) + k).
								// Here k is the char key XORed with the long constant and cut to
								// its low 16 bits by the char cast.
								int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0x32189694f2010e64L);
								int shifted = left >>> 5;
								char value;
								try {
									Object[] args = new Object[4];
									args[3] = (int) firstRoundMix;
									args[2] = shifted;
									args[1] = mixed;
									args[0] = (int) right;
									Object method = ReflectiveMethods.get(-925672163);
									if (method == null) {
										method = ReflectiveMethods.load((char) View.combineMeasuredStates(0, 0),
												(ViewConfiguration.getKeyRepeatDelay() >> 16) + 8,
												View.MeasureSpec.makeMeasureSpec(0, 0), 341999321, false, "s",
												new Class[]{int.class, int.class, int.class, int.class});
									}
									// The round step is fetched by id and loaded only when get
									// returns null. It must return a boxed Character, or this cast
									// throws ClassCastException, which the catch below rethrows.
									value = (Character) ((Method) method).invoke(null, args);
								} catch (Throwable e) {
									// Reflection wraps a failure of the invoked method in an
									// InvocationTargetException. Rethrowing getCause() hands
									// callers the original exception instead of the wrapper.
									Throwable cause = e.getCause();
									if (cause != null) {
										throw ProtectTag.rethrow$(cause);
									}
									throw ProtectTag.rethrow$(e);
								}
								// The new right half must be stored before the second half-round,
								// which mixes from value rather than from the old pair[1].
								pair[1] = value;
								char nextLeft = pair[0];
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
									// Same id and four-int signature as the first half-round, so
									// both halves run the same loaded method.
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
										throw ProtectTag.rethrow$(cause);
									}
									throw ProtectTag.rethrow$(e);
								}
								pair[0] = nextValue;
								sum -= 40503;
							}
							// Both halves go back to the positions they were read from, so decoded
							// keeps the pair order of encoded.
							decoded[cursor.position] = pair[0];
							decoded[cursor.position + 1] = pair[1];
							try {
								Object[] args = {cursor, cursor};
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
									throw ProtectTag.rethrow$(cause);
								}
								throw ProtectTag.rethrow$(e);
							}
							step = cipherCounter + 11;
							cipherState = step % 128;
						}
						// Chars past length are dropped. With length equal to encoded.length, the
						// whole output is kept.
						out[0] = new String(decoded, 0, length);
					}

					@Override
					public void onUltraLightCardDetected(IUltralight icard) {
						int step = branchCounter + 23;
						branchState = step % 128;

						isNxpProduct[0] = true;

						try {
							// Must run before the read. The matching call at the end of the method
							// runs on every path, including after exceptions.
							icard.INotificationSideChannelStub().cancelAll();
							byte[] data = icard.INotificationSideChannel(0);
							// Either byte nonzero is reported as already protected, and the card
							// is left unchanged.
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (icard.cancelAll()) {
								step = branchCounter + 59;
								branchState = step % 128;
								if (step % 2 != 0) {
									ProtectTag.access$000(icard.readNDEF());
									throw null;
								}
								// A null from access$000 counts as no NDEF message, and nothing is
								// written.
								if (ProtectTag.access$000(icard.readNDEF()) != null) {
									// Set before the copy, so the 4-byte buffer ends in 0x0F while
									// bytes 12–14 go back as read. For example E1 10 12 00 is
									// written as E1 10 12 0F.
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0, 4);
									icard.notify(3, dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchCounter + 83;
								branchState = step % 128;
							}

						} catch (NullPointerException e) {
							// A NullPointerException or a FormatException here is reported as
							// non-NDEF rather than UNKNOWN_ERROR.
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
							float complexToFloat = TypedValue.complexToFloat(0);
							// complexToFloat(0) is 0.0, so its sign adds nothing and length is 28,
							// the full size of n.
							int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 28;
							// n holds the same 28 chars in every handler, so every handler matches
							// messages against the same text. length must not exceed 28.
							char[] n = {'\u1e49', '\u7d23', '\uea3f', '\u30e0', '\ube64', '\u1f4f', '\u1f0c',
									'\u8632', '\uc0fb', '\u841f', '\u1c65', '\u5958', '\uaedb', '\u1a7b', '\u058f',
									'\ue1ec', '\u3709', '\ud287', '\ub6e5', '\u3832', '\u1a4e', '\u8a90', '\u4e5b',
									'\ub6ed', '\ub2bb', '\u3414', '\u6e9a', '\u1ab7'};
							Object[] decoded = new Object[1];
							decodeChars(length, n, decoded);
							// Other exceptions count as non-NDEF only when their message contains
							// the decoded text. Everything else is UNKNOWN_ERROR.
							if (message.contains(((String) decoded[0]).intern())) {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchCounter + 59;
								branchState = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
						}
						try {
							// Kept in its own try so a failure here is only logged and never
							// replaces the result set above.
							icard.INotificationSideChannelStub().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onUltraLightCCardDetected(IUltralightC icard) {
						int step = branchCounter + 47;
						branchState = step % 128;

						isNxpProduct[0] = true;

						try {
							icard.INotificationSideChannelStub().cancelAll();
							byte[] data = icard.INotificationSideChannel(0);
							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchState + 89;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									icard.cancelAll();
									((Object) null).hashCode();
									throw null;
								}
								if (icard.cancelAll()) {
									step = branchCounter + 25;
									branchState = step % 128;
									if (ProtectTag.access$000(icard.readNDEF()) != null) {
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										icard.notify(3, dataBuf);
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
						try {
							icard.INotificationSideChannelStub().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onUltraLightEV1CardDetected(IUltralightEV1 icard) {

						isNxpProduct[0] = true;

						try {
							icard.INotificationSideChannelStub().cancelAll();
							byte[] data = icard.INotificationSideChannel(0);
							if (data[10] != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchState + 77;
								int next = step % 128;
								branchCounter = next;
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else {
									next += 123;
									branchState = next % 128;
									if (next % 2 != 0) {
										icard.cancelAll();
										throw null;
									}
									if (!icard.cancelAll()) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else if (ProtectTag.access$000(icard.readNDEF()) == null) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else {
										step = branchState + 69;
										branchCounter = step % 128;
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										icard.notify(3, dataBuf);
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
							icard.INotificationSideChannelStub().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onUltralightNanoCardDetected(IUltralightNano iul_nano) {

						isNxpProduct[0] = true;
						try {

							iul_nano.INotificationSideChannelStub()
									.cancelAll();
							byte[] data = iul_nano
									.INotificationSideChannel(0);

							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchCounter + 53;
								branchState = step % 128;
								boolean isNdef;
								if (step % 2 == 0) {
									isNdef = iul_nano.cancelAll();
								} else {
									isNdef = iul_nano.cancelAll();
									int divided = 40 / 0;
								}

								if (!isNdef) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									step = branchCounter + 31;
									branchState = step % 128;
								} else if (ProtectTag.access$000(iul_nano.readNDEF()) == null) {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								} else {
									step = branchCounter + 87;
									branchState = step % 128;
									if (step % 2 != 0) {
										data[24] = 96;
										byte[] dataBuf = new byte[5];
										System.arraycopy(data, 45, dataBuf, 1, 5);
										iul_nano.notify(5, dataBuf);
										result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										data[15] = 15;
										byte[] dataBuf = new byte[4];
										System.arraycopy(data, 12, dataBuf, 0, 4);
										iul_nano.notify(3, dataBuf);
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
							iul_nano.INotificationSideChannelStub().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onClassicCardDetected(IMFClassic iclassic) {
						int step = branchCounter + 115;
						branchState = step % 128;
						int parity = step % 2;

						softProtectClassicCard(iclassic);
						if (parity != 0) {
							throw null;
						}
					}

					@Override
					public void onClassicEV1CardDetected(IMFClassicEV1 classicEV1) {
						int step = branchState + 63;
						branchCounter = step % 128;

						softProtectClassicCard(classicEV1);
						step = branchState + 19;
						branchCounter = step % 128;
						if (step % 2 == 0) {
							throw null;
						}
					}

					// Shared by the Classic and Classic EV1 handlers. It authenticates every
					// sector with KEY_DEFAULT and reads each trailer block, and it writes nothing
					// unless all of them still hold the expected access bytes. It then rewrites
					// the trailer of every sector except 0 and 16 with KEY_BUF.
					private void softProtectClassicCard(IMFClassic icard) {

						isNxpProduct[0] = true;

						// MIFARE Classic sector trailer layout: bytes 0–5 key A, 6–8 access bits,
						// 9 general-purpose byte, 10–15 key B. Its bytes 6–8 (78 77 88) are what
						// the scan expects to find in sectors 0 and 16.
						final byte[] KEY_BUF = { (byte) 0xD3, (byte) 0xF7,
								(byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7, 0x78, 0x77,
								(byte) 0x88, (byte) 0x43, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
								(byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

						// Runs only when cancel() reports true. A failure here is only logged, so
						// the scan below still starts.
						try {
							if (icard.INotificationSideChannel().cancel()) {
								icard.INotificationSideChannel().INotificationSideChannel();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}

						try {
							icard.INotificationSideChannel().cancelAll();
							int size = icard.cancel();
							byte[] value;
							boolean alreadyProtected = false;
							// The whole card is scanned before the first write, so a card found
							// already protected is never partly rewritten.
							for (int index = 0; index < size; index++) {
								icard.INotificationSideChannel(index,
											MifareClassic.KEY_DEFAULT);
								// The block read is notify(index) + cancelAll(index) - 1, the same
								// block the write loop targets. For example 4 + 4 - 1 = 7.
								value = icard.cancel(icard
											.notify(index)
											+ icard.cancelAll(index) -1);

								// Sectors 0 and 16 must read 78 77 at bytes 6–7, and every other
								// sector 7F 07. Byte 8 must be 88 everywhere. Any mismatch counts
								// as already protected.
								if ((index != 0) && (index != 16)) {

									if (((value[6] & 0xFF) != 0x7f)
											|| (((value[7] & 0xFF) != 0x07))) {
										alreadyProtected = true;
										break;
									}
									int step = branchCounter + 53;
									branchState = step % 128;
								} else {
									if (((value[6] & 0xFF) != 0x78)
											|| ((value[7] & 0xFF) != 0x77)) {
										alreadyProtected = true;
										break;
									}
									int step = branchCounter + 117;
									branchState = step % 128;
								}
								if ((value[8] & 0xFF) != 0x88) {
									alreadyProtected = true;
									break;
								}

							}

							if (alreadyProtected) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								int step = branchCounter + 71;
								branchState = step % 128;
							} else {
								// Each sector is authenticated again right before its write.
								// Sectors 0 and 16 are authenticated but left as they are.
								for (int secIndex = 0; secIndex < size; secIndex++) {
									icard.INotificationSideChannel(secIndex,
												MifareClassic.KEY_DEFAULT);
									int sectorStart = icard.notify(secIndex);
									int blockCount = icard.cancelAll(secIndex);
									if ((secIndex != 0) && (secIndex != 16)) {
										icard.cancel(sectorStart + blockCount
												- 1, KEY_BUF);
									}
								}

								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							}

						} catch (Exception e) {
							// A failure partway through the write loop leaves the sectors already
							// written in their new state, while the result is UNKNOWN_ERROR.
							result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();

						}
						// Runs after every outcome. Its errors are only logged and never replace
						// the result.
						try {
							icard.INotificationSideChannel().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPlusSL1CardDetected(IPlusSL1 plusSL1) {
						int step = branchState + 111;
						branchCounter = step % 128;

						isNxpProduct[0] = true;
						byte[] KEY_BUF = { (byte) 0xD3, (byte) 0xF7, (byte) 0xD3,
								(byte) 0xF7, (byte) 0xD3, (byte) 0xF7, 0x78, 0x77, (byte) 0x88, 0x43,
								(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
								(byte) 0xFF };

						try {
							plusSL1.INotificationSideChannel().cancelAll();
							byte[] value;
							int size = plusSL1.cancel();
							boolean alreadyProtected = false;
							for (int index = 0; index < size; index++) {

								plusSL1.INotificationSideChannel(index,
										MifareClassic.KEY_DEFAULT);
								value = plusSL1.cancel(plusSL1
										.notify(index)
										+ plusSL1.cancelAll(index) -1);

								if (index != 0) {
									int counter = branchCounter;
									step = counter + 125;
									branchState = step % 128;
									if (!(step % 2 != 0 ? index == 114 : index == 16)) {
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
								// Sector 0, and sector 16 when the test above selects it, must
								// read 78 77 88 at bytes 6–8.
								if (((value[6] & 0xFF) != 0x78)
										|| ((value[7] & 0xFF) != 0x77)
										|| (value[8] & 0xFF) != 0x88) {
									alreadyProtected = true;
									break;
								}

							}

							if (alreadyProtected) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								for (int secIndex = 0; secIndex < size; secIndex++) {
									step = branchCounter + 75;
									branchState = step % 128;

									plusSL1.INotificationSideChannel(secIndex,
											MifareClassic.KEY_DEFAULT);
									int sectorStart = plusSL1.notify(secIndex);
									int blockCount = plusSL1.cancelAll(secIndex);
									if (((secIndex != 0)) && ((secIndex != 16))) {
										step = branchCounter + 67;
										branchState = step % 128;
										if (step % 2 != 0) {
											plusSL1.cancel((sectorStart >> blockCount) % 0,
													KEY_BUF);
										} else {
											// KEY_BUF goes to the last block of the sector,
											// sectorStart + blockCount - 1.
											plusSL1.cancel(sectorStart + blockCount - 1,
													KEY_BUF);
										}
									}

								}
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								step = branchCounter + 105;
								branchState = step % 128;
							}

						} catch (Exception e) {
							result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();

						}
						try {
							plusSL1.INotificationSideChannel().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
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

						// The EV3 card goes through the EV1 sequence unchanged.
						onDESFireEV1CardDetected(desfire);
						step = branchState + 21;
						branchCounter = step % 128;
					}

					@Override
					public void onDESFireEV3CCardDetected(IDESFireEV3C desfire) {
						int step = branchState + 65;
						branchCounter = step % 128;
						int parity = step % 2;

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

						// The EV2 card goes through the EV1 sequence unchanged.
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

						// The DUOX card is handled through an EV3 instance built from module,
						// using the EV1 routine.
						onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFireEV3(module));
						step = branchCounter + 17;
						branchState = step % 128;
						if (step % 2 != 0) {
							int divided = 43 / 0;
						}
					}

					@Override
					public void onDESFireEV1CardDetected(IDESFireEV1 desfire) {
						try {
							int step = branchState + 11;
							branchCounter = step % 128;

							isNxpProduct[0] = true;

							try {
									desfire.getReader().cancelAll();
									desfire.getReader().INotificationSideChannel(4000L);
									// The ISO command set must be active before the iso* calls
									// below.
									desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
									if (desfire.isT4T()) {
										desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 0x04);

										byte[] resp = desfire.isoReadBinary(CustomModules.cancel()
												.INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID), 0, 5);

										// The two bytes are added, not joined: 0x00 and 0x12 give
										// 18, above 3. A sum of 3 or less is reported as
										// EMPTY_NDEF_DURING_PROTECT.
										if ((resp[0] + resp[1]) > 3) {

											byte[] data = desfire.isoReadBinary(CustomModules.cancel()
													.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);

											// In the NFC Forum Type 4 capability container, offset
											// 14 is the NDEF file's write-access byte, and 0xFF
											// there denies writing. The other 14 bytes are written
											// back exactly as read.
											data[14] = (byte) (0xFF);
											desfire.isoUpdateBinary(CustomModules.cancel()
													.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, data);

											result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										} else {
											step = branchCounter + 87;
											branchState = step % 128;
											result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
										}
									} else {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									}

							} catch (Exception e) {
								// Every exception in the card sequence becomes IO_EXCEPTION. The
								// finally below runs on every path.
								result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								e.printStackTrace();
							} finally {
								// An exception from this call is not caught by the inner catch;
								// the outer catch rethrows it unwrapped.
								desfire.getReader().INotificationSideChannel();
							}
						} catch (Throwable undeclared$) {
							throw rethrow$(undeclared$);
						}
					}



					@Override
					public void onDESFireLightCardDetected(IDESFireLight desfire) {
						try {
							int step = branchCounter + 39;
							branchState = step % 128;

							isNxpProduct[0] = true;

							try {
									desfire.getReader().cancelAll();
									desfire.getReader().INotificationSideChannel(2000L);
									if (!desfire.isT4T()) {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									} else {
										desfire.isoSelectApplicationByDFName(
												TagWriterConstants.NDEF_DF_NAME);
										byte[] resp = desfire.isoReadBinary(CustomModules.cancel()
														.INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID), 0, 5);
										if (resp[0] + resp[1] > 3) {
											byte[] data = desfire.isoReadBinary(CustomModules.cancel()
													.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
											data[14] = (byte) (0xFF);
											desfire.isoUpdateBinary(CustomModules.cancel()
													.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, data);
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
								desfire.getReader().INotificationSideChannel();
							}
						} catch (Throwable undeclared$) {
							throw rethrow$(undeclared$);
						}

					}

					@Override
					public void onNTag413DNACardDetected(INTag413DNA desfire) {
						int step = branchState + 81;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							desfire.getReader().cancelAll();
							desfire.getReader().INotificationSideChannel(4000L);
							desfire.select((byte) 0x04, false, TagWriterConstants.NDEF_DF_NAME);
							desfire.select((byte) 0x0, false, CustomModules.cancel()
									.INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID));
							byte[] resp = desfire.readData(2, 0, 5);

							// The sum is cast to a single byte before being passed on, e.g. 0x00 +
							// 0x12 gives 0x12.
							if (CustomModules.cancel()
									.INotificationSideChannel(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
								desfire.select((byte) 0x0, false, CustomModules.cancel()
										.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
								byte[] data = desfire.readData(1, 0, 15);
								// Same write-access byte as on DESFire: offset 14 of the container
								// set to 0xFF, the rest unchanged.
								data[14] = (byte) (0xFF);
								desfire.authenticateFirst(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[]{});
								desfire.writeData(1, 0, data);
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.EMPTY_NDEF_DURING_PROTECT;
								step = branchState + 57;
								branchCounter = step % 128;
							}
						} catch (Exception e) {
							result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						} finally {
							desfire.getReader().INotificationSideChannel();
						}

					}

					@Override
					public void onNTag424DNACardDetected(INTAG424DNA desfire) {
						try {
							isNxpProduct[0] = true;
							try {
									desfire.getReader().cancelAll();
									desfire.getReader().INotificationSideChannel(4000L);
									desfire.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
									desfire.isoSelectApplicationByFileID(CustomModules.cancel()
											.INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID));
									byte[] resp = desfire.readData(2, 0, 5);
									if (CustomModules.cancel()
											.INotificationSideChannel(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
										desfire.isoSelectApplicationByFileID(CustomModules.cancel()
												.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
										byte[] data = desfire.readData(1, 0, 15);
										data[14] = (byte) (0xFF);
										desfire.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[]{});
										desfire.writeData(1, 0, data);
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
								desfire.getReader().INotificationSideChannel();
							}
						} catch (Throwable undeclared$) {
							throw rethrow$(undeclared$);
						}

					}

					@Override
					public void onNTagXDNACardDetected(INTagXDNA desfire) {
						int step = branchCounter + 99;
						branchState = step % 128;

						// Works on a new NTAG 424 DNA instance from DESFireFactory; the desfire
						// parameter passed in is not used.
						onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.e1()));
						step = branchCounter + 53;
						branchState = step % 128;
						if (step % 2 != 0) {
							throw null;
						}
					}

					@Override
					public void onNTag424DNATTCardDetected(INTAG424DNATT desfire) {
						try {
							int step = branchCounter + 53;
							branchState = step % 128;

							isNxpProduct[0] = true;
							try {
									desfire.getReader().cancelAll();
									desfire.getReader().INotificationSideChannel(4000L);
									desfire.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
									desfire.isoSelectApplicationByFileID(CustomModules.cancel()
											.INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID));
									byte[] resp = desfire.readData(2, 0, 5);
									if (CustomModules.cancel()
											.INotificationSideChannel(new byte[]{(byte) (resp[0] + resp[1])}) > 3) {
										desfire.isoSelectApplicationByFileID(CustomModules.cancel()
												.INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
										byte[] data = desfire.readData(1, 0, 15);
										data[14] = (byte) (0xFF);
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
								desfire.getReader().INotificationSideChannel();
							}
						} catch (Throwable undeclared$) {
							throw rethrow$(undeclared$);
						}
					}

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
							tag.asInterface().cancelAll();
							byte[] data;
							if (oddStep)
								data = tag.cancelAll(1);
							else
								data = tag.cancelAll(0);

							if ((oddStep ? data[86] : data[10]) != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchState + 93;
								branchCounter = step % 128;
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.access$000(tag.readNDEF()) != null) {
									step = branchState + 23;
									branchCounter = step % 128;
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									tag.cancel(dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							}

						} catch (FormatException e) {
							// Unlike the Ultralight handlers, a parse failure gets its own result.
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
								step = branchState + 115;
								branchCounter = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
							}
							e.printStackTrace();
						}
						try {
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTag210uCardDetected(INTag210u tag) {
						int step = branchState + 91;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							if (data[10] != 0) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int counter = branchState;
								step = counter + 69;
								branchCounter = step % 128;
								if (data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else {
									counter += 103;
									branchCounter = counter % 128;
									boolean hasNdef;
									if (counter % 2 != 0) {
										hasNdef = ProtectTag.access$000(tag.readNDEF()) != null;
									} else {
										NdefMessage message = ProtectTag.access$000(tag.readNDEF());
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
											tag.cancel(dataBuf);
											result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										} else {
											data[15] = 15;
											byte[] dataBuf =  new byte[4];
											System.arraycopy(data, 12, dataBuf, 0,4);
											tag.cancel(dataBuf);
											result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
										}
									} else {
										result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
									}
								}
							}

						} catch (FormatException e) {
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
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTag210CardDetected(INTag210 tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.access$000(tag.readNDEF()) != null) {
								step = branchCounter + 99;
								branchState = step % 128;
								data[15] = 15;
								byte[] dataBuf =  new byte[4];
								System.arraycopy(data, 12, dataBuf, 0,4);
								tag.cancel(dataBuf);
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								step = branchState + 13;
								branchCounter = step % 128;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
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
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTag213215216CardDetected(INTag213215216 tag) {
						int step = branchState + 45;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							boolean locked = step % 2 == 0 ? data[32] != 0 : data[10] != 0;

							// The write happens only when neither lock byte is set and an NDEF
							// message is present.
							if (!locked && data[11] == 0) {
								if (ProtectTag.access$000(tag.readNDEF()) != null) {
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									tag.cancel(dataBuf);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
								}
							} else {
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
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTag213F216FCardDetected(INTag213F216F tag) {

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							if ((data[10] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								int step = branchCounter + 63;
								branchState = step % 128;
								if (step % 2 != 0 ? data[16] != 0 : data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.access$000(tag.readNDEF()) != null) {
									step = branchState + 95;
									branchCounter = step % 128;
									if (step % 2 == 0) {
										data[118] = 30;
										byte[] dataBuf =  new byte[5];
										System.arraycopy(data, 95, dataBuf, 1,2);
										tag.cancel(dataBuf);
										result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										tag.cancel(dataBuf);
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
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTagI2CplusCardDetected(INTAGI2Cplus tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							if ((data[10] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else {
								step = branchCounter + 79;
								branchState = step % 128;
								if (step % 2 != 0 ? data[94] != 0 : data[11] != 0) {
									result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								} else if (ProtectTag.access$000(tag.readNDEF()) != null) {
									step = branchCounter + 43;
									branchState = step % 128;
									if (step % 2 != 0) {
										data[56] = 112;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 84, dataBuf, 0, 3);
										tag.cancel(dataBuf);
										result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
									} else {
										data[15] = 15;
										byte[] dataBuf =  new byte[4];
										System.arraycopy(data, 12, dataBuf, 0,4);
										tag.cancel(dataBuf);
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
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNTagI2CCardDetected(INTagI2C tag) {
						int step;

						isNxpProduct[0] = true;

						try {
							tag.asInterface().cancelAll();
							byte[] data = tag.cancelAll(0);

							if ((data[10] != 0) || (data[11] != 0)) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
								step = branchCounter + 73;
								branchState = step % 128;
							} else if (ProtectTag.access$000(tag.readNDEF()) != null) {
								step = branchState + 1;
								branchCounter = step % 128;

								if (step % 2 == 0) {
									data[32] = 7;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 104, dataBuf, 0, 5);
									tag.cancel(dataBuf);
									result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									data[15] = 15;
									byte[] dataBuf =  new byte[4];
									System.arraycopy(data, 12, dataBuf, 0,4);
									tag.cancel(dataBuf);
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
						try {
							tag.asInterface().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
							// Returning here skips only the counter update below; the result is
							// already set.
							return;
						}
						step = branchState + 93;
						branchCounter = step % 128;
					}

					@Override
					public void onICodeDnaDetected(IICodeDNA dna) {

						isNxpProduct[0] = true;

						try {
							// Runs only when cancel() reports true. Failures are only logged, and
							// the main sequence still runs.
							if (dna.asBinder().cancel()) {
								int step = branchCounter + 85;
								branchState = step % 128;
								dna.asBinder().INotificationSideChannel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							dna.asBinder().cancelAll();
							byte[] block_security = dna
									.INotificationSideChannel(dna.INotificationSideChannelDefault());
							boolean isLocked = false;
							// The bound is read from INotificationSideChannelDefault() on each
							// pass, so block_security must hold at least that many entries.
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (isLocked) {
								int step = branchCounter + 71;
								branchState = step % 128;
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.access$000(dna.readNDEF()) != null) {
								byte[] data = dna.notify(
										(byte) 2,
										(byte) 0);
								// Only bits 0 and 1 change: 0x40 becomes 0x43, and a byte already
								// at 0x43 is written back unchanged.
								data[1] = (byte) (data[1] | 0x03);
								dna.cancel(
										(byte) 2,
										(byte) 0,
										data);
								dna.asBinder().INotificationSideChannel();
								result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								int step = branchState + 81;
								branchCounter = step % 128;
							} else {
								result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
							}

						} catch (FormatException e) {
							e.printStackTrace();
							result[0] = WriterActivity.WriteResult.FORMAT_EXCEPTION;
						} catch (Exception e) {
							e.printStackTrace();
							String message = e.getMessage();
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
						try {
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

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
							dna.asBinder().cancelAll();
							byte[] block_security = dna
									.notify(dna.INotificationSideChannelDefault());
							for (int i = step % 2 != 0 ? 1 : 0; i < dna.INotificationSideChannelDefault(); i++) {
								step = branchCounter + 113;
								branchState = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.access$000(dna.readNDEF()) != null) {
									byte[] data = dna.notify(
											(byte) 2,
											(byte) 0);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel(
											(byte) 2,
											(byte) 0,
											data);
									dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onICodeSLILDetected(IICodeSLIL dna) {
						int step = branchCounter + 85;
						branchState = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							// Bytes 1–8 of what e1(0x20) returns, so uidBytes is always 8 long and
							// bytePtr is 8 << 3 = 64.
							byte[] uidBytes =Arrays.copyOfRange(dna.e1((byte) 0x20), 1, 9);
							byte bytePtr = (byte) (uidBytes.length << 3);
							// The count argument is INotificationSideChannelDefault() / 4 - 1,
							// e.g. 64 gives 15. Integer division drops the remainder, so 10 gives
							// 1.
							byte[] block_security = dna
									.cancel(
											(byte) 0x36,
											(byte) 0x00,
											(byte) 0x00,
											(byte) ((dna.INotificationSideChannelDefault() / 4) - 1),
											bytePtr, uidBytes);
							boolean isLocked = false;
							// Tests entries 0, 17, 34 and so on, below four times the count. A
							// count of 8 checks indices 0 and 17.
							for (int i = 0; i < (dna.INotificationSideChannelDefault() << 2); i += 17) {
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
							} else if (ProtectTag.access$000(dna.readNDEF()) != null) {
								byte[] data = dna.notify(
										(byte) 2,
										(byte) 0);
								data[1] = (byte) (data[1] | 0x03);
								dna.cancel((byte) 2,
										(byte) 0, data);
								dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onICodeSLISDetected(IICodeSLIS dna) {

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							byte[] block_security = dna
									.e1(0, dna.INotificationSideChannelDefault(), (byte) 2);
							boolean isLocked = false;
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
								int counter = branchState;
								int step = counter + 73;
								branchCounter = step % 128;
								if (block_security[i] == 1) {
									counter += 41;
									branchCounter = counter % 128;
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.access$000(dna.readNDEF()) != null) {
									byte[] data = dna.notify(
											(byte) 2,
											(byte) 0);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel(
											(byte) 2,
											(byte) 0, data);
									dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onICodeSLIXDetected(IICodeSLIX dna) {

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							byte[] block_security = dna.cancel(dna.INotificationSideChannelDefault());
							int step = branchState + 21;
							branchCounter = step % 128;
							boolean isLocked = false;
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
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
							} else if (ProtectTag.access$000(dna.readNDEF()) != null) {
								byte[] data = dna.notify((byte) 2, (byte) 0);
								data[1] = (byte) (data[1] | 0x03);
								dna.cancel((byte) 2, (byte) 0, data);
								dna.asBinder().INotificationSideChannel();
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
							// A null message skips the text match and is reported as
							// UNKNOWN_ERROR.
							if (message != null) {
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onICodeSLIXLDetected(IICodeSLIXL dna) {
						int step = branchState + 107;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							byte[] uidBytes =Arrays.copyOfRange(dna.e1((byte) 0x20), 1, 9);
							byte bytePtr = (byte) (uidBytes.length << 3);

							byte[] block_security = dna
									.cancel(
											(byte) 0x36,
											(byte) 0x00,
											(byte) 0x00,
											(byte) ((dna.INotificationSideChannelDefault() / 4) - 1),
											bytePtr, uidBytes);
							boolean isLocked = false;
							for (int i = 0; i < (dna.INotificationSideChannelDefault() << 2); i += 17) {
								// Entries are 17 apart, as in the SLIL handler.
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
							} else if (ProtectTag.access$000(dna.readNDEF()) != null) {
								step = branchState + 15;
								branchCounter = step % 128;
								byte[] data = dna.notify(
										(byte) 2,
										(byte) 0);
								data[1] = (byte) (data[1] | 0x03);
								dna.cancel((byte) 2,
										(byte) 0, data);
								dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						step = branchState + 15;
						branchCounter = step % 128;
					}

					@Override
					public void onICodeSLIXSDetected(IICodeSLIXS dna) {

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							byte[] block_security = dna
									.e1(0, dna.INotificationSideChannelDefault(), (byte) 2);

							boolean isLocked = false;
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
								int step = branchState + 115;
								branchCounter = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (isLocked) {
								result[0] = WriterActivity.WriteResult.NO_PROTECT_PROTECTED;
							} else if (ProtectTag.access$000(dna.readNDEF()) != null) {
								int step = branchState + 109;
								branchCounter = step % 128;
								if (step % 2 == 0) {
									byte[] data = dna
											.notify((byte) 5, (byte) 0x01);
									data[0] = (byte) (data[1] | 0x02);
									dna.cancel((byte) 2,
											(byte) 1, data);
									dna.asBinder().INotificationSideChannel();
									result[1] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} else {
									byte[] data = dna
											.notify((byte) 2, (byte) 0x00);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel((byte) 2,
											(byte) 0, data);
									dna.asBinder().INotificationSideChannel();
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
							boolean matched = false;
							// With a null message, matched stays false and the result is
							// UNKNOWN_ERROR.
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onICodeSLIX2Detected(IICodeSLIX2 dna) {

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							boolean isLocked = false;
							byte[] block_security = dna
									.INotificationSideChannel(dna.INotificationSideChannelDefault());
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.access$000(dna.readNDEF()) != null) {
									int step = branchState + 93;
									branchCounter = step % 128;
									byte[] data = dna.notify(
											(byte) 2,
											(byte) 0);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel(
											(byte) 2,
											(byte) 0, data);
									dna.asBinder().INotificationSideChannel();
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
							if (message != null) {
								float maxVolume = AudioTrack.getMaxVolume();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onICode3Detected(IICode3 dna) {

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							boolean isLocked = false;
							byte[] block_security = dna
									.INotificationSideChannel(dna.INotificationSideChannelDefault());
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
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
								if (ProtectTag.access$000(dna.readNDEF()) != null) {
									byte[] data = dna.notify(
											(byte) 2,
											(byte) 0);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel(
											(byte) 2,
											(byte) 0, data);
									dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onICode3TTDetected(IICode3TT dna) {
						int step = branchState + 39;
						branchCounter = step % 128;

						isNxpProduct[0] = true;

						try {
							dna.asBinder().cancelAll();
							boolean isLocked = false;
							byte[] block_security = dna
									.INotificationSideChannel(dna.INotificationSideChannelDefault());
							for (int i = 0; i < dna.INotificationSideChannelDefault(); i++) {
								step = branchCounter + 87;
								branchState = step % 128;
								if (block_security[i] == 1) {
									isLocked = true;
									break;
								}
							}

							if (!isLocked) {
								if (ProtectTag.access$000(dna.readNDEF()) != null) {
									byte[] data = dna.notify(
											(byte) 2,
											(byte) 0);
									data[1] = (byte) (data[1] | 0x03);
									dna.cancel(
											(byte) 2,
											(byte) 0, data);
									dna.asBinder().INotificationSideChannel();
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
							dna.asBinder().INotificationSideChannel();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Throws its argument unchanged and never returns. The unchecked cast to T
					// lets a checked exception leave a method that does not declare it, without
					// wrapping. The RuntimeException return type only lets callers write "throw
					// rethrow$(e)", so the compiler still sees that path end.
					private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
						throw (T) thrown;
					}
				});
			} catch (CloneDetectedException e) {
				e.printStackTrace();
				return WriterActivity.WriteResult.UNKNOWN_ERROR;
			}

			// The Tag object comes from the intent extra whose key decodeString yields into
			// decoded[0].
			if (!isNxpProduct[0]) {
				int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 10;
				int length = 20 - MotionEvent.axisFromString("");
				char key = (char) (58916 - KeyEvent.getDeadChar(0, 0));
				Object[] decoded = new Object[1];
				// decodeString takes an offset, a length and a char key, and leaves its String in
				// decoded[0].
				decodeString(offset, length, key, decoded);
				Tag tag = intent.getParcelableExtra(((String) decoded[0]).intern());
				Ndef ndef = Ndef.get(tag);
				// A tag without Ndef support cannot be handled by any path here, so nothing is
				// written to it.
				if (ndef == null) {
					int step = flowCounter + 7;
					flowState = step % 128;
					if (step % 2 == 0) {
						result[1] = WriterActivity.WriteResult.NOT_PROTECTABLE;
					} else {
						result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
					}
				} else {
					int t1Offset = 31 - Gravity.getAbsoluteGravity(0, 0);
					double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
					int t1Length = 23
							- (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
					char t1Key = (char) (13582 - (android.os.Process.myTid() >> 22));
					Object[] t1Decoded = new Object[1];
					decodeString(t1Offset, t1Length, t1Key, t1Decoded);
					// Types are tried in the order T1T, T2T, T3T. A tag matching none is closed
					// and reported NOT_PROTECTABLE.
					if (((String) t1Decoded[0]).intern().equals(ndef.getType())) {
						// ndef is closed before the helper receives the Tag, so this object holds
						// no open connection while the helper works on it.
						ndef.close();
						try {
							// keeps the IOException handler reachable for the compiler
							if (false) {
								throw (IOException) null;
							}
							// Only an IOException from the helper maps to IO_EXCEPTION. Other
							// exceptions leave softProtect through the outer rethrow.
							T1T.makeT1TSoftReadOnly(tag);
							result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
						} catch (IOException e) {
							result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
						}
					} else {
						int t2Offset = View.MeasureSpec.getMode(0) + 54;
						int t2Length = 23 - TextUtils.indexOf("", "");
						char t2Key = (char) (ExpandableListView.getPackedPositionChild(0L) + 1138);
						Object[] t2Decoded = new Object[1];
						decodeString(t2Offset, t2Length, t2Key, t2Decoded);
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
									T2T.makeT2TSoftReadOnly(tag);
									result[0] = WriterActivity.WriteResult.PROTECT_OK_SOFT;
								} catch (IOException e) {
									result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
								}
							}
						} else {
							int t3Offset = 77 - (KeyEvent.getMaxKeyCode() >> 16);
							int t3Length = Color.alpha(0) + 23;
							char t3Key = (char) (TextUtils.indexOf("", "", 0) + 49368);
							Object[] t3Decoded = new Object[1];
							decodeString(t3Offset, t3Length, t3Key, t3Decoded);
							if (!((String) t3Decoded[0]).intern().equals(ndef.getType())) {
								ndef.close();
								result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
							} else {
								ndef.close();
								try {
									if (false) {
										throw (IOException) null;
									}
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
			// Whatever the callback or the Ndef path last put in result[0] is returned, including
			// the initial UNKNOWN_ERROR.
			WriterActivity.WriteResult outcome = result[0];
			int step = flowCounter + 29;
			flowState = step % 128;
			if (step % 2 == 0) {
				throw null;
			}
			return outcome;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
