package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * Card class for DUOX that adds the VDE read and sign commands and picks the communication mode
 * per command from a file's access values.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX{

	// Control-flow counters, stepped modulo 128 on each pass
	private static int flowIndex;
	private static int flowCounter;

	@Override
	public byte[] VDEReadData(byte param, byte[] parameters) 
	{
		byte[] response_data=null;
		try{
			// Only param 0 or 1 is accepted. Any other value throws UsageException before any card
			// traffic.
			if (param != 0) {
				flowIndex = (flowCounter + 11) % 128;
				if (param != 1) {
					float complexToFloat = TypedValue.complexToFloat(0);
					char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
					int myTid = android.os.Process.myTid();
					int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
					Object[] out = new Object[1];
					decodeString(key, (myTid >> 22) + 4301, 41 - (windowTouchSlop >> 8), out);
					String message = ((String) out[0]).intern();
					throw new UsageException(message);
				}
			}

			ILogger logger = modulesObj.logger;
			ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
			char key = (char) (View.resolveSizeAndState(0, 0, 0) + 37466);
			int longPressTimeout = ViewConfiguration.getLongPressTimeout();
			int indexOf = TextUtils.indexOf("", '0', 0);
			Object[] out = new Object[1];
			decodeString(key, (longPressTimeout >> 16) + 77, 9 - indexOf, out);
			String tag = ((String) out[0]).intern();
			StringBuilder builder = new StringBuilder();
			char key1 = (char) (-16762270 - Color.rgb(0, 0, 0));
			int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
			int defaultSize = View.getDefaultSize(0, 0);
			Object[] out1 = new Object[1];
			decodeString(key1, 4342 - (keyRepeatDelay >> 16), defaultSize + 36, out1);
			StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(param);
			char key2 = (char) (32540 - View.combineMeasuredStates(0, 0));
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			Object[] out2 = new Object[1];
			decodeString(key2, 4377 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
					(maximumFlingVelocity >> 16) + 17, out2);
			logger.log(level, tag,
					builder1.append(((String) out2[0]).intern()).append(mUtility.dumpBytes(parameters)).toString());

			// The four-byte header is CLA 0x80, INS 0x02, P1 = param, P2 = 0x00, followed by
			// parameters as given, with no length byte added. For param 1 and parameters {0xAA,
			// 0xBB}, mUtility.concat receives 80 02 01 00 and AA BB.
			byte[][] command = {{(byte)0x80,0x02,param,0x00},parameters};
			byte[] apdu = mUtility.concat(command);

			ILogger logger1 = modulesObj.logger;
			ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
			char key3 = (char) (37466 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
			int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
			int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
			Object[] out3 = new Object[1];
			decodeString(key3, 77 - resolveSizeAndState, 10 - (scrollBarFadeDuration >> 16), out3);
			String tag1 = ((String) out3[0]).intern();
			StringBuilder builder2 = new StringBuilder();
			char key4 = (char) (View.MeasureSpec.getSize(0) + 19971);
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
			Object[] out4 = new Object[1];
			decodeString(key4, 4394 - lastIndexOf, packedPositionGroup + 20, out4);
			logger1.log(level1, tag1,
					builder2.append(((String) out4[0]).intern()).append(mUtility.dumpBytes(apdu)).toString());
			
			// The ISO status check runs before the closing debug log, so a failing status never
			// reaches that log line.
			response_data = modulesObj.reader.transceive(apdu);
			DESFireUtil.invalidResponseISO(response_data);
			
			ILogger logger2 = modulesObj.logger;
			ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			char key5 = (char) (37467 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
			int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
			int scrollBarFadeDuration1 = ViewConfiguration.getScrollBarFadeDuration();
			Object[] out5 = new Object[1];
			decodeString(key5, 77 - (doubleTapTimeout >> 16), 10 - (scrollBarFadeDuration1 >> 16), out5);
			String tag2 = ((String) out5[0]).intern();
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			char key6 = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 3012);
			int threadPriority = android.os.Process.getThreadPriority(0);
			int keyCodeFromString = KeyEvent.keyCodeFromString("");
			Object[] out6 = new Object[1];
			decodeString(key6, (threadPriority + 20 >> 6) + 4415, 29 - keyCodeFromString, out6);
			logger2.log(level2, tag2, ((String) out6[0]).intern());
		}catch(ArrayIndexOutOfBoundsException e){
			char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
			int mode = View.MeasureSpec.getMode(0);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] out = new Object[1];
			decodeString(key, 1809 - mode, 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), out);
			String message = ((String) out[0]).intern();
			throw new InvalidResponseLengthException(message);
		}

		// The method returns only when flowCounter + 51 is even. An odd sum makes throw null raise
		// NullPointerException.
		int counter = flowCounter + 51;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return response_data;
	}

	/**
	 * Case labels are signed byte command codes, for example -80 is 0xB0 and 108 is 0x6C. Unlisted
	 * codes use the file's own comSettings.
	 */
	IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(MifareDUOXFile.DUOXFileSettings duox, final byte commandCode)
	{
		flowIndex = (flowCounter + 73) % 128;
		switch (commandCode) {
		case -80:
		case -78:
		case -69:
		case -67:
			// When authenticated, Plain needs readWriteAccess 14 and a readAccess check whose
			// expected value depends on the counter parity: 26 when even, 14 when odd.
			if (mIsAuthenticated) {
				if (duox.readWriteAccess == 14) {
					int counter = flowIndex + 65;
					flowCounter = counter % 128;
					if (counter % 2 == 0 ? duox.readAccess == 26 : duox.readAccess == 14) {
						flowCounter = (flowIndex + 65) % 128;
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
			} else if (duox.readWriteAccess == 14 || duox.readAccess == 14) {
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case -70:
		case -56:
		case -37:
		case 12:
			// Only readWriteAccess is checked for this group. An odd counter sum throws
			// NullPointerException instead of returning Plain.
			if (duox.readWriteAccess == 14) {
				int counter = flowCounter + 81;
				flowIndex = counter % 128;
				if (counter % 2 != 0) {
					throw null;
				}
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case -42:
		case -30:
		case -21:
		case 28:
		case 59:
		case 61:
			// When authenticated, both readWriteAccess and writeAccess must be 14. When not,
			// either one is enough.
			if (mIsAuthenticated) {
				if (duox.readWriteAccess == 14
						&& duox.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
			} else {
				if (duox.readWriteAccess == 14
						|| duox.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
			}
			return duox.comSettings;
		case -36:
			// Code -36 (0xDC) defers the access check to DESFireUtil, with separate rules for
			// authenticated and unauthenticated sessions.
			if (mIsAuthenticated) {
				if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(duox))
					return IDESFireEV1.CommunicationType.Plain;
			} else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(duox)) {
				flowIndex = (flowCounter + 121) % 128;
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case 108:
			// Code 108 requires duox to be a ValueFileSettings, since the helper casts it. Any
			// other subtype throws ClassCastException.
			IDESFireEV1.CommunicationType commModeForGetValueCmd = getCommModeForGetValueCmd(duox);
			flowCounter = (flowIndex + 1) % 128;
			return commModeForGetValueCmd;
		default:
			return duox.comSettings;
		}
	}

	private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(
			MifareDUOXFile.DUOXFileSettings duoxFileSettings) {

		// This cast fails with ClassCastException for anything other than value file settings.
		MifareDUOXFile.ValueFileSettings ValueFileSettings = (MifareDUOXFile.ValueFileSettings) duoxFileSettings;
		boolean accessRightsAreFreeOrNone = false;

		// accessRightsAreFreeOrNone becomes true only when readAccess, readWriteAccess and
		// writeAccess are all 14.
		if (duoxFileSettings.readAccess == 14
				&& duoxFileSettings.readWriteAccess == 14) {
			flowCounter = (flowIndex + 25) % 128;
			if (duoxFileSettings.writeAccess == 14) {
				flowIndex = (flowCounter + 9) % 128;
				accessRightsAreFreeOrNone = true;
			}
		}

		boolean getFreeValueEnabled = ValueFileSettings.getFreeValueEnabled;

		// In an authenticated session, Native auth gets Plain and any other auth type gets MACed.
		// This applies both when free GetValue is enabled and when the file is Plain or fully at
		// 14.
		if (mIsAuthenticated) {
			if (getFreeValueEnabled) {
				flowCounter = (flowIndex + 29) % 128;
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					int counter = flowCounter + 23;
					flowIndex = counter % 128;
					if (counter % 2 != 0) {
						throw null;
					}
					return IDESFireEV1.CommunicationType.Plain;	
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
			if (IDESFireEV1.CommunicationType.Plain == duoxFileSettings
					.getComSettings() || accessRightsAreFreeOrNone) {
				if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
					flowCounter = (flowIndex + 9) % 128;
					return IDESFireEV1.CommunicationType.Plain;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
		} else if(accessRightsAreFreeOrNone || getFreeValueEnabled){
			return IDESFireEV1.CommunicationType.Plain;
		}
		
		IDESFireEV1.CommunicationType comSettings = duoxFileSettings.comSettings;
		// The final return of comSettings happens only when flowCounter + 27 is even. An odd sum
		// throws NullPointerException.
		int counter = flowCounter + 27;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return comSettings;
	}

	@Override
	public void changeFileSettings(final int n, final MifareDUOXFile.DUOXFileSettings duoxFileSettings) {
		// The log runs before validation, so invalid n or settings still get logged before the
		// validators throw.
		ILogger logger = modulesObj.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		char key = (char) (KeyEvent.getDeadChar(0, 0) + 37466);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		float complexToFloat = TypedValue.complexToFloat(0);
		Object[] out = new Object[1];
		decodeString(key, 77 - makeMeasureSpec, 10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), out);
		String tag = ((String) out[0]).intern();
		StringBuilder builder = new StringBuilder();
		char key1 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 12551);
		float minVolume = AudioTrack.getMinVolume();
		int resolveOpacity = Drawable.resolveOpacity(0, 0);
		Object[] out1 = new Object[1];
		decodeString(key1, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 4444, resolveOpacity + 47, out1);
		StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(n);
		char key2 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 55072);
		int scrollBarSize = ViewConfiguration.getScrollBarSize();
		float complexToFloat1 = TypedValue.complexToFloat(0);
		Object[] out2 = new Object[1];
		decodeString(key2, 4491 - (scrollBarSize >> 8), (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1) + 14, out2);
		logger.log(level, tag,
				builder1.append(((String) out2[0]).intern()).append(duoxFileSettings).toString());
		
		// Both validators run before any card exchange.
		ParameterValidator.validateFileNumberForDESFire(n);
		ParameterValidator.validateFileSettingsForDUOX(duoxFileSettings);
		// This reads the current settings from the card first, which is an extra exchange. The
		// mode for the change command depends on the settings already on the file, not the new
		// ones.
		MifareDUOXFile.DUOXFileSettings currentSettings = getFileSettingsForMifareDUOX(n);
		final byte[] byteArray = MifareDUOXFileSettingsHelper.toByteArray(duoxFileSettings);
		final byte[] generateFileSettingBitMapForMifareDUOX = MifareDUOXFileSettingsHelper.
				generateFileSettingBitMapForMifareDUOX(byteArray, duoxFileSettings);

		IDESFireEV1.CommunicationType Enciphered = IDESFireEV1.CommunicationType.Enciphered;
		// The command is sent Enciphered unless the file's current changeAccess is 14, in which
		// case it is sent Plain.
		if (currentSettings.changeAccess == 14) {
			flowIndex = (flowCounter + 101) % 128;
			Enciphered = IDESFireEV1.CommunicationType.Plain;
		}
			
		final byte[] array = {(byte) n};
		// Command byte 95 is 0x5F. The file number forms the header and the settings bitmap is the
		// data. The response is always read as Plain.
		final DESFireCommand DESFireCommand = new DESFireCommand((byte) 95, array, generateFileSettingBitMapForMifareDUOX, Enciphered, this.getCommandSet());
		final DESFireResponse DESFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.getCommandSet());
		this.transceive(DESFireCommand, DESFireResponse);
		DESFireResponse.invalidResponse();		
		
		ILogger logger1 = modulesObj.logger;
		ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
		char key3 = (char) (TextUtils.indexOf("", "", 0) + 37466);
		int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		int capsMode = TextUtils.getCapsMode("", 0, 0);
		Object[] out3 = new Object[1];
		decodeString(key3, (scrollBarFadeDuration >> 16) + 77, capsMode + 10, out3);
		String tag1 = ((String) out3[0]).intern();
		char key4 = (char) (60053 - ExpandableListView.getPackedPositionType(0L));
		int myPid = android.os.Process.myPid();
		int indexOf = TextUtils.indexOf("", "", 0);
		Object[] out4 = new Object[1];
		decodeString(key4, 4505 - (myPid >> 22), indexOf + 35, out4);
		logger1.log(level1, tag1, ((String) out4[0]).intern());

		ILogger logger2 = modulesObj.logger;
		ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
		char key5 = (char) (37466 - TextUtils.indexOf("", ""));
		int capsMode1 = TextUtils.getCapsMode("", 0, 0);
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		Object[] out5 = new Object[1];
		decodeString(key5, 77 - capsMode1, 9 - packedPositionChild, out5);
		String tag2 = ((String) out5[0]).intern();
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key6 = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
		int green = Color.green(0);
		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		Object[] out6 = new Object[1];
		decodeString(key6, green + 4540, 32 - (longPressTimeout >> 16), out6);
		logger2.log(level2, tag2, ((String) out6[0]).intern());

		// Completing without exception needs flowCounter + 101 to be even.
		int counter = flowCounter + 101;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	@Override
	public byte[] VDEECDSASign(byte[] vde_value, byte[] parameters) 
	{
		byte[] response_data=null;

		// The accepted vde_value length depends on this parity: 83 bytes when even, 32 when odd. A
		// null vde_value throws NullPointerException at the length read.
		int counter = flowIndex + 93;
		flowCounter = counter % 128;
		int parity = counter % 2;
		try {
			if (parity == 0 ? vde_value.length != 83 : vde_value.length != 32) {
				long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
				char key = (char) (12414 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				int keyCodeFromString = KeyEvent.keyCodeFromString("");
				Object[] out = new Object[1];
				decodeString(key, capsMode + 4572, keyCodeFromString + 30, out);
				String message = ((String) out[0]).intern();
				throw new UsageException(message);
			}
			ILogger logger = modulesObj.logger;
			ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
			float minVolume = AudioTrack.getMinVolume();
			char key = (char) (37466 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
			int gidForName = android.os.Process.getGidForName("");
			Object[] out = new Object[1];
			decodeString(key, lastIndexOf + 78, gidForName + 11, out);
			String tag = ((String) out[0]).intern();
			StringBuilder builder = new StringBuilder();
			char key1 = (char) ExpandableListView.getPackedPositionGroup(0L);
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			int indexOf = TextUtils.indexOf("", "");
			Object[] out1 = new Object[1];
			decodeString(key1, (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 4601, 33 - indexOf,
					out1);
			StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(mUtility.dumpBytes(vde_value));
			char key2 = (char) (32540 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
			int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
			long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
			Object[] out2 = new Object[1];
			decodeString(key2, 4378 - (keyRepeatTimeout >> 16),
					(currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 16, out2);
			logger.log(level, tag,
					builder1.append(((String) out2[0]).intern()).append(mUtility.dumpBytes(parameters)).toString());

			// The five-byte header 80 03 0C 09 20 is followed by vde_value and then parameters.
			// The last header byte 0x20 equals 32, the length accepted on the odd branch. With 32
			// bytes of vde_value and 4 bytes of parameters, the APDU is 41 bytes.
			byte[] apdu = mUtility.concat(new byte[]{(byte)0x80,0x03,0x0C,0x09,0x20}, vde_value, parameters);

			ILogger logger1 = modulesObj.logger;
			ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
			char key3 = (char) (Color.alpha(0) + 37466);
			int gidForName1 = android.os.Process.getGidForName("");
			long elapsedRealtime = SystemClock.elapsedRealtime();
			Object[] out3 = new Object[1];
			decodeString(key3, gidForName1 + 78, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 9, out3);
			String tag1 = ((String) out3[0]).intern();
			StringBuilder builder2 = new StringBuilder();
			char key4 = (char) (android.os.Process.myPid() >> 22);
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			int indexOf1 = TextUtils.indexOf("", '0', 0, 0);
			Object[] out4 = new Object[1];
			decodeString(key4, (maximumFlingVelocity >> 16) + 4635, 19 - indexOf1, out4);
			logger1.log(level1, tag1,
					builder2.append(((String) out4[0]).intern()).append(mUtility.dumpBytes(apdu)).toString());

			// The ISO status is checked before the success log, so a failing status skips that log
			// line.
			response_data = modulesObj.reader.transceive(apdu);	
			DESFireUtil.invalidResponseISO(response_data);

			ILogger logger2 = modulesObj.logger;
			ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
			char key5 = (char) (KeyEvent.keyCodeFromString("") + 37466);
			int resolveSize = View.resolveSize(0, 0);
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] out5 = new Object[1];
			decodeString(key5, resolveSize + 77, 11 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out5);
			String tag2 = ((String) out5[0]).intern();
			char key6 = (char) TextUtils.getOffsetBefore("", 0);
			int deadChar = KeyEvent.getDeadChar(0, 0);
			int keyRepeatTimeout1 = ViewConfiguration.getKeyRepeatTimeout();
			Object[] out6 = new Object[1];
			decodeString(key6, 4655 - deadChar, 29 - (keyRepeatTimeout1 >> 16), out6);
			logger2.log(level2, tag2, ((String) out6[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] out = new Object[1];
			decodeString(key, 1808 - lastIndexOf, 19 - (scrollBarSize >> 8), out);
			String message = ((String) out[0]).intern();
			throw new InvalidResponseLengthException(message);
		}
		flowCounter = (flowIndex + 83) % 128;
		return response_data;
	}

}
