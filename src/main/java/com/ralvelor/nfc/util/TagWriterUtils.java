/*
 * Utility helpers for NFC tag work: closing streams, parsing integers and hex digits, classifying
 * card types, reopening a reader, reading an NTAG5 status, and preparing tags. There are two write
 * paths. format zeroes the data blocks of one sector through an IMFClassic reader, then has
 * configKey write a trailer built from a 6-byte key. quickFormatClassicCard instead writes an
 * empty NDEF message through the Android tag technologies. Error messages, a log tag and an intent
 * key are produced at run time by decryptString, which needs keyTable to be set first by
 * initKeyTable.
 */
package com.ralvelor.nfc.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import core.CipherState;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.icode.INTAG5Boost;
import com.ralvelor.nfclib.icode.INTAG5Link;
import com.ralvelor.nfclib.icode.INTAG5Switch;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;
import core.ReflectionCache;

public class TagWriterUtils {
	/**
	 * 0x7800 is 30720 bytes.
	 */
	public static final int MAX_EXTERNAL_NDEF_MESSSAGE_SIZE = 0x7800;

	/**
	 * Shared counters that every update keeps in 0..127 through % 128; most public methods rewrite
	 * them as a side effect, and some branches test their parity.
	 */
	private static int sequenceA = 1;
	private static int sequenceB = 0;
	/**
	 * Eighteen ints set by initKeyTable; decryptString uses the first sixteen as per-round values
	 * and the last two as final XORs.
	 */
	private static int[] keyTable;
	private static int rotationStateA = 0;
	private static int rotationStateB = 1;
	static {
		// Must run before decryptString below, because decryptString takes its key count from
		// keyTable.length and would fail on null.
		initKeyTable();
		int bid = 46;
		// Color.blue(0) is 0, so factor is 46: the 24 ints below decode to 48 chars, of which the
		// first 46 are kept.
		int factor = bid - Color.blue(0);
		int[] encdat = new int[] { -1992008301, 31110475, 1476407017,
				1448412873, -447419547, 1543341110, 798253439, -604312506,
				890300227, 448633528, -823629707, -2112342140, 333684387,
				-1154244722, -983466795, 1221371946, -1065307436, 1079290093,
				1541399166, -1953518104, -1369175836, 1128731737, -892843131,
				-1673512851 };
		Object[] objlist = new Object[1];
		decryptString(factor, encdat, objlist);
		// A blank final assigned here, once, before its textual declaration, which Java allows for
		// a plain assignment.
		EXTRA_BOOL_PARSED_NDEF_MESSAGE = ((String) objlist[0]).intern();
		sequenceB = (sequenceA + 97) % 128;
		if ((sequenceA + 97) % 2 != 0) {
			Object o = null;
			o.hashCode();
		}
	}

	public static ParsedNdefMessage[] mParsedNdefMessages;
	public static final String EXTRA_BOOL_PARSED_NDEF_MESSAGE;

	private TagWriterUtils() {
	}

	public static void closeQuietly(InputStream ipStream) {
		sequenceB = (sequenceA + 27) % 128;
		if ((sequenceA + 27) % 2 != 0) {
			Object o = null;
			o.hashCode();
		}
		// A null stream is a no-op, and a failing close is swallowed by returning early.
		if (ipStream != null) {
			try {
				ipStream.close();
			} catch (IOException e) {
				return;
			}
			sequenceA = (sequenceB + 93) % 128;
		}
	}

	public static void closeQuietly(OutputStream opstream) {
		sequenceA = (sequenceB + 21) % 128;
		if ((sequenceB + 21) % 2 == 0) {
			Object o = null;
			o.hashCode();
		}
		if (opstream != null) {
			int next = sequenceA + 63;
			sequenceB = next % 128;
			try {
				opstream.close();
			} catch (IOException e) {
				return;
			}
			if (next % 2 != 0) {
				int fault = 47 / 0;
			}
		}
		sequenceB = (sequenceA + 25) % 128;
	}

