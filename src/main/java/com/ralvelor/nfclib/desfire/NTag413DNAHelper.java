/*
 * Runs the NTAG 413 DNA operations of the DESFire EV2 stack: setting the tag configuration,
 * reading a file counter, reading and changing file settings, reading and writing data files, NDEF
 * messages and ISO binary content, selecting files and checking secure dynamic messaging MACs.
 * Each public operation checks its arguments, builds a DESFireCommand and DESFireResponse pair,
 * sends it through the inherited transceive, passes the response to invalidResponse and then reads
 * its data. The security level of a command follows the inherited mIsAuthenticated or
 * mIsEv2Authenticated flags, so authenticating first changes how later commands are sent. Every
 * log tag, log text, analytics event name and UsageException message is built at run time by
 * decodeString from a static character table, which the static initializer loads before its first
 * decode. Several static int counters are rewritten by nearly every method without
 * synchronization, so all instances in the process share them.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.internal.decode.DecodeCursor;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.ndef.INdefMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Subclass of DESFireEV2 that reuses its transport, crypto, authentication flags and ISO read,
 * update and select commands, adding the size limits and command codes used here.
 */
class NTag413DNAHelper extends DESFireEV2 {

	/**
	 * Written by decodeString on each call; like the other counters it stays in 0..127 because
	 * every assignment is taken modulo 128 from non-negative sums.
	 */
	private static int cursor;
	private static int cursorSeed = 1;
	private static int branchState = 1;
	/**
	 * Together with branchState, read and rewritten modulo 128 by most methods; the state is
	 * static, so concurrent helpers on different threads update the same two values.
	 */
	private static int branchCounter;
	/**
	 * Set by loadEncodedChars and passed to MFPCard.decodeChar for every character that
	 * decodeString produces.
	 */
	private static long decodeKey;
	private static int initSeed;
	/**
	 * Character table indexed by offset plus position in decodeString; it holds 1322 entries, so
	 * every offset plus length used must stay at or below 1322.
	 */
	private static char[] encodedChars;
	/**
	 * Filled once at class initialization from decodeString and interned.
	 */
	private static final String TAG;
	private static int initCounter;

	static {
		initCounter = 1;
		// Has to run first, because decodeString reads encodedChars and decodeKey and would fail
		// on null before they are loaded.
		loadEncodedChars();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		// Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int, so the key
		// comes out as 0.
		char key = (char) (-16777216 - Color.rgb(0, 0, 0));
		int normalizeMetaState = KeyEvent.normalizeMetaState(0);
		Object[] result = new Object[1];
		// For the platform's usual positive scroll friction the sign term is 1, giving offset 76,
		// and normalizeMetaState(0) is 0, so 16 characters are decoded.
		decodeString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 75, key,
				16 - normalizeMetaState, result);
		TAG = ((String) result[0]).intern();
		int i = initSeed + 57;
		initCounter = i % 128;
		if (i % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param modules : CustomModules instance
	 */
	NTag413DNAHelper(CustomModules modules) {
		// Passes the shared modules to DESFireEV2, which supplies modulesObj, transceive and the
		// crypto helpers used below.
		super(modules);
		// Fixes the PICC frame size at 128 for every command this helper sends.
		setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_128);
	}

