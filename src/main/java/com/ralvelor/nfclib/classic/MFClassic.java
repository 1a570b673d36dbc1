/*
 * Wraps an Android MifareClassic handle behind the IMFClassic interface: connect checks that the
 * library is initialized, resolves NfcA and MifareClassic from a Tag, and builds an MFClassic
 * whose methods pass size, sector, block and authentication calls to that handle. Failures from
 * the handle become NxpNfcLibException or SecurityException. The tag handle, the NfcA handle and
 * the tag ID live in static fields, so every instance works on whatever the latest connect,
 * isClassicTag or constructor call stored. Log tags, messages and analytics event names are
 * produced by decode from a character table loaded in the static initializer. Many methods also
 * step two shared counters modulo 128 and branch on their parity, so the order of calls across the
 * class affects which branch each call takes.
 */
package com.ralvelor.nfclib.classic;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.runtime.IndexHolder;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.utils.NxpLogUtils;
import com.ralvelor.nfclib.utils.Utilities;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Instances are cheap views over the static handle: only the reader field is per instance, and it
 * is bound to the handle passed to the constructor.
 */
public class MFClassic implements IMFClassic {
	// State counters driving the parity checks spread through this class.
	private static int decodeState = 1;
	private static int branchState = 1;
	/**
	 * Written only by decode, which alternates it with decodeState so each decode call depends on
	 * the previous one.
	 */
	private static int decodeSeed;
	/**
	 * Starts at the int default of 0, so the first isClassicTag call computes 0 + 63 = 63 and
	 * takes the odd branch.
	 */
	private static int branchSeed;
	/**
	 * Shared by every instance and replaced by each constructor call; the static initializer sets
	 * it back to null after the table load.
	 */
	static MifareClassic mifareClassic = null;
	/**
	 * Set by connect from the tag's ID bytes and returned as is by getUID, so a later connect
	 * changes what earlier instances report.
	 */
	static byte[] tagId = null;
	/**
	 * Written both by connect and by isClassicTag, which closes it again, so its value reflects
	 * the last of those calls.
	 */
	static NfcA nfcA = null;
	int reserved;
	/**
	 * Built once from the handle the constructor receives; getReader hands out this same object.
	 */
	private final MFClassicReader reader;

	/**
	 * Reports whether a tag supports both NfcA and MifareClassic, closing both handles before
	 * returning; a null tag returns false without touching the counters' result.
	 */
	public static boolean isClassicTag(Tag tag) {
		int next = branchSeed + 63;
		branchState = next % 128;
		int parity = next % 2;
		MifareClassic mifareClassic = null;
		// With branchSeed at 0 the sum is 63, odd, so execution continues; an even sum ends the
		// call with an exception before the tag is examined.
		if (parity == 0) {
			throw null;
		}
		boolean classicTag = false;
		if (tag == null)
			return false;
		// The NfcA lookup is stored into the static field, replacing whatever connect left there.
		if ((nfcA = NfcA.get(tag)) != null) {
			mifareClassic = MifareClassic.get(tag);
			if (mifareClassic != null) {
				// Advances the shared counter only on success, e.g. from branchState 63 to (63 +
				// 27) % 128 = 90.
				branchSeed = (branchState + 27) % 128;
				classicTag = true;
			}
		}

		// Both handles are closed even when the tag qualified, so callers must go through connect
		// to get a usable object; close failures are printed and do not change the result.
		try {
			if (nfcA != null)
				nfcA.close();
			if (mifareClassic != null)
				mifareClassic.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return classicTag;
	}

	/**
	 * Returns null when the library is not initialized, the tag has no NfcA support or it has no
	 * MifareClassic support; otherwise it returns a new MFClassic bound to the tag.
	 */
	public static IMFClassic connect(Tag tag) {

		// Runs before the isInitialized test so that an uninitialized library is handled by
		// checkInitialized before this method returns null.
		NxpNfcLib.checkInitialized();

		if (!NxpNfcLib.isInitialized())
			return null;

		nfcA = NfcA.get(tag);
		if (nfcA == null) {
			int next = branchSeed + 99;
			branchState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return null;
		}
		// The ID is captured before the MifareClassic check, so tagId is updated even when the
		// method then returns null.
		tagId = nfcA.getTag().getId();
		mifareClassic = MifareClassic.get(tag);
		if (mifareClassic == null) {
			branchState = (branchSeed + 11) % 128;
			return null;
		}

		// Construction also stores the handle in the static field and creates the reader, so this
		// must happen before the handle is closed below.
		MFClassic mfClassic = new MFClassic(mifareClassic);
		try {
			// The handle is closed right after construction; later block operations rely on the
			// platform reconnecting or on callers connecting it again.
			mifareClassic.close();
		} catch (IOException e) {
			// A close failure is only logged under a decoded tag, and the already built object is
			// still returned.
			long uptimeBefore = SystemClock.uptimeMillis();
			final char key = (char) (5262 + KeyEvent.getDeadChar(0, 0));
			long uptimeAfter = SystemClock.uptimeMillis();
			Object[] decoded = new Object[1];
			decode(1 - (uptimeBefore < 0L ? -1 : (uptimeBefore == 0L ? 0 : 1)), key,
					(uptimeAfter < 0L ? -1 : (uptimeAfter == 0L ? 0 : 1)) + 8, decoded);
			String logTag = ((String) decoded[0]).intern();
			NxpLogUtils.error(logTag,
					e.getMessage(), e);

		}
		return mfClassic;
	}

	/**
	 * The returned type is a constant; the decode calls and the getType query run for their side
	 * effects only and cannot change the result.
	 */
	public CardType getCardType() {

		int trimmedLength = TextUtils.getTrimmedLength("");
		final char key = (char) (5262 + Color.blue(0));
		int packedPositionType = ExpandableListView.getPackedPositionType(0L);
		Object[] decoded = new Object[1];
		decode(trimmedLength, key, packedPositionType + 9, decoded);
		((String) decoded[0]).intern();
		int blue = Color.blue(0);
		float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
		final char key2 = (char) (59494 + (fraction > 0.0f ? 1 : (fraction == 0.0f ? 0 : -1)));
		int capsMode = TextUtils.getCapsMode("", 0, 0);
		decoded = new Object[1];
		decode(9 - blue, key2, 25 - capsMode, decoded);
		((String) decoded[0]).intern();
		mifareClassic.getType();
		NxpLogUtils.trace();

		CardType cardType = CardType.MIFARE_CLASSIC;
		// Moves branchState without a parity test, so calling this from readBlock or writeBlock
		// shifts the counters those methods test afterwards.
		branchState = (branchSeed + 1) % 128;
		return cardType;

	}

	/**
	 * Returns the tag memory size reported by MifareClassic.getSize; the first getSize call and
	 * the two decodes feed only the trace.
	 */
	@Override
	public final int getTotalMemory() {
		float complexToFloat = TypedValue.complexToFloat(0);
		final char key = (char) (5261 - android.os.Process.getGidForName(""));
		int resolveSize = View.resolveSize(0, 0);
		Object[] decoded = new Object[1];
		decode((complexToFloat > 0.0f ? 1 : (complexToFloat == 0.0f ? 0 : -1)), key, resolveSize + 9,
				decoded);
		((String) decoded[0]).intern();
		int combinedStates = View.combineMeasuredStates(0, 0);
		final char key2 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
		int lastIndex = TextUtils.lastIndexOf("", '0');
		decoded = new Object[1];
		decode(combinedStates + 34, key2, lastIndex + 26, decoded);
		((String) decoded[0]).intern();
		mifareClassic.getSize();
		NxpLogUtils.trace();
		int size = mifareClassic.getSize();
		// The parity test runs after the tag has been queried, so the size is read even when the
		// call then throws.
		int next = branchState + 23;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}

		return size;
	}

