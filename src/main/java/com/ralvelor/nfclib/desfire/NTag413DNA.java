package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.cipher.CipherState;
import com.strings.cipher.CharMixer;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.ProtocolDetails;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefMessage;

import java.util.Arrays;

/**
 * This class provides APIs for supported NTAG413DNA IC operations.
 */
class NTag413DNA implements INTag413DNA {

	private static int nextState;
	private static int stateCounter = 1;
	private static long keyLong;
	private static int keyInt;
	private static int platformState;
	private static char[] charTable1;
	private static char tableSeed;
	private static int initCounter = 1;
	private static char keyChar;
	private static int valueState = 1;
	private static final String mPublicKey;
	public static final String TAG;
	private static int initState;
	private final CustomModules mCustomModules;
	private final NTag413DNAHelper mNTag413DNAHelper;

	static {
		initKeys();
		int measuredStates = View.combineMeasuredStates(0, 0);
		byte keyByte = (byte) (49 - (ViewConfiguration.getPressedStateDuration() >> 16));
		Object[] keyResult = new Object[1];
		decodeString("", 114 - measuredStates, keyByte, keyResult);
		mPublicKey = ((String) keyResult[0]).intern();
		float length = PointF.length(0.0F, 0.0F);
		byte tagKey = (byte) (37 - TextUtils.indexOf("", "", 0, 0));
		Object[] tagResult = new Object[1];
		decodeString("", 10 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), tagKey, tagResult);
		TAG = ((String) tagResult[0]).intern();
		int counter = initCounter + 61;
		initState = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Creates instance of this class.
	 */
	NTag413DNA(CustomModules customModules) {
		mCustomModules = customModules;
		mNTag413DNAHelper = new NTag413DNAHelper(customModules);
		mNTag413DNAHelper.setCommandSet(IDESFireEV1.CommandSet.ISO);
		mNTag413DNAHelper.mType = CardType.NTAG413DNA;
	}



	/**
	 * This method sends the read signature command.</br> Use this method to read the
	 * signature of the tag.
	 */

	@Override
	public byte[] readSignature() {
		platformState = (valueState + 59) % 128;
		byte[] signature = mNTag413DNAHelper.readSignature();
		int counter = valueState + 29;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		return signature;
	}

	/**
	 * This method sets the NTAG413DNA configurations.</br> Use this method to set
	 * NTAG413DNA configurations.
	 */

	@Override
	public void setConfiguration(NTAG413DNAConfigurationSettings configure) {
		platformState = (valueState + 25) % 128;
		mNTag413DNAHelper.setConfiguration(configure);
		int counter = platformState + 25;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * This method to read NFC counter value.</br> Use this method to read NFC
	 * counters value.
	 *
	 * @param nfc_cnt_option counter option
	 */
	@Override
	public int getNFCCounters(int nfc_cnt_option) {
		int counter = valueState + 93;
		platformState = counter % 128;
		if ((counter % 2 != 0 ? nfc_cnt_option != 0 : nfc_cnt_option != 1) && nfc_cnt_option != 2) {
			char seed = (char) (26283 - ExpandableListView.getPackedPositionChild(0L));
			long uptimeMillis = SystemClock.uptimeMillis();
			Object[] result = new Object[1];
			decipherString(seed, "", 1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), "\0\0\0\0",
					"",
					result);
			throw new UsageException(((String) result[0]).intern());
		}
		int nfcCnt = mNTag413DNAHelper.getNFCCounter(nfc_cnt_option);
		platformState = (valueState + 45) % 128;
		return nfcCnt;
	}