	/**
	 * Integer.valueOf throws NumberFormatException for null, empty, non-digit or out-of-range
	 * text, so "2147483648" gives false while "+5" gives true.
	 */
	public static boolean isParseableAsInt(String sValue) {
		sequenceB = (sequenceA + 41) % 128;
		try {
			Integer.valueOf(sValue);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Returns -1 for unparsable input, which callers cannot tell apart from a genuine "-1".
	 */
	public static int parseAsInt(String sValue) {
		sequenceB = (sequenceA + 103) % 128;
		Integer didValue;
		try {
			didValue = Integer.valueOf(sValue);
		} catch (NumberFormatException nfe) {
			return -1;
		}
		sequenceA = (sequenceB + 37) % 128;
		return didValue.intValue();
	}

	/**
	 * Decodes an encoded string from pairs of ints; the per-round steps are
	 * looked up by reflection and cached.
	 */
	private static void decryptString(int factor, int[] encdat,
			Object[] objlist) {
		// obfh carries the index and the two 32-bit halves between this loop and the reflected
		// helpers.
		CipherState obfh = new CipherState();
		char[] inStr = new char[4];
		char[] retStr = new char[encdat.length * 2];
		// Each key is passed through a static int-to-int method that is loaded reflectively once
		// and then reused from ReflectionCache.methodCache under a fixed int key.
		int[] keys = keyTable;
		if (keys != null) {
			rotationStateB = (rotationStateA + 71) % 128;
			rotationStateA = (rotationStateB + 93) % 128;
			int[] transformed = new int[keys.length];
			for (int i = 0; i < keys.length; i++) {
				int value;
				try {
					Object method = ReflectionCache.methodCache.get(-1790093850);
					if (method == null) {
						method = ((Class<?>) ReflectionCache.loadClass(
								(char) TextUtils.indexOf("", "", 0, 0),
								-1 - ImageFormat.getBitsPerPixel(0),
								(KeyEvent.getMaxKeyCode() >> 16) + 8))
								.getMethod("u", int.class);
						ReflectionCache.methodCache.put(-1790093850, method);
					}
					value = (Integer) ((Method) method).invoke(null, keys[i]);
				} catch (Throwable th) {
					// Unwraps the InvocationTargetException from Method.invoke so the helper's own
					// exception reaches the caller unchanged.
					Throwable k2f = th.getCause();
					throw sneakyThrow(k2f != null ? k2f : th);
				}
				transformed[i] = value;
			}
			keys = transformed;
		}
		int length = keys.length;
		int[] ktable = new int[length];

		int[] source = keyTable;
		if (source != null) {
			int next = rotationStateB + 21;
			rotationStateA = next % 128;
			int[] transformed = new int[source.length];
			for (int i = next % 2 != 0 ? 1 : 0; i < source.length; i++) {
				int value;
				try {
					Object method = ReflectionCache.methodCache.get(-1790093850);
					if (method == null) {
						method = ((Class<?>) ReflectionCache.loadClass(
								(char) Gravity.getAbsoluteGravity(0, 0),
								ViewConfiguration.getTapTimeout() >> 16,
								Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 7))
								.getMethod("u", int.class);
						ReflectionCache.methodCache.put(-1790093850, method);
					}
					value = (Integer) ((Method) method).invoke(null, source[i]);
				} catch (Throwable th) {
					Throwable k2f = th.getCause();
					throw sneakyThrow(k2f != null ? k2f : th);
				}
				transformed[i] = value;
			}
			rotationStateB = (rotationStateA + 47) % 128;
			source = transformed;
		}

		// Copies only keys.length entries, which is 18 with the table set by initKeyTable.
		System.arraycopy(source, 0, ktable, 0, length);
		obfh.index = 0;
		// Consumes encdat two ints at a time, so encdat must have even length; nothing in this
		// body changes obfh.index, so the loop advances only through the reflected calls that
		// receive obfh.
		while (obfh.index < encdat.length) {
			rotationStateA = (rotationStateB + 23) % 128;
			// Each int is split into a high char and a low char and then rebuilt, giving one
			// 32-bit left half and one 32-bit right half per pair.
			inStr[0] = (char) (encdat[obfh.index] >> 16);
			inStr[1] = (char) (encdat[obfh.index]);
			inStr[2] = (char) (encdat[obfh.index + 1] >> 16);
			inStr[3] = (char) (encdat[obfh.index + 1]);
			obfh.left = (inStr[0] << 16) + inStr[1];
			obfh.right = (inStr[2] << 16) + inStr[3];
			// The key order is reversed before the rounds and reversed back after them, so every
			// pair starts from the same order.
			CipherState.reverseKeys(ktable);
			// Sixteen rounds: each one XORs left with one key, mixes it, lets the cached helper
			// combine the result, then moves right into left and the helper's result into right.
			for (int pos = 0; pos < 16; pos++) {
				obfh.left = obfh.left ^ ktable[pos];
				int mixed = CipherState.roundFunction(obfh.left);
				int i;
				try {
					Object method = ReflectionCache.methodCache.get(349115218);
					if (method == null) {
						char group = (char) ExpandableListView.getPackedPositionGroup(0L);
						float scrollFriction = ViewConfiguration.getScrollFriction();
						method = ((Class<?>) ReflectionCache.loadClass(group,
								1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
								8 - (ViewConfiguration.getScrollBarSize() >> 8)))
								.getMethod("y", Object.class, int.class, Object.class, Object.class);
						ReflectionCache.methodCache.put(349115218, method);
					}
					i = (Integer) ((Method) method).invoke(null, obfh, mixed, obfh, obfh);
				} catch (Throwable th) {
					Throwable k2f = th.getCause();
					throw sneakyThrow(k2f != null ? k2f : th);
				}
				obfh.left = obfh.right;
				obfh.right = i;
			}
			// Undoes the final swap and applies ktable[16] and ktable[17], so a pair uses all 18
			// keys.
			int tmp = obfh.left;
			obfh.left = obfh.right;
			obfh.right = tmp;
			obfh.right = obfh.right ^ ktable[16];
			obfh.left = obfh.left ^ ktable[17];
			inStr[0] = (char) (((obfh.left) >>> 16));
			inStr[1] = (char) (obfh.left);
			inStr[2] = (char) (((obfh.right) >>> 16));
			inStr[3] = (char) (obfh.right);
			CipherState.reverseKeys(ktable);
			// Each pair yields four chars at index*2, so an input of n ints fills all n*2 slots of
			// retStr.
			retStr[obfh.index * 2] = inStr[0];
			retStr[obfh.index * 2 + 1] = inStr[1];
			retStr[obfh.index * 2 + 2] = inStr[2];
			retStr[obfh.index * 2 + 3] = inStr[3];
			try {
				Object method = ReflectionCache.methodCache.get(653265858);
				if (method == null) {
					method = ((Class<?>) ReflectionCache.loadClass(
							(char) (ExpandableListView.getPackedPositionChild(0L) + 1),
							View.resolveSize(0, 0),
							Color.rgb(0, 0, 0) + 16777224))
							.getMethod("x", Object.class, Object.class);
					ReflectionCache.methodCache.put(653265858, method);
				}
				((Method) method).invoke(null, obfh, obfh);
			} catch (Throwable th) {
				Throwable k2f = th.getCause();
				throw sneakyThrow(k2f != null ? k2f : th);
			}
		}
		// factor selects a prefix of the decoded chars and must not exceed encdat.length * 2.
		objlist[0] = new String(retStr, 0, factor);
	}

	/**
	 * memSize chooses the sector limit: 1024 gives 16, 2048 gives 32 and any other value gives 40.
	 * block is a sector number from 1 to limit-1, and sector 0 is always rejected. Example:
	 * memSize 4096 and block 35 give limit 40 and blocks 15, so sectorToBlock(35)+0..14 are zeroed
	 * and the trailer goes to sectorToBlock(35)+15.
	 */
	public static void format(IMFClassic reader, int memSize, byte block,
			byte[] keyB) {
		sequenceB = (sequenceA + 39) % 128;
		int secSize;
		if (memSize == 1024) {
			secSize = 16;
		} else if (memSize == 2048) {
			secSize = 32;
		} else {
			sequenceB = (sequenceA + 35) % 128;
			secSize = 40;
		}
		// The thrown message is a decoded base text with the limit appended.
		if (block <= 0 || block >= secSize) {
			int factor = 38 - Color.argb(0, 0, 0, 0);
			int[] lst = { 1335052495, -1673882874, 1159300177, 878334616,
					625393988, -680444283, 57246512, -1422304092, -947843102,
					1546350127, 859201288, 99285165, -1807300571, 1556060511,
					-805856373, 59698052, 548509269, 1754830773, -695913643,
					-2079948075 };
			Object[] results = new Object[1];
			decryptString(factor, lst, results);
			String baseMsg = ((String) results[0]).intern();
			throw new NxpNfcLibException(baseMsg + secSize);
		}
		// Any key that is not exactly 6 bytes is rejected without writing anything.
		if (keyB.length == 6) {
			try {
				int blocks = 3;
				// Sectors above 31 clear 15 data blocks; lower sectors clear 3.
				if (block > 31) {
					blocks = 15;
				}
				byte[] keys = new byte[16];
				byte init = 0;
				Arrays.fill(keys, init);
				for (int blcNum = 0; blcNum < blocks; blcNum++) {
					try {
						// A failed write stops the loop at once and is wrapped together with the
						// original exception, so earlier blocks stay zeroed and no trailer is
						// written.
						reader.writeBlock(reader.sectorToBlock(block) + blcNum, keys);
					} catch (Exception e) {
						int factor = 22 - TextUtils.lastIndexOf("", '0', 0, 0);
						int[] lst = { 1526267754, 1792641452, 1665986491,
								185831908, 1648686258, -495862564, 1623613203,
								-1149083634, 463822835, 1686628520, 796127176,
								2139779042 };
						Object[] results = new Object[1];
						decryptString(factor, lst, results);
						String baseMsg = ((String) results[0]).intern();
						throw new NxpNfcLibException(e, e.getMessage() + baseMsg);
					}

				}
				// Runs only after every data block was written, and writes the block just past
				// them.
				configKey(reader, blocks, block, keyB);
			} catch (Exception e) {
				// Exceptions other than IOException, including the NxpNfcLibException built above,
				// are rethrown unchanged.
				if (!(e instanceof IOException)) {
					throw e;
				}
				int iq = 23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
				int[] lst = { 1526267754, 1792641452, 1665986491, 185831908,
						1648686258, -495862564, 1623613203, -1149083634,
						463822835, 1686628520, 796127176, 2139779042 };
				Object[] results = new Object[1];
				decryptString(iq, lst, results);
				String baseMsg = ((String) results[0]).intern();
				throw new NxpNfcLibException(e, e.getMessage() + baseMsg);
			}

		} else {
			int factor = 48 + Long.compare(
					ExpandableListView.getPackedPositionForChild(0, 0), 0L);
			int[] lst = { -313823874, -1598490903, -1509048346, 984382853,
					1731269301, 1641249756, 95144918, -241106347, 1580676018,
					456166259, 1682608095, -935238336, 1926091404, 587997624,
					1763882111, -1712320579, -1960830160, 666982940,
					-1466473118, 1339011710, 466753981, -120723883, 1682755501,
					1206376994 };
			Object[] results = new Object[1];
			decryptString(factor, lst, results);
			String baseMsg = ((String) results[0]).intern();
			throw new NxpNfcLibException(baseMsg);
		}
	}

	/**
	 * Builds the sector trailer from the key, the access bits and one extra
	 * byte, then writes it to the given block of the sector.
	 */
	private static void configKey(IMFClassic reader, int blocks,
			byte nxpblock, byte[] keyB) {
		sequenceB = (sequenceA + 65) % 128;
		// keyB is placed at both ends, so the 16-byte trailer is key (6) + these 3 access bytes +
		// 1 extra byte + key (6).
		byte[] sector = { (byte) 0xff, (byte) 0x07, (byte) 0x80 };
		byte[] trailer;
		// The last sector gets a different extra byte from the others, which use 0x69.
		if (nxpblock == reader.getSectorCount() - 1) {
			sequenceB = (sequenceA + 45) % 128;
			if ((sequenceA + 45) % 2 != 0) {
				byte[][] parts = new byte[5][];
				parts[0] = keyB;
				parts[1] = sector;
				parts[3] = new byte[] { (byte) 0x63 };
				parts[4] = keyB;
				trailer = CustomModules.getUtility().concat(parts);
			} else {
				trailer = CustomModules.getUtility().concat(keyB, sector,
						new byte[] { (byte) 0xbc }, keyB);
			}
		} else {
			trailer = CustomModules.getUtility().concat(keyB, sector,
					new byte[] { (byte) 0x69 }, keyB);
		}
		// Lands on the block right after the ones format zeroed, matching blocks in format.
		reader.writeBlock(blocks + reader.sectorToBlock(nxpblock), trailer);

	}

	/**
	 * Converts through the raw byte form; a library FormatException is printed and null is
	 * returned.
	 */
	public static NdefMessageWrapper getNxpNdef(
			android.nfc.NdefMessage ndef) {
		NdefMessageWrapper msg = null;
		try {
			msg = new NdefMessageWrapper(ndef.toByteArray());
			sequenceB = (sequenceA + 1) % 128;
		} catch (com.ralvelor.nfclib.ndef.FormatException e) {
			e.printStackTrace();
		}
		sequenceB = (sequenceA + 11) % 128;
		if ((sequenceA + 11) % 2 != 0) {
			Object o = null;
			o.hashCode();
		}
		return msg;
	}

	/**
	 * For the three NTAG5 types, command 34 is sent with a 2-byte offset and a 2-byte length; any
	 * other card type returns false. Link and Boost read offsets 0, 249 and 499 with lengths 249,
	 * 249 and 10 and join the responses, while Switch reads offset 0 with length 127.
	 */
	public static boolean getNtag5SecurityStatus(CardType NXPTagType,
			Object securedcard) {
		boolean cfgStatus = false;
		sequenceA = (sequenceB + 7) % 128;
		byte MI_uc = 34;

		switch (NXPTagType) {
		case NTAG5Link: {
			// securedcard must really be the matching interface, or the cast throws
			// ClassCastException.
			INTAG5Link card = (INTAG5Link) securedcard;
			byte[] tmp1 = CustomModules.getUtility().intToBytes(249, 2);
			byte[] uidData = card.sendCommand(MI_uc,
					CustomModules.getUtility().intToBytes(0, 2), tmp1);
			byte[] resultData = CustomModules.getUtility().concat(
					new byte[][] {
							uidData,
							card.sendCommand(MI_uc, CustomModules.getUtility().intToBytes(249, 2), tmp1) });
			byte[] cmdResponseData = CustomModules.getUtility().concat(
					new byte[][] {
							resultData,
							card.sendCommand(MI_uc, CustomModules.getUtility().intToBytes(499, 2),
									CustomModules.getUtility().intToBytes(10, 2)) });

			// The status is true if any scanned byte, all but the last of the joined responses,
			// equals 1.
			for (int i5 = 0; i5 < cmdResponseData.length - 1; i5++) {
				if (cmdResponseData[i5] == 1) {
					cfgStatus = true;
					break;
				}
			}
			break;
		}
		case NTAG5Boost: {
			INTAG5Boost card = (INTAG5Boost) securedcard;
			byte[] tmp11 = CustomModules.getUtility().intToBytes(249, 2);
			byte[] uidData2 = card.sendCommand(MI_uc,
					CustomModules.getUtility().intToBytes(0, 2), tmp11);
			byte[] resultData2 = CustomModules.getUtility().concat(
					new byte[][] {
							uidData2,
							card.sendCommand(MI_uc, CustomModules.getUtility().intToBytes(249, 2), tmp11) });
			byte[] cmdResponseData2 = CustomModules.getUtility().concat(
					new byte[][] {
							resultData2,
							card.sendCommand(MI_uc, CustomModules.getUtility().intToBytes(499, 2),
									CustomModules.getUtility().intToBytes(10, 2)) });

			// Same scan as the Link case: every byte except the last is checked for 1.
			for (int i5 = 0; i5 < cmdResponseData2.length - 1; i5++) {
				if (cmdResponseData2[i5] == 1) {
					cfgStatus = true;
					break;
				}
				sequenceA = (sequenceB + 121) % 128;
				sequenceB = (sequenceA + 51) % 128;
			}
			break;
		}
		case NTAG5Switch: {
			INTAG5Switch card = (INTAG5Switch) securedcard;
			byte[] tmp12 = CustomModules.getUtility().intToBytes(127, 2);
			byte[] cmdResponseData3 = card.sendCommand(MI_uc,
					CustomModules.getUtility().intToBytes(0, 2), tmp12);

			for (int i5 = 0; i5 < cmdResponseData3.length - 1; i5++) {
				if (cmdResponseData3[i5] == 1) {
					cfgStatus = true;
					break;
				}
			}
			break;
		}
		default:
			break;
		}

		sequenceA = (sequenceB + 107) % 128;
		return cfgStatus;
	}

	/**
	 * Returns true only for the Ultralight and NTAG types listed below; every other CardType
	 * returns false.
	 */
	public static final boolean isCardTypeNTAGORUltraLight(
			CardType cardType) {
		if (cardType == CardType.Ultralight
				|| cardType == CardType.ULTRALIGHT_C) {
			return true;
		}
		sequenceB = (sequenceA + 99) % 128;
		if (cardType == CardType.UltralightEV1_11
				|| cardType == CardType.UltralightEV1_21
				|| cardType == CardType.UltralightNano
				|| cardType == CardType.UltralightAES) {
			return true;
		}
		sequenceB = (sequenceA + 15) % 128;
		if ((sequenceA + 15) % 2 != 0) {
			int fault = 76 / 0;
		}
		if (cardType == CardType.NTag203x) {
			return true;
		}
		if (cardType == CardType.NTag210
				|| cardType == CardType.NTag210u
				|| cardType == CardType.NTag210
				|| cardType == CardType.NTag213215216) {
			return true;
		}
		sequenceB = (sequenceA + 31) % 128;
		if (cardType == CardType.NTag213TagTamper) {
			return true;
		}
		sequenceA = (sequenceB + 61) % 128;
		if ((sequenceB + 61) % 2 == 0) {
			Object p = null;
			p.hashCode();
		}
		if (cardType == CardType.NTag213215216Alt
				|| cardType == CardType.NTag213215216Variant
				|| cardType == CardType.NTagI2C
				|| cardType == CardType.NTagI2CAlt
				|| cardType == CardType.NTAGI2Cplus
				|| cardType == CardType.NTAG5Link) {
			return true;
		}
		sequenceB = (sequenceA + 9) % 128;
		if (cardType == CardType.NTAG5Boost
				|| cardType == CardType.NTAG5Switch
				|| cardType == CardType.NTAGI2CplusAlt
				|| cardType == CardType.NTAG413DNA) {
			return true;
		}
		sequenceA = (sequenceB + 51) % 128;
		if ((sequenceB + 51) % 2 == 0) {
			Object p = null;
			p.hashCode();
		}
		if (cardType == CardType.NTAG424DNA) {
			return true;
		}
		sequenceB = (sequenceA + 107) % 128;
		if (cardType == CardType.NTAG424DNATT
				|| cardType == CardType.NTAG223DNA
				|| cardType == CardType.NTAG224DNA) {
			return true;
		}
		sequenceA = (sequenceB + 45) % 128;
		return false;
	}

	/**
	 * Closes and then reconnects the reader. A failure in either step is only logged as a warning,
	 * built from a decoded prefix and the exception message, and is never rethrown.
	 */
	public static void reconnectReader(IReader pcdAcc) {
		sequenceB = (sequenceA + 15) % 128;
		try {
			pcdAcc.close();
			pcdAcc.connect();
		} catch (Exception ex) {
			int factor = 50 - TextUtils.lastIndexOf("", '0');
			int[] lst = { 2077551826, -84588789, 1567430339, 840447442,
					-160219280, 406862041, -421711303, 920898185,
					-1524062881, 1691645292, 1024069030, 78858645,
					1352546470, -790457489, 1161492731, -1889045869,
					796606343, 1229230518, -274808036, 696766364,
					-1715277384, -1675878633, 54394366, -1121956383,
					-1578106359, -1909579448 };
			Object[] results = new Object[1];
			decryptString(factor, lst, results);
			String baseMsg = ((String) results[0]).intern();
			String errMsg = baseMsg + ex.getMessage();
			factor = 15 - TextUtils.getOffsetBefore("", 0);
			int[] encdat = { 1822596524, -353729228, -1649163886,
					-1602754088, -1898816694, 1562275036, -1782541850,
					-780575033 };
			Object[] objlist = new Object[1];
			decryptString(factor, encdat, objlist);
			String logTag = ((String) objlist[0]).intern();
			Log.w(logTag, errMsg);
			return;
		}
		sequenceA = (sequenceB + 19) % 128;
	}

	/**
	 * Finds the Tag under a decoded intent-extra key, then formats it as NDEF if it supports
	 * NdefFormatable, or otherwise writes over its NDEF content. A tag with neither technology is
	 * left untouched. Every error is logged under the given TAG, and nothing is thrown.
	 */
	public static void quickFormatClassicCard(IMFClassic reader,
			Intent intent, String TAG) {
		// TNF 0 is NdefRecord.TNF_EMPTY; with empty type, id and payload the message holds one
		// empty record.
		NdefMessage ndefMsg = new NdefMessage(new NdefRecord[] { new NdefRecord(
				(short) 0, new byte[0], new byte[0], new byte[0]) });
		int factor = 20 - ImageFormat.getBitsPerPixel(0);
		int[] lst = { 234649435, -976148731, -1589168654, 146712430,
				-447419547, 1543341110, -1417275040, -752245224, 1548681547,
				2126232704, 32347493, -1089564019 };
		Object[] results = new Object[1];
		decryptString(factor, lst, results);
		Tag tag = (Tag) intent.getParcelableExtra(((String) results[0]).intern());
		NdefFormatable ndefFormatable = NdefFormatable.get(tag);

		if (ndefFormatable != null) {
			sequenceA = (sequenceB + 63) % 128;
			try {
				// Android lets only one TagTechnology connect to a tag at a time, so the library
				// reader is closed before the Android technology connects.
				if (reader.getReader().isConnected()) {
					reader.getReader().close();
					sequenceA = (sequenceB + 11) % 128;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			try {
				ndefFormatable.connect();
				ndefFormatable.format(ndefMsg);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			} catch (FormatException e) {
				Log.e(TAG, e.getMessage());
			} finally {
				// Closes in finally so the tag connection is released even when connect or format
				// fails.
				try {
					ndefFormatable.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}

		} else {
			Ndef ndef = Ndef.get(tag);
			if (ndef != null) {
				sequenceA = (sequenceB + 37) % 128;
				try {
					if (reader.getReader().isConnected()) {
						sequenceA = (sequenceB + 5) % 128;
						if ((sequenceB + 5) % 2 != 0) {
							reader.getReader().close();
						} else {
							reader.getReader().close();
							Object p = null;
							p.hashCode();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}

				try {
					ndef.connect();
					ndef.writeNdefMessage(ndefMsg);
				} catch (IOException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				} catch (FormatException e) {
					Log.e(TAG, Log.getStackTraceString(e));
					sequenceA = (sequenceB + 39) % 128;
				} finally {
					try {
						ndef.close();
					} catch (IOException e) {
						Log.e(TAG, Log.getStackTraceString(e));
					}
				}
			}
		}
	}

	static void initKeyTable() {
		TagWriterUtils.keyTable = new int[] { -1349273684, 375921048,
				-307908762, 1131473023, -313984733, -1473879160, -1337369201,
				186753024, -121407227, 720625586, 1432946039, -61083866,
				-196474551, 1820372009, 460464342, 1373951491, -288587221,
				-489645855 };
	}

	/**
	 * Returns true when the two low bits of block are both 0, so 0x04 gives true and 0x05 gives
	 * false.
	 */
	public static boolean isT5TReadWriteAccessFree(byte block) {

		boolean retValue;
		if ((block & 0x3) == 0x0) {
			sequenceB = (sequenceA + 115) % 128;
			retValue = true;

		} else {
			retValue = false;

		}
		sequenceB = (sequenceA + 91) % 128;

		return retValue;
	}

	/**
	 * Maps 0-9, a-f and A-F to 0..15 and returns 0 for any other char. Example: 'c' gives 12,
	 * while 'g' fails the a-f range, passes c >= 'A', fails c <= 'F' and gives 0.
	 */
	public static int hexCharToInt(char c) {
		sequenceA = (sequenceB + 27) % 128;
		boolean condition1 = c >= '0';
		boolean condition2 = c <= '9';
		if (condition1 && condition2) {
			return c - '0';
		}

		boolean condition3 = c >= 'a';
		boolean condition4 = c <= 'f';
		if (condition3 && condition4) {
			return c - 'a' + 10;
		}
		boolean condition5 = c >= 'A';
		boolean condition6 = c <= 'F';
		if (condition5 == false) {
			return 0;
		}

		sequenceB = (sequenceA + 77) % 128;
		if (condition6 == false) {
			return 0;
		}

		return c - 'A' + 10;
	}

	/**
	 * The unchecked cast to T lets checked exceptions pass without a throws clause. It never
	 * returns, and its RuntimeException return type lets callers write "throw sneakyThrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
