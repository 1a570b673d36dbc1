/*
 * Provides a shared factory instance, handed out only when LibraryState reports ready, and static
 * helpers that read a card's version bytes through a PlusEV1SL3Impl and judge them. create()
 * returns the cached instance once the library is ready; otherwise it throws NxpNfcLibException
 * with a message built by decodeString. check() and readBytes() each build a fresh PlusEV1SL3Impl
 * over the given CustomModules and call getVersion(); check() and isValidResponse() then test
 * fixed byte positions. decodeString builds text from the static data table and the key fields,
 * which initData() sets from the static initializer before any method can run. The counter fields
 * are shared mutable static state that most methods update and branch on.
 */
package com.ralvelor.nfclib.plus;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decode.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.ILogger;

import state.LibraryState;

/**
 * Factory class for MIFARE Plus cards.
 * <p>
 * The shared instance is obtained through create(), the other helpers
 * can be directly invoked using the Class name.
 * <p>
 * Ex:
 * <p>
 * PlusFactory.create();
 */
public class PlusFactory {

	/**
	 * Built lazily by create() on the first call made while the library is ready. The static
	 * initializer sets it to null, so no factory exists before that call.
	 */
	private static PlusFactory instance = null;

	/**
	 * Returns the shared instance of {@link PlusFactory}
	 *
	 * @return the instance of {@link PlusFactory}
	 */
	public static PlusFactory create() {
		counterA = (counterB + 57) % 128;
		// Only the ready state hands out a factory. Every other state falls through to the
		// exception below, so callers cannot get an instance early.
		if (LibraryState.isReady()) {
			PlusFactory current = PlusFactory.instance;
			if (current == null) {
				// The first ready call stores the new factory, and later ready calls return this
				// same object.
				return PlusFactory.instance = new PlusFactory();
			}
			int flow = counterA + 9;
			counterB = flow % 128;
			if (flow % 2 != 0) {
				throw new ArithmeticException();
			}
			return current;
		}
		// These values are seeds for decodeString. For example, TextUtils.indexOf finds nothing in
		// an empty range and returns -1, so offset becomes -1 - (-1) = 0.
		short offset = (short) (-1 - TextUtils.indexOf("", '0', 0, 0));
		int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		byte mask = (byte) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
		int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
		int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		Object[] result = new Object[1];
		decodeString(offset, 1271982724 + resolveSizeAndState, mask, lastIndexOf - 474070419,
				-1716820707 - (doubleTapTimeout >> 16), result);
		// The exception message is the text that decodeString wrote into result[0].
		throw new NxpNfcLibException(((String) result[0]).intern());
	}

