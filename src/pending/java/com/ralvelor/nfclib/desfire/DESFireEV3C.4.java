package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;

@SuppressWarnings("all")
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    // Counters mixed into the control flow; some of their parity checks end in a throw.
    private static int primaryState;
    private static int secondaryState = 1;

    /**
     * Maps a command code and a file's access settings to the communication mode used on the wire.
     * The configured comSettings is used unless access values of 14 allow Plain. Which access
     * fields are checked, and whether one or all of them must be 14, depends on the command group
     * and on mIsAuthenticated.
     */
    IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(DESFireEV3CFile.EV3CFileSettings ev3cFileSettings,
            byte cmdCode) {
        switch (cmdCode) {
            // Unauthenticated, either readWriteAccess or readAccess at 14 gives Plain.
            // Authenticated, both must be 14.
            case -80:
            case -78:
            case -69:
            case -67:
                if (!mIsAuthenticated) {
                    if (ev3cFileSettings.readWriteAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                    primaryState = (secondaryState + 43) % 128;
                    if (ev3cFileSettings.readAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (ev3cFileSettings.readWriteAccess == 14) {
                    secondaryState = (primaryState + 17) % 128;
                    if (ev3cFileSettings.readAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                }
                return ev3cFileSettings.comSettings;
            // For this group only readWriteAccess matters, whatever the authentication state.
            case -70:
            case -56:
            case -37:
            case 12:
                if (ev3cFileSettings.readWriteAccess == 14) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            // Authenticated, both readWriteAccess and writeAccess must be 14 for Plain.
            // Unauthenticated, either one is enough.
            case -42:
            case -30:
            case -21:
            case 28:
            case 59:
            case 61:
                if (mIsAuthenticated) {
                    if (ev3cFileSettings.readWriteAccess == 14 && ev3cFileSettings.writeAccess == 14) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (ev3cFileSettings.readWriteAccess == 14 || ev3cFileSettings.writeAccess == 14) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            // The Plain decision is left to DESFireUtil, with a separate rule for each
            // authentication state.
            case -36:
                if (mIsAuthenticated) {
                    if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(ev3cFileSettings)) {
                        int counter = secondaryState + 85;
                        primaryState = counter % 128;
                        if (counter % 2 != 0) {
                            throw null;
                        }
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(ev3cFileSettings)) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return ev3cFileSettings.comSettings;
            // The settings must describe a value file, because getCommModeForGetValueCmd casts
            // them to ValueFileSettings.
            case 108:
                return getCommModeForGetValueCmd(ev3cFileSettings);
            // Command codes not listed above keep the file's configured comSettings unchanged.
            default:
                return ev3cFileSettings.comSettings;
        }
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        // The file number is remapped through the SAI rule first, so the settings lookup and the
        // read both use the mapped number.
        int updatedFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
        try {
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(updatedFileNo);
            // With no settings there is no file size or mode to work from, so the read is refused
            // before any card traffic.
            if (settings == null) {
                char seed = (char) (51324 - (android.os.Process.myPid() >> 22));
                int threadPriority = android.os.Process.getThreadPriority(0);
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                Object[] decoded = new Object[1];
                decodeString(seed, (threadPriority + 20 >> 6) + 2279, 29 - (pressedStateDuration >> 16), decoded);
                throw new UsageException(((String) decoded[0]).intern());
            }
            // Only DataBackup, DataStandard and TransactionMac files may be read here. Every other
            // type ends in a UsageException.
            if (settings.type != DESFireEV3File.EV3FileType.DataBackup
                    && settings.type != DESFireEV3File.EV3FileType.DataStandard) {
                int counter = primaryState + 77;
                secondaryState = counter % 128;
                if (counter % 2 == 0) {
                    throw new ArithmeticException();
                }
                if (settings.type != DESFireEV3File.EV3FileType.TransactionMac) {
                    char seed = (char) (-1 - TextUtils.indexOf("", '0', 0));
                    int size = View.MeasureSpec.getSize(0);
                    int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
                    Object[] decoded = new Object[1];
                    decodeString(seed, 2350 - size, 24 - (keyRepeatDelay >> 16), decoded);
                    throw new UsageException(((String) decoded[0]).intern());
                }
            }
            if (settings.type != DESFireEV3File.EV3FileType.TransactionMac) {
                // Data files carry fileSize, which the read needs. This cast is only reached for
                // the two data file types.
                DESFireEV3CFile.EV3CDataFileSettings dataSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
                byte[] bytes = super.readData(updatedFileNo, offset, length,
                        getCorrectCommunicationSettingsApplied(settings, (byte) -67),
                        dataSettings.fileSize);
                int counter = secondaryState + 19;
                primaryState = counter % 128;
                if (counter % 2 != 0) {
                    throw null;
                }
                return bytes;
            }
            primaryState = (secondaryState + 21) % 128;
            // TransactionMac settings have no fileSize, so 0 is passed as the size.
            byte[] bytes = readData(updatedFileNo, offset, length,
                    getCorrectCommunicationSettingsApplied(settings, (byte) -67), 0);
            primaryState = (secondaryState + 83) % 128;
            return bytes;
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            Object[] decoded = new Object[1];
            decodeString(seed, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 70,
                    combineMeasuredStates + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
    }

    /**
     * Checks run in this order: file number, non-negative amount, settings present, value file
     * type. The card command is only sent once all four pass.
     */
    @Override
    public void credit(int fileNo, int creditValue) {
        secondaryState = (primaryState + 95) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char seed = (char) (1815 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
            int resolveSize = View.resolveSize(0, 0);
            int indexOf = TextUtils.indexOf("", "");
            Object[] decoded = new Object[1];
            decodeString(seed, 2374 - resolveSize, 43 - indexOf, decoded);
            ParameterValidator.validateNonNegative(creditValue, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            // Code 12 needs only readWriteAccess at 14 for Plain, whatever the authentication
            // state.
            super.credit(fileNo, creditValue, getCorrectCommunicationSettingsApplied(settings, (byte) 12));
        } catch (ArrayIndexOutOfBoundsException e) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char seed = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            int threadPriority = android.os.Process.getThreadPriority(0);
            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
            Object[] decoded = new Object[1];
            decodeString(seed, (threadPriority + 20 >> 6) + 71, 19 - (scrollBarFadeDuration >> 16), decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        primaryState = (secondaryState + 121) % 128;
    }

    @Override
    public void debit(int fileNo, int debitValue) {
        secondaryState = (primaryState + 15) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            char seed = (char) (1815 - TextUtils.indexOf("", '0', 0, 0));
            float complexToFloat = TypedValue.complexToFloat(0);
            int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
            Object[] decoded = new Object[1];
            decodeString(seed, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2374,
                    43 - (windowTouchSlop >> 8), decoded);
            ParameterValidator.validateNonNegative(debitValue, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            // Code -36 lets the DESFireUtil helpers choose Plain, depending on authentication
            // state.
            super.debit(fileNo, debitValue, getCorrectCommunicationSettingsApplied(settings, (byte) -36));
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
            int alpha = Color.alpha(0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] decoded = new Object[1];
            decodeString(seed, alpha + 71, (maximumDrawingCacheSize >> 24) + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        int counter = primaryState + 73;
        secondaryState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void limitedCredit(int fileNo, int value) {
        // Same validation order as credit, but with command code 28, which uses the write-access
        // rule.
        primaryState = (secondaryState + 115) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNo);
            char seed = (char) (1816 - View.MeasureSpec.getSize(0));
            int deadChar = KeyEvent.getDeadChar(0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] decoded = new Object[1];
            decodeString(seed, deadChar + 2374, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 42, decoded);
            ParameterValidator.validateNonNegative(value, ((String) decoded[0]).intern());
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateEV3CValueFileType(settings);
            super.limitedCredit(fileNo, value, getCorrectCommunicationSettingsApplied(settings, (byte) 28));
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (android.os.Process.getGidForName("") + 1);
            int indexOf = TextUtils.indexOf("", '0', 0);
            int normalizeMetaState = KeyEvent.normalizeMetaState(0);
            Object[] decoded = new Object[1];
            decodeString(seed, indexOf + 72, 19 - normalizeMetaState, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        int counter = primaryState + 37;
        secondaryState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public int getValue(int fileNo) {
        int counter = primaryState + 19;
        secondaryState = counter % 128;
        int value;
        try {
            IDESFireEV1.CommunicationType comMode;
            // Both branches validate the same way and differ only in command code. Code 38 matches
            // no case in getCorrectCommunicationSettingsApplied, so that branch uses the
            // configured comSettings.
            if (counter % 2 == 0) {
                DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
                ParameterValidator.validateNotNull(settings);
                ParameterValidator.validateEV3CValueFileType(settings);
                comMode = getCorrectCommunicationSettingsApplied(settings, (byte) 38);
            } else {
                DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
                ParameterValidator.validateNotNull(settings);
                ParameterValidator.validateEV3CValueFileType(settings);
                comMode = getCorrectCommunicationSettingsApplied(settings, (byte) 108);
            }
            value = getValue(fileNo, comMode);
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            int size = View.MeasureSpec.getSize(0);
            Object[] decoded = new Object[1];
            decodeString(seed, 71 - (jumpTapTimeout >> 16), size + 19, decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        secondaryState = (primaryState + 85) % 128;
        return value;
    }

    /**
     * @return Suitable Communication mode applied for DESFireEV3C Get Value command
     */
    private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3CFile.EV3CFileSettings ev3cFileSettings) {
        int counter = primaryState + 41;
        secondaryState = counter % 128;
        // Throws ClassCastException if the settings are not value file settings.
        DESFireEV3CFile.ValueFileSettings valueFileSettings = (DESFireEV3CFile.ValueFileSettings) ev3cFileSettings;
        boolean isReadWriteKey0Plain;
        if (ev3cFileSettings.readAccess != (counter % 2 == 0 ? 4 : 14)) {
            isReadWriteKey0Plain = false;
        } else if (ev3cFileSettings.readWriteAccess == 14) {
            int next = secondaryState + 79;
            primaryState = next % 128;
            isReadWriteKey0Plain = next % 2 != 0 ? ev3cFileSettings.writeAccess == 24 : ev3cFileSettings.writeAccess == 14;
        } else {
            isReadWriteKey0Plain = false;
        }
        // When authenticated with free GetValue enabled, the configured mode is ignored. Native
        // authentication gives Plain and any other authentication gives MACed.
        boolean isLimitFreeGetValueEnabled = valueFileSettings.getFreeValueEnabled;
        if (mIsAuthenticated) {
            if (isLimitFreeGetValueEnabled) {
                if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                    int next = primaryState + 1;
                    secondaryState = next % 128;
                    if (next % 2 == 0) {
                        throw new ArithmeticException();
                    }
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return IDESFireEV1.CommunicationType.MACed;
            }
            // When authenticated without free GetValue, a configured non-Plain mode is kept unless
            // the read/write flag computed above is set.
            if (IDESFireEV1.CommunicationType.Plain != ev3cFileSettings.getComSettings()) {
                secondaryState = (primaryState + 47) % 128;
                if (!isReadWriteKey0Plain) {
                    return ev3cFileSettings.comSettings;
                }
            }
            // This is reached when the configured mode is Plain or the flag is set. The result
            // still depends on the authentication type: Plain for Native, MACed otherwise.
            if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                secondaryState = (primaryState + 49) % 128;
                return IDESFireEV1.CommunicationType.Plain;
            }
            return IDESFireEV1.CommunicationType.MACed;
        }
        // When unauthenticated, either flag gives Plain. Otherwise the configured mode is used.
        if (isReadWriteKey0Plain || isLimitFreeGetValueEnabled) {
            return IDESFireEV1.CommunicationType.Plain;
        }
        return ev3cFileSettings.comSettings;
    }
}