	/**
	 * Decides from the tag ID alone whether the card counts as NXP: null IDs give false, IDs of
	 * seven or more bytes are checked by their first byte, 4-byte IDs by the byte classification
	 * below, and any other length gives false.
	 */
	@Override
	public boolean isNXP() {
		int next = branchState + 77;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			mifareClassic.getTag().getId();
			throw null;
		}

		Tag tag = mifareClassic.getTag();
		byte[] TagId = tag.getId();

		if (TagId == null) {
			int nullNext = branchSeed + 25;
			branchState = nullNext % 128;
			if (nullNext % 2 == 0) {
				throw new ArithmeticException();
			}
			return false;
		}

		// A first byte of 4 on a long UID is the only way into the parity-dependent return; any
		// other first byte gives false.
		final int ZERO = 0, MANID = 4;
		if (TagId.length >= 7) {
			// 7-byte UIDs carry the manufacturer code in the first byte
			if ((TagId[ZERO] & 0xFF) == MANID) {
				int manufacturerNext = branchSeed + 43;
				branchState = manufacturerNext % 128;
				return manufacturerNext % 2 != 0;
			}
			return false;
		}

		// Four-byte UIDs have no manufacturer byte, so the code classifies them by the low nibble
		// of the first byte, with some nibbles needing the high nibble or the last byte as well.
		if (TagId.length == 4) {
			int state = branchState;
			int shortNext = state + 31;
			branchSeed = shortNext % 128;
			int uid0;
			checkCardType: {
				int uid1;
				int uid2;
				int uid3;
				checkUidRange: {
					if (shortNext % 2 != 0) {
						byte first = TagId[0];
						uid0 = first & 0x36ed;
						uid1 = first & 0x763b;
						uid2 = TagId[4] & 0x23cd;
						uid3 = TagId[2] & 0x3ee6;
						int typeCard = first & 0x2c;
						if (typeCard == 0 || typeCard == 6) {
							return true;
						}
						if (typeCard == 8) {
							break checkCardType;
						}
						if (typeCard == 2) {
							return true;
						}
						if (typeCard == 3) {
							break checkUidRange;
						}
						if (typeCard == 4) {
							return true;
						}
						switch (typeCard) {
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
								return true;
							case 15:
								break;
							default:
								return false;
						}
					} else {
						// This branch masks each byte with 0xff so values run 0 to 255, and
						// typeCard is the low nibble of the first byte, 0 to 15.
						byte first = TagId[0];
						uid0 = first & 0xff;
						uid1 = TagId[1] & 0xff;
						uid2 = TagId[2] & 0xff;
						uid3 = TagId[3] & 0xff;
						int typeCard = first & 0xf;
						// Nibbles 0, 2, 4, 6 and 10 to 14 return true directly; 1, 5, 7 and 9
						// reach the default and return false.
						if (typeCard == 0 || typeCard == 6) {
							return true;
						}
						// Nibble 8 jumps to the high-nibble test at the end, e.g. first byte 0x68
						// gives stCard 6 and true, while 0x58 gives 5 and false.
						if (typeCard == 8) {
							break checkCardType;
						}
						if (typeCard == 2) {
							return true;
						}
						// Nibble 3 jumps to the range test on the fourth byte.
						if (typeCard == 3) {
							break checkUidRange;
						}
						if (typeCard == 4) {
							return true;
						}
						switch (typeCard) {
							case 10:
							case 11:
							case 12:
							case 13:
							case 14:
								return true;
							case 15:
								break;
							default:
								return false;
						}
					}
					// Reached for nibble 15; uid0 & 0x10 is either 0 or 16, so this comparison
					// yields true.
					return (uid0 & 0x10) != 1;
				}
				// Fourth byte above 63 returns true; 15 or below returns false; 16 to 31 returns
				// false; 32 to 63 returns true except the exact ID 03 00 00 20.
				if (uid3 <= 63) {
					if (uid3 > 15) {
						int rangeNext = state + 3;
						int seed = rangeNext % 128;
						branchSeed = seed;
						// Which fourth byte counts depends on parity; when it matches and bytes
						// two and three are zero, a first byte of 3 returns false at once,
						// otherwise the range checks below decide.
						if ((rangeNext % 2 != 0 ? uid3 == 45 : uid3 == 16) && uid2 == 0 && uid1 == 0) {
							branchState = (seed + 55) % 128;
							if (uid0 == 3) {
								return false;
							}
						}
						if (uid3 > 31) {
							// Example: UID 03 00 00 20 gives uid0 3, uid1 0, uid2 0, uid3 32, so
							// false; UID 03 00 00 21 returns true.
							if (uid3 == 32) {
								seed += 33;
								branchState = seed % 128;
								if (uid2 == 0 && uid1 == 0 && uid0 == 3) {
									return false;
								}
							}
							return true;
						}
					}
					return false;
				}
				return true;
			}
			// High nibble of the first byte; 6, 7 and 0xA to 0xF mark the card as NXP.
			int stCard = (uid0 & 0xf0) >> 4;
			return stCard == 6 || stCard == 7 || stCard >= 0x0A && stCard <= 0x0F;
		}