	/**
	 * Pushes serialized configuration settings to the tag with command byte 0x5C, sent and
	 * answered enciphered over the ISO command set. The checks run in this order, each ending in a
	 * UsageException: null settings, no authentication, then a null serialization.
	 */
	void setConfiguration(NTAG413DNAConfigurationSettings configurationSettings) {
		int i = branchCounter + 23;
		branchState = i % 128;
		if (i % 2 == 0) {
			throw new ArithmeticException();
		}
		if (configurationSettings != null) {
			// Enciphered communication needs an authenticated session key, so an unauthenticated
			// call is rejected before anything is serialized or sent.
			if (mIsAuthenticated) {
				byte[] byteArray = configurationSettings.toByteArray();
				ILogger logger = modulesObj.logger;
				ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
				int indexOf = TextUtils.indexOf("", "");
				char key = (char) Color.alpha(0);
				int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
				Object[] result = new Object[1];
				decodeString(indexOf + 76, key, 16 - (maximumDrawingCacheSize >> 24), result);
				String tag = ((String) result[0]).intern();
				StringBuilder builder = new StringBuilder();
				int deadChar = KeyEvent.getDeadChar(0, 0);
				char key1 = (char) View.getDefaultSize(0, 0);
				int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
				Object[] result1 = new Object[1];
				decodeString(deadChar + 92, key1, lastIndexOf + 34, result1);
				// Logs the full serialized settings as hex before sending, so the log shows bytes
				// that are not all transmitted.
				logger.log(level, tag,
						builder.append(((String) result1[0]).intern())
								.append(CustomModules.getUtility().toHexString(byteArray)).toString());
				if (byteArray != null) {
					// Only the first three bytes of the serialization reach the tag: byte 0 as the
					// second DESFireCommand argument, bytes 1 and 2 as the third. Anything past
					// index 2 is dropped, and an array shorter than three bytes throws
					// ArrayIndexOutOfBoundsException here.
					byte[] array2 = {byteArray[1], byteArray[2]};
					byte[] array3 = {byteArray[0]};
					DESFireCommand desFireCommand = new DESFireCommand((byte) 92, array3, array2,
							IDESFireEV1.CommunicationType.Enciphered, IDESFireEV1.CommandSet.ISO);
					DESFireResponse desFireResponse = new DESFireResponse(
							IDESFireEV1.CommunicationType.Enciphered, IDESFireEV1.CommandSet.ISO);
					transceive(desFireCommand, desFireResponse);
					// The response goes to invalidResponse immediately after transceive; the
					// second debug line is logged only after that call returns.
					desFireResponse.invalidResponse();
					ILogger logger2 = modulesObj.logger;
					ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
					int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
					char key2 = (char) ExpandableListView.getPackedPositionGroup(0L);
					int touchSlop = ViewConfiguration.getTouchSlop();
					Object[] result2 = new Object[1];
					decodeString((doubleTapTimeout >> 16) + 76, key2, 16 - (touchSlop >> 8), result2);
					String tag2 = ((String) result2[0]).intern();
					int indexOf1 = TextUtils.indexOf("", '0');
					char key3 = (char) Color.red(0);
					float minVolume = AudioTrack.getMinVolume();
					Object[] result3 = new Object[1];
					decodeString(189 - indexOf1, key3,
							36 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), result3);
					logger2.log(level2, tag2, ((String) result3[0]).intern());
					int i1 = branchState + 73;
					branchCounter = i1 % 128;
					if (i1 % 2 != 0) {
						throw null;
					}
					return;
				}
				// Reached only when toByteArray returns null, because the non-null path returns
				// inside the previous block.
				int size = View.MeasureSpec.getSize(0);
				char key2 = (char) (View.combineMeasuredStates(0, 0) + 41217);
				int indexOf1 = TextUtils.indexOf("", "");
				Object[] result2 = new Object[1];
				decodeString(125 - size, key2, 65 - indexOf1, result2);
				throw new UsageException(((String) result2[0]).intern());
			}
			int blue = Color.blue(0);
			char key = (char) (63725 - ImageFormat.getBitsPerPixel(0));
			int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
			Object[] result = new Object[1];
			decodeString(blue + 28, key, (fadingEdgeLength >> 16) + 48, result);
			throw new UsageException(((String) result[0]).intern());
		}
		int keyCodeFromString = KeyEvent.keyCodeFromString("");
		char key = (char) (31249 - TextUtils.indexOf("", '0', 0, 0));
		int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
		Object[] result = new Object[1];
		decodeString(keyCodeFromString, key, packedPositionGroup + 28, result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Decodes a string from the encoded character table and stores it in out[0].
	 */
	private static void decodeString(int offset, char key, int length, Object[] out) {
		DecodeCursor decodeCursor = new DecodeCursor();
		long[] decoded = new long[length];
		decodeCursor.index = 0;
		while (decodeCursor.index < length) {
			int index = decodeCursor.index;
			decoded[index] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset + index]), index,
					decodeKey, key);
			IICodeBase.CardDetails.advanceIndex(decodeCursor, decodeCursor);
		}
		char[] chars = new char[length];
		decodeCursor.index = 0;
		cursor = (cursorSeed + 69) % 128;
		while (decodeCursor.index < length) {
			chars[decodeCursor.index] = (char) (int) decoded[decodeCursor.index];
			IICodeBase.CardDetails.advanceIndex(decodeCursor, decodeCursor);
			int i2 = cursorSeed + 69;
			cursor = i2 % 128;
			int i3 = i2 % 2;
		}
		out[0] = new String(chars);
	}

	/**
	 * Reads the counter of a file with command byte 0xF6, sending the file number as a single byte
	 * (values above 127 wrap to negative bytes). Command and response are MACed when authenticated
	 * and plain otherwise. The response data is converted with bytesToInt.
	 */
	int getNFCCounter(int fileNo) {
		ILogger logger = modulesObj.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int capsMode = TextUtils.getCapsMode("", 0, 0);
		char key = (char) Color.blue(0);
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] result = new Object[1];
		decodeString(capsMode + 76, key,
				17 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), result);
		String tag = ((String) result[0]).intern();
		StringBuilder builder = new StringBuilder();
		// AndroidCharacter.getMirror returns '0' itself, 48, because the digit has no mirrored
		// form, so the offset is 274 - 48 = 226; with the uptime clock positive the length is 28 -
		// 1 = 27.
		char mirror = AndroidCharacter.getMirror('0');
		char key1 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] result1 = new Object[1];
		decodeString(274 - mirror, key1, 28 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), result1);
		logger.log(level, tag, builder.append(((String) result1[0]).intern()).append(fileNo).toString());
		// The second argument is deliberately empty; only the file number is carried, in the third
		// argument.
		byte[] array3 = new byte[0];
		byte[] array4 = {(byte) fileNo};
		IDESFireEV1.CommunicationType commandType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		DESFireCommand command = new DESFireCommand((byte) -10, array3, array4, commandType,
				IDESFireEV1.CommandSet.ISO);
		IDESFireEV1.CommunicationType responseType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		DESFireResponse desFireResponse = new DESFireResponse(responseType, IDESFireEV1.CommandSet.ISO);
		transceive(command, desFireResponse);
		desFireResponse.invalidResponse();
		ILogger logger2 = modulesObj.logger;
		ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
		int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
		char key2 = (char) Color.green(0);
		int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
		Object[] result2 = new Object[1];
		decodeString(76 - (minimumFlingVelocity >> 16), key2, (pressedStateDuration >> 16) + 16, result2);
		String tag2 = ((String) result2[0]).intern();
		int red = Color.red(0);
		char key3 = (char) TextUtils.indexOf("", "");
		int tapTimeout = ViewConfiguration.getTapTimeout();
		Object[] result3 = new Object[1];
		decodeString(red + 253, key3, (tapTimeout >> 16) + 29, result3);
		logger2.log(level2, tag2, ((String) result3[0]).intern());
		// The authenticated path first runs the response data through the inherited decrypt and
		// converts the result to an int; the plain path converts the raw data directly.
		if (mIsAuthenticated) {
			return CustomModules.getUtility().bytesToInt(decrypt(desFireResponse.getData()));
		}
		return CustomModules.getUtility().bytesToInt(desFireResponse.getData());
	}

	@Override
	byte getProperFrameCommand(byte b) {
		int i = (branchCounter + 121) % 128;
		branchState = i;
		if (b != -67) {
			if (b != 61) {
				return super.getProperFrameCommand(b);
			}
			i += 7;
			branchCounter = i % 128;
			return -115;
		}
		return -83;
	}

	@Override
	public void writeData(int FileNum, int offset, byte[] Data) {
		if (FileNum != 1) {
			branchState = (branchCounter + 85) % 128;
			if (FileNum != 2) {
				int normalizeMetaState = KeyEvent.normalizeMetaState(0);
				char key = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 14205);
				int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
				Object[] result = new Object[1];
				decodeString(normalizeMetaState + 282, key, (fadingEdgeLength >> 16) + 54, result);
				throw new UsageException(((String) result[0]).intern());
			}
		}
		if (Data != null) {
			if (FileNum == 1 && Data.length > 32) {
				int deadChar = KeyEvent.getDeadChar(0, 0);
				char key = (char) TextUtils.getOffsetAfter("", 0);
				int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
				Object[] result = new Object[1];
				decodeString(deadChar + 360, key, 46 - (minimumFlingVelocity >> 16), result);
				throw new UsageException(((String) result[0]).intern());
			}
			if (FileNum == 2 && Data.length > 128) {
				char mirror = AndroidCharacter.getMirror('0');
				char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
				long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] result = new Object[1];
				decodeString(mirror + 358, key,
						(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 46, result);
				throw new UsageException(((String) result[0]).intern());
			}
			// Reads the file settings from the tag with an extra 0xF5 round trip, then writes
			// using the communication mode stored for that file instead of a mode chosen by the
			// caller.
			writeData(FileNum, offset, Data, getFileSettingsForNtag413DNA(FileNum).getCommunicationMode());
			int i2 = branchState + 51;
			branchCounter = i2 % 128;
			if (i2 % 2 != 0) {
				throw null;
			}
			return;
		}
		int indexOf = TextUtils.indexOf("", '0', 0);
		char key = (char) (Color.argb(0, 0, 0, 0) + 57377);
		int indexOf1 = TextUtils.indexOf("", '0', 0);
		Object[] result = new Object[1];
		decodeString(335 - indexOf, key, 23 - indexOf1, result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Writes file 1 or 2 with a caller-chosen communication mode, mapped by getCommsType. Payloads
	 * of up to 47 bytes go out in one parent writeData call; longer ones are split into
	 * consecutive 47-byte pieces whose offsets advance with the data.
	 */
	public void writeData(int FileNum, int offset, byte[] Data,
			INTag413DNA.CommunicationMode communicationMode) {
		int counter = branchCounter;
		branchState = (counter + 99) % 128;
		if (FileNum != 1 && FileNum != 2) {
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			char key = (char) (TextUtils.indexOf("", "", 0) + 14205);
			int packedPositionType = ExpandableListView.getPackedPositionType(0L);
			Object[] result = new Object[1];
			decodeString((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 281, key,
					packedPositionType + 54, result);
			throw new UsageException(((String) result[0]).intern());
		}
		if (Data != null) {
			if (FileNum == 1) {
				counter += 9;
				branchState = counter % 128;
				if (counter % 2 == 0 ? Data.length > 36 : Data.length > 32) {
					int myTid = android.os.Process.myTid();
					float complexToFloat = TypedValue.complexToFloat(0);
					char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
					float minVolume = AudioTrack.getMinVolume();
					Object[] result = new Object[1];
					decodeString((myTid >> 22) + 360, key,
							46 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), result);
					throw new UsageException(((String) result[0]).intern());
				}
			}
			// File 2 keeps the same 128-byte ceiling as the three-argument overload.
			if (FileNum == 2 && Data.length > 128) {
				int touchSlop = ViewConfiguration.getTouchSlop();
				char key = (char) View.resolveSizeAndState(0, 0, 0);
				int indexOf = TextUtils.indexOf("", '0', 0);
				Object[] result = new Object[1];
				decodeString((touchSlop >> 8) + 406, key, 46 - indexOf, result);
				throw new UsageException(((String) result[0]).intern());
			}
			StringBuilder builder = new StringBuilder();
			int myPid = android.os.Process.myPid();
			char key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
			int deadChar = KeyEvent.getDeadChar(0, 0);
			Object[] result = new Object[1];
			decodeString(453 - (myPid >> 22), key, 28 - deadChar, result);
			// Each write logs its communication mode and sends one analytics event, even when the
			// data is later split into several commands.
			addDebugLog(builder.append(((String) result[0]).intern()).append(communicationMode).toString());
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			char key1 = (char) (57022
					- (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
			int indexOf = TextUtils.indexOf("", "", 0, 0);
			Object[] result1 = new Object[1];
			decodeString((fadingEdgeLength >> 16) + 481, key1, indexOf + 66, result1);
			tracker.logEvent(((String) result1[0]).intern());
			int length = Data.length;
			if (length <= 47) {
				branchCounter = (branchState + 51) % 128;
				super.writeData(FileNum, offset, Data, getCommsType(communicationMode));
				return;
			}
			// Larger payloads are written in chunks of 47 bytes
			byte[] chunk = new byte[47];
			int chunkIndex = 0;
			// Traced for 100 bytes: the first pass leaves 53 and writes bytes 0..46 at offset, the
			// second leaves 6 and writes 47..93 at offset+47. The loop stops once 47 or fewer
			// remain, so the final piece always has 1..47 bytes.
			while (length > 47) {
				length -= 47;
				int chunkStart = chunkIndex * 47;
				// The same 47-byte buffer is refilled on every pass, so the parent writeData must
				// finish using it before the next copy overwrites it.
				System.arraycopy(Data, chunkStart, chunk, 0, 47);
				super.writeData(FileNum, chunkStart + offset, chunk, getCommsType(communicationMode));
				chunkIndex++;
			}
			// In the 100-byte trace chunkIndex is 2 here, so the final 6 bytes are copied from
			// position 94 and written at offset+94. For exactly 94 bytes the loop runs once and
			// the last piece is a full 47 bytes at 47.
			byte[] lastChunk = new byte[length];
			int chunkStart = chunkIndex * 47;
			System.arraycopy(Data, chunkStart, lastChunk, 0, length);
			super.writeData(FileNum, offset + chunkStart, lastChunk, getCommsType(communicationMode));
			int i5 = branchState + 125;
			branchCounter = i5 % 128;
			if (i5 % 2 != 0) {
				throw null;
			}
			return;
		}
		int alpha = Color.alpha(0);
		char key = (char) (57377 - Color.red(0));
		int gidForName = android.os.Process.getGidForName("");
		Object[] result = new Object[1];
		decodeString(336 - alpha, key, gidForName + 25, result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Converts this tag's communication mode to the DESFire communication type: FULL to
	 * Enciphered, MACed to MACed, Plain to Plain, and any other constant to Plain. A null mode
	 * throws NullPointerException when the switch reads its ordinal.
	 */
	private IDESFireEV1.CommunicationType getCommsType(INTag413DNA.CommunicationMode commMode) {
		int i = branchCounter + 29;
		branchState = i % 128;
		if (i % 2 == 0) {
			commMode.ordinal();
			throw null;
		}
		switch (commMode) {
			case FULL :
				return IDESFireEV1.CommunicationType.Enciphered;
			case MACed :
				return IDESFireEV1.CommunicationType.MACed;
			case Plain :
				return IDESFireEV1.CommunicationType.Plain;
			default : {
				IDESFireEV1.CommunicationType comType = IDESFireEV1.CommunicationType.Plain;
				branchState = (branchCounter + 37) % 128;
				return comType;
			}
		}
	}

	@Override
	public byte[] readData(int FileNum, int offset, int length) {
		branchState = (branchCounter + 97) % 128;
		NTag413DNAFileSettings fileSettings = getFileSettingsForNtag413DNA(FileNum);
		byte[] data = readData(FileNum, offset, length, fileSettings.getCommunicationMode(),
				fileSettings.getFileSize());
		int i3 = branchCounter + 85;
		branchState = i3 % 128;
		if (i3 % 2 == 0) {
			throw null;
		}
		return data;
	}

	/**
	 * Sends one analytics event and one debug line with the mode, then delegates the read to
	 * DESFireEV2 with the mapped communication type and the given file size.
	 */
	public byte[] readData(int FileNum, int offset, int length,
			INTag413DNA.CommunicationMode commMode, int fileSize) {
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key = (char) TextUtils.indexOf("", "");
		int indexOf = TextUtils.indexOf("", '0', 0);
		Object[] result = new Object[1];
		decodeString(548 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), key, indexOf + 66,
				result);
		tracker.logEvent(((String) result[0]).intern());
		StringBuilder builder = new StringBuilder();
		int myPid = android.os.Process.myPid();
		char key1 = (char) KeyEvent.keyCodeFromString("");
		int offsetAfter = TextUtils.getOffsetAfter("", 0);
		Object[] result1 = new Object[1];
		decodeString(453 - (myPid >> 22), key1, 28 - offsetAfter, result1);
		addDebugLog(builder.append(((String) result1[0]).intern()).append(commMode).toString());
		byte[] data = super.readData(FileNum, offset, length, getCommsType(commMode), fileSize);
		int i4 = branchCounter + 77;
		branchState = i4 % 128;
		if (i4 % 2 == 0) {
			throw null;
		}
		return data;
	}

	@Override
	public INdefMessage readNDEF() {
		branchState = (branchCounter + 79) % 128;
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		int touchSlop = ViewConfiguration.getTouchSlop();
		char key = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		int trimmedLength = TextUtils.getTrimmedLength("");
		Object[] result = new Object[1];
		decodeString(612 - (touchSlop >> 8), key, trimmedLength + 65, result);
		tracker.logEvent(((String) result[0]).intern());
		INdefMessage ndefMsg = super.readNDEF();
		branchCounter = (branchState + 5) % 128;
		return ndefMsg;
	}

	@Override
	public void writeNDEF(INdefMessage ndefMessage) {
		int i = branchState + 71;
		branchCounter = i % 128;
		nullMessage: {
			if (i % 2 != 0) {
				AnalyticsTracker tracker = AnalyticsTracker.getInstance();
				float minVolume = AudioTrack.getMinVolume();
				char key = (char) (45851 >> ImageFormat.getBitsPerPixel(1));
				long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 1);
				Object[] result = new Object[1];
				decodeString(31116 >>> (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), key,
						77 % (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1), result);
				tracker.logEvent(((String) result[0]).intern());
				if (ndefMessage == null) {
					break nullMessage;
				}
			} else {
				AnalyticsTracker tracker = AnalyticsTracker.getInstance();
				float minVolume = AudioTrack.getMinVolume();
				char key = (char) (45851 - ImageFormat.getBitsPerPixel(0));
				long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
				Object[] result = new Object[1];
				decodeString((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 677, key,
						65 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), result);
				tracker.logEvent(((String) result[0]).intern());
				if (ndefMessage == null) {
					break nullMessage;
				}
			}
			// toBytes is called once and its result is checked for null and length before anything
			// is written.
			byte[] byteArray = ndefMessage.toBytes();
			if (byteArray != null) {
				int i1 = branchCounter + 13;
				int i2 = i1 % 128;
				branchState = i2;
				if (i1 % 2 == 0) {
					int length = byteArray.length;
					throw new ArithmeticException();
				}
				if (byteArray.length > 0) {
					i2 += 7;
					branchCounter = i2 % 128;
					if (i2 % 2 != 0 ? byteArray.length <= 76 : byteArray.length <= 126) {
						// Only the message object is forwarded; the serialized bytes are used here
						// for the length check alone.
						super.writeNDEFMessage(ndefMessage, null, null);
						int i3 = branchCounter + 107;
						branchState = i3 % 128;
						if (i3 % 2 == 0) {
							throw null;
						}
						return;
					}
				}
			}
			int indexOf = TextUtils.indexOf("", "");
			char key = (char) (49065 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			Object[] result = new Object[1];
			decodeString(774 - indexOf, key,
					28 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), result);
			throw new UsageException(((String) result[0]).intern());
		}
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		char key = (char) (64407 - (byte) KeyEvent.getModifierMetaStateMask());
		int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		Object[] result = new Object[1];
		decodeString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 742, key,
				31 - (maximumFlingVelocity >> 16), result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Changes file settings with command byte 0x5F after reading the current settings with 0xF5. A
	 * null settings result is logged and rejected. A change-access nibble of 15 is always refused.
	 * Any value other than 14 needs EV2 authentication. With 14 the command may go out plain
	 * without authentication, while an EV2-authenticated call sends it enciphered.
	 */
	void changeFileSettings(int fileNo, byte[] settings) {
		NTag413DNAFileSettings fileSettings = getFileSettingsForNtag413DNA(fileNo);
		if (fileSettings != null) {
			if (fileSettings.getChangeAccess() != 15) {
				if (fileSettings.getChangeAccess() != 14 && !mIsEv2Authenticated) {
					// The debug line and the exception text are assembled from the same parts: a
					// decoded prefix, the change-access byte in hex, a second decoded piece and
					// the file number.
					StringBuilder builder = new StringBuilder();
					int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
					char key = (char) (android.os.Process.myPid() >> 22);
					int offsetBefore = TextUtils.getOffsetBefore("", 0);
					Object[] result = new Object[1];
					decodeString(946 - makeMeasureSpec, key, offsetBefore + 27, result);
					StringBuilder builder1 = builder.append(((String) result[0]).intern())
							.append(CustomModules.getUtility()
									.toHexString(new byte[]{fileSettings.getChangeAccess()}));
					int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
					char key1 = (char) (22311 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
					int normalizeMetaState = KeyEvent.normalizeMetaState(0);
					Object[] result1 = new Object[1];
					decodeString(973 - (pressedStateDuration >> 16), key1, normalizeMetaState + 41, result1);
					addDebugLog(builder1.append(((String) result1[0]).intern()).append(fileNo).toString());
					StringBuilder builder2 = new StringBuilder();
					int longPressTimeout = ViewConfiguration.getLongPressTimeout();
					long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
					char key2 = (char) (1
							- (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
					int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
					Object[] result2 = new Object[1];
					decodeString(946 - (longPressTimeout >> 16), key2, 26 - lastIndexOf, result2);
					StringBuilder builder3 = builder2.append(((String) result2[0]).intern())
							.append(CustomModules.getUtility()
									.toHexString(new byte[]{fileSettings.getChangeAccess()}));
					int blue = Color.blue(0);
					char key3 = (char) (KeyEvent.keyCodeFromString("") + 22311);
					long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
					Object[] result3 = new Object[1];
					decodeString(blue + 973, key3,
							(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 40, result3);
					throw new UsageException(
							builder3.append(((String) result3[0]).intern()).append(fileNo).toString());
				}
				StringBuilder builder = new StringBuilder();
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				float scrollFriction = ViewConfiguration.getScrollFriction();
				char key = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
				int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
				Object[] result = new Object[1];
				decodeString(capsMode + 1014, key, (minimumFlingVelocity >> 16) + 40, result);
				StringBuilder builder1 = builder.append(((String) result[0]).intern()).append(fileNo);
				int axisFromString = MotionEvent.axisFromString("");
				char key1 = (char) (7767 - ExpandableListView.getPackedPositionGroup(0L));
				int combineMeasuredStates = View.combineMeasuredStates(0, 0);
				Object[] result1 = new Object[1];
				decodeString(axisFromString + 1055, key1, combineMeasuredStates + 16, result1);
				addDebugLog(builder1.append(((String) result1[0]).intern()).append(mUtility.toHexString(settings))
						.toString());
				byte[] fileNoBytes = {(byte) fileNo};
				IDESFireEV1.CommunicationType commandType = mIsEv2Authenticated
						? IDESFireEV1.CommunicationType.Enciphered
						: IDESFireEV1.CommunicationType.Plain;
				// Unlike the other commands here, the file number goes in the second argument and
				// the new settings bytes in the third.
				DESFireCommand command = new DESFireCommand((byte) 95, fileNoBytes, settings, commandType,
						IDESFireEV1.CommandSet.ISO);
				IDESFireEV1.CommunicationType responseType = mIsEv2Authenticated
						? IDESFireEV1.CommunicationType.Enciphered
						: IDESFireEV1.CommunicationType.Plain;
				DESFireResponse response = new DESFireResponse(responseType, IDESFireEV1.CommandSet.ISO);
				transceive(command, response);
				response.invalidResponse();
				int indexOf = TextUtils.indexOf("", '0', 0);
				// Android thread priorities run from -20 to 19, so priority + 20 is 0..39 and
				// shifting right by 6 gives 0; the key is 12679 and the length 35.
				char key2 = (char) (12679 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
				int threadPriority = android.os.Process.getThreadPriority(0);
				Object[] result2 = new Object[1];
				decodeString(indexOf + 1071, key2, (threadPriority + 20 >> 6) + 35, result2);
				addDebugLog(((String) result2[0]).intern());
				return;
			}
			StringBuilder builder = new StringBuilder();
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			char key = (char) (Color.blue(0) + 23921);
			int threadPriority = android.os.Process.getThreadPriority(0);
			Object[] result = new Object[1];
			// The same priority term is 0 here, so 35 characters are decoded.
			decodeString(867 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), key,
					(threadPriority + 20 >> 6) + 35, result);
			addDebugLog(builder.append(((String) result[0]).intern()).append(fileNo).toString());
			StringBuilder builder1 = new StringBuilder();
			int trimmedLength = TextUtils.getTrimmedLength("");
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			char key1 = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
			int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
			Object[] result1 = new Object[1];
			decodeString(901 - trimmedLength, key1, 45 - (keyRepeatDelay >> 16), result1);
			throw new UsageException(builder1.append(((String) result1[0]).intern()).append(fileNo).toString());
		}
		// Reached only when the settings read returns null; it logs the file number and then
		// throws.
		StringBuilder builder = new StringBuilder();
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		char key = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
		int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		Object[] result = new Object[1];
		decodeString(802 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), key,
				(scrollBarFadeDuration >> 16) + 36, result);
		addDebugLog(builder.append(((String) result[0]).intern()).append(fileNo).toString());
		int indexOf = TextUtils.indexOf("", "", 0, 0);
		char key1 = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
		int trimmedLength = TextUtils.getTrimmedLength("");
		Object[] result1 = new Object[1];
		decodeString(837 - indexOf, key1, 29 - trimmedLength, result1);
		throw new UsageException(((String) result1[0]).intern());
	}

	/**
	 * Fetches a file's settings with command byte 0xF5, MACed when authenticated and plain
	 * otherwise. It logs the raw response data in hex and parses it through
	 * NTag413DNAFileSettingHelper. Both writeData overloads, readData and changeFileSettings
	 * depend on this round trip.
	 */
	NTag413DNAFileSettings getFileSettingsForNtag413DNA(int fileNo) {
		StringBuilder builder = new StringBuilder();
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		char key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
		int indexOf = TextUtils.indexOf("", "", 0, 0);
		Object[] result = new Object[1];
		decodeString(1105 - absoluteGravity, key, indexOf + 37, result);
		addDebugLog(builder.append(((String) result[0]).intern()).append(fileNo).toString());
		byte[] fileNoBytes = {(byte) fileNo};
		IDESFireEV1.CommunicationType commandType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		// The second argument is null here, where getNFCCounter passes an empty array; the file
		// number again travels as the single byte of the third argument.
		DESFireCommand command = new DESFireCommand((byte) -11, null, fileNoBytes, commandType,
				IDESFireEV1.CommandSet.ISO);
		IDESFireEV1.CommunicationType responseType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		DESFireResponse response = new DESFireResponse(responseType, IDESFireEV1.CommandSet.ISO);
		transceive(command, response);
		response.invalidResponse();
		byte[] data = response.getData();
		StringBuilder builder1 = new StringBuilder();
		int rgb = Color.rgb(0, 0, 0);
		char key1 = (char) (43134 - View.combineMeasuredStates(0, 0));
		int lastIndexOf = TextUtils.lastIndexOf("", '0');
		Object[] result1 = new Object[1];
		// Color.rgb(0, 0, 0) is -16777216, so the offset is -16776074 + 16777216 = 1142 and the
		// text is read from the upper end of the table.
		decodeString(-16776074 - rgb, key1, 22 - lastIndexOf, result1);
		addDebugLog(builder1.append(((String) result1[0]).intern())
				.append(CustomModules.getUtility().toHexString(data)).toString());
		return new NTag413DNAFileSettingHelper(data).create();
	}

	/**
	 * Logs at DEBUG level under a decoded tag. With the platform's positive zoom timeout the
	 * offset is 77 - 1 = 76, View.resolveSize(0, 0) is 0 so the length is 16, and Color.alpha(0)
	 * gives key 0. That is the same offset, key and length that produced TAG.
	 */
	private void addDebugLog(String message) {
		branchCounter = (branchState + 85) % 128;
		ILogger logger = modulesObj.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		char key = (char) Color.alpha(0);
		int resolveSize = View.resolveSize(0, 0);
		Object[] result = new Object[1];
		decodeString(77 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), key,
				resolveSize + 16, result);
		logger.log(level, ((String) result[0]).intern(), message);
		branchState = (branchCounter + 63) % 128;
	}

	/**
	 * Writes ISO binary data through the parent isoUpdateBinary. It requires a non-null binaryData
	 * of 1..128 bytes and a readerRandom of the expected length, which must be non-null or length
	 * throws NullPointerException. cmdCode is not read.
	 */
	public void updateBinary(byte[] readerRandom, int cmdCode, byte[] binaryData) {
		int i1 = branchCounter + 79;
		int i2 = i1 % 128;
		branchState = i2;
		int i3 = i1 % 2;
		int chunkIndex = 0;
		if ((i3 == 0 ? readerRandom.length == 5 : readerRandom.length == 2) && binaryData != null) {
			i2 += 53;
			branchCounter = i2 % 128;
			if (i2 % 2 != 0) {
				int length = binaryData.length;
				throw null;
			}
			if (binaryData.length > 0 && binaryData.length <= 128) {
				AnalyticsTracker tracker = AnalyticsTracker.getInstance();
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				char key = (char) (13896 - Color.green(0));
				// The priority term (priority + 20) >> 6 is 0 for the -20..19 range, so this event
				// name is 69 characters long.
				int threadPriority = android.os.Process.getThreadPriority(0);
				Object[] result = new Object[1];
				decodeString(1186 - capsMode, key, 69 - (threadPriority + 20 >> 6), result);
				tracker.logEvent(((String) result[0]).intern());
				int length = binaryData.length;
				int written = 0;
				// Data is sent in chunks of 54 bytes, the remainder afterwards
				while (chunkIndex < binaryData.length / 55) {
					branchState = (branchCounter + 85) % 128;
					if (length > 55) {
						int chunkStart = chunkIndex * 54;
						written = chunkStart + 54;
						super.isoUpdateBinary(readerRandom, chunkStart,
								Arrays.copyOfRange(binaryData, chunkStart, written));
						length = binaryData.length - written;
						chunkIndex++;
						branchState = (branchCounter + 5) % 128;
					} else {
						break;
					}
				}
				// Sends the remainder after the last full piece, or the whole array when the loop
				// wrote nothing; for 128 bytes this covers bytes 108..127.
				if (written < binaryData.length) {
					branchCounter = (branchState + 91) % 128;
					super.isoUpdateBinary(readerRandom, written,
							Arrays.copyOfRange(binaryData, written, binaryData.length));
				}
				return;
			}
		}
		int alpha = Color.alpha(0);
		float pointLength = PointF.length(0.0F, 0.0F);
		char key = (char) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 52233);
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		Object[] result = new Object[1];
		decodeString(1165 - alpha, key, 21 - absoluteGravity, result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Performs an ISO read binary only when Data has the expected length, le is 1..128 and cmdCode
	 * is at most 127. A negative cmdCode passes that last test because it is an int comparison.
	 * Any failed check throws the same decoded UsageException text that updateBinary uses.
	 */
	public byte[] readBinary(byte[] Data, int cmdCode, int le) {
		int i2 = branchCounter + 103;
		int i3 = i2 % 128;
		branchState = i3;
		if ((i2 % 2 == 0 ? Data.length == 4 : Data.length == 2) && le > 0) {
			branchState = i3;
			if (le <= 128) {
				i3 += 61;
				branchCounter = i3 % 128;
				if (cmdCode <= 127) {
					AnalyticsTracker tracker = AnalyticsTracker.getInstance();
					int argb = Color.argb(0, 0, 0, 0);
					float scrollFriction = ViewConfiguration.getScrollFriction();
					char key = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
					int edgeSlop = ViewConfiguration.getEdgeSlop();
					Object[] result = new Object[1];
					decodeString(argb + 1255, key, 67 - (edgeSlop >> 16), result);
					tracker.logEvent(((String) result[0]).intern());
					return super.isoReadBinary(Data, cmdCode, le);
				}
			}
		}
		int scrollBarSize = ViewConfiguration.getScrollBarSize();
		char key = (char) (52233 - View.MeasureSpec.getMode(0));
		int indexOf = TextUtils.indexOf("", "");
		Object[] result = new Object[1];
		decodeString(1165 - (scrollBarSize >> 8), key, indexOf + 21, result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Selects through the parent ISO select and then updates the tracked file type and
	 * authentication status from P1, so state that depends on the selection changes only after the
	 * select has returned.
	 */
	public void select(byte P1, boolean fci, byte[] AID) {
		int i = branchCounter + 115;
		branchState = i % 128;
		super.isoSelectFile(i % 2 == 0, P1, fci, AID);
		updateSelectedFileTypeAndAuthStatus(P1);
		branchState = (branchCounter + 119) % 128;
	}

	/**
	 * Delegates the secure dynamic messaging MAC check to the AES variant of SUNMessageUtility,
	 * passing the shared modules and all five byte arrays unchanged and returning its result.
	 */
	boolean verifySecureDynamicMessagingMac(byte[] authData, byte[] piccData,
			byte[] performeReadCtr, byte[] tagTamperStatus, byte[] cmdData) {
		int i = branchCounter + 65;
		branchState = i % 128;
		if (i % 2 == 0) {
			SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(modulesObj, authData, piccData,
					performeReadCtr, tagTamperStatus, cmdData);
			throw new ArithmeticException();
		}
		return SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(modulesObj, authData, piccData,
				performeReadCtr, tagTamperStatus, cmdData);
	}

	/**
	 * Builds the character table from the bytes of a string literal, read as ISO-8859-1 and viewed
	 * as big-endian chars (the ByteBuffer default), and sets decodeKey. The bytes must cover 1322
	 * chars, that is 2644 bytes, or get throws BufferUnderflowException.
	 */
	static void loadEncodedChars() {
		try {
			char[] chars = new char[1322];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1322);
			encodedChars = chars;
			decodeKey = 8821320098459374044L;
		} catch (Throwable thrown) {
			// Passes any failure on unchanged, checked or not, so a bad table stops class
			// initialization.
			throw rethrow(thrown);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at run time, so a checked Throwable leaves without a throws clause;
		// the RuntimeException return type lets callers write throw rethrow(...) to end their
		// control flow.
		throw (T) thrown;
	}
}