	/**
	 * Decodes a string from the encoded table and stores it in out[0].
	 */
	private static void decodeString(short offset, int lengthSeed, byte mask, int firstSeed, int indexSeed, Object[] out) {
		DecodeState2 state = new DecodeState2();
		StringBuilder builder = new StringBuilder();
		// A length of -1 from o() means the length is not given directly and must be read from the
		// table below.
		int length = EV1PICCKeySettings.Builder.o(lengthSeed, keyB);
		int lengthFromTable;
		if (length == -1) {
			counterD = (counterC + 51) % 128;
			lengthFromTable = 1;
		} else {
			lengthFromTable = 0;
		}
		if (lengthFromTable != 0) {
			byte[] bytes = PlusFactory.data;
			if (bytes != null) {
				int size = bytes.length;
				byte[] decoded = new byte[size];
				for (int j = 0; j < size; j++) {
					decoded[j] = EV1PICCKeySettings.Builder.l(bytes[j]);
				}
				bytes = decoded;
			}
			// the length is read from the table when it is not given directly
			length = (byte) ((byte) (int) (PlusFactory.data[EV1PICCKeySettings.Builder.o(indexSeed, keyC)]
					^ 0x5a064b4dd1a9cbdaL) + (int) (keyB ^ 0x5a064b4dd1a9cbdaL));
		}
		// A zero or negative length skips decoding, so out[0] receives an empty result.
		if (length > 0) {
			int flow = counterD + 113;
			counterC = flow % 128;
			int start;
			int adjust;
			if (flow % 2 == 0) {
				start = indexSeed - length + 3 - (int) (keyC + 6486955110875909082L);
				if (lengthFromTable == 0) {
					adjust = 0;
				} else {
					adjust = 1;
				}
			} else {
				start = indexSeed + length - 2 + (int) (keyC ^ 0x5a064b4dd1a9cbdaL);
				if (lengthFromTable == 0) {
					adjust = 0;
				} else {
					adjust = 1;
				}
			}
			// This is the table index where reading starts. After m() runs with state at this
			// position, state.currentChar becomes the first character of the result.
			state.position = start + adjust;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(state, firstSeed, keyA, builder))
					.append(state.currentChar);
			state.previousChar = state.currentChar;
			byte[] bytes = PlusFactory.data;
			if (bytes != null) {
				int size = bytes.length;
				byte[] decoded = new byte[size];
				for (int j = 0; j < size; j++) {
					int step = counterD + 17;
					counterC = step % 128;
					if (step % 2 == 0) {
						decoded[j] = (byte) (int) (bytes[j] % 6486955110875909082L);
						throw new ArithmeticException();
					}
					decoded[j] = (byte) (int) (bytes[j] ^ 0x5a064b4dd1a9cbdaL);
				}
				bytes = decoded;
			}
			int hasTable;
			if (bytes != null) {
				int step = counterD + 109;
				counterC = step % 128;
				if (step % 2 != 0) {
					hasTable = 1;
				} else {
					hasTable = 0;
				}
			} else {
				hasTable = 0;
			}
			// The counter starts at 1 because the first character is already appended, so the loop
			// adds length - 1 more characters.
			state.counter = 1;
			// each further character is chained to the previous one, reading the table backwards
			while (state.counter < length) {
				counterC = (counterD + 35) % 128;
				if (hasTable == 0) {
					state.position--;
					throw null;
				}
				byte value = (byte) (int) (PlusFactory.data[state.position--] ^ 0x5a064b4dd1a9cbdaL);
				// Each character is the previous character plus the unmasked table byte shifted by
				// offset and XORed with mask. For example, with offset 0 and mask 0, a byte of 3
				// after a previous 'a' gives 'd'.
				state.currentChar = (char) (state.previousChar + ((byte) (value + offset) ^ mask));
				builder.append(state.currentChar);
				state.previousChar = state.currentChar;
				state.counter++;
			}
		}
		// The result goes back through the out array, because the method returns void.
		out[0] = builder.toString();
	}

	/**
	 * Reads the version bytes and checks them against the expected layout.
	 */
	public static boolean check(CustomModules nxpNfcLib) {
		// A new implementation object is built for every call over the caller's modules. No card
		// object is kept between calls.
		PlusEV1SL3Impl plus = new PlusEV1SL3Impl(nxpNfcLib);
		try {
			byte[] vVersion = plus.getVersion();
			// A missing version response counts as a failed check rather than an error.
			if (vVersion == null) {
				return false;
			}
			// Only version responses of 28 or 27 bytes are accepted, and any other length returns
			// false.
			if (vVersion.length != 28) {
				counterA = (counterB + 37) % 128;
				if (vVersion.length != 27) {
					return false;
				}
			}
			// The first version byte must be 0x04 for the check to go on.
			byte first = vVersion[0];
			if (first != 0x04) {
				return false;
			}
			int flow = counterA + 17;
			counterB = flow % 128;
			if (flow % 2 != 0) {
				if (first != 0x04) {
					return false;
				}
			} else {
				if (vVersion[1] != 0x02) {
					return false;
				}
			}
			// Once the earlier tests pass, the result depends only on byte 3 being 0x11.
			return vVersion[3] == 0x11;
		}  catch (NxpNfcLibException e) {
			// Just Log the details
			ILogger logger = nxpNfcLib.logger;
			// An NxpNfcLibException from getVersion is logged at ERROR level with a decoded tag
			// and message. The method then falls through to return false.
			ILogger.LogLevel level = ILogger.LogLevel.ERROR;
			short offset = (short) (ViewConfiguration.getPressedStateDuration() >> 16);
			int argb = Color.argb(0, 0, 0, 0);
			byte mask = (byte) View.MeasureSpec.makeMeasureSpec(0, 0);
			int indexOf = TextUtils.indexOf("", "", 0);
			int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			Object[] result = new Object[1];
			decodeString(offset, 1271982664 - argb, mask, -474070424 - indexOf,
					(minimumFlingVelocity >> 16) - 1716820396, result);
			String tag = ((String) result[0]).intern();
			short offset1 = (short) KeyEvent.getDeadChar(0, 0);
			int indexOf1 = TextUtils.indexOf("", "", 0);
			byte mask1 = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0));
			long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
			Object[] result1 = new Object[1];
			decodeString(offset1, 1271982675 - indexOf1, mask1,
					-474070471 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), -1716820387 - lastIndexOf, result1);
			logger.log(level, tag, ((String) result1[0]).intern());
		}
		catch (IllegalArgumentException e) {
			String exceptionString = e.getMessage();
			short offset = (short) (-1 - TextUtils.indexOf("", '0'));
			int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			byte mask = (byte) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
			int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
			int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			Object[] result = new Object[1];
			decodeString(offset, 1271982687 - (pressedStateDuration >> 16), mask, -474070408 - bitsPerPixel,
					(minimumFlingVelocity >> 16) - 1716820562, result);

			// If the exception message does not contain the decoded text, the card is simply
			// reported as not matching.
			if(!exceptionString.contains(((String) result[0]).intern())){
				return false;
			}

			float complexToFloat = TypedValue.complexToFloat(0);
			short offset1 = (short) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
			int indexOf = TextUtils.indexOf("", '0');
			byte mask1 = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] result1 = new Object[1];
			decodeString(offset1, indexOf + 1271982788, mask1,
					(complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) - 474070399,
					-1716820528 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), result1);
			// A message that does contain the decoded text is turned into NotSupportedException
			// and thrown to the caller instead of returning.
			throw new NotSupportedException(((String) result1[0]).intern());
		}

		// This line is reached only after the NxpNfcLibException path has logged its error.
		return false;
	}

	/**
	 * This function is used to read the bytes from the card.
	 *
	 * @return -  the read bytes or version bytes
	 */
	public static byte[] readBytes(CustomModules nxpNfcLib) {
		PlusEV1SL3Impl plus = new PlusEV1SL3Impl(nxpNfcLib);
		// Unlike check(), no exception is caught here, so any failure from getVersion reaches the
		// caller unchanged.
		byte[] version = plus.getVersion();
		counterA = (counterB + 21) % 128;
		return version;
	}

	/**
	 * This function will be used to determine the valid response bytes.
	 *
	 * @param response -Response bytes.
	 * @return -  The bytes are valid if all the responses are proper
	 */
	public static boolean isValidResponse(byte[] response) {
		int flow = (counterB + 75) % 128;
		counterA = flow;

		// A null response is always invalid.
		if(response != null ){
			flow += 77;
			int nextFlow = flow % 128;
			counterB = nextFlow;

			if(flow % 2 != 0) {
				if( response.length < 3)
					return false;
			}else
			{
				if (response.length < 4)
					return false;
			}

			// Byte 0 must be 0x04, and byte 1 must be 0x02 or 0x82.
			if( response[0] != 0x04 ){
				return false;
			}
			if( response[1] != 0x02 && response[1] != (byte) 0x82){
				return false;
			}

			// Only responses whose byte 2 is not 0x01 get the extra check below.
			if( response[2] != 0x01 ){
				nextFlow += 57;
				counterA = nextFlow % 128;
				if(nextFlow % 2 == 0 ? response[3] != 0x04 : response[2] != 0x02){
					return false;
				}
			}

			// Byte 3 must be 0x22 or 0x42. For example, {0x04, 0x82, 0x01, 0x42} passes byte 0,
			// accepts 0x82, skips the byte 2 branch and returns true at byte 3.
			if( response[3] != 0x22 ){
				if( response[3] != 0x42) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * This table is read by decodeString, and each byte is XORed with the long constant before
	 * use.
	 */
	private static byte[] data;
	/**
	 * The three key fields below are seeds passed to the helper calls in decodeString. initData()
	 * sets them.
	 */
	private static int keyC;
	private static int keyB;
	private static int keyA;
	/**
	 * The counters are stepped modulo 128 across the methods, and several branches depend on their
	 * parity.
	 */
	private static int counterA = 1;
	private static int counterB;
	private static int counterC = 1;
	private static int counterD;
	/**
	 * This fills the key fields and the table. It must run before any decodeString call, so the
	 * static initializer calls it first.
	 */
	static void initData(){
		keyC = -1208135367;
		keyB = 1703337497;
		keyA = -840403406;
		data = new byte[]{-50, -64, -15, 97, 40, -33, -45, -40, 32, -57, -10, 102, 33, 39, -47,
				-47, -20, 97, -37, 33, 41, -35, 39, -8, -22, 40, 24, -47, 34, 45, -60, -18, 97,
				-38, 41, -10, -4, 116, -41, 43, -44, -33, -101, 102, 37, 35, -39, -46, 33, -100,
				104, 37, -36, 47, -55, 53, 36, -37, -48, -40, -40, 41, -120, 18, 48, -33, -57, 6,
				-43, -41, 16, 37, 52, -46, -39, -38, -47, -101, 118, -33, -37, -108, 119, -48, -109,
				97, 35, 45, -53, 47, -40, -105, 119, 36, -45, -58, 19, 35, -39, -39, -100, 97, 40,
				-33, -45, -40, 32, 39, -106, 119, -48, -37, 46, -114, 98, 46, -47, 40, -115, 102, 37,
				52, -46, -39, -38, -47, -101, 118, -33, -37, -108, 119, -48, -109, 97, 35, 45, -53,
				47, -40, -105, 119, 36, -45, -58, 35, 37, -39, -106, 119, -44, 43, 33, -51, -104, 54,
				-50, 118, -37, -56, 38, 35, -106, 118, -55, -101, 97, -39, -104, 118, -37, 36, -46,
				-105, 113, -53, 46, -43, 27, 33, -39, -45, 40, -55, 47, -58, -22, 101, 49, -49, -51,
				-16, 125, -51, -104, 102, 37, 43, -40, -39, 37, -38, 33, -40, -119, 118, -33, -37, -108,
				97, 41, -53, -101, 119, -106, 4, 35, -43, -5, 45, -37, 47, 61, 35, 58, 36, -45, -58, 54,
				40, -53, -60, 10, -48, -109, 102, 44, -41, -101, 45, -37, 34, 62, 35, 58, 36, -45, -58, 54,
				40, -53, -60, 10, -48, -109, 46, -39, -37, 47, 61, 35, -8, 1, -53, 8, 36, -45, -58, 54,
				40, -53, -60, 10, -48, -109, 46, -39, -37, 34, 62, 35, -8, 1, -53, 8, 36, -45, -58, 54,
				40, -53, -60, 10, -48, -109, 46, -39, -37, 45, 1, -53, 8, 36, -45, -58, 54, 40, -53, -60,
				10, -48, -35, -39, 33, -53, -40, -63, 9, 36, -45, -58, 53, 97, -21, -1, 119, 36, -45, 38,
				-118, 118, -33, -37, -108, 119, -48, -109, 102, 40, -53, 36, -103};
	}

	static {
		// initData() runs first so that the table and keys exist before any static method of the
		// class can be called.
		initData();
		TextUtils.lastIndexOf("", '0', 0);
		Color.blue(0);
		SystemClock.uptimeMillis();
		TextUtils.indexOf("", "");
		android.os.Process.getThreadPriority(0);
		instance = null;
		int i = 7 % 128;
	}
}
