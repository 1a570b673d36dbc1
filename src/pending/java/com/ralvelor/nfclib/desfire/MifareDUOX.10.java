package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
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
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.security.PrivateKey;

/**
 * DESFire EV3 variant whose WriteData paths accept only DUOX Standard or Backup data files, plus
 * two VDE commands sent as raw ISO APDUs.
 */
@SuppressWarnings("deprecation")
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    private static int flowCounter;
    private static int flowIndex;

    @Override
    public void writeData(int fileno, int offset, byte[] data) {
        // The file number is remapped for SAI before the settings lookup, so the lookup and the
        // write both use the mapped number.
        fileno = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno);
        try {
            MifareDUOXFile.DUOXFileSettings fSettings = getFileSettingsForMifareDUOX(fileno);
            if (fSettings == null) {
                // Messages are kept encoded and decoded at runtime.
                Object[] os = new Object[1];
                decodeString((char) (TextUtils.lastIndexOf("", '0') + 1), 3891 - TextUtils.indexOf("", '0'),
                        Gravity.getAbsoluteGravity(0, 0) + 29, os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            // WriteData is allowed only on DataBackup and DataStandard files; any other type is
            // rejected before anything is sent.
            if (fSettings.type != MifareDUOXFile.MifareDUOXFileType.DataBackup
                    && fSettings.type != MifareDUOXFile.MifareDUOXFileType.DataStandard) {
                Object[] os = new Object[1];
                decodeString((char) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 10923),
                        3921 - KeyEvent.getDeadChar(0, 0), ImageFormat.getBitsPerPixel(0) + 43, os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            // 61 (0x3D) is the WriteData command code
            writeData(fileno, offset, data, getCorrectCommunicationSettingsApplied(fSettings, (byte) 61));
        } catch (ArrayIndexOutOfBoundsException e) {
            float complexToFloat = TypedValue.complexToFloat(0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] os = new Object[1];
            decodeString((char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                    1810 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                    AndroidCharacter.getMirror('0') - 29, os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }
    @Override
    public void writeData(int fileno, int offset, byte[] data, IDESFireEV1.CommunicationType commSettings) {
        // The current frame size is kept so it can be put back once the write returns.
        PICCFrameSize originalPICCFrameSize = this.piccFrameSize;
        // A payload of at least maxAPDULength bytes under the Native command set is sent with a
        // 64-byte PICC frame; other payloads keep the current frame size.
        if (data.length >= this.maxAPDULength && mCmdSet == IDESFireEV1.CommandSet.Native) {
            setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_64);
        }
        super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno), offset, data, commSettings);
        setPICCFrameSize(originalPICCFrameSize);
    }
    @Override
    public void writeData(int fileno, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey) {
        fileno = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno);
        MifareDUOXFile.DUOXFileSettings fSettings = getFileSettingsForMifareDUOX(fileno);
        if (!(fSettings.type == MifareDUOXFile.MifareDUOXFileType.DataBackup) &&
                !(fSettings.type == MifareDUOXFile.MifareDUOXFileType.DataStandard)) {
            Object[] os = new Object[1];
            decodeString((char) (10924 - (android.os.Process.myTid() >> 22)), 3921 - (android.os.Process.myPid() >> 22),
                    43 - Long.signum(SystemClock.elapsedRealtime()), os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        // Only the low 8 bits of the file number survive the byte cast.
        writeData((byte) fileno, keyNo, offset, data, useSignature, privateKey, getCorrectCommunicationSettingsApplied(fSettings, (byte) 61));
    }
    /**
     * Builds and sends WriteData with a two-byte key number, optionally followed by an ECDSA
     * signature. Rejects a missing key number, empty data and a negative offset before logging or
     * sending.
     */
    @Override
    public void writeData(int fileno, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey, IDESFireEV1.CommunicationType commSettings) {
        byte command;
        byte[] payload = data;
        // The key number must be exactly 2 bytes, because it fills a fixed slot in the command
        // header.
        if((keyNo == null) || (keyNo.length != 2)) {
            Object[] os = new Object[1];
            decodeString((char) TextUtils.indexOf("", "", 0, 0), (KeyEvent.getMaxKeyCode() >> 16) + 3963,
                    28 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        if(data == null || data.length == 0) {
            char c = (char) (55727 - Drawable.resolveOpacity(0, 0));
            int gidForName = android.os.Process.getGidForName("");
            float minVolume = AudioTrack.getMinVolume();
            Object[] os = new Object[1];
            decodeString(c, gidForName + 3992, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16, os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        if(offset < 0) {
            Object[] os = new Object[1];
            decodeString((char) (TextUtils.lastIndexOf("", '0') + 60952), 4007 - Color.green(0),
                    (ViewConfiguration.getScrollBarSize() >> 8) + 40, os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        Object[] os = new Object[1];
        decodeString((char) (37466 - TextUtils.getOffsetAfter("", 0)), Color.argb(0, 0, 0, 0) + 77,
                Drawable.resolveOpacity(0, 0) + 10, os);
        String tag = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) (android.os.Process.myTid() >> 22), TextUtils.indexOf("", '0', 0) + 4048,
                View.resolveSizeAndState(0, 0, 0) + 31, os);
        String msgPart1 = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) View.MeasureSpec.getMode(0), 4078 - Color.green(0), View.combineMeasuredStates(0, 0) + 9, os);
        String msgPart2 = ((String) os[0]).intern();
        char c3 = (char) (22071 - TextUtils.indexOf("", '0', 0, 0));
        float scrollFriction = ViewConfiguration.getScrollFriction();
        os = new Object[1];
        decodeString(c3, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4086,
                7 - (ViewConfiguration.getKeyRepeatDelay() >> 16), os);
        String msgPart3 = ((String) os[0]).intern();
        String dataHex = mUtility.toHexString(data);
        os = new Object[1];
        decodeString((char) TextUtils.getOffsetAfter("", 0), 2142 - TextUtils.lastIndexOf("", '0'),
                20 - (ViewConfiguration.getPressedStateDuration() >> 16), os);
        String msgPart4 = ((String) os[0]).intern();
        // Logs the file number, offset, data as hex and the communication mode before sending.
        modulesObj.logger.log(ILogger.LogLevel.INFO, tag, msgPart1+fileno+msgPart2+offset+msgPart3+dataHex+msgPart4+commSettings.name());
        // The command byte depends on the data length and the frame mode, starting from WriteData
        // 0x3D.
        command = getProperFrameCommand(getProperWriteDataCommand(data.length, (byte) 61));
        // Header layout is file number (1), key number (2), offset (3), length (3), 9 bytes in
        // all. For example, 4 bytes at offset 16 give length field 4 and offset field 16, each in
        // 3 bytes.
        byte[] dataParam = CustomModules.getUtility().concat(new byte[] {(byte) fileno}, keyNo, mUtility.intToBytes(offset, 3), mUtility.intToBytes(data.length, 3));
        if(useSignature) {
            // The signature covers the command byte, header and data, and is appended after the
            // data. The header length still counts only the data bytes.
            payload = mUtility.concat(new byte[][] {data, ISOGeneralAuthenticateHelper.generateECDSASignature(privateKey, mUtility.buildCommandData(command, dataParam, data))});
        }
        DESFireCommand dCmd = new DESFireCommand(command, dataParam, payload, commSettings, getCommandSet());
        // The reply is read as Plain whatever commSettings the command used.
        DESFireResponse dresp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
        transceive(dCmd, dresp);
        dresp.invalidResponse();
        os = new Object[1];
        decodeString((char) (37466 - (ViewConfiguration.getScrollBarSize() >> 8)), View.getDefaultSize(0, 0) + 77,
                11 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), os);
        String doneTag = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) (TextUtils.indexOf("", "", 0) + 54527), TextUtils.indexOf("", '0', 0, 0) + 4095,
                25 - View.getDefaultSize(0, 0), os);
        modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
    }


    @Override
    public void VDEWriteData(byte[] privateData)
    {
        try {
            if(privateData == null) {
                Object[] os = new Object[1];
                decodeString((char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()), TextUtils.indexOf("", '0', 0, 0) + 4120,
                        23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            if(privateData.length == 0) {
                Object[] os = new Object[1];
                decodeString((char) Color.blue(0), 4142 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        39 - TextUtils.indexOf("", '0', 0, 0), os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            char c = (char) (TextUtils.indexOf("", '0', 0, 0) + 37467);
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] os = new Object[1];
            decodeString(c, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 76, -16777206 - Color.rgb(0, 0, 0), os);
            String tag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (TextUtils.getOffsetBefore("", 0) + 62363), 4182 - Color.argb(0, 0, 0, 0),
                    36 - Long.signum(SystemClock.elapsedRealtime()), os);
            String msgPart1 = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (MotionEvent.axisFromString("") + 64858), AndroidCharacter.getMirror('0') + 4169,
                    (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 8, os);
            String msgPart2 = ((String) os[0]).intern();
            modulesObj.logger.log(ILogger.LogLevel.INFO, tag, msgPart1+privateData.length+msgPart2+mUtility.toHexString(privateData));


            // The length goes into a single byte, so 20 bytes of private data give 0x14. Longer
            // arrays keep only the low 8 bits of their length.
            byte sfc = (byte)privateData.length;
            // Short APDU: CLA 0x80, INS 0x01, P1 0x06, P2 0x00, then the length byte, the data,
            // and Le 0x00. For 3 bytes of data the array is 9 bytes long.
            byte[] data = CustomModules.getUtility().concat(new byte[][] {{(byte)0x80, 1, 6, 0}, {sfc}, privateData, {0x00}});

            // Sent straight through the reader instead of as a DESFireCommand, so no communication
            // mode or frame-size handling applies.
            byte[] result=modulesObj.reader.transceive(data);
            // The reply is checked as an ISO status, not a DESFire status.
            DESFireUtil.invalidResponseISO(result);

            char c3 = (char) (View.resolveSize(0, 0) + 37466);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            os = new Object[1];
            decodeString(c3, 78 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), KeyEvent.getDeadChar(0, 0) + 10, os);
            String doneTag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (Color.rgb(0, 0, 0) + 16777216), View.combineMeasuredStates(0, 0) + 4225,
                    29 - TextUtils.indexOf("", '0'), os);
            modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
        }catch (ArrayIndexOutOfBoundsException e)
        {
            Object[] os = new Object[1];
            decodeString((char) (ViewConfiguration.getFadingEdgeLength() >> 16), MotionEvent.axisFromString("") + 1810,
                    18 - TextUtils.indexOf("", '0', 0), os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }

    @Override
    public void VDELock()
    {
        try{
            // Same class, instruction and P1 as VDEWriteData, but P2 0x01 and no data field: 5
            // bytes, 80 01 06 01 00.
            byte[] data = mUtility.concat(new byte[][] {{(byte)0x80, 1, 6, 1}, {0x00}});
            char c = (char) (37466 - Drawable.resolveOpacity(0, 0));
            int gidForName = android.os.Process.getGidForName("");
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] os = new Object[1];
            decodeString(c, 76 - gidForName, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9, os);
            String tag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 25445), 4255 - (KeyEvent.getMaxKeyCode() >> 16),
                    17 - Color.argb(0, 0, 0, 0), os);
            // The raw APDU bytes are logged before transmission.
            modulesObj.logger.log(ILogger.LogLevel.INFO, tag, ((String) os[0]).intern()+mUtility.bytesToString(data));
            byte[] result=modulesObj.reader.transceive(data);
            DESFireUtil.invalidResponseISO(result);

            os = new Object[1];
            decodeString((char) (KeyEvent.getDeadChar(0, 0) + 37466), View.MeasureSpec.makeMeasureSpec(0, 0) + 77,
                    Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 9, os);
            String doneTag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)), (ViewConfiguration.getScrollBarSize() >> 8) + 4272,
                    MotionEvent.axisFromString("") + 30, os);
            modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
        }catch (ArrayIndexOutOfBoundsException e)
        {
            char c = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] os = new Object[1];
            decodeString(c, 1808 - lastIndexOf, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 19, os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }
}
