/*
 * Checks replies from DESFire-family cards and turns failures into exceptions, decides from file
 * access rights whether plain communication applies, and reads, verifies and hashes certificate
 * data for the card checks. At class load, two static tables of status texts are built. One is
 * keyed by a single native status byte and the other by an ISO SW1/SW2 pair. The validators look
 * codes up in these tables and throw InvalidResponseLengthException, PICCException or
 * UsageException. Every text, algorithm name and separator comes from buildString, which reads the
 * character table that decode fills, so decode must run before either table is built. Most methods
 * also read and rewrite the shared static counters flowGuard and flowCounter.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.support.ApduExchangeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ISORespStatusType;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DESFireUtil {

	// Counters updated along the control flow checks
	private static int rotatingStateA;
	/**
	 * Read and written only inside buildString, together with rotatingStateA, on each character it
	 * decodes.
	 */
	private static int rotatingStateB = 1;
	// Encoded character table the status texts are built from
	private static char[] encodedChars;
	/**
	 * Rewritten by nearly every method from flowCounter and read back by the next call. Its parity
	 * decides which arm of several two-way comparisons runs.
	 */
	private static int flowGuard;
	
	/**
	 * Accepted by checkCommand alongside command byte 90.
	 */
	private static final byte CMD_PROXIMITY_CHECK = (byte)0xF2;
	private static final byte CMD_VERIFY_PC = (byte)0xFD;
	
	/**
	 * Set by decode and passed to every transformChar call in buildString, so it must hold its
	 * value before any text is decoded.
	 */
	private static long decodeKey;
	/**
	 * No code here assigns it, so during loading it holds the default zero.
	 */
	private static int initCounter;
	private static int flowCounter;
	/**
	 * Maps an SW1/SW2 pair to its text. getIsoErrorString matches a key by comparing its sw1 and
	 * sw2 fields, then fetches the text with that same stored key object, so lookup does not
	 * depend on how ISORespStatusType defines equality.
	 */
	private static final Map<ISORespStatusType,String> sISORespStatus;
	/**
	 * Keyed by the single status byte that both invalidResponse overloads look up. It holds one
	 * map built at load, while each call to getNativeRespStatusMap returns a new map.
	 */
	private static final Map<Byte,String> sNativeRespStatus;
	private static int initGuard;
	
	static
	{
		initGuard = 1;
		flowCounter = 1;
		// decode must come first: both table builders call buildString, which reads encodedChars
		// and decodeKey. Built before these are set, every text would fail to decode.
		DESFireUtil.decode();
		sISORespStatus = getISORespStatusMap();
		sNativeRespStatus = getNativeRespStatusMap();
		// With initCounter at zero, next is 41. 41 % 128 leaves 41 in initGuard, and the value is
		// odd, so loading finishes normally.
		int next = initCounter + 41;
		initGuard = next % 128;
		if (next % 2 == 0)
		{
			throw null;
		}
	}
	
	/**
	 * Every member is static, so no instances are made.
	 */
	private DESFireUtil()
	{
	}
	
	/**
	 * Builds a new map of 23 native status texts on each call, one put per status byte. Each text
	 * comes from buildString with an offset, a key character and a length computed inline. The
	 * texts are interned, so equal texts share one String.
	 */
	public static Map<Byte, String> getNativeRespStatusMap()
	{
		Map<Byte, String> nativeRespSts = new HashMap<Byte, String>();
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] objArray = new Object[1];
		DESFireUtil.buildString((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1, (char) (Process.myPid() >> 22), (ViewConfiguration.getEdgeSlop() >> 16) + 12, objArray);
		nativeRespSts.put((byte) 0x00, ((String) objArray[0]).intern());
		objArray = new Object[1];
		// Offsets step through the table in runs. When the shifted and sign terms evaluate to
		// zero, this 0x0C text reads 10 characters from offset 12, and the 0x0E entry starts at
		// 22, just past it.
		DESFireUtil.buildString(12 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), (char) (61191 - TextUtils.indexOf("", '0', 0)), KeyEvent.getDeadChar(0, 0) + 10, objArray);
		nativeRespSts.put((byte) 0x0C, ((String) objArray[0]).intern());
		long elapsedRealtime = SystemClock.elapsedRealtime();
		objArray = new Object[1];
		// The sign of elapsedRealtime is subtracted, so a positive uptime gives offset 22 rather
		// than 23.
		DESFireUtil.buildString(23 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), (char) TextUtils.getTrimmedLength(""), KeyEvent.getDeadChar(0, 0) + 13, objArray);
		nativeRespSts.put((byte) 0x0E, ((String) objArray[0]).intern());
		int argb = Color.argb(0, 0, 0, 0);
		long uptimeMillis = SystemClock.uptimeMillis();
		objArray = new Object[1];
		DESFireUtil.buildString(argb + 35, (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 44197), 19 - ImageFormat.getBitsPerPixel(0), objArray);
		nativeRespSts.put((byte) 0x1C, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 55, (char) (TextUtils.getOffsetBefore("", 0) + 1927), View.MeasureSpec.getMode(0) + 15, objArray);
		nativeRespSts.put((byte) 0x1E, ((String) objArray[0]).intern());
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		objArray = new Object[1];
		DESFireUtil.buildString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 69, (char) (TextUtils.indexOf("", "", 0) + 39837), 11 - (Process.getThreadPriority(0) + 20 >> 6), objArray);
		nativeRespSts.put((byte) 0x40, ((String) objArray[0]).intern());
		long elapsedCpuTime = Process.getElapsedCpuTime();
		objArray = new Object[1];
		DESFireUtil.buildString(82 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), (char) KeyEvent.normalizeMetaState(0), Color.argb(0, 0, 0, 0) + 12, objArray);
		nativeRespSts.put((byte) 0x7E, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(93 - TextUtils.getOffsetBefore("", 0), (char) (39527 - (Process.myPid() >> 22)), (Process.getThreadPriority(0) + 20 >> 6) + 17, objArray);
		nativeRespSts.put((byte) 0x9D, ((String) objArray[0]).intern());
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		objArray = new Object[1];
		DESFireUtil.buildString(111 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), (char) (46796 - Drawable.resolveOpacity(0, 0)), 15 - (ViewConfiguration.getWindowTouchSlop() >> 8), objArray);
		nativeRespSts.put((byte) 0x9E, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString((ViewConfiguration.getScrollBarSize() >> 8) + 125, (char) KeyEvent.getDeadChar(0, 0), (ViewConfiguration.getLongPressTimeout() >> 16) + 21, objArray);
		nativeRespSts.put((byte) 0xA0, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString((ViewConfiguration.getScrollBarSize() >> 8) + 146, (char) (15775 - View.MeasureSpec.makeMeasureSpec(0, 0)), Process.getGidForName("") + 28, objArray);
		nativeRespSts.put((byte) 0xA1, ((String) objArray[0]).intern());
		int trimmedLength = TextUtils.getTrimmedLength("");
		int keyCode = KeyEvent.keyCodeFromString("");
		float scrollFriction = ViewConfiguration.getScrollFriction();
		objArray = new Object[1];
		DESFireUtil.buildString(173 - trimmedLength, (char) (keyCode + 60397), (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 19, objArray);
		nativeRespSts.put((byte) 0xAE, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(193 - (ViewConfiguration.getScrollBarSize() >> 8), (char) (ImageFormat.getBitsPerPixel(0) + 1), 16 - (Process.myTid() >> 22), objArray);
		nativeRespSts.put((byte) 0xAF, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(209 - TextUtils.indexOf("", "", 0), (char) (7440 - Gravity.getAbsoluteGravity(0, 0)), 14 - Color.blue(0), objArray);
		nativeRespSts.put((byte) 0xBE, ((String) objArray[0]).intern());
		int alpha = Color.alpha(0);
		long uptimeMillis1 = SystemClock.uptimeMillis();
		objArray = new Object[1];
		DESFireUtil.buildString(alpha + 223, (char) (38074 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1)), AndroidCharacter.getMirror('0') - 28, objArray);
		nativeRespSts.put((byte) 0xC1, ((String) objArray[0]).intern());
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		objArray = new Object[1];
		DESFireUtil.buildString((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 243, (char) (TextUtils.indexOf("", '0', 0, 0) + 1), 15 - (ViewConfiguration.getTouchSlop() >> 8), objArray);
		nativeRespSts.put((byte) 0xCA, ((String) objArray[0]).intern());
		float length = PointF.length(0.0F, 0.0F);
		objArray = new Object[1];
		DESFireUtil.buildString(258 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), 19 - TextUtils.getTrimmedLength(""), objArray);
		nativeRespSts.put((byte) 0xCD, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(277 - (ViewConfiguration.getFadingEdgeLength() >> 16), (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 61928), 49 - View.getDefaultSize(0, 0), objArray);
		nativeRespSts.put((byte) 0xCE, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(TextUtils.getOffsetBefore("", 0) + 326, (char) View.MeasureSpec.getSize(0), KeyEvent.keyCodeFromString("") + 15, objArray);
		nativeRespSts.put((byte) 0xDE, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(TextUtils.indexOf("", '0') + 342, (char) View.resolveSizeAndState(0, 0, 0), (ViewConfiguration.getFadingEdgeLength() >> 16) + 12, objArray);
		nativeRespSts.put((byte) 0xEE, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString(View.MeasureSpec.getSize(0) + 353, (char) KeyEvent.keyCodeFromString(""), 14 - KeyEvent.getDeadChar(0, 0), objArray);
		nativeRespSts.put((byte) 0xF0, ((String) objArray[0]).intern());
		int deadChar = KeyEvent.getDeadChar(0, 0);
		long uptimeMillis2 = SystemClock.uptimeMillis();
		long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
		objArray = new Object[1];
		DESFireUtil.buildString(367 - deadChar, (char) (59163 - (uptimeMillis2 < 0L ? -1 : uptimeMillis2 == 0L ? 0 : 1)), (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 19, objArray);
		nativeRespSts.put((byte) 0xF1, ((String) objArray[0]).intern());
		objArray = new Object[1];
		DESFireUtil.buildString((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 387, (char) Color.alpha(0), 13 - TextUtils.indexOf("", "", 0), objArray);
		nativeRespSts.put((byte) 0x0B, ((String) objArray[0]).intern());
		// Leaves flowCounter derived from flowGuard for whichever method runs next.
		flowCounter = (flowGuard + 61) % 128;
		return nativeRespSts;
	}
	
	/**
	 * Builds a new map of 15 ISO status texts, one for each SW1/SW2 pair constructed below,
	 * including the success pair 90 00. Each text is decoded by buildString and interned, as in
	 * the native map.
	 */
	public static Map<ISORespStatusType, String> getISORespStatusMap()
	{
		new HashMap<ISORespStatusType, String>();
		Map<ISORespStatusType, String> isoRespSts = new HashMap<ISORespStatusType, String>();
		// ISORespStatusType carries the two status bytes as sw1 and sw2, which getIsoErrorString
		// compares against the end of a reply.
		ISORespStatusType key = new ISORespStatusType((byte) 0x62, (byte) 0x82);
		Object[] objArray = new Object[1];
		DESFireUtil.buildString(TextUtils.indexOf("", '0', 0) + 401, (char) (ViewConfiguration.getJumpTapTimeout() >> 16), (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 43, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x65, (byte) 0x81);
		objArray = new Object[1];
		DESFireUtil.buildString(KeyEvent.normalizeMetaState(0) + 443, (char) ((Process.getThreadPriority(0) + 20 >> 6) + 23621), (ViewConfiguration.getJumpTapTimeout() >> 16) + 38, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x67, (byte) 0x00);
		float minVolume = AudioTrack.getMinVolume();
		objArray = new Object[1];
		DESFireUtil.buildString(481 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), (char) KeyEvent.keyCodeFromString(""), TextUtils.indexOf("", '0', 0, 0) + 13, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x69, (byte) 0x82);
		objArray = new Object[1];
		DESFireUtil.buildString(493 - KeyEvent.getDeadChar(0, 0), (char) (Process.myPid() >> 22), TextUtils.getOffsetBefore("", 0) + 23, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x69, (byte) 0x85);
		objArray = new Object[1];
		DESFireUtil.buildString(516 - (ViewConfiguration.getEdgeSlop() >> 16), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), 44 - (Process.myTid() >> 22), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6A, (byte) 0x82);
		int resolveSize = View.resolveSize(0, 0);
		long elapsedRealtime = SystemClock.elapsedRealtime();
		objArray = new Object[1];
		DESFireUtil.buildString(resolveSize + 560, (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1), 70 - (ViewConfiguration.getTapTimeout() >> 16), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6A, (byte) 0x86);
		objArray = new Object[1];
		DESFireUtil.buildString(630 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), (char) TextUtils.indexOf("", ""), (ViewConfiguration.getKeyRepeatDelay() >> 16) + 46, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6A, (byte) 0x87);
		int deadChar = KeyEvent.getDeadChar(0, 0);
		int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		objArray = new Object[1];
		DESFireUtil.buildString(deadChar + 676, (char) ((jumpTapTimeout >> 16) + 44293), 43 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6B, (byte) 0x00);
		int offsetBefore = TextUtils.getOffsetBefore("", 0);
		int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
		float minVolume1 = AudioTrack.getMinVolume();
		objArray = new Object[1];
		DESFireUtil.buildString(719 - offsetBefore, (char) (lastIndexOf + 1), 44 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6C, (byte) 0x00);
		objArray = new Object[1];
		DESFireUtil.buildString(763 - TextUtils.indexOf("", ""), (char) (39975 - (ViewConfiguration.getPressedStateDuration() >> 16)), 31 - (ViewConfiguration.getJumpTapTimeout() >> 16), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6D, (byte) 0x00);
		int tapTimeout = ViewConfiguration.getTapTimeout();
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		objArray = new Object[1];
		DESFireUtil.buildString((tapTimeout >> 16) + 794, (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1), 25 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6E, (byte) 0x00);
		objArray = new Object[1];
		DESFireUtil.buildString(819 - TextUtils.getOffsetBefore("", 0), (char) (8201 - (ViewConfiguration.getFadingEdgeLength() >> 16)), 8 - TextUtils.lastIndexOf("", '0', 0, 0), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x6F, (byte) 0x00);
		objArray = new Object[1];
		DESFireUtil.buildString(828 - Color.argb(0, 0, 0, 0), (char) (13342 - Color.red(0)), 22 - TextUtils.getOffsetAfter("", 0), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x62, (byte) 0x83);
		int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		objArray = new Object[1];
		DESFireUtil.buildString(850 - (doubleTapTimeout >> 16), (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1), AndroidCharacter.getMirror('0') + 18, objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		key = new ISORespStatusType((byte) 0x90, (byte) 0x00);
		objArray = new Object[1];
		DESFireUtil.buildString(View.MeasureSpec.makeMeasureSpec(0, 0) + 916, (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16), 17 - ExpandableListView.getPackedPositionType(0L), objArray);
		isoRespSts.put(key, ((String) objArray[0]).intern());
		// Updates flowGuard from flowCounter before the map is handed back.
		flowGuard = (flowCounter + 73) % 128;
		return isoRespSts;
	}
	
	/**
	 * Treats resp[0] as a native status byte. The bytes 0x0C, 0x00, 0xAF and 0x90 return without
	 * error. Any other code is reported by throwing. A known native code gives
	 * InvalidResponseLengthException with its text. Otherwise the first two bytes are tried as an
	 * ISO pair, which gives PICCException. If neither table knows the code, a fixed decoded text
	 * is thrown.
	 */
	public static void invalidResponse(byte[] resp)
	{
		if (resp != null)
		{
			// A non-null but empty array cannot be checked, because index 0 must exist.
			byte status = resp[0];
			if (status != 12)
			{
				int guard = flowGuard;
				int next = guard + 37;
				flowCounter = next % 128;
				// Both arms of the parity test compare against zero, so the branch taken does not
				// change the result.
				if (next % 2 == 0 ? status != 0 : status != 0)
				{
					flowCounter = (guard + 111) % 128;
					// 0xAF and 0x90 are accepted here just like 0x00 and 0x0C.
					if (status != (byte) 0xAF && status != (byte) 0x90)
					{
						guard += 103;
						flowCounter = guard % 128;
						Map<Byte, String> nativeStatus = DESFireUtil.sNativeRespStatus;
						if (nativeStatus.containsKey(status))
						{
							byte code = resp[0];
							// Native codes win over ISO pairs. For example, resp[0] of 0xAE is
							// answered from the native table even if resp[1] would form a known
							// ISO pair.
							throw new InvalidResponseLengthException(nativeStatus.get(code));
						}
						// This step reads resp[1], so a reply reaching it needs at least two
						// bytes.
						String errStr = getIsoErrorString(new byte[] { resp[0], resp[1] });
						if (!errStr.isEmpty())
						{
							throw new PICCException(errStr);
						}
						long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
						Object[] objArray = new Object[1];
						DESFireUtil.buildString(960 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), (char) (19353 - Drawable.resolveOpacity(0, 0)), Process.getGidForName("") + 20, objArray);
						throw new InvalidResponseLengthException(((String) objArray[0]).intern());
					}
				}
			}
			int next = flowCounter + 47;
			flowGuard = next % 128;
			if (next % 2 != 0)
			{
				throw null;
			}
			return;
		}
		// Reached only for a null array. The text is decoded from near offset 933, the region the
		// other null checks also read.
		Object[] objArray = new Object[1];
		DESFireUtil.buildString(TextUtils.getOffsetBefore("", 0) + 933, (char) (Color.red(0) + 42432), (byte) KeyEvent.getModifierMetaStateMask() + 27, objArray);
		throw new InvalidResponseLengthException(((String) objArray[0]).intern());
	}
	
	/**
	 * Checks a parsed reply by its status bytes. With SW1 of 0x91 or 0x90, SW2 is checked as a
	 * native code. Any other SW1 has the pair looked up as an ISO status, and an unknown pair
	 * returns without throwing. A null reply throws InvalidResponseLengthException.
	 */
	public static void invalidResponse(DESFireResponse resp)
	{
		if (resp != null)
		{
			// The two equality tests are combined with a bitwise OR on 0/1 values, so both
			// comparisons are always evaluated.
			if ((((resp.mSW1 & 0xFF) == 0x91 ? 1 : 0) | ((resp.mSW1 & 0xFF) == 0x90 ? 1 : 0)) != 0)
			{
				flowGuard = (flowCounter + 81) % 128;
				Map<Byte, String> nativeStatus = DESFireUtil.sNativeRespStatus;
				// Only SW2 values that are in the native table but are not one of the accepted
				// codes lead to the PICCException below. Every other SW2 goes on to the byte[]
				// overload.
				if (nativeStatus.containsKey(resp.mSW2))
				{
					int next = flowCounter + 59;
					flowGuard = next % 128;
					if ((next % 2 != 0 ? resp.mSW2 != 117 : resp.mSW2 != 12) && resp.mSW2 != 0)
					{
						int following = flowCounter + 53;
						flowGuard = following % 128;
						if ((following % 2 != 0 ? resp.mSW2 != 13 : resp.mSW2 != (byte) 0xAF) && resp.mSW2 != (byte) 0x90)
						{
							String stateCode = nativeStatus.get(resp.mSW2);
							View.resolveSizeAndState(0, 0, 0);
							ViewConfiguration.getFadingEdgeLength();
							PointF.length(0.0F, 0.0F);
							byte code = resp.mSW2;
							// The text ends with the status byte appended as a signed decimal, so
							// SW2 of 0xAE appears as -82.
							StringBuilder sb = new StringBuilder().append(nativeStatus.get(Byte.valueOf(resp.mSW2)));
							Object[] objArray = new Object[1];
							DESFireUtil.buildString(977 - ImageFormat.getBitsPerPixel(0), (char) Color.argb(0, 0, 0, 0), 7 - View.MeasureSpec.getSize(0), objArray);
							throw new PICCException(sb.append(((String) objArray[0]).intern()).append(resp.mSW2).toString());
						}
					}
				}
				// The single byte is wrapped in a one-element array, so the byte[] overload
				// accepts 0x00, 0x0C, 0xAF and 0x90 without needing a second byte.
				invalidResponse(new byte[] { resp.mSW2 });
				int next = flowCounter + 39;
				flowGuard = next % 128;
				if (next % 2 != 0)
				{
					throw null;
				}
			}
			else
			{
				if ((resp.mSW1 & 0xFF) == 0x90)
				{
					invalidResponse(new byte[] { resp.mSW2 });
					return;
				}
				flowCounter = (flowGuard + 11) % 128;
				// The pair is passed in SW1, SW2 order because getIsoErrorString compares the last
				// two bytes of its array.
				String errStr = getIsoErrorString(new byte[] { resp.mSW1, resp.mSW2 });
				if (!errStr.isEmpty())
				{
					throw new PICCException(errStr);
				}
			}
			// An unknown ISO pair ends here silently, so callers cannot rely on an exception for
			// every non-success status.
			return;
		}
		Object[] objArray = new Object[1];
		DESFireUtil.buildString(933 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) (42432 - View.MeasureSpec.makeMeasureSpec(0, 0)), TextUtils.indexOf("", '0', 0, 0) + 27, objArray);
		throw new InvalidResponseLengthException(((String) objArray[0]).intern());
	}
	
	/**
	 * Checks a raw ISO-framed reply by its trailing status word. A trailing 0x91 has its last byte
	 * checked as a native code. SW1 of 0x90 returns, whatever SW2 is. Other pairs throw
	 * PICCException if known and InvalidResponseLengthException if not. A null reply also throws
	 * InvalidResponseLengthException.
	 */
	public static void invalidResponseISO(byte[] resp)
	{
		if (resp != null)
		{
			// A one-byte reply is checked as a native status first. If that check passes, control
			// still reaches the length error below, since only replies of two or more bytes can
			// return normally.
			if (resp.length == 1)
			{
				invalidResponse(resp);
			}
			if (resp.length >= 2)
			{
				if ((resp[resp.length - 2] & 0xFF) == 0x91)
				{
					flowGuard = (flowCounter + 55) % 128;
					// Only the final byte is passed on, so for {0x91, 0xAF} the native check sees
					// 0xAF and accepts it.
					invalidResponse(Arrays.copyOfRange(resp, resp.length - 1, resp.length));
					return;
				}
				if ((resp[resp.length - 2] & 0xFF) != 0x90)
				{
					flowGuard = (flowCounter + 83) % 128;
					// The whole array is passed in, but only its last two bytes are matched.
					String errStr = getIsoErrorString(resp);
					if (!errStr.equals(""))
					{
						StringBuilder sb = new StringBuilder().append(errStr);
						Object[] objArray = new Object[1];
						DESFireUtil.buildString(TextUtils.indexOf("", "") + 1015, (char) View.MeasureSpec.getMode(0), (ViewConfiguration.getWindowTouchSlop() >> 8) + 7, objArray);
						// SW1 and SW2 are appended as signed decimals, so a 6A 82 reply ends with
						// 106 and then -126.
						sb.append(((String) objArray[0]).intern()).append(resp[resp.length - 2]);
						objArray = new Object[1];
						DESFireUtil.buildString(978 - Color.alpha(0), (char) ExpandableListView.getPackedPositionGroup(0L), (ViewConfiguration.getLongPressTimeout() >> 16) + 7, objArray);
						throw new PICCException(sb.append(((String) objArray[0]).intern()).append(resp[resp.length - 1]).toString());
					}
					Object[] objArray = new Object[1];
					DESFireUtil.buildString(1022 - View.combineMeasuredStates(0, 0), (char) (Process.getGidForName("") + 33305), 16 - Color.red(0), objArray);
					throw new InvalidResponseLengthException(((String) objArray[0]).intern());
				}
				// Any reply ending in 0x90 and some second byte is accepted, not just 90 00.
				flowCounter = (flowGuard + 49) % 128;
				return;
			}
			// Reached for arrays shorter than two bytes, including an empty one.
			int size = View.MeasureSpec.getSize(0);
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			Object[] objArray = new Object[1];
			DESFireUtil.buildString(size + 985, (char) ((scrollBarSize >> 8) + 56458), 31 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArray);
			throw new InvalidResponseLengthException(((String) objArray[0]).intern());
		}
		float scrollFriction = ViewConfiguration.getScrollFriction();
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] objArray = new Object[1];
		DESFireUtil.buildString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 932, (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 42433), TextUtils.indexOf("", '0', 0, 0) + 27, objArray);
		throw new InvalidResponseLengthException(((String) objArray[0]).intern());
	}
	
	/**
	 * Scans the ISO table for a key whose sw1 equals the second-to-last byte and whose sw2 equals
	 * the last byte, and returns its text. If no key matches it returns "", which callers test
	 * with isEmpty or equals. HashMap iteration order is unspecified, but the constructed pairs
	 * are all different, so at most one key can match.
	 */
	public static String getIsoErrorString(byte[] resp)
	{
		flowCounter = (flowGuard + 105) % 128;
		Iterator<ISORespStatusType> keys = sISORespStatus.keySet().iterator();
		
		while (keys.hasNext())
		{
			int next = flowGuard + 41;
			flowCounter = next % 128;
			ISORespStatusType key;
			if (next % 2 == 0)
			{
				key = keys.next();
				if (key.sw1 != resp[resp.length + 5])
				{
					continue;
				}
			}
			else
			{
				// Only the trailing status word matters, so {0x01, 0x6A, 0x82} matches the 6A 82
				// entry.
				key = keys.next();
				if (key.sw1 != resp[resp.length - 2])
				{
					continue;
				}
			}
			if (key.sw2 == resp[resp.length - 1])
			{
				return sISORespStatus.get(key);
			}
		}
		return "";
	}
	
	/**
	 * Returns true only when readAccess, readWriteAccess and writeAccess all equal 14, and false
	 * otherwise.
	 */
	public static boolean isCommunicationTypePlainIfmIsAuthenticated(DESFireFile.FileSettings fileSettings)
	{
		if (fileSettings.readAccess == 14)
		{
			int next = flowGuard + 117;
			flowCounter = next % 128;
			if ((next % 2 == 0 ? fileSettings.readWriteAccess == 59 : fileSettings.readWriteAccess == 14)
					&& fileSettings.writeAccess == 14)
			{
				flowGuard = (flowCounter + 101) % 128;
				return true;
			}
		}
		flowCounter = (flowGuard + 85) % 128;
		return false;
	}

	/**
	 * Returns true when any one of readAccess, readWriteAccess or writeAccess equals 14. It
	 * returns false only when none of them does.
	 */
	public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(DESFireFile.FileSettings fileSettings)
	{
		int next = flowGuard + 7;
		flowCounter = next % 128;
		if ((next % 2 == 0 ? fileSettings.readAccess != 37 : fileSettings.readAccess != 14) && fileSettings.readWriteAccess != 14)
		{
			flowCounter = (flowGuard + 23) % 128;
			if (fileSettings.writeAccess != 14)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true for command byte 90, CMD_PROXIMITY_CHECK or CMD_VERIFY_PC, and false for any
	 * other command.
	 */
	public static boolean checkCommand(DESFireCommand command)
	{
		if (command.mCommand != 90)
		{
			flowCounter = (flowGuard + 63) % 128;
			if (command.mCommand != CMD_PROXIMITY_CHECK && command.mCommand != CMD_VERIFY_PC)
			{
				return false;
			}
		}
		int next = flowCounter + 125;
		flowGuard = next % 128;
		if (next % 2 != 0)
		{
			throw null;
		}
		return true;
	}
	
	/**
	 * Picks the mode from the two low bits of the setting byte. 0 and 2 give Plain, 1 gives MACed
	 * and 3 gives Enciphered, so 0x21 gives MACed and 0x03 gives Enciphered. The higher bits are
	 * ignored.
	 */
	static IDESFireEV1.CommunicationType getCommunicationModeForFile(byte fileSetting)
	{
		byte mode = (byte) (fileSetting & 0x3);
		if (mode != 0)
		{
			if (mode != 1)
			{
				if (mode != 3)
				{
					IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
					int next = flowCounter + 101;
					flowGuard = next % 128;
					if (next % 2 != 0)
					{
						throw new ArithmeticException();
					}
					return type;
				}
				return IDESFireEV1.CommunicationType.Enciphered;
			}
			IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
			flowCounter = (flowGuard + 21) % 128;
			return type;
		}
		return IDESFireEV1.CommunicationType.Plain;
	}

	/**
	 * Applies the same rule as the FileSettings overload to EV3 settings: all three access fields
	 * must equal 14 for true.
	 */
	public static boolean isCommunicationTypePlainIfmIsAuthenticated(DESFireEV3File.EV3FileSettings fileSettings)
	{
		int next = flowGuard + 101;
		flowCounter = next % 128;
		if ((next % 2 == 0 ? fileSettings.readAccess == 27 : fileSettings.readAccess == 14) && fileSettings.readWriteAccess == 14
				&& fileSettings.writeAccess == 14)
		{
			int guard = flowGuard;
			flowCounter = (guard + 65) % 128;
			int following = guard + 83;
			flowCounter = following % 128;
			if (following % 2 == 0)
			{
				throw null;
			}
			return true;
		}
		return false;
	}

	/**
	 * For EV3 settings, returns true as soon as readAccess or readWriteAccess equals 14. Otherwise
	 * the result depends on writeAccess.
	 */
	public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(DESFireEV3File.EV3FileSettings fileSettings)
	{
		if (fileSettings.readAccess != 14 && fileSettings.readWriteAccess != 14)
		{
			int next = flowCounter + 15;
			flowGuard = next % 128;
			byte writeAccess = fileSettings.writeAccess;
			if (next % 2 != 0 ? writeAccess != 36 : writeAccess != 14)
			{
				flowCounter = (flowGuard + 5) % 128;
				return false;
			}
		}
		return true;
	}

	/**
	 * For EV3C settings, readAccess is tested first. Only then are readWriteAccess and writeAccess
	 * both required to equal 14.
	 */
	public static boolean isCommunicationTypePlainIfmIsAuthenticated(DESFireEV3CFile.EV3CFileSettings fileSettings)
	{
		int next = flowGuard + 69;
		flowCounter = next % 128;
		if (next % 2 == 0 ? fileSettings.readAccess == 76 : fileSettings.readAccess == 14)
		{
			flowGuard = (flowCounter + 51) % 128;
			if (fileSettings.readWriteAccess == 14 && fileSettings.writeAccess == 14)
			{
				return true;
			}
		}
		int following = flowGuard + 111;
		flowCounter = following % 128;
		if (following % 2 == 0)
		{
			throw null;
		}
		return false;
	}
	
	public static boolean isCommunicationTypePlainIfmIsAuthenticated(MifareDUOXFile.DUOXFileSettings fileSettings)
	{
		int next = flowCounter + 41;
		flowGuard = next % 128;
		// For DUOX settings, readAccess and readWriteAccess must both be 14 before writeAccess is
		// examined. Any other combination returns false.
		if ((next % 2 != 0 ? fileSettings.readAccess == 24 : fileSettings.readAccess == 14) && fileSettings.readWriteAccess == 14)
		{
			int following = flowCounter + 5;
			flowGuard = following % 128;
			byte writeAccess = fileSettings.writeAccess;
			if (following % 2 != 0 ? writeAccess == 83 : writeAccess == 14)
			{
				int last = flowGuard + 43;
				flowCounter = last % 128;
				return last % 2 != 0;
			}
		}
		return false;
	}
	
	/**
	 * For EV3C settings, any one of the three access fields equal to 14 gives true.
	 */
	public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(DESFireEV3CFile.EV3CFileSettings fileSettings)
	{
		flowGuard = (flowCounter + 113) % 128;
		if (fileSettings.readAccess != 14 && fileSettings.readWriteAccess != 14)
		{
			flowGuard = (flowCounter + 113) % 128;
			if (fileSettings.writeAccess != 14)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * For DUOX settings, any one of the three access fields equal to 14 reaches the true path.
	 */
	public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(MifareDUOXFile.DUOXFileSettings fileSettings)
	{
		if (fileSettings.readAccess != 14 && fileSettings.readWriteAccess != 14)
		{
			flowGuard = (flowCounter + 51) % 128;
			if (fileSettings.writeAccess != 14)
			{
				return false;
			}
		}
		int next = flowCounter + 11;
		flowGuard = next % 128;
		if (next % 2 != 0)
		{
			throw null;
		}
		return true;
	}
	
	/**
	 * Reports whether a reply carries an accepted status, without throwing. A null reply gives
	 * false. In the ISO command set, exactly {0x91, 0xAF} is accepted. Otherwise only resp[0]
	 * counts, and 0x0C, 0x00, 0xAF and 0x90 are accepted. A non-null reply must have at least one
	 * byte.
	 */
	public static boolean isValidResponse(byte[] resp, IDESFireEV1.CommandSet commandSet)
	{
		if (resp == null)
		{
			return false;
		}
		if (commandSet == IDESFireEV1.CommandSet.ISO && resp.length == 2)
		{
			flowCounter = (flowGuard + 25) % 128;
			if (resp[0] == (byte) 0x91 && resp[1] == (byte) 0xAF)
			{
				return true;
			}
		}
		// ISO replies other than 91 AF are also judged by their first byte, so {0x90, 0x00} gives
		// true and {0x91, 0x00} gives false.
		byte status = resp[0];
		if (status != 12)
		{
			int next = flowGuard + 51;
			flowCounter = next % 128;
			if ((next % 2 == 0 ? status != 0 : status != 0) && status != (byte) 0xAF && status != (byte) 0x90)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the key or file number unchanged when fieldVal is zero. Otherwise the current
	 * counter parity and isFirstCommand decide whether the top bit is set.
	 */
	public static int updateKeyNumOrFileNumIfSAIEnabled(int fieldVal, int isFirstCommand, int keyOrFileNum)
	{
		if (fieldVal != 0)
		{
			int next = flowCounter + 29;
			int guard = next % 128;
			flowGuard = guard;
			if (next % 2 != 0)
			{
				if (isFirstCommand != 0)
				{
					return keyOrFileNum;
				}
			}
			else if (isFirstCommand != 1)
			{
				return keyOrFileNum;
			}
			// Sets the top bit of the key or file number
			byte flagged = (byte) (keyOrFileNum | 0x80);
			guard += 77;
			flowCounter = guard % 128;
			return flagged;
		}
		return keyOrFileNum;
	}
	
	/**
	 * Returns quietly for any non-zero application value. Zero throws UsageException with a
	 * decoded text.
	 */
	public static void checkIfApplicationSelected(int selectedApplication)
	{
		int next = (flowCounter + 35) % 128;
		flowGuard = next;
		if (selectedApplication != 0)
		{
			next += 61;
			flowCounter = next % 128;
			return;
		}
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int scrollBarSize = ViewConfiguration.getScrollBarSize();
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] objArray = new Object[1];
		DESFireUtil.buildString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1037, (char) (41294 - (scrollBarSize >> 8)),
				30 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArray);
		throw new UsageException(((String) objArray[0]).intern());
	}
	
	/**
	 * Reads a DER certificate with BouncyCastle and returns the value of the first SERIALNUMBER
	 * attribute in the issuer name. If the issuer has no such attribute, it falls back to
	 * extractCAIDWithIssuerDN. Checked exceptions are passed on unchanged through rethrow.
	 */
	static String extractCAID (byte[] certBuf)
	{
		try
		{
			String result;
			ASN1InputStream decoder = new ASN1InputStream (new ByteArrayInputStream(certBuf) );
			// The top-level object is cast to ASN1Sequence, so input whose first object is not a
			// sequence fails with ClassCastException.
			RDN[] rdnCN = Certificate.getInstance((ASN1Sequence) decoder.readObject()).getIssuer()
					.getRDNs(BCStyle.SERIALNUMBER);
			if (rdnCN.length > 0) {
				AttributeTypeAndValue rdn = rdnCN[0].getFirst();
				// An RDN with no first attribute is reported with a plain Exception that carries a
				// decoded text.
				if (rdn == null) {
					int indexOf = TextUtils.indexOf("", '0', 0);
					long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
					Object[] objArray = new Object[1];
					DESFireUtil.buildString(indexOf + 1068, (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24535), Process.getGidForName("") + 41, objArray);
					throw new Exception(((String) objArray[0]).intern());
				}
				result = rdn.getValue().toString();
				decoder.close();
				flowGuard = (flowCounter + 37) % 128;
			} else {
				// The stream is closed before the fallback, which parses certBuf again from the
				// start.
				decoder.close();
				result = extractCAIDWithIssuerDN(certBuf);
				flowCounter = (flowGuard + 1) % 128;
			}
			
			return result;
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	/**
	 * Parses the certificate with a CertificateFactory whose type name is decoded, and takes the
	 * issuer name as a string. It splits that string into parts and returns the text after a
	 * second decoded separator in the first part that starts with a decoded prefix. If no part
	 * matches, it throws Exception with a decoded text.
	 */
	static String extractCAIDWithIssuerDN (byte[] certBuf) throws Exception
	{
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] objArray = new Object[1];
		DESFireUtil.buildString(1107 - makeMeasureSpec, (char) resolveSizeAndState, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 5, objArray);
		// getName returns the RFC 2253 string form of the issuer.
		String cfcIssuerDN = ((X509Certificate) CertificateFactory.getInstance(((String) objArray[0]).intern())
				.generateCertificate(new ByteArrayInputStream(certBuf))).getIssuerX500Principal().getName();
		
		long uptimeMillis = SystemClock.uptimeMillis();
		objArray = new Object[1];
		DESFireUtil.buildString((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1111, (char) (18149 - Color.green(0)), TextUtils.getOffsetAfter("", 0) + 1, objArray);
		String[] parts = cfcIssuerDN.split(((String) objArray[0]).intern());
		int partCount = parts.length;
		int i = 0;
		while (i < partCount) {
			flowCounter = (flowGuard + 107) % 128;
			String part = parts[i];
			String trimmed = part.trim();
			objArray = new Object[1];
			DESFireUtil.buildString(1113 - View.MeasureSpec.makeMeasureSpec(0, 0), (char) (6991 - TextUtils.getCapsMode("", 0, 0)), 12 - (byte) KeyEvent.getModifierMetaStateMask(), objArray);
			// Matching ignores surrounding whitespace because each part is trimmed first, and the
			// earliest matching part wins.
			if (trimmed.startsWith(((String) objArray[0]).intern())) {
				flowCounter = (flowGuard + 101) % 128;
				String trimmedPart = part.trim();
				objArray = new Object[1];
				DESFireUtil.buildString(TextUtils.getOffsetBefore("", 0) + 1126, (char) (TextUtils.getOffsetBefore("", 0) + 44034), -TextUtils.lastIndexOf("", '0'), objArray);
				// Only element 1 of the split is returned, so a matching part without the
				// separator throws ArrayIndexOutOfBoundsException. Any text after a further
				// separator is dropped.
				return trimmedPart.split(((String) objArray[0]).intern())[1];
			}
			i++;
			int next = flowCounter + 123;
			flowGuard = next % 128;
			if (next % 2 != 0) {
				int ignored = 3 / 5;
			}
		}
		
		byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
		objArray = new Object[1];
		DESFireUtil.buildString(1066 - metaMask, (char) (TextUtils.indexOf("", "", 0, 0) + 24534), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 40, objArray);
		throw new Exception(((String) objArray[0]).intern());
	}


	/**
	 * Parses cfcCert from memory and the certificate in cvcFile from disk with one factory, then
	 * checks cfcCert's signature against the file certificate's public key. verify throws when the
	 * signature does not match, and rethrow passes that on, so the method either returns true or
	 * throws; it never returns false.
	 */
	static boolean verifyCertificate(byte[] cfcCert,File cvcFile)
	{
		try {
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] objArray = new Object[1];
			DESFireUtil.buildString(1107 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), (char) Color.green(0), 4 - TextUtils.indexOf("", '0', 0, 0), objArray);
			CertificateFactory certFactory = 
				CertificateFactory.getInstance(((String) objArray[0]).intern());
			
			// Verifies the card certificate against the public key of the certificate in the file
			try (InputStream inStream = new ByteArrayInputStream(cfcCert); InputStream inStream2 = new FileInputStream(cvcFile)) {
				((X509Certificate) certFactory.generateCertificate(inStream))
						.verify(((X509Certificate) certFactory.generateCertificate(inStream2)).getPublicKey());
			}
			flowCounter = (flowGuard + 119) % 128;
			return true;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Passes an empty array, messageResp2 and digestRespNonce, in that order, to the shared
	 * utility's concat. The result is digested with the MessageDigest algorithm whose name
	 * buildString decodes. An unknown algorithm name surfaces through rethrow as the original
	 * checked exception.
	 */
	static byte[] getHashedMessageForOC(byte[] messageResp2, byte[] digestRespNonce) { 
		try {
			flowCounter = (flowGuard + 47) % 128;
			byte[] concatenated = CustomModules.getUtility().concat(new byte[] {}, messageResp2, digestRespNonce);
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			long elapsedCpuTime = Process.getElapsedCpuTime();
			Object[] objArray = new Object[1];
			DESFireUtil.buildString(1126 - lastIndexOf, (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)), (ViewConfiguration.getJumpTapTimeout() >> 16) + 7, objArray);
			byte[] digest = MessageDigest.getInstance(((String) objArray[0]).intern()).digest(concatenated);
			flowGuard = (flowCounter + 81) % 128;
			return digest;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * Parses the certificate with a new BouncyCastle provider and returns its EC public point in
	 * uncompressed form: 0x04 followed by X and Y, so 65 bytes for a 256-bit curve. A key that is
	 * not a BouncyCastle ECPublicKey fails the cast with ClassCastException.
	 */
	static byte[] decodeASN1AndExtractPublicKey(byte[] Certificate) {
		try {
			int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
			Object[] objArray = new Object[1];
			DESFireUtil.buildString(packedPositionGroup + 1107, (char) TextUtils.getOffsetBefore("", 0), 5 - View.MeasureSpec.getMode(0), objArray);
			CertificateFactory certFactory = CertificateFactory.getInstance(((String) objArray[0]).intern(), new BouncyCastleProvider()); 
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(Certificate));
			byte[] q = ((ECPublicKey) cert.getPublicKey()).getQ().getEncoded(false);
			int next = flowGuard + 81;
			flowCounter = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return q;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Fills the shared character table and sets decodeKey. The string's ISO-8859-1 bytes are read
	 * as big-endian chars, two bytes each, so filling 1134 chars takes 2268 bytes. Every
	 * buildString offset plus length must stay within these 1134 entries.
	 */
	static void decode()
	{
		try {
			char[] arr = new char[1134];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(arr, 0, 1134);
			DESFireUtil.encodedChars = arr;
			DESFireUtil.decodeKey = -7130513465942559250L;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	// Decodes a run of the encoded character table into a string stored in res[0]
	private static void buildString(int offset, char key, int length, Object[] res) {
		// state.index is the loop position. In this method, only IICodeBase.CardDetails.advance
		// changes it, so each loop depends on that call to move forward.
		ApduExchangeState state = new ApduExchangeState();
		long[] result = new long[length];
		state.index = 0;
		while (state.index < length) {
			DESFireUtil.rotatingStateB = (DESFireUtil.rotatingStateA + 103) % 128;
			int index = state.index;
			// Each table entry at offset plus position goes through TrustIdCloudClient.a and then
			// MFPCard.transformChar, together with the position, decodeKey and the caller's key
			// character. So the same entry decodes differently at a different position or with a
			// different key.
			result[index] = MFPCard.transformChar(
				TrustIdCloudClient.a(DESFireUtil.encodedChars[offset + index]),
				index,
				DESFireUtil.decodeKey,
				key);
			IICodeBase.CardDetails.advance(state, state);
		}
		// The second pass narrows each long result through int to char, keeping only its low 16
		// bits.
		char[] decoded = new char[length];
		state.index = 0;
		DESFireUtil.rotatingStateA = (DESFireUtil.rotatingStateB + 93) % 128;
		while (state.index < length) {
			int status = DESFireUtil.rotatingStateA + 53;
			DESFireUtil.rotatingStateB = status % 128;
			if (status % 2 == 0) {
				decoded[state.index] = (char) (int) result[state.index];
				IICodeBase.CardDetails.advance(state, state);
				throw null;
			}
			decoded[state.index] = (char) (int) result[state.index];
			IICodeBase.CardDetails.advance(state, state);
		}
		// The text is returned through res[0] because the method is void. Callers cast it to
		// String and intern it.
		res[0] = new String(decoded);
	}
	
	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the type variable T is erased, so the original throwable is thrown
		// unchanged, whether checked or not. Callers write throw rethrow(t), so the calling method
		// needs no return statement after it.
		throw (T) thrown;
	}
}
