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
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.util.Arrays;

class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
	private static int currentState;
	private static int baseState = 1;

	/**
	 * Builds the create-file command from fileID followed by the type-specific settings bytes,
	 * logs it, sends it and checks the response. UsageException is thrown for an unsupported file
	 * type, for a value file with a limit of -1, or for a TransactionMac file whose writeAccess is
	 * not 0x0F.
	 */
	private void createFileIntern(byte[] fileID, DESFireEV3CFile.EV3CFileSettings settings) {
		Object[] decoded = new Object[1];
		decodeString((char) (10112 - Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L)),
				38 - Color.blue(0), 11 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
		// tag is shared by every log call in this method, and separator and prefix are reused by
		// the cases below. DataStandard fetches its own leading text instead of prefix.
		String tag = ((String) decoded[0]).intern();
		decodeString((char) (TextUtils.indexOf("", "", 0) + 23375), TextUtils.indexOf("", '0', 0, 0) + 262,
				15 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), decoded);
		String separator = ((String) decoded[0]).intern();
		decodeString((char) (Gravity.getAbsoluteGravity(0, 0) + 14246), 516 - (KeyEvent.getMaxKeyCode() >> 16),
				View.resolveSize(0, 0) + 37, decoded);
		String prefix = ((String) decoded[0]).intern();

		StringBuilder rbuf;

		// sendBuffer starts as a copy of fileID, and each case replaces it with fileID followed by
		// its settings bytes.
		byte[] sendBuffer = Arrays.copyOf(fileID, fileID.length);
		// Data sent after the 5-byte header; only used for TransactionMAC files.
		byte[] dataBuffer = null;
		// command stays 0 only on the default path, which throws, so every command that reaches
		// transceive carries a code set by its case.
		byte command = 0;
		IDESFireEV1.CommunicationType commType = null;
		switch (settings.type) {
		case DataStandard:
			// create file.
			command = (byte) (0xC0 + 0x0D);
			// The cast throws ClassCastException when settings.type says DataStandard but the
			// object is of another class, so type and runtime class must agree. data[1] holds only
			// the settings bytes, which are logged apart from fileID.
			byte[][] data = { sendBuffer, DESFireEV3CFile.StdEV3CDataFileSettings
					.toByteArray((DESFireEV3CFile.StdEV3CDataFileSettings) settings) };
			sendBuffer = mUtility.concatenate(data);

			decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
					(ViewConfiguration.getEdgeSlop() >> 16) + 223,
					38 - (ViewConfiguration.getPressedStateDuration() >> 16), decoded);
			// Logs the file ID and the settings bytes in hex, joined by separator.
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag, new StringBuilder().append(((String) decoded[0]).intern()).append(
							mUtility.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data[1]))
							.toString());
			
			// The same settings object is read through its parent type so that its fields can be
			// logged one by one.
			DESFireEV3CFile.EV3CDataFileSettings dataSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
			// Collects each setting as a label followed by its value, and logs them as a single
			// line.
			rbuf = new StringBuilder();
			decodeString((char) (12529 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
					276 - TextUtils.indexOf("", "", 0, 0), Color.rgb(0, 0, 0) + 16777275, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.fileSize));
			decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 48062),
					335 - (android.os.Process.getThreadPriority(0) + 20 >> 6), 37 - KeyEvent.normalizeMetaState(0),
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.changeAccess));
			decodeString((char) (-1 - ImageFormat.getBitsPerPixel(0)),
					373 - Long.compare(android.os.Process.getElapsedCpuTime(), 0L),
					34 - ExpandableListView.getPackedPositionType(0L), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.readAccess));
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			decodeString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 23969),
					406 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), View.getDefaultSize(0, 0) + 38, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.readWriteAccess));
			decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 444,
					36 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.writeAccess));
			float friction = ViewConfiguration.getScrollFriction();
			decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), 480 - Color.blue(0),
					(friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) + 35, decoded);
			// A null comSettings throws NullPointerException here, during logging and before the
			// command is sent. The same holds in every case below that logs comSettings.name().
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());

			break;

		case DataBackup:
			// create file.
			command = (byte) (0xC0 + 0x0B);
			byte[][] data1 = {
					sendBuffer,
					DESFireEV3CFile.BackupEV3CDataFileSettings
							.toByteArray((DESFireEV3CFile.BackupEV3CDataFileSettings) settings) };
			sendBuffer = mUtility.concatenate(data1);
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data1[1]))
							.toString());
			DESFireEV3CFile.EV3CDataFileSettings dataSettings1 = (DESFireEV3CFile.EV3CDataFileSettings) settings;
			rbuf = new StringBuilder();
			decodeString((char) View.MeasureSpec.getSize(0),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 553, KeyEvent.getDeadChar(0, 0) + 65,
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.fileSize));
			decodeString((char) (ViewConfiguration.getTapTimeout() >> 16),
					618 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), View.MeasureSpec.getMode(0) + 40, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.changeAccess));
			decodeString((char) (51064 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
					658 - View.combineMeasuredStates(0, 0), TextUtils.getCapsMode("", 0, 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.readAccess));
			decodeString((char) TextUtils.getOffsetAfter("", 0), TextUtils.indexOf("", "", 0) + 695,
					41 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.readWriteAccess));
			decodeString((char) (Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) - 1),
					735 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L),
					39 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.writeAccess));
			decodeString((char) (48195 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
					TextUtils.lastIndexOf("", '0') + 776, ExpandableListView.getPackedPositionGroup(0L) + 39,
					decoded);
			rbuf.append(((String) decoded[0]).intern()).append((dataSettings1.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		case Value:

			// 0xC0 + 0x0C gives 0xCC.
			command = (byte) (0xC0 + 0x0C);
			byte[][] data2 = { sendBuffer,
					DESFireEV3CFile.ValueFileSettings.toByteArray((DESFireEV3CFile.ValueFileSettings) settings) };
			sendBuffer = mUtility.concatenate(data2);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data2[1]))
							.toString());

			DESFireEV3CFile.ValueFileSettings valSettings = (DESFireEV3CFile.ValueFileSettings) settings;

			// Value files reject a lowerLimit or upperLimit of -1 with UsageException. The lower
			// limit is checked first, so when both are -1 the lower-limit message is thrown. The
			// command bytes are already built and logged, but nothing has been sent yet.
			if (valSettings.lowerLimit != -1) {
				if (valSettings.upperLimit != -1) {
					rbuf = new StringBuilder();
					decodeString((char) ((ViewConfiguration.getScrollBarSize() >> 8) + 49343),
							876 - View.MeasureSpec.getSize(0), android.os.Process.getGidForName("") + 59, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.lowerLimit));
					float minVolume = AudioTrack.getMinVolume();
					decodeString((char) (8006 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
							View.combineMeasuredStates(0, 0) + 934,
							31 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.upperLimit));
					float maxVolume = AudioTrack.getMaxVolume();
					float valueFriction = ViewConfiguration.getScrollFriction();
					decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
							966 - (valueFriction > 0.0F ? 1 : valueFriction == 0.0F ? 0 : -1),
							TextUtils.indexOf("", '0', 0, 0) + 36, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.changeAccess));
					decodeString((char) Color.red(0), (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1000,
							Long.compare(ViewConfiguration.getZoomControlsTimeout(), 0L) + 31, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.readAccess));
					decodeString((char) (Gravity.getAbsoluteGravity(0, 0) + 42821),
							1031 - TextUtils.indexOf("", '0', 0, 0),
							(ViewConfiguration.getKeyRepeatTimeout() >> 16) + 36, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.readWriteAccess));
					decodeString((char) KeyEvent.keyCodeFromString(""),
							Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L) + 1069,
							34 - TextUtils.indexOf("", "", 0, 0), decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.writeAccess));
					decodeString((char) (36119 - Color.argb(0, 0, 0, 0)), 1101 - ImageFormat.getBitsPerPixel(0),
							Long.compare(SystemClock.uptimeMillis(), 0L) + 33, decoded);
					rbuf.append(((String) decoded[0]).intern()).append((valSettings.comSettings.name()));
					modulesObj.logger.log(
							ILogger.LogLevel.DEBUG,
							tag,
							rbuf.toString());
				} else {
					decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
							845 - TextUtils.getOffsetAfter("", 0), KeyEvent.normalizeMetaState(0) + 31, decoded);
					throw new UsageException(
							((String) decoded[0]).intern());
				}
			} else {
				decodeString((char) (3141 - KeyEvent.getDeadChar(0, 0)), 814 - View.MeasureSpec.getSize(0),
						31 - (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded);
				throw new UsageException(
						((String) decoded[0]).intern());
			}

			break;

		case RecordLinear:

			command = (byte) 0xC1;
			byte[][] data3 = { sendBuffer,
					(DESFireEV3CFile.RecordFileSettings.toByteArray((DESFireEV3CFile.RecordFileSettings) settings)) };
			sendBuffer = mUtility.concatenate(data3);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data3[1]))
							.toString());

			// Linear and cyclic record files share RecordFileSettings and differ only in the
			// command byte.
			DESFireEV3CFile.RecordFileSettings recSettings = (DESFireEV3CFile.RecordFileSettings) settings;

			rbuf = new StringBuilder();
			decodeString((char) TextUtils.getTrimmedLength(""),
					1451 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
					78 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L), decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.maxNumberOfRecords)));
			float linearVolume = AudioTrack.getMaxVolume();
			decodeString((char) ((linearVolume > 0.0F ? 1 : linearVolume == 0.0F ? 0 : -1) - 1),
					1527 - TextUtils.indexOf("", '0', 0), 38 - Gravity.getAbsoluteGravity(0, 0), decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.recordSize)));
			decodeString((char) (2339 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
					1565 - TextUtils.lastIndexOf("", '0', 0), View.resolveSize(0, 0) + 43, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings.currentNumberOfRecords)));
			decodeString((char) (Color.green(0) + 6955), 1609 - TextUtils.getOffsetAfter("", 0),
					42 - (ViewConfiguration.getLongPressTimeout() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.changeAccess));
			decodeString((char) (40909 - KeyEvent.keyCodeFromString("")), 1651 - View.getDefaultSize(0, 0),
					(ViewConfiguration.getJumpTapTimeout() >> 16) + 39, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.readAccess));
			float linearVolume2 = AudioTrack.getMaxVolume();
			decodeString((char) (19687 - (linearVolume2 > 0.0F ? 1 : linearVolume2 == 0.0F ? 0 : -1)),
					Color.red(0) + 1690, 43 - (ViewConfiguration.getTapTimeout() >> 16), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.readWriteAccess));
			decodeString((char) (View.resolveSize(0, 0) + 33373), 1733 - View.resolveSizeAndState(0, 0, 0),
					Color.green(0) + 41, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.writeAccess));
			decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 21487),
					(ViewConfiguration.getTouchSlop() >> 8) + 1774, Color.rgb(0, 0, 0) + 16777257, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		case RecordCyclic:

			command = (byte) 0xC0;
			byte[][] data4 = { sendBuffer,
					(DESFireEV3CFile.RecordFileSettings.toByteArray((DESFireEV3CFile.RecordFileSettings) settings)) };
			sendBuffer = mUtility.concatenate(data4);

			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					new StringBuilder().append(prefix)
							.append(mUtility
									.toHexString(fileID))
							.append(separator).append(mUtility.toHexString(data4[1]))
							.toString());

			// A cast failure here throws ClassCastException before anything is sent, as in the
			// other cases.
			DESFireEV3CFile.RecordFileSettings recSettings2 = (DESFireEV3CFile.RecordFileSettings) settings;

			rbuf = new StringBuilder();
			decodeString((char) (59052 - TextUtils.indexOf("", "", 0, 0)), 1135 - TextUtils.indexOf("", '0'),
					Long.compare(ExpandableListView.getPackedPositionForGroup(0), 0L) + 69, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.maxNumberOfRecords)));
			float pointLength = PointF.length(0.0F, 0.0F);
			decodeString((char) (5995 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)),
					TextUtils.indexOf("", '0', 0, 0) + 1206, AndroidCharacter.getMirror('0') - 16, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.recordSize)));
			decodeString((char) (1 - Long.compare(SystemClock.elapsedRealtime(), 0L)),
					(android.os.Process.myPid() >> 22) + 1237,
					Long.compare(ViewConfiguration.getGlobalActionKeyTimeout(), 0L) + 36, decoded);
			rbuf.append(((String) decoded[0]).intern()).append(((recSettings2.currentNumberOfRecords)));
			decodeString((char) (View.MeasureSpec.getSize(0) + 21157),
					(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1274,
					TextUtils.lastIndexOf("", '0', 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.changeAccess));
			decodeString((char) (android.os.Process.myTid() >> 22),
					1310 - ExpandableListView.getPackedPositionGroup(0L), 33 - KeyEvent.getDeadChar(0, 0), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.readAccess));
			decodeString((char) (58669 - (byte) KeyEvent.getModifierMetaStateMask()),
					1343 - (ViewConfiguration.getDoubleTapTimeout() >> 16), View.getDefaultSize(0, 0) + 37, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.readWriteAccess));
			float cyclicVolume = AudioTrack.getMaxVolume();
			decodeString((char) Color.alpha(0), (cyclicVolume > 0.0F ? 1 : cyclicVolume == 0.0F ? 0 : -1) + 1379,
					(ViewConfiguration.getFadingEdgeLength() >> 16) + 36, decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.writeAccess));
			decodeString((char) View.combineMeasuredStates(0, 0),
					1415 - Long.compare(ExpandableListView.getPackedPositionForChild(0, 0), 0L),
					35 - (android.os.Process.myPid() >> 22), decoded);
			rbuf.append(((String) decoded[0]).intern()).append((recSettings2.comSettings.name()));
			modulesObj.logger.log(
					ILogger.LogLevel.DEBUG,
					tag,
					rbuf.toString());
			break;

		case TransactionMac:

			// A TransactionMac file is accepted only with writeAccess 0x0F. Any other value throws
			// UsageException before anything is sent.
			if (settings.writeAccess == 0x0F) {
				// 0xC0 + 0x0E gives 0xCE.
				command = (byte) (0xC0 + 0x0E);

				byte[][] data5 = { sendBuffer,
						DESFireEV3CFile.EV3CTransactionMacFileSettings.toByteArray(settings) };
				sendBuffer = mUtility.concatenate(data5);

				// The first 5 bytes go as command header, the rest as command data.
				dataBuffer = Arrays.copyOfRange(sendBuffer, 5, sendBuffer.length);
				// The split needs at least 5 bytes. With fewer, copyOfRange(sendBuffer, 5, length)
				// throws IllegalArgumentException because from exceeds to. For example, a 12-byte
				// buffer yields 5 header bytes and 7 data bytes.
				sendBuffer = Arrays.copyOfRange(sendBuffer, 0, 5);

				modulesObj.logger
						.log(
								ILogger.LogLevel.DEBUG,
								tag,
								new StringBuilder().append(prefix)
										.append(mUtility
												.toHexString(fileID))
										.append(separator).append(mUtility.toHexString(data5[1]))
										.toString());
			} else {
				decodeString((char) Color.red(0), Color.rgb(0, 0, 0) + 16779031, Color.alpha(0) + 63, decoded);
				throw new UsageException(
						((String) decoded[0]).intern());
			}

			break;

		default:
			// Any file type without a case is rejected with UsageException before a command is
			// built.
			decodeString((char) (6681 - (KeyEvent.getMaxKeyCode() >> 16)),
					ExpandableListView.getPackedPositionType(0L) + 1878,
					ExpandableListView.getPackedPositionChild(0L) + 18, decoded);
			throw new UsageException(
					((String) decoded[0]).intern());
		}
		
		
		// Both are assigned on every path that reaches transceive.
		DESFireCommand cmnd = null;
		DESFireResponse resp = null;
		
		// TransactionMac files use the constructor with separate header and data and their own
		// communication type, and the response is always read as Plain. Every other type takes its
		// mode for both command and response from getCommandCommunicationMode(command).
		if (settings.type == DESFireEV3File.EV3FileType.TransactionMac) {
			// Plain only without any active authentication, when the key settings allow it.
			commType = IDESFireEV1.CommunicationType.Enciphered;
			// Enciphered is the default. Plain is used only when the key settings do not require
			// authentication for file configuration and neither the legacy nor the EV2 session is
			// active. The cast throws ClassCastException if getKeySettings() returns another
			// settings type.
			if (!((EV1ApplicationKeySettings) getKeySettings())
					.isAuthenticationRequiredForFileConfigurationData()
					&& !mIsAuthenticated) {
				currentState = (baseState + 19) % 128;
				if (!mIsEv2Authenticated)
					commType = IDESFireEV1.CommunicationType.Plain;
			}
			cmnd = new DESFireCommand(command, sendBuffer, dataBuffer,
					commType, mCmdSet);

			resp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
					getCommandSet());
		} else {
			cmnd = new DESFireCommand(command, sendBuffer,
					getCommandCommunicationMode(command), getCommandSet());
			resp = new DESFireResponse(getCommandCommunicationMode(command),
					getCommandSet());
			currentState = (baseState + 23) % 128;
			int temp22 = 5;
			
				if ((baseState + 23) % 2 != 0)
					temp22 /= 2;
			
		}

		// The exchange happens only after the command and response objects match the chosen
		// communication mode.
		transceive(cmnd, resp);

		// Runs on the response after the exchange. The final debug log is reached only if neither
		// call throws.
		resp.invalidResponse();

		decodeString((char) Color.alpha(0), 1895 - TextUtils.indexOf("", ""), 33 - KeyEvent.normalizeMetaState(0),
				decoded);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) decoded[0]).intern());
	}

}