	/**
	 * This method sets the file settings for each file.
	 *
	 * @param fileno       number of the file (1 or 2)
	 * @param fileSettings new settings of the file
	 */
	@Override
	public void changeFileSettings(int fileno, NTag413DNAFileSettings fileSettings) {
		if (fileno != 1) {
			valueState = (platformState + 105) % 128;
			if (fileno != 2) {
				char seed = (char) (26284 - View.combineMeasuredStates(0, 0));
				int threadId = android.os.Process.myTid();
				Object[] result = new Object[1];
				decipherString(seed, "", threadId >> 22, "\0\0\0\0",
						"",
						result);
				throw new UsageException(((String) result[0]).intern());
			}
		}
		if (fileSettings != null) {
			if (fileno == 1) {
				int counter = valueState + 117;
				platformState = counter % 128;
				if (counter % 2 != 0) {
					fileSettings.isSecureDynamicMessagingEnable();
					throw null;
				}
				if (fileSettings.isSecureDynamicMessagingEnable()) {
					char seed = (char) (12166 - View.MeasureSpec.getSize(0));
					char mirror = AndroidCharacter.getMirror('0');
					Object[] result = new Object[1];
					decipherString(seed, "", -1768738532 - mirror, "\0\0\0\0",
							"",
							result);
					throw new UsageException(((String) result[0]).intern());
				}
			}
			byte[] bytes = fileSettings.toByteArray();
			StringBuilder builder = new StringBuilder();
			int packedGroup = ExpandableListView.getPackedPositionGroup(0L);
			float minVolume = AudioTrack.getMinVolume();
			byte prefixKey = (byte) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 81);
			Object[] prefix = new Object[1];
			decodeString("", packedGroup + 20, prefixKey, prefix);
			addDebugLog(builder.append(((String) prefix[0]).intern()).append(CustomModules.getUtility().toHexString(bytes)).toString());
			mNTag413DNAHelper.changeFileSettings(fileno, bytes);
			valueState = (platformState + 107) % 128;
			return;
		}
		int pressedDuration = ViewConfiguration.getPressedStateDuration();
		long threadTime = SystemClock.currentThreadTimeMillis();
		byte errorKey = (byte) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 72);
		Object[] error = new Object[1];
		decodeString("",
				(pressedDuration >> 16) + 28, errorKey, error);
		throw new UsageException(((String) error[0]).intern());
	}

	/**
	 * This method to get the file settings for each file.</br> Use this method to
	 * get configuration settings for each file.
	 *
	 * @param fileNo Number of the file
	 */

	@Override
	public NTag413DNAFileSettings getFileSettings(int fileNo) {
		if (fileNo != 1) {
			platformState = (valueState + 77) % 128;
			if (fileNo != 2) {
				char seed = (char) (26284 - Color.alpha(0));
				float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				Object[] result = new Object[1];
				decipherString(seed, "", fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1,
						"\0\0\0\0",
						"",
						result);
				throw new UsageException(((String) result[0]).intern());
			}
		}
		NTag413DNAFileSettings fileSettings = mNTag413DNAHelper.getFileSettingsForNtag413DNA(fileNo);
		int counter = platformState + 105;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return fileSettings;
	}

	/**
	 * This method returns the type of delivery.
	 */
	public String getDeliveryType() {
		valueState = (platformState + 93) % 128;
		char seed = (char) (TextUtils.indexOf("", "", 0) + 9125);
		int threadId = android.os.Process.myTid();
		Object[] result = new Object[1];
		decipherString(seed, "", threadId >> 22, "\0\0\0\0",
				"", result);
		String deliveryType = ((String) result[0]).intern();
		int counter = platformState + 55;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return deliveryType;
	}

	/**
	 * This method returns the type of the tag.</br>
	 * 
	 * @return NTAG413 CardType
	 */
	public CardType getType() {
		int counter = platformState + 109;
		valueState = counter % 128;
		CardType type = CardType.NTAG413DNA;
		if (counter % 2 == 0) {
			throw null;
		}
		return type;
	}

	/**
	 * This method returns the total memory of the tag.</br>
	 */
	@Override
	public int getTotalMemory() {
		int state = valueState;
		platformState = (state + 35) % 128;
		int counter = state + 89;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return 160;
	}

	/**
	 * This method returns the UID of the tag.</br>
	 *
	 * @return byte[] UID.
	 */
	@Override
	public byte[] getUID() {
		platformState = (valueState + 105) % 128;
		byte[] uid = mNTag413DNAHelper.getUID();
		int counter = valueState + 3;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return uid;
	}

	/**
	 * Not supported by this tag; always throws {@link NotSupportedException}.
	 */
	@Override
	public byte[] getManufacturerUID() {
		int lastIndex = TextUtils.lastIndexOf("", '0');
		byte messageKey = (byte) (32 - TextUtils.lastIndexOf("", '0', 0));
		Object[] message = new Object[1];
		decodeString("",
				66 - lastIndex, messageKey, message);
		throw new NotSupportedException(((String) message[0]).intern());
	}

	/**
	 * This method returns flag about the manufacturer.</br>
	 */
	@Override
	public boolean isNXP() {
		int counter = valueState + 1;
		platformState = counter % 128;
		boolean nxp = mNTag413DNAHelper.isNXP();
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		int exitCounter = valueState + 75;
		platformState = exitCounter % 128;
		if (exitCounter % 2 != 0) {
			throw null;
		}
		return nxp;
	}


	/**
	 * This method returns the reader connected with this tag.</br>
	 *
	 * @return IReader instance.
	 */
	@Override
	public IReader getReader() {
		valueState = (platformState + 31) % 128;
		IReader reader = mCustomModules.apduHandler.getReader();
		valueState = (platformState + 3) % 128;
		return reader;
	}


	/**
	 * Returns the version bytes of the tag.
	 *
	 * @return byte[] the version bytes.
	 */
	@Override
	public byte[] getVersion() {
		valueState = (platformState + 29) % 128;
		byte[] version = mNTag413DNAHelper.getVersion();
		int counter = platformState + 27;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		return version;
	}

	/**
	 * This method retrieves all information from tag
	 */
	@Override
	public CardDetails getCardDetails() {
		byte[] versionInfo = getVersion();
		CardDetails cardDetails = new CardDetails();
		cardDetails.cardName = getType().toString();
		cardDetails.deliveryType = getDeliveryType();
		IReader reader = getReader();
		if (reader != null) {
			platformState = (valueState + 5) % 128;
			ProtocolDetails p = reader.getProtocolDetails();
			if (p != null) {
				int counter = valueState + 55;
				platformState = counter % 128;
				if (counter % 2 != 0) {
					cardDetails.uid = p.uid;
					cardDetails.atqa = p.atqa;
					cardDetails.historicalBytes = p.historicalBytes;
					cardDetails.sak = p.sak;
					cardDetails.maxTranscieveLength = p.maxTransceiveLength;
					throw null;
				}
				cardDetails.uid = p.uid;
				cardDetails.atqa = p.atqa;
				cardDetails.historicalBytes = p.historicalBytes;
				cardDetails.sak = p.sak;
				cardDetails.maxTranscieveLength = p.maxTransceiveLength;
			}
		}
		if (versionInfo != null) {
			cardDetails.vendorID = versionInfo[0];
			cardDetails.majorVersion = versionInfo[3];
			cardDetails.minorVersion = versionInfo[4];
			if (versionInfo[5] == 0x0F) {
				platformState = (valueState + 61) % 128;
				cardDetails.totalMemory = 160;
			}
		}
		return cardDetails;
	}

	/**
	 * This method to authenticate the reader.</br> Use this method to authenticate
	 * the reader prior to sending any commands that will require card authentication.
	 *
	 * @param keyNo    authentication key number (0 to 2).
	 * @param keyData  KeyData of an already loaded key.
	 * @param divInput Diversification input.
	 */
	@Override
	public void authenticateFirst(int keyNo, IKeyData keyData, byte[] divInput) {
		int counter = platformState;
		valueState = (counter + 59) % 128;
		if (keyData != null) {
			if (keyNo >= 0) {
				counter += 25;
				valueState = counter % 128;
				if (keyNo <= 2) {
					mNTag413DNAHelper.authenticateEV2First(keyNo, keyData, divInput);
					int exitCounter = valueState + 107;
					platformState = exitCounter % 128;
					if (exitCounter % 2 != 0) {
						throw null;
					}
					return;
				}
			}
			char seed = (char) TextUtils.indexOf("", "", 0, 0);
			int packedChild = ExpandableListView.getPackedPositionChild(0L);
			Object[] result = new Object[1];
			decipherString(seed, "", -1 - packedChild, "\0\0\0\0",
					"",
					result);
			throw new UsageException(((String) result[0]).intern());
		}
		char seed = (char) (49232 - (ViewConfiguration.getWindowTouchSlop() >> 8));
		int rgb = Color.rgb(0, 0, 0);
		Object[] result = new Object[1];
		decipherString(seed, "", rgb + 16777216, "\0\0\0\0",
				"",
				result);
		throw new UsageException(((String) result[0]).intern());
	}

	@Override
	public void select(byte selectionMode, boolean ignored, byte[] identifier) {
		platformState = (valueState + 85) % 128;
		mNTag413DNAHelper.select(selectionMode, false, identifier);
		valueState = (platformState + 13) % 128;
	}


	/**
	 * This method to authenticate the reader.</br> Use this method to authenticate
	 * the reader prior to sending any commands that will require card
	 * authentication.
	 *
	 * @param keyNo    -authentication key number.
	 * @param keyData  -KeyData of an already loaded key.
	 * @param divInput -not used.
	 */
	@Deprecated
	@Override
	public void authenticateNonFirst(int keyNo, IKeyData keyData, byte[] divInput) {
		platformState = (valueState + 19) % 128;
		authenticateNonFirst(keyNo, keyData);
		int counter = valueState + 123;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	@Override
	public void authenticateNonFirst(int keyNo, IKeyData keyData) {
		int state = valueState;
		int counter = state + 83;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		if (keyData != null) {
			if (keyNo >= 0) {
				state += 115;
				platformState = state % 128;
				if (state % 2 != 0 ? keyNo <= 5 : keyNo <= 2) {
					mNTag413DNAHelper.authenticateEV2NonFirst(keyNo, keyData);
					return;
				}
			}
			char seed = (char) Drawable.resolveOpacity(0, 0);
			int index = TextUtils.indexOf("", "", 0, 0);
			Object[] result = new Object[1];
			decipherString(seed, "", index, "\0\0\0\0",
					"",
					result);
			throw new UsageException(((String) result[0]).intern());
		}
		char seed = (char) (ExpandableListView.getPackedPositionType(0L) + 49232);
		int maxKeyCode = KeyEvent.getMaxKeyCode();
		Object[] result = new Object[1];
		decipherString(seed, "", maxKeyCode >> 16, "\0\0\0\0",
				"",
				result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * This method writes the data to the file.</br>
	 *
	 * @param fileNo file number
	 * @param offset offset to write to.
	 * @param data   data to write.
	 */
	@Override
	public final void writeData(int fileNo, int offset, byte[] data) {
		valueState = (platformState + 103) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		byte tagKey = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 37);
		Object[] tagResult = new Object[1];
		decodeString("", 10 - (fadeDuration >> 16), tagKey, tagResult);
		String tag = ((String) tagResult[0]).intern();
		int edgeSlop = ViewConfiguration.getEdgeSlop();
		long threadTime = SystemClock.currentThreadTimeMillis();
		byte messageKey = (byte) (31 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
		Object[] messageResult = new Object[1];
		decodeString("", 26 - (edgeSlop >> 16), messageKey,
				messageResult);
		logger.log(level, tag, ((String) messageResult[0]).intern());
		mNTag413DNAHelper.writeData(fileNo, offset, data);
		valueState = (platformState + 1) % 128;
	}

	/**
	 * This method writes the data to the file.</br>
	 *
	 * @param fileNo    file number
	 * @param offset    offset to write to.
	 * @param data      data to write.
	 * @param dataFrame communication mode to be used.
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data, CommunicationMode dataFrame) {
		platformState = (valueState + 35) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int tagIndex = TextUtils.indexOf("", "", 0, 0);
		byte tagKey = (byte) (37 - (android.os.Process.myTid() >> 22));
		Object[] tagResult = new Object[1];
		decodeString("", tagIndex + 10, tagKey, tagResult);
		String tag = ((String) tagResult[0]).intern();
		int messageIndex = TextUtils.indexOf("", "", 0, 0);
		byte messageKey = (byte) (30 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
		Object[] messageResult = new Object[1];
		decodeString("", messageIndex + 26, messageKey, messageResult);
		logger.log(level, tag, ((String) messageResult[0]).intern());
		mNTag413DNAHelper.writeData(fileNo, offset, data, dataFrame);
		int counter = platformState + 31;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * This method reads data from a file.</br>
	 *
	 * @param fileNo file number.
	 * @param offset offset to read from.
	 * @param length bytes to read.
	 * @return data from the file in byte array.<br>
	 */
	@Override
	public final byte[] readData(int fileNo, int offset, int length) {
		platformState = (valueState + 17) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		byte tagKey = (byte) (View.getDefaultSize(0, 0) + 37);
		Object[] tagResult = new Object[1];
		decodeString("", 10 - (fadeDuration >> 16), tagKey, tagResult);
		String tag = ((String) tagResult[0]).intern();
		int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		byte messageKey = (byte) (27 - View.MeasureSpec.makeMeasureSpec(0, 0));
		Object[] messageResult = new Object[1];
		decodeString("",
				25 - (maxFlingVelocity >> 16), messageKey, messageResult);
		logger.log(level, tag, ((String) messageResult[0]).intern());
		byte[] readBytes = mNTag413DNAHelper.readData(fileNo, offset, length);
		platformState = (valueState + 123) % 128;
		return readBytes;
	}

	@Override
	public byte[] readData(int fileNo, int offset, int length, CommunicationMode dataFrame, int readable_container_size) {
		valueState = (platformState + 85) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int measuredStates = View.combineMeasuredStates(0, 0);
		byte tagKey = (byte) (37 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
		Object[] tagResult = new Object[1];
		decodeString("", measuredStates + 10, tagKey, tagResult);
		String tag = ((String) tagResult[0]).intern();
		int packedChild = ExpandableListView.getPackedPositionChild(0L);
		byte messageKey = (byte) (27 - KeyEvent.normalizeMetaState(0));
		Object[] messageResult = new Object[1];
		decodeString("", packedChild + 26, messageKey,
				messageResult);
		logger.log(level, tag, ((String) messageResult[0]).intern());
		byte[] readBytes = mNTag413DNAHelper.readData(fileNo, offset, length, dataFrame, readable_container_size);
		platformState = (valueState + 123) % 128;
		return readBytes;
	}

	/**
	 * Reads the NDEF message from the tag.</br>
	 *
	 * @return NDEF message read from the card.<br>
	 */
	@Override
	public INdefMessage readNDEF() {
		int counter = platformState + 43;
		valueState = counter % 128;
		INdefMessage message = mNTag413DNAHelper.readNDEF();
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		valueState = (platformState + 109) % 128;
		return message;
	}

	/**
	 * Writes a given NDEF message to the tag.</br>
	 *
	 * @param ndefMsg for writing on tag.
	 */
	@Override
	public void writeNDEF(INdefMessage ndefMsg) {
		valueState = (platformState + 105) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		float minVolume = AudioTrack.getMinVolume();
		byte tagKey = (byte) (37 - (ViewConfiguration.getPressedStateDuration() >> 16));
		Object[] tagResult = new Object[1];
		decodeString("", 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), tagKey, tagResult);
		String tag = ((String) tagResult[0]).intern();
		float seedVolume = AudioTrack.getMinVolume();
		char seed = (char) (seedVolume > 0.0F ? 1 : seedVolume == 0.0F ? 0 : -1);
		int packedChild = ExpandableListView.getPackedPositionChild(0L);
		Object[] messageResult = new Object[1];
		decipherString(seed, "", 1183365462 - packedChild, "\0\0\0\0",
				"", messageResult);
		logger.log(level, tag, ((String) messageResult[0]).intern());
		mNTag413DNAHelper.writeNDEF(ndefMsg);
		platformState = (valueState + 73) % 128;
	}
	


	/**
	 * This method performs change key operation.<br>
	 * {@link IKeyData} for the key to be changed must already be loaded.<br>
	 *
	 * @param keyNo         key number (0 to 2)
	 * @param oldKey        old key
	 * @param newKey        new key
	 * @param newKeyVersion version of the new key
	 */

	@Override
	public void changeKey(int keyNo, byte[] oldKey, byte[] newKey, byte newKeyVersion) {
		int counter = valueState + 35;
		platformState = counter % 128;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		if (keyNo >= 0 && keyNo <= 2) {
			mNTag413DNAHelper.changeKey(keyNo, KeyType.AES128, oldKey, newKey, newKeyVersion);
			int exitCounter = valueState + 121;
			platformState = exitCounter % 128;
			if (exitCounter % 2 != 0) {
				throw null;
			}
			return;
		}
		char seed = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
		int lastIndex = TextUtils.lastIndexOf("", '0', 0);
		Object[] result = new Object[1];
		decipherString(seed, "", -1 - lastIndex, "\0\0\0\0",
				"",
				result);
		throw new UsageException(((String) result[0]).intern());
	}

	private void addDebugLog(String logMessage) {
		valueState = (platformState + 59) % 128;
		ILogger logger = mCustomModules.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		byte tagKey = (byte) (TextUtils.getOffsetBefore("", 0) + 37);
		Object[] tagResult = new Object[1];
		decodeString("", 10 - (longPressTimeout >> 16), tagKey, tagResult);
		logger.log(level, ((String) tagResult[0]).intern(), logMessage);
		valueState = (platformState + 85) % 128;
	}

	/**
	 * This method performs binary file read operations.<br>
	 *
	 * @param fileId
	 * @param offset
	 * @param length
	 */
	@Override
	public byte[] readBinary(byte[] fileId, int offset, int length) {
		valueState = (platformState + 45) % 128;
		byte[] binary = mNTag413DNAHelper.readBinary(fileId, offset, length);
		platformState = (valueState + 79) % 128;
		return binary;
	}

	/**
	 * This method performs binary file write operation.<br>
	 *
	 * @param fileId
	 * @param offset
	 * @param data
	 */
	@Override
	public void updateBinary(byte[] fileId, int offset, byte[] data) {
		int counter = platformState + 63;
		valueState = counter % 128;
		if (counter % 2 == 0) {
			mNTag413DNAHelper.updateBinary(fileId, offset, data);
			throw new ArithmeticException();
		}
		mNTag413DNAHelper.updateBinary(fileId, offset, data);
	}
	
	/**
	 * This method verifies the messaging Mac.<br>
	 *
	 * @param fileConfig
	 * @param input
	 * @param input_iv
	 * @param picc_enc_read_data
	 * @param picc_mac_read_data
	 */
	@Override
	public boolean verifySecureDynamicMessagingMac(byte[] fileConfig, byte[] input, byte[] input_iv, byte[] picc_enc_read_data, byte[] picc_mac_read_data) {

		if(input != null) {
			platformState = (valueState + 83) % 128;
			if(input.length == 0) {
				char seed = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int size = View.MeasureSpec.getSize(0);
				Object[] result = new Object[1];
				decipherString(seed, "", size - 1419546687, "\0\0\0\0",
						"",
						result);
				throw new UsageException(((String) result[0]).intern());
			}
		}
		
		if(input_iv != null && input_iv.length == 0) {
			int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
			byte errorKey = (byte) (TextUtils.indexOf("", '0', 0, 0) + 26);
			Object[] error = new Object[1];
			decodeString("",
					33 - measureSpec, errorKey, error);
			throw new UsageException(((String) error[0]).intern());
		}
		
		if(picc_enc_read_data != null) {
			if(picc_mac_read_data != null) {
				int counter = platformState + 29;
				valueState = counter % 128;
				if (counter % 2 == 0) {
					int macLength = picc_mac_read_data.length;
					throw new ArithmeticException();
				}
				if(picc_mac_read_data.length != 0) {
					boolean verified = mNTag413DNAHelper.verifySecureDynamicMessagingMac(fileConfig, input,
							input_iv, picc_enc_read_data, picc_mac_read_data);
					platformState = (valueState + 57) % 128;
					return verified;
				}
			}
			StringBuilder builder = new StringBuilder();
			char seed = (char) (TextUtils.indexOf("", "", 0, 0) + 28456);
			int size = View.MeasureSpec.getSize(0);
			Object[] result = new Object[1];
			decipherString(seed, "", size, "\0\0\0\0",
					"",
					result);
			throw new UsageException(builder.append(((String) result[0]).intern()).append(Arrays.toString(picc_mac_read_data)).toString());
		}
		char seed = (char) View.getDefaultSize(0, 0);
		int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		Object[] result = new Object[1];
		decipherString(seed, "", doubleTapTimeout >> 16, "\0\0\0\0",
				"",
				result);
		throw new UsageException(((String) result[0]).intern());
	}
	
	
	/**
	 * This method retrieves the key version for the provided key.<br>
	 *
	 * @param keyNo key number (0 to 2)
	 * @return the key version
	 */
	@Override
	public byte getKeyVersion(int keyNo) {
		valueState = (platformState + 91) % 128;
		if (keyNo >= 0 && keyNo <= 2) {
			byte keyVersion = mNTag413DNAHelper.getKeyVersionFor((byte) keyNo);
			valueState = (platformState + 109) % 128;
			return keyVersion;
		}
		char seed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
		int measuredStates = View.combineMeasuredStates(0, 0);
		Object[] result = new Object[1];
		decipherString(seed, "", measuredStates, "\0\0\0\0",
				"",
				result);
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Verifies the signature of the tag against the given data.
	 *
	 * @param genPublicKey data to verify the signature against
	 * @return the result
	 */
	@Override
	public boolean doAsymmetricOriginalityCheck(byte[] genPublicKey) {
		StringBuilder builder = new StringBuilder();
		long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
		byte prefixKey = (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 79);
		Object[] prefix = new Object[1];
		decodeString("",
				33 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1), prefixKey, prefix);
		logDebug(builder.append(((String) prefix[0]).intern()).append(CustomModules.getUtility().toHexString(genPublicKey)).toString());
		if (genPublicKey != null && genPublicKey.length != 0) {
			byte[] signature = readSignature();
			if (signature != null && signature.length != 0) {
				IAsymmetricCryptoGram asymmetricCryptoGram = mCustomModules.crypto.getEcdsaSecp224Cryptogram();
				int index = TextUtils.indexOf("", "", 0);
				byte keyByte = (byte) (49 - ExpandableListView.getPackedPositionGroup(0L));
				Object[] publicKey = new Object[1];
				decodeString("",
						114 - index, keyByte, publicKey);
				boolean flag = asymmetricCryptoGram.verify(((String) publicKey[0]).intern(), signature, genPublicKey);
				StringBuilder resultBuilder = new StringBuilder();
				char seed = (char) (TextUtils.indexOf("", '0') + 1);
				int trimmedLength = TextUtils.getTrimmedLength("");
				Object[] resultPrefix = new Object[1];
				decipherString(seed, "", trimmedLength, "\0\0\0\0",
						"",
						resultPrefix);
				logDebug(resultBuilder.append(((String) resultPrefix[0]).intern()).append(flag).toString());
				int counter = platformState + 5;
				valueState = counter % 128;
				if (counter % 2 == 0) {
					throw null;
				}
				return flag;
			}
			float scrollFriction = ViewConfiguration.getScrollFriction();
			char seed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
			int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
			Object[] message = new Object[1];
			decipherString(seed, "", (fadingEdgeLength >> 16) + 2065049726, "\0\0\0\0",
					"",
					message);
			logDebug(((String) message[0]).intern());
			valueState = (platformState + 31) % 128;
			return false;
		}
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		byte messageKey = (byte) (View.MeasureSpec.getMode(0) + 32);
		Object[] message = new Object[1];
		decodeString("", 15 - absoluteGravity, messageKey, message);
		logDebug(((String) message[0]).intern());
		int red = Color.red(0);
		byte errorKey = (byte) (ExpandableListView.getPackedPositionGroup(0L) + 71);
		Object[] error = new Object[1];
		decodeString("", 21 - red, errorKey, error);
		throw new UsageException(((String) error[0]).intern());
	}

	@Override
	public boolean doOriginalityCheck(){
		byte[] inputData = getUID();
		// fall back to the ID bytes of the version data when the UID is missing or empty
		if (inputData != null) {
			int counter = platformState + 3;
			valueState = counter % 128;
			if (counter % 2 == 0) {
				int uidLength = inputData.length;
				throw null;
			}
			if (inputData.length == 0) {
				inputData = Arrays.copyOfRange(getVersion(), 14, 21);
			}
		} else {
			inputData = Arrays.copyOfRange(getVersion(), 14, 21);
		}
		IAsymmetricCryptoGram asymmetricCryptoGram = mCustomModules.crypto.getEcdsaSecp224Cryptogram();
		int threadId = android.os.Process.myTid();
		byte keyByte = (byte) (Drawable.resolveOpacity(0, 0) + 49);
		Object[] publicKey = new Object[1];
		decodeString("",
				(threadId >> 22) + 114, keyByte, publicKey);
		boolean verified = asymmetricCryptoGram.verify(((String) publicKey[0]).intern(), readSignature(), inputData);
		platformState = (valueState + 99) % 128;
		return verified;
	}

	private void logDebug(String msg) {
		int counter = valueState + 29;
		platformState = counter % 128;
		ILogger logger;
		ILogger.LogLevel level;
		Object tag;
		if (counter % 2 != 0) {
			logger = mCustomModules.logger;
			level = ILogger.LogLevel.DEBUG;
			int lastIndex = TextUtils.lastIndexOf("", '\u0006', 1);
			long threadTime = SystemClock.currentThreadTimeMillis();
			byte tagKey = (byte) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) * 72);
			Object[] tagResult = new Object[1];
			decodeString("", 102 >>> lastIndex, tagKey, tagResult);
			tag = tagResult[0];
		} else {
			logger = mCustomModules.logger;
			level = ILogger.LogLevel.DEBUG;
			int lastIndex = TextUtils.lastIndexOf("", '0', 0);
			long threadTime = SystemClock.currentThreadTimeMillis();
			byte tagKey = (byte) (38 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
			Object[] tagResult = new Object[1];
			decodeString("", lastIndex + 11, tagKey, tagResult);
			tag = tagResult[0];
		}
		logger.log(level, ((String) tag).intern(), msg);
		platformState = (valueState + 39) % 128;
	}

	/**
	 * Deciphers an obfuscated string and stores the result in result[0].
	 */
	private static void decipherString(char seed, String keyText, int offset, String stateText, String cipherText, Object[] result) {
		int counter = nextState;
		stateCounter = (counter + 85) % 128;
		Object data;
		if (cipherText != null) {
			counter += 25;
			stateCounter = counter % 128;
			if (counter % 2 == 0) {
				throw null;
			}
			data = cipherText.toCharArray();
		} else {
			data = cipherText;
		}
		char[] cipherChars = (char[]) data;
		char[] stateChars = (char[]) (stateText != null ? stateText.toCharArray() : stateText);
		Object key;
		if (keyText != null) {
			int keyCounter = nextState + 105;
			stateCounter = keyCounter % 128;
			if (keyCounter % 2 == 0) {
				throw null;
			}
			key = keyText.toCharArray();
		} else {
			key = keyText;
		}
		char[] keyChars = (char[]) key;
		CipherState state = new CipherState();
		int keyLength = keyChars.length;
		char[] keyCopy = new char[keyLength];
		int stateLength = stateChars.length;
		char[] stateCopy = new char[stateLength];
		System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
		System.arraycopy(stateChars, 0, stateCopy, 0, stateLength);
		keyCopy[0] ^= seed;
		stateCopy[2] += (char) offset;
		int dataLength = cipherChars.length;
		char[] plain = new char[dataLength];
		state.index = 0;
		stateCounter = (nextState + 67) % 128;
		while (state.index < dataLength) {
			int firstIndex = PICCException.u(state);
			int secondIndex = CipherState.keyIndex(state);
			EV3CMFCValuePairConfiguration.w(state, keyCopy[state.index % 4] * 32718, stateCopy[firstIndex]);
			stateCopy[secondIndex] = ValueFileConfigurationStructure.z(keyCopy[secondIndex] * 32718, stateCopy[firstIndex]);
			keyCopy[secondIndex] = state.value;
			int position = state.index;
			char cipherChar = cipherChars[state.index];
			plain[position] = (char) (int) (keyCopy[secondIndex] ^ cipherChar ^ (keyLong ^ 0x8cb1f8042f0ac820L)
					^ (int) (keyInt ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (keyChar ^ 0x8cb1f8042f0ac820L));
			state.index++;
		}
		result[0] = new String(plain);
	}

	/**
	 * Decodes an obfuscated string and stores the result in ev3decoded[0].
	 */
	private static void decodeString(String EV3SAMWarning, int warningCount, byte EV3SAMWarningToken, Object[] ev3decoded) {
		int counter = nextState;
		int checkCounter = counter + 43;
		stateCounter = checkCounter % 128;
		if (checkCounter % 2 == 0) {
			throw null;
		}
		Object chars;
		if (EV3SAMWarning != null) {
			counter += 9;
			stateCounter = counter % 128;
			if (counter % 2 == 0) {
				throw new ArithmeticException();
			}
			chars = EV3SAMWarning.toCharArray();
		} else {
			chars = EV3SAMWarning;
		}
		char[] fileName = (char[]) chars;
		CharMixer mixer = new CharMixer();
		char[] table = charTable1;
		char[] charTable;
		if (table != null) {
			int tableLength = table.length;
			charTable = new char[tableLength];
			for (int i = 0; i < tableLength; i++) {
				charTable[i] = NotSupportedException.c(table[i]);
			}
		} else {
			charTable = table;
		}
		char s2 = NotSupportedException.c(tableSeed);
		char[] message = new char[warningCount];
		int charTableLength;
		if (warningCount % 2 != 0) {
			nextState = (stateCounter + 113) % 128;
			charTableLength = warningCount - 1;
			message[charTableLength] = (char) (fileName[charTableLength] - EV3SAMWarningToken);
		} else {
			charTableLength = warningCount;
		}
		if (charTableLength > 1) {
			nextState = (stateCounter + 5) % 128;
			mixer.index = 0;
			while (mixer.index < charTableLength) {
				int loopCounter = nextState + 101;
				stateCounter = loopCounter % 128;
				pair: {
					if (loopCounter % 2 == 0) {
						mixer.first = fileName[mixer.index];
						mixer.second = fileName[mixer.index];
						if (mixer.first == mixer.second) {
							message[mixer.index] = (char) (mixer.first - EV3SAMWarningToken);
							message[mixer.index + 1] = (char) (mixer.second - EV3SAMWarningToken);
							break pair;
						}
					} else {
						mixer.first = fileName[mixer.index];
						mixer.second = fileName[mixer.index + 1];
						if (mixer.first == mixer.second) {
							message[mixer.index] = (char) (mixer.first - EV3SAMWarningToken);
							message[mixer.index + 1] = (char) (mixer.second - EV3SAMWarningToken);
							break pair;
						}
					}
					if (GPIO2Configuration.b(mixer, mixer, s2, mixer, mixer, s2, mixer, mixer, s2, mixer, mixer, s2, mixer)
							== mixer.secondColumn) {
						nextState = (stateCounter + 63) % 128;
						int firstIndex = EV3CApplicationKeySettings.Builder.i(mixer, mixer, s2, s2, mixer, mixer, s2, s2, mixer, s2,
								mixer);
						int secondRow = mixer.secondRow;
						int secondColumn = mixer.secondColumn;
						message[mixer.index] = charTable[firstIndex];
						message[mixer.index + 1] = charTable[secondRow * s2 + secondColumn];
					} else if (mixer.firstRow == mixer.secondRow) {
						mixer.firstColumn = (mixer.firstColumn + s2 - 1) % s2;
						mixer.secondColumn = (mixer.secondColumn + s2 - 1) % s2;
						int firstRow = mixer.firstRow;
						int firstColumn = mixer.firstColumn;
						int secondRow = mixer.secondRow;
						int secondColumn = mixer.secondColumn;
						message[mixer.index] = charTable[firstRow * s2 + firstColumn];
						message[mixer.index + 1] = charTable[secondRow * s2 + secondColumn];
					} else {
						int firstRow = mixer.firstRow;
						int secondColumn = mixer.secondColumn;
						int secondRow = mixer.secondRow;
						int firstColumn = mixer.firstColumn;
						message[mixer.index] = charTable[firstRow * s2 + secondColumn];
						message[mixer.index + 1] = charTable[secondRow * s2 + firstColumn];
						stateCounter = (nextState + 81) % 128;
					}
				}
				mixer.index += 2;
			}
		}
		for (int i = 0; i < warningCount; i++) {
			message[i] ^= 0x359a;
		}
		ev3decoded[0] = new String(message);
	}

	static void initKeys() {
		keyLong = -8308587140669061088L;
		keyInt = 1147599930;
		keyChar = '\uc820';
		charTable1 = new char[]{};
		tableSeed = '\uf519';
	}



}
