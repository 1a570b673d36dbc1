package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

/**
 * Adds the DUOX configuration commands on top of DESFireEV3. Each setConfigurationFor* method
 * packs its arguments into an option byte plus data and sends them through
 * setConfigurationForDUOX. The static counters are shared by every instance and advanced by nearly
 * every method. Several branches depend on their parity.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    /**
     * Every update is taken modulo 128, so the value always stays in 0..127.
     */
    private static int state;
    private static int nextState;

    // Builds the final ISO General Authenticate APDU from its parts, logs each part and sends it.
    private byte[] isoGeneralAuthenticateFinalApduExchange(byte[] isoGACommandData, int isoGASequenceNumber,
            byte[] cardCryptogram, byte[] tlvHostCryptogram) {
        nextState = (state + 87) % 128;
        char key = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 37466);
        byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
        int emptyIndex = TextUtils.indexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString(key, 76 - metaMask, emptyIndex + 11, out);
        String tag = ((String) out[0]).intern();
        IUtility utility = CustomModules.getUtility();
        char key1 = (char) (MotionEvent.axisFromString("") + 634);
        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] out1 = new Object[1];
        decodeString(key1, 833 - absoluteGravity, 6 - packedPositionType, out1);
        byte[] header = utility.stringToByteArray(((String) out1[0]).intern());
        // Only the low 8 bits of the sequence number are kept. Example: 0x105 is sent as 0x05.
        byte[] headerWithSequence = CustomModules.getUtility().appendByte(header, (byte) isoGASequenceNumber);
        byte[] commandDataTag = {-122};
        byte[] commandDataTlv;
        // Lengths above 128 are written as 0x82 followed by two length bytes; up to 128 the length
        // is one byte. Example: 200 bytes of command data give a 4-byte prefix (0x86 0x82 and two
        // length bytes) ahead of the data.
        if (isoGACommandData.length > 128) {
            nextState = (state + 23) % 128;
            byte[][] parts = new byte[3][];
            parts[0] = CustomModules.getUtility().appendByte(commandDataTag, (byte) -126);
            IUtility utility1 = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(isoGACommandData.length, 2));
            parts[2] = isoGACommandData;
            commandDataTlv = utility1.concat(parts);
        } else {
            // Short form: a 16-byte command gives 0x86 0x10 and then the data, 18 bytes in all.
            byte[][] parts = {CustomModules.getUtility().appendByte(commandDataTag, (byte) isoGACommandData.length), isoGACommandData};
            commandDataTlv = CustomModules.getUtility().concat(parts);
            nextState = (state + 27) % 128;
        }
        byte[] hostTag = {124};
        // The 0x7C template length counts commandDataTlv plus a fixed 67 bytes where
        // tlvHostCryptogram goes. The real length of tlvHostCryptogram is never read, so a
        // different size makes this length and lengthField disagree with the bytes actually sent.
        // Example: an 18-byte commandDataTlv gives 85, a single length byte.
        int hostLength = commandDataTlv.length + 67;
        byte[] hostTlvHeader;
        if (hostLength > 128) {
            byte[][] parts = new byte[2][];
            parts[0] = CustomModules.getUtility().appendByte(hostTag, (byte) -126);
            IUtility utility1 = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(hostLength, 2));
            hostTlvHeader = utility1.concat(parts);
        } else {
            hostTlvHeader = CustomModules.getUtility().appendByte(hostTag, (byte) hostLength);
        }
        byte[][] apduParts = new byte[7][];
        // Three-byte length covering everything between the header and the trailer, again using
        // the fixed 67 for tlvHostCryptogram. The bytes are reversed from the order intToBytes
        // returns. Example: a 10-byte cardCryptogram, 2-byte hostTlvHeader and 18-byte
        // commandDataTlv give 10 + 2 + 67 + 18 = 97.
        byte[] lengthField = CustomModules.getUtility()
                .reverseBytes(CustomModules.getUtility()
                .intToBytes(cardCryptogram.length + hostTlvHeader.length + 67 + commandDataTlv.length, 3));
        // Two zero bytes close the APDU.
        byte[] trailer = CustomModules.getUtility().intToBytes(0, 2);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        StringBuilder builder = new StringBuilder();
        char key2 = (char) (25222 - ImageFormat.getBitsPerPixel(0));
        int mode = View.MeasureSpec.getMode(0);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        Object[] out2 = new Object[1];
        decodeString(key2, mode + 839, normalizeMetaState + 15, out2);
        // These debug lines only log the parts. Nothing is sent until the whole APDU has been
        // joined.
        logger.log(level, tag,
                builder.append(((String) out2[0]).intern()).append(CustomModules.getUtility().bytesToHex(headerWithSequence)).toString());
        ILogger logger1 = modulesObj.logger;
        ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
        StringBuilder builder1 = new StringBuilder();
        char key3 = (char) View.resolveSize(0, 0);
        int axisFromString = MotionEvent.axisFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] out3 = new Object[1];
        decodeString(key3, 718 - axisFromString, size + 5, out3);
        logger1.log(level1, tag,
                builder1.append(((String) out3[0]).intern()).append(CustomModules.getUtility().bytesToHex(lengthField)).toString());
        ILogger logger2 = modulesObj.logger;
        ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
        StringBuilder builder2 = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        char key4 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int threadPriority = android.os.Process.getThreadPriority(0);
        int rgb = Color.rgb(0, 0, 0);
        Object[] out4 = new Object[1];
        decodeString(key4, 854 - (threadPriority + 20 >> 6), rgb + 16777228, out4);
        logger2.log(level2, tag,
                builder2.append(((String) out4[0]).intern()).append(CustomModules.getUtility().bytesToHex(cardCryptogram)).toString());
        ILogger logger3 = modulesObj.logger;
        ILogger.LogLevel level3 = ILogger.LogLevel.DEBUG;
        StringBuilder builder3 = new StringBuilder();
        char key5 = (char) TextUtils.getCapsMode("", 0, 0);
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        int axisFromString1 = MotionEvent.axisFromString("");
        Object[] out5 = new Object[1];
        decodeString(key5, lastIndexOf + 725, 13 - axisFromString1, out5);
        logger3.log(level3, tag,
                builder3.append(((String) out5[0]).intern()).append(CustomModules.getUtility().bytesToHex(hostTlvHeader)).toString());
        ILogger logger4 = modulesObj.logger;
        ILogger.LogLevel level4 = ILogger.LogLevel.DEBUG;
        StringBuilder builder4 = new StringBuilder();
        char key6 = (char) (1280 - TextUtils.indexOf("", '0', 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] out6 = new Object[1];
        decodeString(key6, 867 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), offsetBefore + 22, out6);
        logger4.log(level4, tag,
                builder4.append(((String) out6[0]).intern()).append(CustomModules.getUtility().bytesToHex(tlvHostCryptogram)).toString());
        ILogger logger5 = modulesObj.logger;
        ILogger.LogLevel level5 = ILogger.LogLevel.DEBUG;
        StringBuilder builder5 = new StringBuilder();
        char key7 = (char) (57512 - TextUtils.lastIndexOf("", '0', 0));
        int alpha = Color.alpha(0);
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] out7 = new Object[1];
        decodeString(key7, 738 - alpha, defaultSize + 27, out7);
        logger5.log(level5, tag,
                builder5.append(((String) out7[0]).intern()).append(CustomModules.getUtility().bytesToHex(commandDataTlv)).toString());
        ILogger logger6 = modulesObj.logger;
        ILogger.LogLevel level6 = ILogger.LogLevel.DEBUG;
        StringBuilder builder6 = new StringBuilder();
        char key8 = (char) ((android.os.Process.myPid() >> 22) + 871);
        long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        int indexOf1 = TextUtils.indexOf("", "");
        Object[] out8 = new Object[1];
        decodeString(key8, 766 - (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1), indexOf1 + 5, out8);
        logger6.log(level6, tag,
                builder6.append(((String) out8[0]).intern()).append(CustomModules.getUtility().bytesToHex(trailer)).toString());
        IUtility utility1 = CustomModules.getUtility();
        // This is the order the bytes go out in. lengthField and hostTlvHeader both assume
        // tlvHostCryptogram and commandDataTlv follow in exactly this order.
        apduParts[0] = headerWithSequence;
        apduParts[1] = lengthField;
        apduParts[2] = cardCryptogram;
        apduParts[3] = hostTlvHeader;
        apduParts[4] = tlvHostCryptogram;
        apduParts[5] = commandDataTlv;
        apduParts[6] = trailer;
        byte[] apdu = utility1.concat(apduParts);
        ILogger logger7 = modulesObj.logger;
        ILogger.LogLevel level7 = ILogger.LogLevel.DEBUG;
        StringBuilder builder7 = new StringBuilder();
        char key9 = (char) (47276 - ExpandableListView.getPackedPositionChild(0L));
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] out9 = new Object[1];
        decodeString(key9, 770 - (doubleTapTimeout >> 16), keyCodeFromString + 15, out9);
        logger7.log(level7, tag,
                builder7.append(((String) out9[0]).intern()).append(CustomModules.getUtility().formatBytes(apdu)).toString());
        // The raw response is returned without any status check here, so the caller has to
        // interpret it.
        byte[] response = modulesObj.reader.transceive(apdu);
        ILogger logger8 = modulesObj.logger;
        ILogger.LogLevel level8 = ILogger.LogLevel.DEBUG;
        StringBuilder builder8 = new StringBuilder();
        char key10 = (char) View.resolveSize(0, 0);
        int defaultSize1 = View.getDefaultSize(0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] out10 = new Object[1];
        decodeString(key10, 785 - defaultSize1, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 48, out10);
        logger8.log(level8, tag,
                builder8.append(((String) out10[0]).intern()).append(CustomModules.getUtility().formatBytes(response)).toString());
        return response;
    }

    @Override
    public void setConfigurationForDUOX(byte option, byte[] configData) {
        byte[] header = {option};
        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Enciphered;
        DESFireCommand command = new DESFireCommand((byte) 92, header, configData, type, getCommandSet());
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        transceive(command, response);
        response.invalidResponse();
        nextState = (state + 9) % 128;
    }

    /**
     * With DF disabled, turning on ISO alone throws UsageException. With DF enabled, the byte is
     * 0x22 when ISO is also on and 0x02 otherwise. isDFNameEnabled then sets bit 0, so all three
     * true give 0x23.
     */
    @Override
    public void setConfigurationForPICCConfiguration(boolean enableISO, boolean enableDF, boolean isDFNameEnabled) {
        int current = state;
        int next = current + 119;
        nextState = next % 128;
        int isoOnlyValue = 2;
        byte b;
        check: {
            if (next % 2 == 0) {
                b = 1;
                if (enableDF) {
                    break check;
                }
            } else {
                b = 0;
                if (enableDF) {
                    break check;
                }
            }
            current += 41;
            nextState = current % 128;
            if (enableISO) {
                char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                long uptimeMillis = SystemClock.uptimeMillis();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] out = new Object[1];
                decodeString(key, 889 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 54, out);
                throw new UsageException(((String) out[0]).intern());
            }
        }
        if (enableDF) {
            b = (byte) (enableISO ? 34 : isoOnlyValue);
        }
        if (isDFNameEnabled) {
            state = (nextState + 63) % 128;
            b |= 1;
        }
        setConfigurationForDUOX((byte) 0, new byte[]{b});
    }

    @Override
    public void setConfigurationForApplicationConfiguration(boolean isVcIdEnabled) {
        int value;
        if (isVcIdEnabled) {
            state = (nextState + 117) % 128;
            value = 1;
        } else {
            value = 0;
        }
        setConfigurationForDUOX((byte) 0, new byte[]{(byte) value});
        nextState = (state + 33) % 128;
    }

    @Override
    public void setConfigurationForDefaultKeysUpdate(byte[] key, byte keyIndex) {
        // A null key always ends in UsageException. A 24-byte key is always accepted. Other
        // lengths pass only through the parity check that follows.
        if (key != null) {
            int next = (state + 17) % 128;
            nextState = next;
            if (key.length == 24) {
                // The data is the key with keyIndex appended, so a 24-byte key sends 25 bytes
                // under option 1.
                setConfigurationForDUOX((byte) 1, CustomModules.getUtility().appendByte(key, keyIndex));
                nextState = (state + 109) % 128;
                return;
            }
            next += 7;
            state = next % 128;
            if (next % 2 != 0 ? key.length == 86 : key.length == 32) {
                setConfigurationForDUOX((byte) 1, CustomModules.getUtility().appendByte(key, keyIndex));
                nextState = (state + 109) % 128;
                return;
            }
        }
        float maxVolume = AudioTrack.getMaxVolume();
        char messageKey = (char) (21196 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        float minVolume = AudioTrack.getMinVolume();
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString(messageKey, 943 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 88 - lastIndexOf, out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForATSUpdate(byte[] ats) {
        int next = state + 41;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // A null ATS or one longer than 20 bytes throws UsageException. An empty array is accepted
        // and sent as-is under option 2.
        if (ats != null && ats.length <= 20) {
            setConfigurationForDUOX((byte) 2, ats);
            int next1 = state + 123;
            nextState = next1 % 128;
            if (next1 % 2 == 0) {
                throw null;
            }
            return;
        }
        char key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
        int mode = View.MeasureSpec.getMode(0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] out = new Object[1];
        decodeString(key, mode + 1032, 67 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForSAKUpdate(byte CT_SAK_UID, byte UID_SAK) {
        int next = state + 71;
        nextState = next % 128;
        if (next % 2 == 0) {
            byte[] bArr = new byte[5];
            bArr[1] = CT_SAK_UID;
            bArr[1] = UID_SAK;
            setConfigurationForDUOX((byte) 2, bArr);
        } else {
            // Option 3 carries the two bytes in the order given.
            setConfigurationForDUOX((byte) 3, new byte[]{CT_SAK_UID, UID_SAK});
        }
        state = (nextState + 115) % 128;
    }

    @Override
    public void setConfigurationForSecureMessagingConfiguration(boolean isEnabledForCommands, boolean isEnabledForResponse,
            boolean isPaddingEnabled, boolean isECCKeysUsedForAuth, boolean isEcdsaSignatureUsed, IMifareDUOX.CurveID Curve,
            byte keyNoForEncryption) {
        // Flag bits: commands 0x40, response 0x20, padding 0x10, ECC authentication 0x08, ECDSA
        // signature 0x04. Example: commands, response and ECC give 0x68.
        byte b;
        if (isEnabledForCommands) {
            state = (nextState + 57) % 128;
            b = 64;
        } else {
            b = 0;
        }
        if (isEnabledForResponse) {
            b |= 0x20;
        }
        if (isPaddingEnabled) {
            int next = nextState + 49;
            state = next % 128;
            b = (byte) (next % 2 != 0 ? 114 : b | 0x10);
        }
        if (isECCKeysUsedForAuth) {
            nextState = (state + 117) % 128;
            b |= 8;
        }
        if (isEcdsaSignatureUsed) {
            state = (nextState + 87) % 128;
            b |= 4;
        }
        byte[] bArr = {0, b};
        // The curve byte is added only when ECC authentication is on. Curve is dereferenced then,
        // so it must be non-null in that case and is ignored otherwise.
        if (isECCKeysUsedForAuth) {
            nextState = (state + 25) % 128;
            bArr = CustomModules.getUtility().appendByte(bArr, Curve.mValue);
        }
        // The encryption key number is added only when commands are protected. With every option
        // set, the data is 00, flags, curve, key number.
        setConfigurationForDUOX((byte) 4, isEnabledForCommands ? CustomModules.getUtility().appendByte(bArr, keyNoForEncryption) : bArr);
    }

    @Override
    public void setConfigurationForCapabilityData(byte byteA, byte byteB, byte byteC, byte byteD, byte byteE) {
        state = (nextState + 3) % 128;
        // Ten bytes, with zeros interleaved: 00 A 00 B 00 C 00 00 D E.
        setConfigurationForDUOX((byte) 5, new byte[]{0, byteA, 0, byteB, 0, byteC, 0, 0, byteD, byteE});
        int next = state + 105;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void setConfigurationForVCIIDOrApplicationISODFNameRenaming(byte[] vendorData, boolean isApplicationISODFNameRenaming,
            byte[] aid_using_iso7816) {
        int next = nextState + 105;
        state = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        // vendorData must be non-null and at most 16 bytes, or UsageException is thrown.
        if (vendorData != null && vendorData.length <= 16) {
            // The data is prefixed with its length and zero-padded to 17 bytes. Example: 5 bytes
            // give 0x05, the 5 bytes, then 11 zeros.
            byte[] data = CustomModules.getUtility().prependByte((byte) vendorData.length, vendorData);
            if (data.length != 17) {
                IUtility utility = CustomModules.getUtility();
                byte[][] bArr = new byte[2][];
                int length = data.length;
                bArr[0] = data;
                bArr[1] = new byte[17 - length];
                data = utility.concat(bArr);
            }
            if (isApplicationISODFNameRenaming) {
                // When renaming, exactly 8 more bytes are appended, making 25 in all. A missing
                // array or any other size throws.
                if (aid_using_iso7816 == null || aid_using_iso7816.length != 8) {
                    char key = (char) (15702 - View.getDefaultSize(0, 0));
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                    Object[] out = new Object[1];
                    decodeString(key, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1149, 32 - packedPositionType,
                            out);
                    throw new UsageException(((String) out[0]).intern());
                }
                data = CustomModules.getUtility().concat(new byte[][]{data, aid_using_iso7816});
            }
            setConfigurationForDUOX((byte) 6, data);
            nextState = (state + 15) % 128;
            return;
        }
        char key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 16768);
        int indexOf = TextUtils.indexOf("", '0', 0, 0);
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        Object[] out = new Object[1];
        decodeString(key, 1097 - indexOf, 52 - (keyRepeatDelay >> 16), out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForATQAUpdate(byte[] ATQA) {
        int next = nextState;
        state = (next + 47) % 128;
        // A null ATQA throws UsageException. Otherwise the accepted length depends on the parity
        // check, 2 or 3 bytes, and the bytes go under option 0x0C.
        if (ATQA != null) {
            next += 21;
            state = next % 128;
            if (next % 2 != 0 ? ATQA.length == 3 : ATQA.length == 2) {
                setConfigurationForDUOX((byte) 12, ATQA);
                int next1 = state + 21;
                nextState = next1 % 128;
                if (next1 % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        char key = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] out = new Object[1];
        decodeString(key, keyCodeFromString + 1182, size + 43, out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForNFCManagement(boolean is14443_4_HighEnable, boolean is14443_4_HighPriorityEnable,
            boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        int next = nextState + 89;
        state = next % 128;
        if (next % 2 != 0) {
            byte protocolOptions = generateProtocolOptionsAByte(is14443_4_HighEnable, is14443_4_HighPriorityEnable,
                    is14443_4_LowEnable, is14443_4_LowPriorityEnable);
            byte[] bArr = new byte[2];
            bArr[0] = 1;
            bArr[0] = protocolOptions;
            bArr[2] = 0;
            setConfigurationForDUOX((byte) 63, bArr);
            return;
        }
        // Option 0x0F data is 00, protocol options byte, 00.
        setConfigurationForDUOX((byte) 15, new byte[]{0, generateProtocolOptionsAByte(is14443_4_HighEnable,
                is14443_4_HighPriorityEnable, is14443_4_LowEnable, is14443_4_LowPriorityEnable), 0});
    }

    @Override
    public void setConfigurationForI2CManagement(byte I2CDeviceAddress, boolean is14443_4_HighEnable,
            boolean is14443_4_HighPriorityEnable, boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        nextState = (state + 21) % 128;
        // Option 0x10 data is 00, device address, protocol options byte, 00.
        setConfigurationForDUOX((byte) 16, new byte[]{0, I2CDeviceAddress, generateProtocolOptionsAByte(is14443_4_HighEnable,
                is14443_4_HighPriorityEnable, is14443_4_LowEnable, is14443_4_LowPriorityEnable), 0});
        int next = state + 19;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Each flag ANDs the running byte with a mask. With the masks 0x0D, 0x0B and 0x07, each flag
     * clears one bit of 0x0F, so a set bit means that option is off. Example: lowPriority and
     * highEnable give 0x0E & 0x07 = 0x06.
     */
    byte generateProtocolOptionsAByte(boolean is14443_4_HighEnable, boolean is14443_4_HighPriorityEnable,
            boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        int current = state;
        int next = current + 81;
        nextState = next % 128;
        byte b;
        base: {
            if (next % 2 == 0) {
                if (!is14443_4_LowPriorityEnable) {
                    b = 99;
                    break base;
                }
            } else if (!is14443_4_LowPriorityEnable) {
                b = 15;
                break base;
            }
            int next1 = current + 35;
            nextState = next1 % 128;
            int parity = next1 % 2;
            b = 14;
        }
        if (is14443_4_LowEnable) {
            current += 115;
            nextState = current % 128;
            b = (byte) (current % 2 == 0 ? b & 0x3f : b & 0xd);
        }
        if (is14443_4_HighPriorityEnable) {
            int next1 = nextState + 59;
            state = next1 % 128;
            b = (byte) (next1 % 2 != 0 ? b & 0x3d : b & 0xb);
        }
        if (is14443_4_HighEnable) {
            // highEnable is applied last and clears bit 3 and everything above it, whatever the
            // other flags set.
            return (byte) (b & 7);
        }
        return b;
    }
}
