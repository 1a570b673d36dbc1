package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.analytics.AnalyticsTracker;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * Variant of DESFireEV3 that adds reading and changing EV3C file settings, reading file counters,
 * and a writeData that accepts only standard and backup data files.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

    // Flow counters, updated along the control flow of the methods below.
    private static int sequenceB = 1;
    private static int sequenceA = 0;

    /**
     * This function gets the settings of file for desire fire EV3 C specific file
     *
     * @param fileNo File Number.
     * @return DESFireEV3CFile.EV3CFileSettings object
     * @throws InvalidResponseLengthException if the response cannot be parsed
     */
    @Override
    public DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo) {
        DESFireEV3CFile.EV3CFileSettings ev3CFileSettings = null;
        try {
            // File numbers go through the SAI remapping before the command is built, so the card
            // receives the remapped number.
            fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
            Object[] objArr;
            // Each decodeString call writes its result into element 0 of the one-element array
            // passed last, and that result is interned and used as the log tag or message.
            decodeString((char) (10112 - (AudioTrack.getMaxVolume() > 0.0f ? 1 : (AudioTrack.getMaxVolume() == 0.0f ? 0 : -1))), 38 + Color.green(0), 11 - View.MeasureSpec.getMode(0), objArr = new Object[1]);
            String tag = ((String) objArr[0]).intern();
            Object[] objArr0;
            decodeString((char) Color.argb(0, 0, 0, 0), (ViewConfiguration.getFadingEdgeLength() >> 16) + 1928, 36 - TextUtils.indexOf("", '0', 0), objArr0 = new Object[1]);
            logger.log(logLevel, tag, new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo).toString());
            // (byte) -11 is 0xF5 as an unsigned byte; the same code selects the communication mode
            // for both the command and the response.
            final DESFireCommand fileReadSettingsCommand = new DESFireCommand(
                    (byte) -11,
                    new byte[]{(byte) fileNo},
                    getCommandCommunicationMode(
                            (byte) -11), getCommandSet());
            final DESFireResponse fileReadSettingsResponse = new DESFireResponse(
                    getCommandCommunicationMode(
                            (byte) -11), getCommandSet());
            transceive(fileReadSettingsCommand, fileReadSettingsResponse);
            byte howManyBytes[] = fileReadSettingsResponse.getData();
            // The settings bytes are logged and parsed only after invalidResponse() has run on the
            // response.
            fileReadSettingsResponse.invalidResponse();

            ILogger modulesObj1 = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            Object[] objArr1;
            decodeString((char) (10111 + Color.green(0)), 38 - View.MeasureSpec.getMode(0), -16777205 - Color.rgb(0, 0, 0), objArr1 = new Object[1]);
            String tag1 = ((String) objArr1[0]).intern();
            long threadTime = SystemClock.currentThreadTimeMillis();
            Object[] objArr3;
            decodeString((char) (47980 + TextUtils.indexOf("", "", 0)), (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 1964, 19 - (ViewConfiguration.getDoubleTapTimeout() >> 16), objArr3 = new Object[1]);
            modulesObj1.log(level, tag1, new StringBuilder().append(((String) objArr3[0]).intern()).append(CustomModules.getUtility().dumpBytes(howManyBytes)).toString());
            // A response shorter than the parser expects raises ArrayIndexOutOfBoundsException,
            // which the catch below turns into InvalidResponseLengthException.
            ev3CFileSettings = DESFireEV3CFileSettingsHelper.parse(howManyBytes);
        } catch (ArrayIndexOutOfBoundsException e) {
            Object[] objArr2;
            decodeString((char) View.MeasureSpec.getMode(0), 184 - ExpandableListView.getPackedPositionGroup(0L), (ViewConfiguration.getFadingEdgeLength() >> 16) + 39, objArr2 = new Object[1]);
            // The original exception is not attached as the cause.
            throw new InvalidResponseLengthException(((String) objArr2[0]).intern());
        }

        sequenceB = (17 + sequenceA) % 128;

        return ev3CFileSettings;
    }

    /**
     * This function change settings of file for desire fire EV3 C specific file
     *
     * @param fileNo             File Number.
     * @param ev3CFileSettingsBuf Ev3CFileSettingsBuf object represents changed settings.
     */
    @Override
    public void changeDESFireEV3CFileSettings(int fileNo, DESFireEV3CFile.EV3CFileSettings ev3CFileSettingsBuf) {
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float pointLength = PointF.length(0.0f, 0.0f);
        Object[] objArr;
        decodeString((char) (10111 + KeyEvent.normalizeMetaState(0)), (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1) + 38, 11 - (ViewConfiguration.getEdgeSlop() >> 16), objArr = new Object[1]);
        String tag = ((String) objArr[0]).intern();
        Object[] objArr0;
        decodeString((char) (MotionEvent.axisFromString("") + 1), 1983 - TextUtils.lastIndexOf("", '0'), 47 - (ViewConfiguration.getFadingEdgeLength() >> 16), objArr0 = new Object[1]);
        StringBuilder message = new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo);
        long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        float complexValue = TypedValue.complexToFloat(0);
        Object[] objArr4;
        decodeString((char) ((childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 1), 2031 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1), 14 - (complexValue > 0.0f ? 1 : complexValue == 0.0f ? 0 : -1), objArr4 = new Object[1]);
        logger.log(logLevel, tag, message.append(((String) objArr4[0]).intern()).append(ev3CFileSettingsBuf).toString());
        // Both arguments are validated before any card traffic, so invalid input costs no round
        // trip.
        ParameterValidator.validateFileNumberForDESFire(fileNo);
        ParameterValidator.validateFileSettingsForDESFireEV3C(ev3CFileSettingsBuf);
        // This reads the current settings from the card, which is an extra command before the
        // change. Its changeAccess decides how the change command is protected.
        DESFireEV3File.EV3FileSettings currentSettings = getDESFireEV3CFileSettings(fileNo);

        byte cmdfileSettingBuf[] = DESFireEV3CFileSettingsHelper.toByteArray(ev3CFileSettingsBuf);

        // The bitmap is built from both the serialized buffer and the settings object, so both
        // must describe the same settings.
        byte newCmdfileSettingBuf[] = DESFireEV3CFileSettingsHelper.generateFileSettingBitMapForDESFireEV3C(cmdfileSettingBuf, ev3CFileSettingsBuf);

        IDESFireEV1.CommunicationType commType = IDESFireEV1.CommunicationType.Enciphered;
        // A change-access value of 14 (0xE, free access) sends the command in plain. Any other
        // value sends it enciphered.
        if (currentSettings.changeAccess == 14) {

            sequenceA = (51 + sequenceB) % 128;
            commType = IDESFireEV1.CommunicationType.Plain;
            sequenceB = (13 + sequenceA) % 128;
        }
        final DESFireCommand fileChangeSettingsCommand = new DESFireCommand(
                (byte) 95, new byte[]{(byte)
                fileNo}, newCmdfileSettingBuf, commType, getCommandSet());
        // The response to the change command is always read in plain, whatever mode the command
        // used.
        final DESFireResponse fileChangeSettingsResponse = new DESFireResponse(
                IDESFireEV1.CommunicationType.Plain, getCommandSet());

        transceive(fileChangeSettingsCommand, fileChangeSettingsResponse);

        // The success messages below are logged only after this status check has run.
        fileChangeSettingsResponse.invalidResponse();

        ILogger modulesObj1 = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long childPosition1 = ExpandableListView.getPackedPositionForChild(0, 0);
        float pointLength1 = PointF.length(0.0f, 0.0f);
        Object[] objArr1;
        decodeString((char) (10111 + Drawable.resolveOpacity(0, 0)), 37 - (childPosition1 < 0L ? -1 : childPosition1 == 0L ? 0 : 1), 11 - (pointLength1 > 0.0f ? 1 : pointLength1 == 0.0f ? 0 : -1), objArr1 = new Object[1]);
        String tag1 = ((String) objArr1[0]).intern();
        Object[] objArr3;
        decodeString((char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), 2045 - (ViewConfiguration.getEdgeSlop() >> 16), ExpandableListView.getPackedPositionType(0L) + 35, objArr3 = new Object[1]);
        modulesObj1.log(level, tag1, ((String) objArr3[0]).intern());

        ILogger modulesObj2 = modulesObj.logger;
        ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
        Object[] objArr2;
        decodeString((char) (10111 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), 38 - TextUtils.indexOf("", "", 0, 0), (ViewConfiguration.getTouchSlop() >> 8) + 11, objArr2 = new Object[1]);
        String tag2 = ((String) objArr2[0]).intern();
        Object[] objArr5;
        decodeString((char) (ViewConfiguration.getPressedStateDuration() >> 16), ExpandableListView.getPackedPositionChild(0L) + 2081, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32, objArr5 = new Object[1]);
        modulesObj2.log(level2, tag2, ((String) objArr5[0]).intern());
    }

    /**
     * This function gets the counter of file for desire fire EV3 C specific file
     *
     * @param fileNo File Number.
     * @return Byte array of the counter.
     * @throws UsageException if the file is not a standard data file
     */
    @Override
    public byte[] getFileCounters(int fileNo) {
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] objArr;
        decodeString((char) (10111 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)), 39 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), 12 + MotionEvent.axisFromString(""), objArr = new Object[1]);
        String tag = ((String) objArr[0]).intern();
        Object[] objArr0;
        decodeString((char) (10485 + android.os.Process.getGidForName("")), 2112 + Drawable.resolveOpacity(0, 0), 37 - KeyEvent.normalizeMetaState(0), objArr0 = new Object[1]);
        logger.log(logLevel, tag, new StringBuilder().append(((String) objArr0[0]).intern()).append(fileNo).toString());
        byte[] value;
        // (byte) -10 is 0xF6. This is the default mode, and it may be relaxed below.
        IDESFireEV1.CommunicationType communicationType = getCommandCommunicationMode((byte) -10);
        DESFireEV3File.EV3FileSettings ev3FileSettings = getDESFireEV3CFileSettings(fileNo);
        // Only standard data files have counters here. Any other type throws UsageException
        // without sending a command.
        if (ev3FileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {

            // This cast relies on standard-file settings always being EV3CDataFileSettings.
            byte[] accessRights = (((DESFireEV3CFile.EV3CDataFileSettings) ev3FileSettings).getSdmAccessRights());

            if (accessRights != null) {
                byte readRight, writeRight;
                // The read right is the high nibble of byte 1 and the write right is the low
                // nibble of byte 0. For example, {0x3E, 0xE0} gives write = 0xE and read = 0xE.
                // The array needs at least two bytes.
                readRight = (byte) ((accessRights[1] >> 4) & 0x0F);
                writeRight = (byte) (accessRights[0] & 0x0F);

                // If either right is free (0xE) and there is no EV2 authentication, the command is
                // sent in plain.
                if ((readRight == (byte) 0x0E) || (writeRight == (byte) 0x0E)) {
                    if (!(mIsEv2Authenticated)) {
                        communicationType = IDESFireEV1.CommunicationType.Plain;
                    }
                }
            }

            final DESFireCommand getValueCmd = new DESFireCommand(
                    (byte) -10,
                    new byte[]{(byte) fileNo},
                    communicationType, getCommandSet());

            // This runs after the command is built, so it changes only the response mode. When
            // authenticated, the response is read enciphered even if the command went in plain.
            if (mIsAuthenticated) {

                communicationType = IDESFireEV1.CommunicationType.Enciphered;

            }

            final DESFireResponse getValueResponse = new DESFireResponse(
                    communicationType, getCommandSet());
            transceive(getValueCmd, getValueResponse);

            value = getValueResponse.getData();
            // The counter bytes are returned only after invalidResponse() has run on this
            // response.
            getValueResponse.invalidResponse();
            ILogger modulesObj1 = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            Object[] objArr1;
            decodeString((char) (10111 + (ViewConfiguration.getJumpTapTimeout() >> 16)), 38 + View.MeasureSpec.getMode(0), 11 + TextUtils.getTrimmedLength(""), objArr1 = new Object[1]);
            String tag1 = ((String) objArr1[0]).intern();
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            long threadTime1 = SystemClock.currentThreadTimeMillis();
            Object[] objArr2;
            decodeString((char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 54875), offsetAfter + 2190, 24 - (threadTime1 < -1L ? -1 : threadTime1 == -1L ? 0 : 1), objArr2 = new Object[1]);
            modulesObj1.log(level, tag1, new StringBuilder().append(((String) objArr2[0]).intern()).append(CustomModules.getUtility().dumpBytes(value)).toString());

            return value;

        } else {
            Object[] objArr3;
            decodeString((char) (61206 - View.getDefaultSize(0, 0)), 2149 + KeyEvent.getDeadChar(0, 0), AndroidCharacter.getMirror('0') - 7, objArr3 = new Object[1]);
            throw new UsageException(((String) objArr3[0]).intern());
        }
    }

    /**
     * Writes the specific data to the desired file in the selected application for DESFire EV3 C specific file.
     *
     * @param fileNo     file number
     * @param offset     offset of the file to which to write the data.
     * @param dataToBeWr data to be written.
     * @throws UsageException if the file is missing or neither a standard nor a backup data file
     * @throws InvalidResponseLengthException if a response is too short
     */
    @Override
    public void writeData(int fileNo, int offset, byte dataToBeWr[]) {

        sequenceB = (107 + sequenceA) % 128;

        // The analytics event is recorded before any validation, so rejected writes are counted
        // too.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr7;
        decodeString((char) (51446 - TextUtils.indexOf("", '0', 0, 0)), 2212 - MotionEvent.axisFromString(""), 66 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)), objArr7 = new Object[1]);
        tracker.trackEvent(((String) objArr7[0]).intern());

        fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
        DESFireEV3CFile.EV3CFileSettings ev3CFileSettings;
        try {
            ev3CFileSettings = getDESFireEV3CFileSettings(fileNo);
            Object[] objArr8;
            // A null settings result is reported as a usage error rather than passed on.
            if (ev3CFileSettings == null) {
                decodeString((char) (51323 - TextUtils.lastIndexOf("", '0')), 2279 - (ViewConfiguration.getPressedStateDuration() >> 16), 30 + TextUtils.lastIndexOf("", '0', 0), objArr8 = new Object[1]);
                throw new UsageException(((String) objArr8[0]).intern());
            }
            // Backup files are written without the standard-file check.
            if (ev3CFileSettings.type != DESFireEV3File.EV3FileType.DataBackup) {
                sequenceA = (109 + sequenceB) % 128;
                // Anything other than a backup or a standard data file is rejected before data is
                // sent.
                if (ev3CFileSettings.type != DESFireEV3File.EV3FileType.DataStandard) {

                    Object[] objArr9;
                    decodeString((char) (42963 + (TypedValue.complexToFraction(0, 0.0f, 0.0f) >= 0.0f ? TypedValue.complexToFraction(0, 0.0f, 0.0f) == 0.0f ? 0 : 1 : -1)), 2260 + AndroidCharacter.getMirror('0'), 42 - (ViewConfiguration.getTouchSlop() >> 8), objArr9 = new Object[1]);
                    throw new UsageException(((String) objArr9[0]).intern());
                }
            }
            // (byte) 61 is 0x3D. The mode comes from the file's own settings, not from the
            // authentication state alone.
            IDESFireEV1.CommunicationType comType = getCorrectCommunicationSettingsApplied(ev3CFileSettings, (byte) 61);
            // The superclass performs the write itself with the mode chosen here.
            super.writeData(fileNo, offset, dataToBeWr, comType);

        } catch (ArrayIndexOutOfBoundsException e) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            Object[] objArr10;
            decodeString((char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)), 71 + KeyEvent.getDeadChar(0, 0), 19 - View.combineMeasuredStates(0, 0), objArr10 = new Object[1]);
            throw new InvalidResponseLengthException(((String) objArr10[0]).intern());
        }

        int next = sequenceB + 43;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

}
