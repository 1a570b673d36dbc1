package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.cipher.CipherState;
import com.strings.cipher.DecodeCursor2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.util.Arrays;

/*
 *
 * LRP secure messaging: encryption, decryption and MAC of data exchanged with the MIFARE Plus card
 *
 * */
class MFPLRPSecureMessaging implements IMFPSecureMessagingType {
    private static int typeFlag = 1;
    private static int stateA;
    private static int stateC;
    private static int stateB = 1;
    private final static boolean enableAuthLogs = false;
    private static int phaseA;
    private static int phaseB = 1;

    private final static String TAG ;

    final private MFPSecureSessionData mSecureSessionData;
    final private ICryptoGram aesECBModeCryptoGram;
    private final ILogger mLogger;

    private static char[] keyChars;
    private static int keyIndex;
    private static boolean flagBase64;

    private static boolean flagApdu;
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;

    private int encryptionDecryptionCounter ;

    static {
        initKeys();
        float complexToFloat = TypedValue.complexToFloat(0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        TAG = decryptXorText("", "", (char) (complexToFloat > 0.0F ? 1 : (complexToFloat == 0.0F ? 0 : -1)), "\u0000\u0000\u0000\u0000", (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1)) - 129848196).intern();
        int i = stateC + 91;
        typeFlag = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    MFPLRPSecureMessaging(MFPSecureSessionData mSecureSessionData, ICryptoGram aesECBModeCryptoGram) {
        this.mSecureSessionData = mSecureSessionData;
        this.aesECBModeCryptoGram = aesECBModeCryptoGram;
        this.mLogger = DESFireLightContext.getInstance().getLogger();
        this.encryptionDecryptionCounter = 0;
    }

    @Override
    public MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU commandAPDU) {
        logDebug(decodeText(null, View.resolveSizeAndState(0, 0, 0) + 127, null, "").intern());
        StringBuilder sb = new StringBuilder();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        logDebug(sb.append(decryptXorText("", "", (char) ((KeyEvent.getMaxKeyCode() >> 16) + 16458), "\u0000\u0000\u0000\u0000", 1183429868 - (scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1))).intern()).append(this.mSecureSessionData).toString());
        if (commandAPDU == null) {
            phaseA = (phaseB + 81) % 128;
            logDebug(decryptXorText("", "", (char) (ImageFormat.getBitsPerPixel(0) + 1), "\u0000\u0000\u0000\u0000", 1 - (ViewConfiguration.getGlobalActionKeyTimeout() > 0 ? 1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : -1))).intern());
            phaseA = (phaseB + 125) % 128;
            return null;
        }
        StringBuilder sb2 = new StringBuilder();
        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        StringBuilder append = sb2.append(decodeText(null, 128 - (scrollFriction2 > 0.0F ? 1 : (scrollFriction2 == 0.0F ? 0 : -1)), null, "").intern()).append(this.mSecureSessionData.getCommandCounter());
        int myTid = Process.myTid();
        logDebug(append.append(decodeText(null, 127 - (myTid >> 22), null, "").intern()).append(commandAPDU.getCommandCommunicationMode()).toString());
        switch (commandAPDU.getCommandCommunicationMode()) {

            case Encrypted:
                if (commandAPDU.getCommandData() != null) {
                    StringBuilder sbData = new StringBuilder();
                    logDebug(sbData.append(decodeText(null, (Process.myPid() >> 22) + 127, null, "").intern()).append(CustomModules.getUtility().toHexString(commandAPDU.getCommandData())).toString());
                    int blockSize = this.aesECBModeCryptoGram.getBlockSize();
                    if (blockSize == 0) {
                        throw new NxpNfcLibException(decodeText(null, View.MeasureSpec.getMode(0) + 127, null, "").intern());
                    }
                    byte[] paddedData;
                    // the last argument tells whether the data is already block aligned
                    if (commandAPDU.getCommandData().length % blockSize == 0) {
                        paddedData = this.aesECBModeCryptoGram.pad(commandAPDU.getCommandData(), ICryptoGram.PaddingMethod.ISO9797_M2, 1);
                    } else {
                        paddedData = this.aesECBModeCryptoGram.pad(commandAPDU.getCommandData(), ICryptoGram.PaddingMethod.ISO9797_M2, 0);
                    }
                    StringBuilder sbPadded = new StringBuilder();
                    logDebug(sbPadded.append(decodeText(null, 127 - View.combineMeasuredStates(0, 0), null, "").intern()).append(CustomModules.getUtility().toHexString(paddedData)).toString());
                    byte[] encryptedData = lrpEncrypt(paddedData);
                    StringBuilder sbEncrypted = new StringBuilder();
                    float scrollFriction3 = ViewConfiguration.getScrollFriction();
                    logDebug(sbEncrypted.append(decryptXorText("", "", (char) View.resolveSizeAndState(0, 0, 0), "\u0000\u0000\u0000\u0000", 1 - (scrollFriction3 > 0.0F ? 1 : (scrollFriction3 == 0.0F ? 0 : -1))).intern()).append(CustomModules.getUtility().toHexString(encryptedData)).toString());
                    commandAPDU.setCommandData(encryptedData);
                    break;
                }
                logDebug(decodeText(null, 127 - Color.argb(0, 0, 0, 0), null, "").intern());
                break;
            case MAC:
                break;
            default:
                this.mSecureSessionData.incrementCommandCounter();
                return commandAPDU;
        }
        // MAC over INS, command counter, transaction identifier, header and (encrypted) data
        logDebug(decodeText(null, 126 - Process.getGidForName(""), null, "").intern());
        byte ins = commandAPDU.getIns();
        byte[] macInput = CustomModules.getUtility().concat(new byte[][]{
                new byte[]{ins},
                CustomModules.getUtility().intToBytes(this.mSecureSessionData.getCommandCounter(), 2),
                this.mSecureSessionData.getTransactionIdentifier(),
                commandAPDU.getCommandHeader(),
                commandAPDU.getCommandData()});

        StringBuilder append2 = new StringBuilder();
        logDebug(append2.append(decryptXorText("", "", (char) (14561 - KeyEvent.keyCodeFromString("")), "\u0000\u0000\u0000\u0000", Process.getGidForName("") - 2063850345).intern()).append(CustomModules.getUtility().toHexString(macInput)).toString());
        byte[] calculatedMAC = calculateTruncatedMAC(macInput);
        StringBuilder append3 = new StringBuilder();
        logDebug(append3.append(decryptXorText("", "", (char) (57070 + TextUtils.lastIndexOf("", '0', 0, 0)), "\u0000\u0000\u0000\u0000", -1701382545 - (SystemClock.currentThreadTimeMillis() > -1 ? 1 : (SystemClock.currentThreadTimeMillis() == -1 ? 0 : -1))).intern()).append(CustomModules.getUtility().toHexString(calculatedMAC)).toString());
        commandAPDU.setCommandData(CustomModules.getUtility().concat(new byte[][]{commandAPDU.getCommandData(), calculatedMAC}));
        phaseB = (phaseA + 27) % 128;
        this.mSecureSessionData.incrementCommandCounter();
        return commandAPDU;
    }

    // decodes an obfuscated string constant
    private static String decodeText(int[] iArr, int i, String str, String str2) {
        try {
            byte[] bytes = null;
            char[] chars = null;
            int i1 = (stateA + 95) % 128;
            stateB = i1;
            if (str2 != null) {
                i1 += 15;
                stateA = i1 % 128;
                if (i1 % 2 != 0) {
                    throw new ArithmeticException();
                }
                bytes = str2.getBytes("");
            }
            if (str != null) {
                stateA = (stateB + 125) % 128;
                chars = str.toCharArray();
            }
            DecodeCursor2 cursor = new DecodeCursor2();
            char[] cArr = keyChars;
            if (cArr != null) {
                char[] cArr2 = new char[cArr.length];
                for (int i2 = 0; i2 < cArr.length; i2++) {
                    cArr2[i2] = NTAG22xHelper.C(cArr[i2]);
                }
                cArr = cArr2;
            }
            int offset = DESFireFile.FileSettings.deriveOffset(keyIndex);
            if (flagApdu) {
                cursor.length = bytes.length;
                char[] cArr3 = new char[cursor.length];
                cursor.position = 0;
                while (cursor.position < cursor.length) {
                    int i3 = stateB + 15;
                    stateA = i3 % 128;
                    if (i3 % 2 != 0) {
                        cArr3[cursor.position] = (char) (cArr[bytes[cursor.length >>> 1 << cursor.position] - i] % offset);
                    } else {
                        cArr3[cursor.position] = (char) (cArr[bytes[cursor.length - 1 - cursor.position] + i] - offset);
                    }
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                return new String(cArr3);
            }
            if (flagBase64) {
                cursor.length = chars.length;
                char[] cArr4 = new char[cursor.length];
                cursor.position = 0;
                while (cursor.position < cursor.length) {
                    stateB = (stateA + 43) % 128;
                    cArr4[cursor.position] = (char) (cArr[chars[cursor.length - 1 - cursor.position] - i] - offset);
                    EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                    stateB = (stateA + 23) % 128;
                }
                return new String(cArr4);
            }
            cursor.length = iArr.length;
            char[] cArr5 = new char[cursor.length];
            cursor.position = 0;
            stateA = (stateB + 113) % 128;
            while (cursor.position < cursor.length) {
                cArr5[cursor.position] = (char) (cArr[iArr[cursor.length - 1 - cursor.position] - i] - offset);
                cursor.position++;
            }
            return new String(cArr5);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // decodes an obfuscated string constant
    private static String decryptXorText(String str, String str2, char c, String str3, int i) {
        int i1 = stateA + 103;
        stateB = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        char[] keyPart = null;
        if (str3 != null) {
            keyPart = str3.toCharArray();
            int i2 = stateB + 115;
            stateA = i2 % 128;
            if (i2 % 2 != 0) {
                int i3 = 2 / 3;
            }
        }
        char[] text = null;
        if (str2 != null) {
            int i2 = stateB + 67;
            stateA = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            text = str2.toCharArray();
        }
        char[] seed = str != null ? str.toCharArray() : null;
        CipherState state = new CipherState();
        int seedLength = seed.length;
        char[] seedCopy = new char[seedLength];
        int keyLength = keyPart.length;
        char[] keyCopy = new char[keyLength];
        System.arraycopy(seed, 0, seedCopy, 0, seedLength);
        System.arraycopy(keyPart, 0, keyCopy, 0, keyLength);
        seedCopy[0] ^= c;
        keyCopy[2] += (char) i;
        int textLength = text.length;
        char[] result = new char[textLength];
        state.index = 0;
        while (state.index < textLength) {
            int keySlot = PICCException.u(state);
            int stateSlot = CipherState.stateSlot(state);
            EV3CMFCValuePairConfiguration.w(state, seedCopy[state.index % 4] * 32718, keyCopy[keySlot]);
            keyCopy[stateSlot] = ValueFileConfigurationStructure.z(seedCopy[stateSlot] * 32718, keyCopy[keySlot]);
            seedCopy[stateSlot] = state.result;
            result[state.index] = (char) (int) (seedCopy[stateSlot] ^ text[state.index] ^ (keyLong ^ 0x8cb1f8042f0ac820L)
                    ^ (int) (keyInt ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (keyChar ^ 0x8cb1f8042f0ac820L));
            state.index++;
        }
        return new String(result);
    }

    private byte[] doMAC(byte[] inputData) {
        byte[] doMac = new Lrp_CMAC(this.mSecureSessionData.getSecureSessionMasterKeyLRP(), 0).doMac(inputData);
        phaseB = (phaseA + 101) % 128;
        return doMac;
    }

    private byte[] calculateTruncatedMAC(byte[] apdu) {
        phaseB = (phaseA + 101) % 128;
        byte[] mac = doMAC(apdu);
        phaseA = (phaseB + 97) % 128;
        // keep the odd-indexed bytes of the 16-byte MAC
        int i = 0;
        int i2 = 1;
        while (i2 < 16) {
            mac[i] = mac[i2];
            i2 += 2;
            i++;
        }
        return Arrays.copyOfRange(mac, 0, 8);
    }

    private byte[] lrpEncrypt(byte[] bArr) {
        phaseB = (phaseA + 49) % 128;
        byte[] lrpOperation = lrpOperation(bArr, true);
        int i = phaseB + 87;
        phaseA = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return lrpOperation;
    }

    private byte[] lrpDecrypt(byte[] bArr) {
        int i = phaseA + 63;
        phaseB = i % 128;
        byte[] lrpOperation = lrpOperation(bArr, false);
        int i2 = phaseA + 105;
        phaseB = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
        return lrpOperation;
    }

    private byte[] lrpOperation(byte[] data, boolean encrypt) {
        byte[] lRICB = getEncryptionDecryptionCounterBytes();
        StringBuilder sb = new StringBuilder();
        logDebug(sb.append(decodeText(null, 126 + (SystemClock.uptimeMillis() > 0 ? 1 : (SystemClock.uptimeMillis() == 0 ? 0 : -1)), null, "").intern()).append(CustomModules.getUtility().toHexString(lRICB)).toString());
        Lrp_LRICB lrp_LRICB = new Lrp_LRICB(this.mSecureSessionData.getSecureSessionMasterKeyLRP(), 1);
        try {
            // the counter advances by one per full 16-byte block
            int blockCount = data.length / 16;
            StringBuilder sb2 = new StringBuilder();
            logDebug(sb2.append(decodeText(null, ImageFormat.getBitsPerPixel(0) + 128, null, "").intern()).append(blockCount).toString());
            this.encryptionDecryptionCounter += blockCount;
            if (!encrypt) {
                byte[] doDec = lrp_LRICB.doDec(lRICB, 8, data, false);
                phaseA = (phaseB + 13) % 128;
                return doDec;
            }
            phaseB = (phaseA + 37) % 128;
            return lrp_LRICB.doEnc(lRICB, 8, data, false);
        } catch (Exception e) {
            StringBuilder sb3 = new StringBuilder();
            logDebug(sb3.append(decryptXorText("", "", (char) TextUtils.indexOf("", "", 0), "\u0000\u0000\u0000\u0000", ViewConfiguration.getKeyRepeatDelay() >> 16).intern()).append(e.getMessage()).toString());
            throw new SecurityException(e);
        }
    }


    private byte[] getEncryptionDecryptionCounterBytes() {
        phaseA = (phaseB + 19) % 128;
        byte[] counterBytes = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(this.encryptionDecryptionCounter, 4));
        phaseA = (phaseB + 117) % 128;
        return counterBytes;
    }

    MFPLRPSecureMessaging initializeEncryptionDecryptionCounterBy(int initValue) {
        int current = phaseA;
        phaseB = (current + 113) % 128;
        this.encryptionDecryptionCounter = initValue;
        int i = current + 109;
        phaseB = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return this;
    }

    @Override
    public ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU commandAPDU, ResponseAPDU responseAPDU) {
        logDebug(decryptXorText("", "", (char) (Color.alpha(0) + 7658), "\u0000\u0000\u0000\u0000", View.resolveSize(0, 0)).intern());
        StringBuilder sb = new StringBuilder();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        logDebug(sb.append(decryptXorText("", "", (char) (16459 - (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1))), "\u0000\u0000\u0000\u0000", 1183429867 + TextUtils.indexOf("", "")).intern()).append(this.mSecureSessionData).toString());
        if (commandAPDU == null || responseAPDU == null) {
            logDebug(decodeText(null, 127 + (ViewConfiguration.getPressedStateDuration() >> 16), null, "").intern());
            return null;
        }
        verifyResponse(responseAPDU.getResponseCode());
        StringBuilder sb2 = new StringBuilder();
        logDebug(sb2.append(decodeText(null, View.MeasureSpec.getMode(0) + 127, null, "").intern()).append(commandAPDU.getResponseCommunicationMode()).toString());
        switch (commandAPDU.getResponseCommunicationMode()) {

            case Encrypted:
            case MAC:
                if ((responseAPDU.getResponseData() != null ? '%' : ',') == '%' && responseAPDU.getResponseData().length >= 8) {
                    byte[] copyOfRange = Arrays.copyOfRange(responseAPDU.getResponseData(), responseAPDU.getResponseData().length - 8, responseAPDU.getResponseData().length);
                    StringBuilder sb3 = new StringBuilder();
                    logDebug(sb3.append(decryptXorText("", "", (char) (Gravity.getAbsoluteGravity(0, 0) + 35317), "\u0000\u0000\u0000\u0000", -380404845 - View.resolveSizeAndState(0, 0, 0)).intern()).append(CustomModules.getUtility().toHexString(copyOfRange)).toString());
                    byte[] copyOfRange2;
                    if (responseAPDU.getResponseData().length > 8) {
                        phaseA = (phaseB + 39) % 128;
                        copyOfRange2 = Arrays.copyOfRange(responseAPDU.getResponseData(), 0, responseAPDU.getResponseData().length - 8);
                    } else {
                        copyOfRange2 = null;
                    }
                    StringBuilder sb4 = new StringBuilder();
                    logDebug(sb4.append(decryptXorText("", "", (char) (35965 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), "\u0000\u0000\u0000\u0000", -1 - TextUtils.indexOf("", '0', 0)).intern()).append(CustomModules.getUtility().toHexString(copyOfRange2)).toString());
                    byte sw2 = responseAPDU.getSW2();
                    byte[] macInput = CustomModules.getUtility().concat(new byte[][]{
                            new byte[]{sw2},
                            CustomModules.getUtility().intToBytes(this.mSecureSessionData.getCommandCounter(), 2),
                            this.mSecureSessionData.getTransactionIdentifier(),
                            copyOfRange2});
                    StringBuilder sb5 = new StringBuilder();
                    logDebug(sb5.append(decryptXorText("", "", (char) ((ViewConfiguration.getTapTimeout() >> 16) + 14561), "\u0000\u0000\u0000\u0000", View.combineMeasuredStates(0, 0) - 2063850346).intern()).append(CustomModules.getUtility().toHexString(macInput)).toString());
                    byte[] calculateTruncatedMAC = calculateTruncatedMAC(macInput);
                    StringBuilder sb6 = new StringBuilder();
                    logDebug(sb6.append(decryptXorText("", "", (char) (64180 - (KeyEvent.getMaxKeyCode() >> 16)), "\u0000\u0000\u0000\u0000", (SystemClock.uptimeMillis() > 0 ? 1 : (SystemClock.uptimeMillis() == 0 ? 0 : -1)) - 1).intern()).append(CustomModules.getUtility().toHexString(calculateTruncatedMAC)).toString());
                    if (!Arrays.equals(calculateTruncatedMAC, copyOfRange)) {
                        throw new SecurityException(decryptXorText("", "", (char) (27325 - TextUtils.indexOf("", '0', 0)), "\u0000\u0000\u0000\u0000", 996897108 + (SystemClock.elapsedRealtime() > 0 ? 1 : (SystemClock.elapsedRealtime() == 0 ? 0 : -1))).intern());
                    }
                    if (!(responseAPDU.getResponseData().length != 8)) {
                        return new ResponseAPDU(null, responseAPDU.getSW1(), responseAPDU.getSW2());
                    }
                    byte[] copyOfRange3 = Arrays.copyOfRange(responseAPDU.getResponseData(), 0, responseAPDU.getResponseData().length - 8);
                    StringBuilder sb8 = new StringBuilder();
                    logDebug(sb8.append(decodeText(null, 127 + (ViewConfiguration.getScrollBarSize() >> 8), null, "").intern()).append(CustomModules.getUtility().toHexString(copyOfRange3)).toString());
                    if (commandAPDU.getResponseCommunicationMode() == MFPCard.CommunicationMode.Encrypted) {
                        logDebug(decodeText(null, 127 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), null, "").intern());
                        byte[] lrpDecrypt = lrpDecrypt(copyOfRange3);
                        StringBuilder sb9 = new StringBuilder();
                        logDebug(sb9.append(decryptXorText("", "", (char) (63414 + (SystemClock.uptimeMillis() > 0 ? 1 : (SystemClock.uptimeMillis() == 0 ? 0 : -1))), "\u0000\u0000\u0000\u0000", Gravity.getAbsoluteGravity(0, 0)).intern()).append(CustomModules.getUtility().toHexString(lrpDecrypt)).toString());
                        ResponseAPDU responseAPDU2 = new ResponseAPDU(lrpDecrypt, responseAPDU.getSW1(), responseAPDU.getSW2());
                        int i = phaseA + 31;
                        phaseB = i % 128;
                        if (i % 2 != 0) {
                            return responseAPDU2;
                        }
                        throw new ArithmeticException();
                    }
                    logDebug(decodeText(null, 127 - View.MeasureSpec.getMode(0), null, "").intern());
                    return new ResponseAPDU(copyOfRange3, responseAPDU.getSW1(), responseAPDU.getSW2());
                }
                throw new SecurityException(decryptXorText("", "", (char) View.MeasureSpec.getSize(0), "\u0000\u0000\u0000\u0000", ViewConfiguration.getKeyRepeatTimeout() >> 16).intern());
            default:
                return responseAPDU;
        }
    }

    private void logDebug(String string) {
        int i = phaseB + 77;
        phaseA = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    private static void verifyResponse(byte[] responseCode) {
        int i = phaseA + 51;
        phaseB = i % 128;
        if (i % 2 == 0) {
            Error.checkForISO7816Error(responseCode);
            throw null;
        }
        Error.checkForISO7816Error(responseCode);
        phaseA = (phaseB + 17) % 128;
    }

    static void initKeys() {
        keyChars = new char[]{};
        keyIndex = 1409626980;
        flagBase64 = true;
        flagApdu = true;
        keyLong = -8308587140669061088L;
        keyInt = 789235744;
        keyChar = '\u8e51';
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