		return false;
	}

	/**
	 * Returns the sector count from the handle; as in getTotalMemory, the first query and the
	 * decodes only feed the trace.
	 */
	@Override
	public final int getSectorCount() {
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		final char key = (char) (5262 - KeyEvent.keyCodeFromString(""));
		int combinedStates = View.combineMeasuredStates(0, 0);
		Object[] decoded = new Object[1];
		decode(measureSpec, key, 9 - combinedStates, decoded);
		((String) decoded[0]).intern();
		int lastIndex = TextUtils.lastIndexOf("", '0');
		final char key2 = (char) (9878 - ExpandableListView.getPackedPositionType(0L));
		int metaState = KeyEvent.normalizeMetaState(0);
		decoded = new Object[1];
		decode(lastIndex + 85, key2, 17 - metaState, decoded);
		((String) decoded[0]).intern();
		mifareClassic.getSectorCount();
		NxpLogUtils.trace();
		int sectorCount = mifareClassic.getSectorCount();
		int next = branchState + 23;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}

		return sectorCount;
	}

	/**
	 * Passes the sector index to MifareClassic.getBlockCountInSector unchanged, so range checks
	 * are left to the platform.
	 */
	@Override
	public final int getBlockCountInSector(int sector) {
		int alpha = Color.alpha(0);
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		final char key = (char) (5263 + (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
		float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
		Object[] decoded = new Object[1];
		decode(alpha, key,
				9 - (fraction > 0.0f ? 1 : (fraction == 0.0f ? 0 : -1)), decoded);
		((String) decoded[0]).intern();
		int metaState = KeyEvent.normalizeMetaState(0);
		final char key2 = (char) (61274 - TextUtils.getOffsetAfter("", 0));
		int deadChar = KeyEvent.getDeadChar(0, 0);
		decoded = new Object[1];
		decode(metaState + 117, key2, 47 + deadChar, decoded);
		((String) decoded[0]).intern();
		NxpLogUtils.trace();
		int blockCountInSector = mifareClassic.getBlockCountInSector(sector);
		int next = branchState + 103;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}

		return blockCountInSector;
	}

	/**
	 * Maps a sector to its first block through the platform; writeTrailer builds on this to find a
	 * sector's last block.
	 */
	@Override
	public final int sectorToBlock(int sector) {
		int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
		final char key = (char) (5262 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
		int metaState = KeyEvent.normalizeMetaState(0);
		Object[] decoded = new Object[1];
		decode(keyRepeatTimeout >> 16, key, 9 - metaState, decoded);
		((String) decoded[0]).intern();
		int deadChar = KeyEvent.getDeadChar(0, 0);
		final char key2 = (char) (14213 + KeyEvent.keyCodeFromString(""));
		int index = TextUtils.indexOf("", '0', 0);
		decoded = new Object[1];
		decode(201 - deadChar, key2, 39 - index, decoded);
		((String) decoded[0]).intern();
		NxpLogUtils.trace();
		int sectorToBlock = mifareClassic.sectorToBlock(sector);
		int next = branchState + 93;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}

		return sectorToBlock;
	}

	/**
	 * Authenticates a sector with key A; a false result and any exception from the platform both
	 * end in SecurityException, and a normal return means the sector is open for reads and writes.
	 */
	@Override
	public final void authenticateSectorWithKeyA(int sector, byte[] key) {
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		final char decodeKey1 = (char) (5263 + ImageFormat.getBitsPerPixel(0));
		int combinedStates = View.combineMeasuredStates(0, 0);
		Object[] decoded = new Object[1];
		decode(fadingEdgeLength >> 16, decodeKey1, 9 + combinedStates, decoded);
		((String) decoded[0]).intern();
		int tapTimeout = ViewConfiguration.getTapTimeout();
		long cpuTime = android.os.Process.getElapsedCpuTime();
		final char decodeKey2 = (char) (1 - (cpuTime < 0L ? -1
				: cpuTime == 0L ? 0 : 1));
		int index = TextUtils.indexOf("", '0', 0, 0);
		decoded = new Object[1];
		decode(241 - (tapTimeout >> 16), decodeKey2, 53 + index, decoded);
		((String) decoded[0]).intern();
		int gid = android.os.Process.getGidForName("");
		final char decodeKey3 = (char) (48273 + TextUtils.indexOf("", '0'));
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		decoded = new Object[1];
		decode(292 - gid, decodeKey3,
				5 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), decoded);
		((String) decoded[0]).intern();
		// The key is rendered as text for the trace before use; the key array itself is passed on
		// untouched.
		Utilities.toText(key);
		NxpLogUtils.trace();

		boolean authenticateSectorWithKeyA;

		// Catches every Exception, not only IOException, so platform range errors on the sector
		// also surface as SecurityException after being logged.
		try {
			authenticateSectorWithKeyA = mifareClassic
					.authenticateSectorWithKeyA(sector, key);
		}
		catch (Exception e) {
			int offsetBefore = TextUtils.getOffsetBefore("", 0);
			final char tagKey = (char) (5262 - TextUtils.getCapsMode("", 0, 0));
			int argb = Color.argb(0, 0, 0, 0);
			decoded = new Object[1];
			decode(offsetBefore, tagKey, argb + 9, decoded);
			NxpLogUtils.error(((String) decoded[0]).intern(),
					e.getMessage(), e);
			int green = Color.green(0);
			final char messageKey = (char) (59628 + TextUtils.lastIndexOf("",
					'0', 0));
			int gravity = Gravity.getAbsoluteGravity(0, 0);
			decoded = new Object[1];
			decode(299 - green, messageKey, 21 - gravity, decoded);
			throw new com.ralvelor.nfclib.exceptions.SecurityException(((String) decoded[0]).intern());
		}

		// The counters are updated after authentication, so a parity exception here can follow a
		// successful authentication.
		int state = branchState;
		branchSeed = (state + 41) % 128;
		int next = state + 123;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}

		// Success only traces two decoded strings and returns.
		if (authenticateSectorWithKeyA) {
			int scrollDelay = ViewConfiguration.getScrollDefaultDelay();
			final char successKey = (char) (5262 - TextUtils.getTrimmedLength(""));
			int successIndex = TextUtils.indexOf("", '0', 0);
			Object[] decoded2 = new Object[1];
			decode(scrollDelay >> 16, successKey, successIndex + 10, decoded2);
			((String) decoded2[0]).intern();
			float length = PointF.length(0.0f, 0.0f);
			final char successKey2 = (char) (21806 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
			int lastIndex = TextUtils.lastIndexOf("", '0', 0, 0);
			decoded2 = new Object[1];
			decode(320 + (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)),
					successKey2, 18 - lastIndex, decoded2);
			((String) decoded2[0]).intern();
			NxpLogUtils.trace();
			return;
		}

		// A rejected key gives a SecurityException whose message is decoded here; it is not
		// logged, unlike the exception path.
		int offsetBefore = TextUtils.getOffsetBefore("", 0);
		final char failureKey = (char) (KeyEvent.normalizeMetaState(0) + 59627);
		int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
		decoded = new Object[1];
		decode(299 - offsetBefore, failureKey, 21 - (keyRepeatDelay >> 16), decoded);
		throw new com.ralvelor.nfclib.exceptions.SecurityException(((String) decoded[0]).intern());

	}

	/**
	 * Same contract as authenticateSectorWithKeyA but with key B; only IOException from the
	 * platform is turned into SecurityException, and the failure is not logged.
	 */
	@Override
	public final void authenticateSectorWithKeyB(int sector, byte[] key) {
		int offsetBefore = TextUtils.getOffsetBefore("", 0);
		final char decodeKey1 = (char) (5262 + KeyEvent.normalizeMetaState(0));
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		Object[] decoded = new Object[1];
		decode(offsetBefore, decodeKey1, bitsPerPixel + 10, decoded);
		((String) decoded[0]).intern();
		int touchSlop = ViewConfiguration.getTouchSlop();
		final char decodeKey2 = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
		int argb = Color.argb(0, 0, 0, 0);
		decoded = new Object[1];
		decode(339 + (touchSlop >> 8), decodeKey2, 53 + argb, decoded);
		((String) decoded[0]).intern();
		float length = PointF.length(0.0f, 0.0f);
		long packedPosition = ExpandableListView.getPackedPositionForChild(
				0, 0);
		final char decodeKey3 = (char) (48271 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
		int red = Color.red(0);
		decoded = new Object[1];
		decode(293 + (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)), decodeKey3, 6 - red, decoded);
		((String) decoded[0]).intern();
		Utilities.toText(key);
		NxpLogUtils.trace();

		boolean authenticateSectorWithKeyB;

		try {
			authenticateSectorWithKeyB = mifareClassic
					.authenticateSectorWithKeyB(sector, key);

		} catch (IOException e) {
			int gid = android.os.Process.getGidForName("");
			float complexToFloat = TypedValue.complexToFloat(0);
			final char messageKey = (char) (59627 - (complexToFloat > 0.0f ? 1
					: (complexToFloat == 0.0f ? 0 : -1)));
			int defaultSize = View.getDefaultSize(0, 0);
			decoded = new Object[1];
			decode(300 + gid, messageKey, 21 - defaultSize, decoded);
			String message = ((String) decoded[0]).intern();
			throw new com.ralvelor.nfclib.exceptions.SecurityException(message);
		}

		// Unlike key A, this tests branchSeed plus 31 and throws on an even sum.
		int next = branchSeed + 31;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}

		// On success branchSeed is moved again before returning, so a following call sees counters
		// shifted by both steps.
		if (authenticateSectorWithKeyB) {
			int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
			final char successKey = (char) (5262 - Color.argb(0, 0, 0, 0));
			int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
			Object[] decoded2 = new Object[1];
			decode(doubleTapTimeout >> 16, successKey,
					9 - (jumpTapTimeout >> 16), decoded2);
			((String) decoded2[0]).intern();
			int pid = android.os.Process.myPid();
			final char successKey2 = (char) (21806 + TextUtils.getOffsetBefore(
					"", 0));
			long cpuTime = android.os.Process.getElapsedCpuTime();
			decoded2 = new Object[1];
			decode(320 + (pid >> 22),
					successKey2, 20 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
					decoded2);
			((String) decoded2[0]).intern();
			NxpLogUtils.trace();
			branchSeed = (branchState + 39) % 128;
			return;
		}

		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		final char failureKey = (char) (59627 + ((android.os.Process
				.getThreadPriority(0) + 20) >> 6));
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		decoded = new Object[1];
		decode(299 - (fadingEdgeLength >> 16), failureKey, 21 - (windowTouchSlop >> 8), decoded);
		throw new com.ralvelor.nfclib.exceptions.SecurityException(((String) decoded[0]).intern());
	}

	/**
	 * Reads one block through the platform after logging an analytics event chosen by card type;
	 * IOException becomes NxpNfcLibException carrying the cause.
	 */
	@Override
	public final byte[] readBlock(int block) {
		int packedGroup = ExpandableListView.getPackedPositionGroup(0L);
		float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
		final char key = (char) (5262 - (fraction > 0.0f ? 1
				: (fraction == 0.0f ? 0 : -1)));
		int lastIndex = TextUtils.lastIndexOf("", '0', 0);
		Object[] decoded = new Object[1];
		decode(packedGroup, key, lastIndex + 10, decoded);
		((String) decoded[0]).intern();
		packedGroup = ExpandableListView.getPackedPositionGroup(0L);
		final char key2 = (char) (36059 + TextUtils.indexOf("", ""));
		lastIndex = TextUtils.lastIndexOf("", '0', 0, 0);
		decoded = new Object[1];
		decode(392 - packedGroup, key2, 33 - lastIndex, decoded);
		((String) decoded[0]).intern();
		NxpLogUtils.trace();

		// getCardType is called before each comparison and itself moves branchState, so every
		// check also advances the shared counters.
		if (getCardType() == CardType.MIFARE_CLASSIC)
		{
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			int touchSlop = ViewConfiguration.getTouchSlop();
			final char eventKey = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 1926);
			int offsetAfter = TextUtils.getOffsetAfter("", 0);
			Object[] event = new Object[1];
			decode(426 - (touchSlop >> 8), eventKey, 62 - offsetAfter, event);
			tracker.trackEvent(((String) event[0]).intern());
		}
		else if (getCardType() == CardType.MIFARE_CLASSIC_EV1_1K)
		{
			// This branch picks between two decode argument sets by parity, so the event name
			// depends on the counter state at the time of the read.
			int next = branchState + 57;
			branchSeed = next % 128;
			AnalyticsTracker tracker;
			Object eventName;
			if (next % 2 != 0) {
				tracker = AnalyticsTracker.getInstance();
				char mirror = AndroidCharacter.getMirror('}');
				final char eventKey = (char) (ViewConfiguration.getScrollBarSize() / 44);
				int keyCode = KeyEvent.keyCodeFromString("");
				Object[] event = new Object[1];
				decode(29728 % mirror, eventKey, 43 >> keyCode, event);
				eventName = event[0];
			} else {
				tracker = AnalyticsTracker.getInstance();
				char mirror = AndroidCharacter.getMirror('0');
				final char eventKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
				int keyCode = KeyEvent.keyCodeFromString("");
				Object[] event = new Object[1];
				decode(536 - mirror, eventKey, 66 - keyCode, event);
				eventName = event[0];
			}
			tracker.trackEvent(((String) eventName).intern());
		}
		else if (getCardType() == CardType.MIFARE_CLASSIC_EV1_4K)
		{
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			int index = TextUtils.indexOf("", "", 0, 0);
			final char eventKey = (char) (20452 - ImageFormat.getBitsPerPixel(0));
			long threadTime = SystemClock.currentThreadTimeMillis();
			Object[] event = new Object[1];
			decode(554 - index, eventKey,
					(threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 62, event);
			tracker.trackEvent(((String) event[0]).intern());
		}

		// The read happens only after the analytics event is tracked, so a failed read is still
		// counted.
		byte[] data;
		try {
			data = mifareClassic.readBlock(block);
		}

		catch (IOException ioException) {
			throw new NxpNfcLibException(ioException);
		}
		// The parity check runs after the data is in hand; when it throws, the block has been read
		// but is not returned.
		int next = branchState + 49;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}
		return data;
	}

	/**
	 * Writes one block after tracing the data and tracking an analytics event by card type;
	 * IOException becomes NxpNfcLibException, and length checks on data are left to the platform.
	 */
	@Override
	public final void writeBlock(int block, byte[] data) {
		int blue = Color.blue(0);
		final char key = (char) (5262 + (Drawable
				.resolveOpacity(0, 0)));
		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		Object[] decoded = new Object[1];
		decode(blue, key, 9 - (longPressTimeout >> 16), decoded);
		((String) decoded[0]).intern();
		int index = TextUtils.indexOf("", "", 0);
		final char key2 = (char) (53432 - (ViewConfiguration
				.getMaximumFlingVelocity() >> 16));
		int offsetBefore = TextUtils.getOffsetBefore("", 0);
		decoded = new Object[1];
		decode(617 + index, key2, 34 + offsetBefore, decoded);
		((String) decoded[0]).intern();
		int trimmedLength = TextUtils.getTrimmedLength("");
		final char key3 = (char) (25672 + ((android.os.Process
				.getThreadPriority(0) + 20) >> 6));
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		decoded = new Object[1];
		decode(651 - trimmedLength, key3, 8 + bitsPerPixel, decoded);
		((String) decoded[0]).intern();
		Utilities.toText(data);
		NxpLogUtils.trace();

		if (getCardType() == CardType.MIFARE_CLASSIC)
		{
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
			final char eventKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
			int tapTimeout = ViewConfiguration.getTapTimeout();
			Object[] event = new Object[1];
			decode(658 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1), eventKey,
					63 - (tapTimeout >> 16), event);
			tracker.trackEvent(((String) event[0]).intern());
		}
		else if (getCardType() == CardType.MIFARE_CLASSIC_EV1_1K)
		{
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			int gravity = Gravity.getAbsoluteGravity(0, 0);
			float scrollFriction = ViewConfiguration.getScrollFriction();
			final char eventKey = (char) ((scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1) - 1);
			int resolveSize = View.resolveSize(0, 0);
			Object[] event = new Object[1];
			decode(721 - gravity, eventKey, 67 - resolveSize, event);
			tracker.trackEvent(((String) event[0]).intern());
			branchState = (branchSeed + 45) % 128;
		}
		else if (getCardType() == CardType.MIFARE_CLASSIC_EV1_4K)
		{
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			int size = View.MeasureSpec.getSize(0);
			final char eventKey = (char) (798 - View.resolveSizeAndState(0, 0, 0));
			int bitsPerPixel2 = ImageFormat.getBitsPerPixel(0);
			Object[] event = new Object[1];
			decode(size + 788, eventKey, 63 - bitsPerPixel2, event);
			tracker.trackEvent(((String) event[0]).intern());
		}

		// The write goes to the card before the parity check, so an exception below can follow a
		// completed write.
		try {
			mifareClassic.writeBlock(block, data);

		} catch (IOException ioException) {
			throw new NxpNfcLibException(ioException);
		}
		int next = branchState + 37;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	/**
	 * Writes a sector trailer built from key A, access conditions and key B into the last block of
	 * the sector; either key being null ends in IllegalArgumentException, while accessConditions
	 * is not checked here.
	 */
	@Override
	public final void writeTrailer(int sector, byte[] keyA,
			byte[] accessConditions, byte[] keyB) {
		// The parity tests run before the null checks, so with unfavorable counters the method
		// throws ArithmeticException even for valid arguments.
		int seed = branchSeed;
		int next = seed + 9;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw new ArithmeticException();
		}
		if (keyA != null) {
			seed += 25;
			branchState = seed % 128;
			if (seed % 2 == 0) {
				throw new ArithmeticException();
			}
			if (keyB != null) {
				int blue = Color.blue(0);
				final char key = (char) (5262 + ExpandableListView.getPackedPositionGroup(0L));
				int argb = Color.argb(0, 0, 0, 0);
				Object[] decoded = new Object[1];
				decode(blue, key, 9 - argb, decoded);
				((String) decoded[0]).intern();

				int touchSlop = ViewConfiguration.getTouchSlop();
				float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
				final char key2 = (char) (fraction > 0.0f ? 1
						: (fraction == 0.0f ? 0 : -1));
				int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
				decoded = new Object[1];
				decode(1075 - (touchSlop >> 8), key2, (fadingEdgeLength >> 16) + 42, decoded);
				((String) decoded[0]).intern();
				int scrollBarSize = ViewConfiguration.getScrollBarSize();
				final char key3 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int threadPriority = android.os.Process.getThreadPriority(0);
				decoded = new Object[1];
				decode((scrollBarSize >> 8) + 1117, key3, (threadPriority + 20 >> 6) + 6, decoded);
				((String) decoded[0]).intern();
				Utilities.toText(keyA);

				int capsMode = TextUtils.getCapsMode("", 0, 0);
				final char key4 = (char) (17160 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
				int packedChild = ExpandableListView.getPackedPositionChild(0L);
				decoded = new Object[1];
				decode(1123 - capsMode, key4, packedChild + 13, decoded);
				((String) decoded[0]).intern();
				Utilities.toText(accessConditions);
				int lastIndex = TextUtils.lastIndexOf("", '0', 0);
				float length = PointF.length(0.0f, 0.0f);
				final char key5 = (char) (length > 0.0f ? 1
						: (length == 0.0f ? 0 : -1));
				int scrollDelay = ViewConfiguration.getScrollDefaultDelay();
				decoded = new Object[1];
				decode(1134 - lastIndex, key5, 6 - (scrollDelay >> 16), decoded);
				((String) decoded[0]).intern();

				Utilities.toText(keyB);
				NxpLogUtils.trace();

				// First block of the sector, e.g. sector 1 of a 1K card gives 4.
				int firstBlock = sectorToBlock(sector);
				// Trailer layout: key A, access conditions, general purpose byte, key B
				byte[] trailer = Utilities.concatBytes(keyA, accessConditions, new byte[]{105}, keyB);
				int red = Color.red(0);
				final char key6 = (char) (View.combineMeasuredStates(0, 0) + 5262);
				int offsetAfter = TextUtils.getOffsetAfter("", 0);
				decoded = new Object[1];
				decode(red, key6, 9 - offsetAfter, decoded);
				((String) decoded[0]).intern();
				int tapTimeout = ViewConfiguration.getTapTimeout();
				final char key7 = (char) (36872 - View.MeasureSpec.makeMeasureSpec(0, 0));
				int offsetBefore = TextUtils.getOffsetBefore("", 0);
				decoded = new Object[1];
				decode(1141 - (tapTimeout >> 16), key7, offsetBefore + 38, decoded);
				((String) decoded[0]).intern();
				Utilities.toText(trailer);
				NxpLogUtils.trace();
				// Last block is first block plus block count minus one, e.g. 4 + 4 - 1 = 7 for
				// sector 1, or 128 + 16 - 1 = 143 for sector 32 of a 4K card.
				writeBlock(firstBlock + getBlockCountInSector(sector) - 1, trailer);
				return;
			}
		}
		// Reached when keyA or keyB is null; accessConditions may still be null at this point.
		throw new IllegalArgumentException();
	}

	/**
	 * Returns the ID captured by the latest connect, not one read from the handle, so it can
	 * differ from the tag this instance was built with.
	 */
	@Override
	public byte[] getUID() {
		int index = TextUtils.indexOf("", '0', 0, 0);
		final char key = (char) (5263 + TextUtils.lastIndexOf("", '0', 0));
		byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
		Object[] decoded = new Object[1];
		decode(index + 1, key, metaMask + 10, decoded);
		((String) decoded[0]).intern();
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		final char key2 = (char) (46300 - Color
				.argb(0, 0, 0, 0));
		int scrollDelay = ViewConfiguration.getScrollDefaultDelay();
		decoded = new Object[1];
		decode((fadingEdgeLength >> 16) + 1400, key2, (scrollDelay >> 16) + 6, decoded);
		((String) decoded[0]).intern();

		Utilities.toText(tagId);
		NxpLogUtils.trace();
		// The same array held in the static field is returned, so changes by a caller show up in
		// later calls.
		byte[] uid = tagId;
		int next = branchSeed + 83;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}

		return uid;
	}

	/**
	 * The returned reader is bound to the handle passed to this instance's constructor, which may
	 * differ from the current static handle.
	 */
	@Override
	public final IReader getReader() {
		int state = branchState;
		int next = state + 15;
		branchSeed = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		MFClassicReader currentReader = this.reader;
		state += 57;
		branchSeed = state % 128;
		return currentReader;
	}

	/**
	 * Fills the decode table with 1482 chars taken from the ISO-8859-1 bytes of a literal, read as
	 * big-endian chars, and sets the long key decode mixes in; it must run before any decode call.
	 */
	static void loadDecodeTables() {
		try {
			char[] chars = new char[1482];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1482);
			decodeChars = chars;
			decodeKey = -3201241870762661388L;
		} catch (Throwable thrown) {
			// Any failure, including a short buffer, is rethrown unchecked through sneakyThrow so
			// the static initializer needs no throws clause.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T lets a checked Throwable escape without being declared; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Decodes count characters of the encoded table, starting at start, into ret[0].
	private static void decode(int start, char key, int count, Object[] ret) {
		// Works in two passes: the first maps each table char through TrustIdCloudClient.a and
		// MFPCard.decodeChar with its position, the shared long key and the per-call key char; the
		// second narrows each long value to a char.
		IndexHolder index = new IndexHolder();
		long[] values = new long[count];
		index.value = 0;
		while (index.value < count) {
			int next = decodeState + 25;
			decodeSeed = next % 128;
			// The parity of decodeState picks the table index: start plus position on one branch,
			// start shifted right by position on the other.
			if (next % 2 != 0) {
				int position = index.value;
				values[position] = MFPCard.decodeChar(TrustIdCloudClient.a(decodeChars[start >> position]),
						position, decodeKey, key);
			} else {
				int position = index.value;
				values[position] = MFPCard.decodeChar(TrustIdCloudClient.a(decodeChars[start + position]),
						position, decodeKey, key);
			}
			// Both loops rely on IICodeBase.CardDetails.advance to move index.value toward count.
			IICodeBase.CardDetails.advance(index, index);
		}
		char[] chars = new char[count];
		index.value = 0;
		while (index.value < count) {
			chars[index.value] = (char) (int) values[index.value];
			IICodeBase.CardDetails.advance(index, index);
		}
		String text = new String(chars);
		// The counter test comes after the string is built, so a throw here leaves ret[0] unset
		// for the caller.
		int next = decodeSeed + 115;
		decodeState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		ret[0] = text;
	}

	/**
	 * Set only by loadDecodeTables and read by every decode call.
	 */
	private static long decodeKey;
	/**
	 * Holds 1482 chars; each decode call reads a slice starting at its start argument.
	 */
	private static char[] decodeChars;

	/**
	 * Stores the handle in the static field shared by all instances, then builds the reader from
	 * it; a null handle fails at getSectorCount before anything else happens.
	 */
	public MFClassic(MifareClassic mfClassicTag) {
		mifareClassic = mfClassicTag;
		mfClassicTag.getSectorCount();
		reader = new MFClassicReader(mifareClassic);
	}

	// A UID read from the tag has 4 or 7 bytes; anything else cannot stand in for block 0.
	static boolean isInvalidUID(byte[] uid) {
		return uid == null || (uid.length != 4 && uid.length != 7);
	}

	/**
	 * Checks a SAK byte array: on one parity branch the low nibble of the first byte must be 15,
	 * on the other the second byte masked with 0x75 must be 31; the array must be long enough for
	 * the chosen branch.
	 */
	public static boolean isClassicSak(byte[] bArray) {
		int next = branchState + 107;
		int seed = next % 128;
		branchSeed = seed;
		if (next % 2 != 0 ? 31 == (bArray[1] & 0x75) : 15 == (bArray[0] & 0x0f)) {
			return true;
		}
		seed += 65;
		branchState = seed % 128;
		return false;
	}

	/**
	 * Reads block 0 through readBlock and returns its first seven bytes, so it needs sector 0 to
	 * be authenticated beforehand and triggers readBlock's analytics event.
	 */
	@Override
	public byte[] getManufacturerUID() {
		int state = branchState;
		branchSeed = (state + 17) % 128;
		byte[] byteArray = new byte[7];
		branchSeed = (state + 29) % 128;
		byte[] sector0 = readBlock(0);
		int next = branchSeed + 27;
		branchState = next % 128;
		if (next % 2 == 0) {
			throw new ArithmeticException();
		}
		// Copies a fixed 7 bytes even for 4-byte UIDs, so the result then includes bytes that
		// follow the UID in block 0.
		System.arraycopy(sector0, 0, byteArray, 0, 7);
		int next2 = branchSeed + 13;
		branchState = next2 % 128;
		if (next2 % 2 == 0) {
			throw new ArithmeticException();
		}
		return byteArray;
	}

	static {
		// Loads the table first so that any decode call made later in class setup has data to
		// read.
		MFClassic.loadDecodeTables();
		ViewConfiguration.getWindowTouchSlop();
		Gravity.getAbsoluteGravity(0, 0);
		View.getDefaultSize(0, 0);
		KeyEvent.keyCodeFromString("");
		TextUtils.indexOf("", "", 0, 0);
		TextUtils.indexOf("", '0', 0, 0);
		ImageFormat.getBitsPerPixel(0);
		AudioTrack.getMaxVolume();
		ViewConfiguration.getTapTimeout();
		ViewConfiguration.getDoubleTapTimeout();
		ExpandableListView.getPackedPositionForChild(0, 0);
		android.os.Process.getElapsedCpuTime();
		ViewConfiguration.getZoomControlsTimeout();
		Gravity.getAbsoluteGravity(0, 0);
		ExpandableListView.getPackedPositionForChild(0, 0);
		android.os.Process.myTid();
		ExpandableListView.getPackedPositionGroup(0L);
		Drawable.resolveOpacity(0, 0);
		ExpandableListView.getPackedPositionChild(0L);
		Color.alpha(0);
		android.os.Process.getThreadPriority(0);
		TextUtils.indexOf("", "", 0, 0);
		Color.red(0);
		SystemClock.elapsedRealtime();
		// Clears the shared handles after the table load, so no tag is attached until connect,
		// isClassicTag or a constructor sets them.
		mifareClassic = null;
		tagId = null;
		nfcA = null;
		int seed = 21 % 128;
		int parity = 21 % 2;
	}

}
