package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.INTAG424DNATT;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.desfire.INTagXDNA;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.icode.IICode3;
import com.ralvelor.nfclib.icode.IICode3TT;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.icode.IICodeSLIXS;
import com.ralvelor.nfclib.ndef.FormatException;
import com.ralvelor.nfclib.ntag.INTAG223DNA;
import com.ralvelor.nfclib.ntag.INTAG223DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAG224DNA;
import com.ralvelor.nfclib.ntag.INTAG224DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightAES;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import runtime.DecodeState;
import runtime.MethodCache;

/**
 * This handler class for protection modes for different card types.
 */
public class ProtectTag {
    // State of the string obfuscation and of the flow counters used by this class.
    private static int decodeStep;
    private static int decodeTicks = 1;
    private static char[] decodeTable;
    private static int flowCounter = 1;
    private static long decodeKey;
    private static int flowState;
    private static int tableIndex;
    private static int tableCounter;

    /**
     * Lock a tag for protection.
     * @param intent
     * @param libInstance
     * @return Result for a write operation
     * @throws IOException
     */
    public static WriteResult lockProtect(Intent intent, NxpNfcLib libInstance) throws IOException {
        int ignored = 2 % 2;
        final WriteResult[] writeResult = {WriteResult.UNKNOWN_ERROR};
        final boolean[] mfa = {false};
        CardDetectionAdapter detectionAdapter = new CardDetectionAdapter();
        try {
            detectionAdapter.detectCard(libInstance, intent, new CardDetectedCallback() {
                private static int decodeStep;
                private static int decodeTicks = 1;
                private static char keyPart1 = '\u56b5';
                private static int stateCounter = 1;
                private static int stepCounter;
                private static char keyPart0 = '\u6a0f';
                private static char keyPart3 = '\ud0f0';
                private static char keyPart2 = '\u44bf';

                // Rethrows the failure of a reflective call without declaring it.
                @SuppressWarnings("unchecked")
                private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
                    throw (T) throwable;
                }

                private static void decode(int length, char[] encoded, Object[] out) {
                    int ignored = 2 % 2;
                    DecodeState state = new DecodeState();
                    char[] decoded = new char[encoded.length];
                    state.position = 0;
                    char[] block = new char[2];
                    while (state.position < encoded.length) {
                        int tick = decodeTicks + 109;
                        decodeStep = tick % 128;
                        int sum = 58224;
                        int round;
                        if (tick % 2 != 0) {
                            block[1] = encoded[state.position];
                            block[1] = encoded[state.position];
                            round = 1;
                        } else {
                            block[0] = encoded[state.position];
                            block[1] = encoded[state.position + 1];
                            round = 0;
                        }
                        try {
                            // Block cipher rounds; the round function is resolved by reflection.
                            for (; round < 16; round++) {
                                int roundTick = decodeTicks + 29;
                                decodeStep = roundTick % 128;
                                int roundParity = roundTick % 2;
                                char right = block[1];
                                char left = block[0];
                                int mixed = left + sum ^ (left << 4) + (char) (int) (keyPart0 ^ 0x32189694f2010e64L);
                                int shifted = left >>> 5;
                                char firstKey = keyPart1;
                                Object roundFunction = MethodCache.get(-925672163);
                                if (roundFunction == null) {
                                    roundFunction = MethodCache.load((char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                            8 - TextUtils.getTrimmedLength(""),
                                            -1 - ExpandableListView.getPackedPositionChild(0L), 341999321,
                                            false, "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                char newRight = (Character) ((Method) roundFunction).invoke(null,
                                        new Object[]{(int) right, mixed, shifted, (int) firstKey});
                                block[1] = newRight;
                                char leftAgain = block[0];
                                int mixedRight = newRight + sum
                                        ^ (newRight << 4) + (char) (int) (keyPart2 ^ 0x32189694f2010e64L);
                                int shiftedRight = newRight >>> 5;
                                char secondKey = keyPart3;
                                Object secondFunction = MethodCache.get(-925672163);
                                if (secondFunction == null) {
                                    secondFunction = MethodCache.load((char) View.combineMeasuredStates(0, 0),
                                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 8,
                                            ExpandableListView.getPackedPositionChild(0L) + 1, 341999321, false,
                                            "", new Class[]{int.class, int.class, int.class, int.class});
                                }
                                block[0] = (Character) ((Method) secondFunction).invoke(null,
                                        new Object[]{(int) leftAgain, mixedRight, shiftedRight, (int) secondKey});
                                sum -= 40503;
                                int endTick = decodeTicks + 113;
                                decodeStep = endTick % 128;
                                int endParity = endTick % 2;
                            }
                            decoded[state.position] = block[0];
                            decoded[state.position + 1] = block[1];
                            Object advance = MethodCache.get(-617674308);
                            if (advance == null) {
                                char seed = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
                                int size = TextUtils.indexOf("", "", 0, 0) + 8;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                advance = MethodCache.load(seed, size,
                                        1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        127806072, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, new Object[]{state, state});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throwUnchecked(cause);
                            }
                            throwUnchecked(e);
                        }
                    }
                    out[0] = new String(decoded, 0, length);
                }

                @Override
                public void onUltraLightCardDetected(IUltralight ultraLight) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ultraLight.INotificationSideChannelStub().cancelAll();
                        byte[] mVersion = ultraLight.INotificationSideChannel(0);
                        boolean locked = mVersion[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 55;
                            int low = next % 128;
                            stepCounter = low;
                            locked = next % 2 != 0 ? mVersion[53] != 0 : mVersion[11] != 0;
                            if (!locked) {
                                low += 65;
                                stateCounter = low % 128;
                                int parity = low % 2;
                                ultraLight.INotificationSideChannelDefault();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 67;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] decoded = new Object[1];
                            decode(28 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        ultraLight.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onUltraLightCCardDetected(IUltralightC utc) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 91;
                    stateCounter = next % 128;
                    boolean evenStep = next % 2 == 0;
                    if (evenStep) {
                        mfa[1] = true;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        utc.INotificationSideChannelStub().cancelAll();
                        byte[] cVersion = utc.INotificationSideChannel(evenStep ? 1 : 0);
                        boolean locked = cVersion[evenStep ? 19 : 10] != 0;
                        if (!locked) {
                            int step = stepCounter + 21;
                            stateCounter = step % 128;
                            locked = step % 2 == 0 ? cVersion[74] != 0 : cVersion[11] != 0;
                            if (!locked) {
                                utc.INotificationSideChannelDefault();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Object[] decoded = new Object[1];
                            decode((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 27, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utc.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onUltraLightEV1CardDetected(IUltralightEV1 utEV1) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        utEV1.INotificationSideChannelStub().cancelAll();
                        byte[] evVersion = utEV1.INotificationSideChannel(0);
                        boolean locked = evVersion[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 81;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? evVersion[9] != 0 : evVersion[11] != 0;
                            if (!locked) {
                                utEV1.INotificationSideChannelDefault();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 39;
                                stepCounter = step % 128;
                                int parity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(28 - TextUtils.getTrimmedLength(""), new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utEV1.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onUltralightNanoCardDetected(IUltralightNano utNano) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        utNano.INotificationSideChannelStub().cancelAll();
                        byte[] nanoVersion = utNano.INotificationSideChannel(0);
                        boolean locked = nanoVersion[10] != 0;
                        if (!locked) {
                            int base = stepCounter;
                            int next = base + 119;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? nanoVersion[75] != 0 : nanoVersion[11] != 0;
                            if (!locked) {
                                base += 101;
                                stateCounter = base % 128;
                                int baseParity = base % 2;
                                utNano.INotificationSideChannelDefault();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stepCounter + 33;
                                stateCounter = step % 128;
                                int stepParity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode((ViewConfiguration.getLongPressTimeout() >> 16) + 28, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        int step = stepCounter + 95;
                        stateCounter = step % 128;
                        int parity = step % 2;
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT
                                : WriteResult.NO_PROTECT_PROTECTED;
                    }
                    try {
                        utNano.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                    int next = stepCounter + 69;
                    stateCounter = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onClassicEV1CardDetected(IMFClassicEV1 mfcEV1) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 35;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    lockProtectClassicCard(mfcEV1);
                    int after = stateCounter + 65;
                    stepCounter = after % 128;
                    int afterParity = after % 2;
                }

                @Override
                public void onClassicCardDetected(IMFClassic mfc) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 89;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    lockProtectClassicCard(mfc);
                    if (parity == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                private void lockProtectClassicCard(IMFClassic mfc) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] s0 = {};
                    byte[] s1 = {};
                    try {
                        if (mfc.INotificationSideChannel().cancel()) {
                            int next = stepCounter + 35;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            mfc.INotificationSideChannel().INotificationSideChannel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mfc.INotificationSideChannel().cancelAll();
                        int size = mfc.cancel();
                        boolean protect = true;
                        // Every sector trailer must still carry the expected writable access bits.
                        for (int i = 0; i < size && protect; i++) {
                            mfc.INotificationSideChannel(i, MifareClassic.KEY_DEFAULT);
                            byte[] accessCondition = mfc.cancel(mfc.notify(i) + mfc.cancelAll(i) - 1);
                            if (i != 0 && i != 16) {
                                int access0 = accessCondition[6] & 0xff;
                                if (access0 == 127) {
                                    int next = stepCounter + 113;
                                    stateCounter = next % 128;
                                    int parity = next % 2;
                                    protect = (accessCondition[7] & 0xff) == 7 && (accessCondition[8] & 0xff) == 136;
                                } else if (access0 == 120) {
                                    int next = stepCounter + 15;
                                    stateCounter = next % 128;
                                    int parity = next % 2;
                                    protect = (accessCondition[7] & 0xff) == 119 && (accessCondition[8] & 0xff) == 136;
                                } else {
                                    protect = false;
                                }
                            } else {
                                protect = (accessCondition[6] & 0xff) == 120 && (accessCondition[7] & 0xff) == 119
                                        && (accessCondition[8] & 0xff) == 136;
                            }
                        }
                        if (protect) {
                            for (int i = 0; i < size; i++) {
                                int next = stepCounter + 17;
                                stateCounter = next % 128;
                                mfc.INotificationSideChannel(i, MifareClassic.KEY_DEFAULT);
                                int blockAddressCounter = next % 2 == 0
                                        ? mfc.notify(i) - mfc.cancelAll(i) >>> 1
                                        : mfc.notify(i) + mfc.cancelAll(i) - 1;
                                if (i != 0 && i != 16) {
                                    mfc.cancel(blockAddressCounter, s1);
                                } else {
                                    mfc.cancel(blockAddressCounter, s0);
                                }
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e2) {
                        e2.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        int next = stateCounter + 119;
                        stepCounter = next % 128;
                        int parity = next % 2;
                    }
                    try {
                        mfc.INotificationSideChannel().INotificationSideChannel();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }

                @Override
                public void onPlusSL1CardDetected(IPlusSL1 plusSL1) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] s0 = {};
                    byte[] s1 = {};
                    try {
                        plusSL1.INotificationSideChannel().cancelAll();
                        int sectorCounterSl1 = plusSL1.cancel();
                        boolean protect = true;
                        for (int sector = 0; sector < sectorCounterSl1 && protect; sector++) {
                            int next = stepCounter + 97;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            plusSL1.INotificationSideChannel(sector, MifareClassic.KEY_DEFAULT);
                            byte[] readBlock = plusSL1.cancel(plusSL1.notify(sector) + plusSL1.cancelAll(sector) - 1);
                            if (sector == 0 || sector == 16) {
                                protect = (readBlock[6] & 0xff) == 120 && (readBlock[7] & 0xff) == 119
                                        && (readBlock[8] & 0xff) == 136;
                            } else {
                                int base = stateCounter;
                                int step = base + 125;
                                stepCounter = step % 128;
                                byte access0;
                                boolean matched;
                                if (step % 2 != 0) {
                                    access0 = readBlock[38];
                                    matched = (access0 & 0xb1c) == 70;
                                } else {
                                    access0 = readBlock[6];
                                    matched = (access0 & 0xff) == 127;
                                }
                                if (matched && (readBlock[7] & 0xff) == 7) {
                                    int check = base + 49;
                                    stepCounter = check % 128;
                                    matched = check % 2 != 0 ? (readBlock[36] & 0x7179) == 11744
                                            : (readBlock[8] & 0xff) == 136;
                                } else {
                                    matched = false;
                                }
                                if (!matched) {
                                    if ((access0 & 0xff) != 120 || (readBlock[7] & 0xff) != 119) {
                                        protect = false;
                                    } else {
                                        int check = stepCounter + 69;
                                        stateCounter = check % 128;
                                        protect = (readBlock[8] & 0xff) == 136;
                                    }
                                }
                            }
                        }
                        if (protect) {
                            // we can lock card now
                            for (int blockNumberCounter = 0; blockNumberCounter < sectorCounterSl1; blockNumberCounter++) {
                                plusSL1.INotificationSideChannel(blockNumberCounter, MifareClassic.KEY_DEFAULT);
                                int blockAddress = plusSL1.notify(blockNumberCounter)
                                        + plusSL1.cancelAll(blockNumberCounter) - 1;
                                if (blockNumberCounter != 0 && blockNumberCounter != 16) {
                                    plusSL1.cancel(blockAddress, s1);
                                } else {
                                    plusSL1.cancel(blockAddress, s0);
                                }
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (FormatException e2) {
                        e2.printStackTrace();
                        writeResult[0] = WriteResult.FORMAT_EXCEPTION;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        String message = ex.getMessage();
                        boolean nonNdef = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode((KeyEvent.getMaxKeyCode() >> 16) + 28, new char[]{}, decoded);
                            nonNdef = message.contains(((String) decoded[0]).intern());
                        }
                        writeResult[0] = nonNdef ? WriteResult.NON_NDEF_DURING_PROTECT : WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        plusSL1.INotificationSideChannel().INotificationSideChannel();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        return;
                    }
                    int next = stepCounter + 1;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                }

                @Override
                public void onPlusSL0SL3Detected() {
                    int ignored = 2 % 2;
                    int next = stateCounter + 111;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    writeResult[0] = WriteResult.NOT_LOCKABLE;
                }

                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 desfire) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 49;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    onDESFireEV2CardDetected(desfire);
                    int after = stepCounter + 9;
                    stateCounter = after % 128;
                    if (after % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onDESFireEV3CCardDetected(IDESFireEV3C desfireC) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 21;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    onDESFireEV2CardDetected(desfireC);
                    if (parity == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    int after = stateCounter + 43;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onMifareDuoxCardDetected(IMifareDUOX mifareDuox, CustomModules customModules) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 63;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    IDESFireEV3 desfire = DESFireFactory.getInstance().getDESFireEV3(customModules);
                    onDESFireEV2CardDetected(desfire);
                    if (parity == 0) {
                        throw null;
                    }
                }

                @Override
                public void onDESFireEV2CardDetected(IDESFireEV2 desfire) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] cardBlock = {};
                    byte[] publicKey = {-31, 3};
                    try {
                        desfire.getReader().cancelAll();
                        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
                        if (!desfire.isT4T()) {
                            writeResult[0] = WriteResult.NOT_FULLY_NDEF;
                        } else {
                            desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                            byte[] readBytes = desfire.isoReadBinary(CustomModules.cancel()
                                    .INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID), 0, 5);
                            if (readBytes[0] + readBytes[1] <= 3) {
                                int next = stepCounter + 71;
                                stateCounter = next % 128;
                                int parity = next % 2;
                                writeResult[0] = WriteResult.EMPTY_NDEF_DURING_PROTECT;
                                return;
                            }
                            desfire.isoSelectFile(cardBlock, (byte) 4);
                            desfire.isoSelectFileEFunderDF(CustomModules.cancel().INotificationSideChannelStub(publicKey));
                            desfire.isoUpdateBinary(null, 14, new byte[]{-1});
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            int next = stateCounter + 19;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e2) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e2.printStackTrace();
                    }
                    try {
                        desfire.getReader().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onDESFireEV1CardDetected(IDESFireEV1 desfire) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    byte[] publicKey = {-31, 3};
                    try {
                        desfire.getReader().cancelAll();
                        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
                        if (!desfire.isT4T()) {
                            int next = stateCounter + 101;
                            stepCounter = next % 128;
                            int parity = next % 2;
                            writeResult[0] = WriteResult.NOT_FULLY_NDEF;
                        } else {
                            desfire.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                            //read ndef file in bin form
                            byte[] fileBytes = desfire.isoReadBinary(CustomModules.cancel()
                                    .INotificationSideChannelStub(TagWriterConstants.NDEF_FILE_ID), 0, 5);
                            CustomModules.cancel().INotificationSideChannel(new byte[]{(byte) (fileBytes[0] + fileBytes[1])});
                            if (CustomModules.cancel()
                                    .INotificationSideChannel(new byte[]{(byte) (fileBytes[0] + fileBytes[1])}) > 3) {
                                desfire.isoSelectFileEFunderDF(CustomModules.cancel().INotificationSideChannelStub(publicKey));
                                desfire.isoUpdateBinary(null, 14, new byte[]{-1});
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            } else {
                                int next = stateCounter + 113;
                                stepCounter = next % 128;
                                int parity = next % 2;
                                writeResult[0] = WriteResult.EMPTY_NDEF_DURING_PROTECT;
                                return;
                            }
                        }
                    } catch (Exception e2) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e2.printStackTrace();
                    }
                    try {
                        desfire.getReader().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onDESFireLightCardDetected(IDESFireLight desfire) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 1;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        mfa[0] = true;
                        writeResult[1] = WriteResult.NOT_LOCKABLE;
                    } else {
                        mfa[0] = true;
                        writeResult[0] = WriteResult.NOT_LOCKABLE;
                    }
                    int after = stepCounter + 71;
                    stateCounter = after % 128;
                    int parity = after % 2;
                }

                @Override
                public void onNTag413DNACardDetected(INTag413DNA ntag413dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode(3 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), new char[]{}, algorithm);
                    kd.notify = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag413dna.getReader().cancelAll();
                        ntag413dna.select((byte) 4, false, new byte[]{});
                        ntag413dna.select((byte) 0, false,
                                CustomModules.cancel().INotificationSideChannelStub(new byte[]{-31, 3}));
                        ntag413dna.authenticateFirst(0, kd, new byte[0]);
                        ntag413dna.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    }
                    int next = stateCounter + 55;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onNTag424DNACardDetected(INTAG424DNA ntag424dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode((ViewConfiguration.getEdgeSlop() >> 16) + 3, new char[]{}, algorithm);
                    kd.notify = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag424dna.getReader().cancelAll();
                        ntag424dna.isoSelectApplicationByDFName(new byte[]{});
                        ntag424dna.isoSelectApplicationByFileID(CustomModules.cancel()
                                .INotificationSideChannelStub(new byte[]{-31, 3}));
                        ntag424dna.authenticateEV2First(0, kd, new byte[0]);
                        ntag424dna.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    }
                    int next = stateCounter + 77;
                    stepCounter = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onNTagXDNACardDetected(INTagXDNA ntagxdna) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 93;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.e1()));
                        int quotient = 42 / 0;
                    } else {
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.e1()));
                    }
                    int after = stateCounter + 27;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public void onNTag424DNATTCardDetected(INTAG424DNATT ntag424dnatt) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    KeyData kd = new KeyData();
                    byte[] digest = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    Object[] algorithm = new Object[1];
                    decode((ViewConfiguration.getWindowTouchSlop() >> 8) + 3, new char[]{}, algorithm);
                    kd.notify = new SecretKeySpec(digest, ((String) algorithm[0]).intern());
                    try {
                        ntag424dnatt.getReader().cancelAll();
                        ntag424dnatt.isoSelectApplicationByDFName(new byte[]{});
                        ntag424dnatt.isoSelectApplicationByFileID(CustomModules.cancel()
                                .INotificationSideChannelStub(new byte[]{-31, 3}));
                        ntag424dnatt.authenticateEV2First(0, kd, new byte[0]);
                        ntag424dnatt.writeData(1, 14, new byte[]{-1});
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                        return;
                    }
                    int next = stateCounter + 33;
                    stepCounter = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                }

                @Override
                public void onNTag203xCardDetected(INTag203x ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        if (nver[10] == 0) {
                            int next = stepCounter + 31;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            if (nver[11] == 0) {
                                ntag.INotificationSideChannel();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 51;
                                stepCounter = step % 128;
                                int stepParity = step % 2;
                            } else {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            }
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int next = stateCounter + 59;
                    stepCounter = next % 128;
                    int parity = next % 2;
                }

                @Override
                public void onNTag210uCardDetected(INTag210u ntagU) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntagU.asInterface().cancelAll();
                        byte[] nver = ntagU.cancelAll(0);
                        if (nver[10] == 0 && nver[11] == 0) {
                            int next = stepCounter + 89;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            ntagU.INotificationSideChannel();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 115;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagU.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTag210CardDetected(INTag210 ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 35;
                            stateCounter = next % 128;
                            locked = next % 2 == 0 ? nver[22] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag.INotificationSideChannel_Parcel();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(View.MeasureSpec.makeMeasureSpec(0, 0) + 23, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                int next = stateCounter + 91;
                                stepCounter = next % 128;
                                int parity = next % 2;
                            } else {
                                writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            }
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTag213215216CardDetected(INTag213215216 ntag) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 35;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int base = stateCounter;
                            int step = base + 99;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            locked = nver[11] != 0;
                            if (!locked) {
                                base += 51;
                                stepCounter = base % 128;
                                int baseParity = base % 2;
                                ntag.INotificationSideChannel_Parcel();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        boolean alreadyProtected = false;
                        if (message != null) {
                            Object[] decoded = new Object[1];
                            decode(22 - TextUtils.indexOf("", '0', 0, 0), new char[]{}, decoded);
                            alreadyProtected = message.contains(((String) decoded[0]).intern());
                        }
                        if (alreadyProtected) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            int step = stateCounter + 95;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                        }
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTag213F216FCardDetected(INTag213F216F ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 79;
                            stepCounter = next % 128;
                            locked = next % 2 != 0 ? nver[123] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag.INotificationSideChannel_Parcel();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                                int step = stateCounter + 25;
                                stepCounter = step % 128;
                                int parity = step % 2;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = e.getMessage();
                        if (message != null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Object[] decoded = new Object[1];
                            decode(24 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), new char[]{},
                                    decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            } else {
                                writeResult[0] = WriteResult.UNKNOWN_ERROR;
                            }
                        } else {
                            writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        }
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTagI2CCardDetected(INTagI2C ntag) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 91;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stepCounter + 81;
                            stateCounter = step % 128;
                            int stepParity = step % 2;
                            ntag.access100();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTagI2CplusCardDetected(INTAGI2Cplus ntag) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag.asInterface().cancelAll();
                        byte[] nver = ntag.cancelAll(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stepCounter + 55;
                            stateCounter = next % 128;
                            int parity = next % 2;
                            locked = nver[11] != 0;
                            if (!locked) {
                                ntag.access100();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stepCounter + 59;
                            stateCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeDnaDetected(IICodeDNA iCodeDNA) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        if (iCodeDNA.asBinder().cancel()) {
                            iCodeDNA.asBinder().INotificationSideChannel();
                        }
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                    try {
                        iCodeDNA.asBinder().cancelAll();
                        byte[] nver = iCodeDNA.INotificationSideChannel(iCodeDNA.INotificationSideChannelDefault());
                        boolean locked = false;
                        for (int block = 0; block < iCodeDNA.INotificationSideChannelDefault(); block++) {
                            if (nver[block] == 1) {
                                int hit = stateCounter + 21;
                                stepCounter = hit % 128;
                                int hitParity = hit % 2;
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            int next = stateCounter + 43;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                        if (!locked) {
                            int blockCount = iCodeDNA.INotificationSideChannelDefault();
                            for (int block = 0; block < blockCount - 1; block++) {
                                iCodeDNA.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ec2) {
                        ec2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeDNA.asBinder().INotificationSideChannel();
                    } catch (Exception ec3) {
                        ec3.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLIDetected(IICodeSLI iCodeSLI) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 87;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLI.asBinder().cancelAll();
                        byte[] nver = iCodeSLI.notify(iCodeSLI.INotificationSideChannelDefault());
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLI.INotificationSideChannelDefault(); block++) {
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLI.INotificationSideChannelDefault();
                            for (int block = 0; block < blockCount; block++) {
                                int step = stepCounter + 65;
                                stateCounter = step % 128;
                                int stepParity = step % 2;
                                iCodeSLI.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLI.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLILDetected(IICodeSLIL iCodeSLIL) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIL.asBinder().cancelAll();
                        byte[] afiData = Arrays.copyOfRange(iCodeSLIL.e1((byte) 32), 1, 9);
                        byte[] sARRes = iCodeSLIL.cancel((byte) 54, (byte) 0, (byte) 0,
                                (byte) (iCodeSLIL.INotificationSideChannelDefault() / 4 - 1),
                                (byte) (afiData.length << 3), afiData);
                        boolean locked = false;
                        int index = 0;
                        while (index < iCodeSLIL.INotificationSideChannelDefault() << 2) {
                            int base = stateCounter;
                            int next = base + 61;
                            int low = next % 128;
                            stepCounter = low;
                            if (next % 2 != 0 ? sARRes[index] == 111 : sARRes[index] == 15) {
                                base += 57;
                                stepCounter = base % 128;
                                int baseParity = base % 2;
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            index += 17;
                            low += 13;
                            stateCounter = low % 128;
                            int lowParity = low % 2;
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIL.INotificationSideChannelDefault();
                            for (int blockNo = 0; blockNo < blockCount; blockNo++) {
                                iCodeSLIL.INotificationSideChannel((byte) blockNo);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIL.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLISDetected(IICodeSLIS iCodeSLIS) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 119;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    try {
                        iCodeSLIS.asBinder().cancelAll();
                        int numBlocks = iCodeSLIS.INotificationSideChannelDefault();
                        byte[] lockBlock = iCodeSLIS.e1(0, numBlocks, (byte) 2);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIS.INotificationSideChannelDefault(); block++) {
                            if (lockBlock[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                            int step = stepCounter + 91;
                            stateCounter = step % 128;
                            if (step % 2 == 0) {
                                int remainder = 5 % 5;
                            }
                        }
                        if (locked) {
                            int step = stepCounter + 81;
                            stateCounter = step % 128;
                            int parity = step % 2;
                        } else {
                            int blockCount = iCodeSLIS.INotificationSideChannelDefault();
                            int blockNo = 0;
                            while (blockNo < blockCount) {
                                int step = stateCounter + 109;
                                stepCounter = step % 128;
                                iCodeSLIS.INotificationSideChannel((byte) blockNo);
                                blockNo += step % 2 != 0 ? 80 : 1;
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            int done = stepCounter + 99;
                            stateCounter = done % 128;
                            int parity = done % 2;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        ex2.getMessage();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIS.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLIXDetected(IICodeSLIX iCodeSLIX) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 85;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        mfa[1] = true;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        iCodeSLIX.asBinder().cancelAll();
                        int blockCount = iCodeSLIX.INotificationSideChannelDefault();
                        byte[] lockBlock = iCodeSLIX.cancel(blockCount);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIX.INotificationSideChannelDefault(); block++) {
                            if (lockBlock[block] == 1) {
                                int hit = stateCounter + 15;
                                stepCounter = hit % 128;
                                if (hit % 2 != 0) {
                                    writeResult[1] = WriteResult.NO_PROTECT_PROTECTED;
                                } else {
                                    writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                }
                                locked = true;
                                break;
                            }
                            int step = stateCounter + 39;
                            stepCounter = step % 128;
                            int parity = step % 2;
                        }
                        if (!locked) {
                            int blockLen = iCodeSLIX.INotificationSideChannelDefault();
                            for (int block = 0; block < blockLen; block++) {
                                iCodeSLIX.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIX.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLIXLDetected(IICodeSLIXL iCodeSLIXL) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIXL.asBinder().cancelAll();
                        byte[] afiData = Arrays.copyOfRange(iCodeSLIXL.e1((byte) 32), 1, 9);
                        byte[] sARRes = iCodeSLIXL.cancel((byte) 54, (byte) 0, (byte) 0,
                                (byte) (iCodeSLIXL.INotificationSideChannelDefault() / 4 - 1),
                                (byte) (afiData.length << 3), afiData);
                        int next = stepCounter + 99;
                        stateCounter = next % 128;
                        int parity = next % 2;
                        boolean locked = false;
                        for (int index = 0; index < iCodeSLIXL.INotificationSideChannelDefault() << 2; index += 17) {
                            if (sARRes[index] == 15) {
                                locked = true;
                                break;
                            }
                        }
                        if (locked) {
                            int step = stateCounter + 95;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int blockCount = iCodeSLIXL.INotificationSideChannelDefault();
                            for (int blockNo = 0; blockNo < blockCount; blockNo++) {
                                iCodeSLIXL.INotificationSideChannel((byte) blockNo);
                                int step = stateCounter + 45;
                                stepCounter = step % 128;
                                int stepParity = step % 2;
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        int step = stepCounter + 5;
                        stateCounter = step % 128;
                        if (step % 2 == 0) {
                            int quotient = 4 / 5;
                        }
                    }
                    try {
                        iCodeSLIXL.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLIXSDetected(IICodeSLIXS iCodeSLIXS) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 103;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIXS.asBinder().cancelAll();
                        byte[] lockBlock = iCodeSLIXS.e1(0, iCodeSLIXS.INotificationSideChannelDefault(), (byte) 2);
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIXS.INotificationSideChannelDefault(); block++) {
                            int step = stepCounter + 57;
                            stateCounter = step % 128;
                            int stepParity = step % 2;
                            if (lockBlock[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIXS.INotificationSideChannelDefault();
                            int step = stateCounter + 119;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            for (int block = 0; block < blockCount; block++) {
                                iCodeSLIXS.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIXS.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICodeSLIX2Detected(IICodeSLIX2 iCodeSLIX2) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 111;
                    stepCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        iCodeSLIX2.asBinder().cancelAll();
                        byte[] nver = iCodeSLIX2.INotificationSideChannel(iCodeSLIX2.INotificationSideChannelDefault());
                        boolean locked = false;
                        for (int block = 0; block < iCodeSLIX2.INotificationSideChannelDefault(); block++) {
                            int step = stateCounter + 23;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCodeSLIX2.INotificationSideChannelDefault();
                            for (int block = 0; block < blockCount - 1; block++) {
                                iCodeSLIX2.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCodeSLIX2.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stepCounter + 41;
                    stateCounter = after % 128;
                    if (after % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onICode3Detected(IICode3 iCode3) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        iCode3.asBinder().cancelAll();
                        byte[] nver = iCode3.INotificationSideChannel(iCode3.INotificationSideChannelDefault());
                        boolean locked = false;
                        for (int block = 0; block < iCode3.INotificationSideChannelDefault(); block++) {
                            int step = stateCounter + 49;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCode3.INotificationSideChannelDefault();
                            int next = stateCounter + 75;
                            stepCounter = next % 128;
                            int parity = next % 2;
                            int block = 0;
                            while (block < blockCount - 1) {
                                int step = stepCounter + 11;
                                stateCounter = step % 128;
                                iCode3.INotificationSideChannel((byte) block);
                                block += step % 2 == 0 ? 28 : 1;
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCode3.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onICode3TTDetected(IICode3TT iCode3TT) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 43;
                    stateCounter = next % 128;
                    mfa[0] = true;
                    try {
                        iCode3TT.asBinder().cancelAll();
                        byte[] nver = iCode3TT.INotificationSideChannel(iCode3TT.INotificationSideChannelDefault());
                        boolean locked = false;
                        for (int block = next % 2 == 0 ? 1 : 0; block < iCode3TT.INotificationSideChannelDefault(); block++) {
                            if (nver[block] == 1) {
                                writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                                locked = true;
                                break;
                            }
                        }
                        if (!locked) {
                            int blockCount = iCode3TT.INotificationSideChannelDefault();
                            for (int block = 0; block < blockCount - 1; block++) {
                                iCode3TT.INotificationSideChannel((byte) block);
                            }
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iCode3TT.asBinder().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stepCounter + 81;
                    stateCounter = after % 128;
                    int parity = after % 2;
                }

                @Override
                public void onNTAG223CardDetected(INTAG223DNA ntag223dna) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag223dna.asInterface().cancelAll();
                        byte[] nver = ntag223dna.cancelAll(0);
                        if (nver[10] == 0 && nver[11] == 0) {
                            ntag223dna.INotificationSideChannel_Parcel();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                            int next = stateCounter + 45;
                            stepCounter = next % 128;
                            int parity = next % 2;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Object[] decoded = new Object[1];
                            decode((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 6,
                                    new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int next = stepCounter + 45;
                                stateCounter = next % 128;
                                int parity = next % 2;
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag223dna.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTAG223DNAStatusCardDetected(INTAG223DNAStatusDetect ntag223DNAStatus) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 105;
                    stateCounter = next % 128;
                    int parity = next % 2;
                    mfa[0] = true;
                    try {
                        ntag223DNAStatus.asInterface().cancelAll();
                        byte[] nver = ntag223DNAStatus.cancelAll(0);
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stateCounter + 23;
                            stepCounter = step % 128;
                            int stepParity = step % 2;
                            ntag223DNAStatus.INotificationSideChannel_Parcel();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            decode(ExpandableListView.getPackedPositionType(0L) + 6, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int step = stepCounter + 67;
                                stateCounter = step % 128;
                                if (step % 2 == 0) {
                                    writeResult[1] = WriteResult.NO_FORMAT_LOCKED;
                                } else {
                                    writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                                }
                                int after = stepCounter + 27;
                                stateCounter = after % 128;
                                if (after % 2 == 0) {
                                    int quotient = 3 / 4;
                                }
                            }
                        }
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag223DNAStatus.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTAG224CardDetected(INTAG224DNA ntag224DNA) {
                    int ignored = 2 % 2;
                    mfa[0] = true;
                    try {
                        ntag224DNA.asInterface().cancelAll();
                        byte[] nver = ntag224DNA.cancelAll(0);
                        boolean locked = nver[10] != 0;
                        if (!locked) {
                            int next = stateCounter + 57;
                            stepCounter = next % 128;
                            locked = next % 2 != 0 ? nver[51] != 0 : nver[11] != 0;
                            if (!locked) {
                                ntag224DNA.INotificationSideChannel_Parcel();
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                        }
                        if (locked) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Object[] decoded = new Object[1];
                            decode((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 6, new char[]{},
                                    decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                        int next = stepCounter + 61;
                        stateCounter = next % 128;
                        int parity = next % 2;
                    }
                    try {
                        ntag224DNA.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void onNTAG224DNAStatusCardDetected(INTAG224DNAStatusDetect ntag224DNAStatus) {
                    int ignored = 2 % 2;
                    int next = stateCounter + 99;
                    stepCounter = next % 128;
                    mfa[0] = true;
                    try {
                        ntag224DNAStatus.asInterface().cancelAll();
                        byte[] nver = ntag224DNAStatus.cancelAll(0);
                        if (nver[next % 2 != 0 ? 24 : 10] == 0 && nver[11] == 0) {
                            ntag224DNAStatus.INotificationSideChannel_Parcel();
                            writeResult[0] = WriteResult.PROTECT_OK_HARD;
                        } else {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            decode((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 6, new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        ntag224DNAStatus.asInterface().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        return;
                    }
                    int after = stateCounter + 11;
                    stepCounter = after % 128;
                    if (after % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                }

                @Override
                public void onMIFAREUltralightAESCardDetected(IUltralightAES utAES) {
                    int ignored = 2 % 2;
                    int next = stepCounter + 37;
                    stateCounter = next % 128;
                    if (next % 2 == 0) {
                        mfa[0] = false;
                    } else {
                        mfa[0] = true;
                    }
                    try {
                        utAES.cancel(IUltralightAES.CommunicationMode.e1);
                        if (!utAES.INotificationSideChannelStub().cancel()) {
                            utAES.INotificationSideChannelStub().cancelAll();
                        }
                        byte[] nver = utAES.INotificationSideChannel(0);
                        if (nver[10] != 0 || nver[11] != 0) {
                            writeResult[0] = WriteResult.NO_PROTECT_PROTECTED;
                        } else {
                            int step = stepCounter + 119;
                            stateCounter = step % 128;
                            utAES.INotificationSideChannelDefault();
                            if (step % 2 == 0) {
                                writeResult[1] = WriteResult.PROTECT_OK_HARD;
                            } else {
                                writeResult[0] = WriteResult.PROTECT_OK_HARD;
                            }
                            int done = stateCounter + 13;
                            stepCounter = done % 128;
                            int parity = done % 2;
                        }
                    } catch (Exception e) {
                        if (e instanceof UsageException) {
                            String message = e.getMessage();
                            Object[] decoded = new Object[1];
                            decode(5 - MotionEvent.axisFromString(""), new char[]{}, decoded);
                            if (message.contains(((String) decoded[0]).intern())) {
                                int step = stepCounter + 111;
                                stateCounter = step % 128;
                                writeResult[0] = WriteResult.NO_FORMAT_LOCKED;
                            }
                        }
                        e.printStackTrace();
                        writeResult[0] = WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        utAES.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }
            });
        } catch (CloneDetectedException e) {
            e.printStackTrace();
            return WriteResult.UNKNOWN_ERROR;
        }
        if (!mfa[0]) {
            // here we know that tag is NON-NXP.
            int next = flowState + 59;
            flowCounter = next % 128;
            Tag tag;
            Ndef ndef;
            if (next % 2 == 0) {
                float length = PointF.length(0.0F, 1.0F);
                int offset = 94 % (length > 2.0F ? 1 : length == 2.0F ? 0 : -1);
                float complexToFloat = TypedValue.complexToFloat(0);
                int count = 109 >> (complexToFloat > 2.0F ? 1 : complexToFloat == 2.0F ? 0 : -1);
                char seed = (char) (58916 >>> TextUtils.getOffsetBefore("", 0));
                Object[] extraName = new Object[1];
                decodeString(offset, count, seed, extraName);
                tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                ndef = Ndef.get(tag);
            } else {
                float length = PointF.length(0.0F, 0.0F);
                int offset = 10 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                float complexToFloat = TypedValue.complexToFloat(0);
                int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 21;
                char seed = (char) (TextUtils.getOffsetBefore("", 0) + 58916);
                Object[] extraName = new Object[1];
                decodeString(offset, count, seed, extraName);
                tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                ndef = Ndef.get(tag);
            }
            if (ndef == null) {
                int step = flowCounter + 103;
                flowState = step % 128;
                int parity = step % 2;
                writeResult[0] = WriteResult.NOT_LOCKABLE;
                return writeResult[0];
            }
            int t1tOffset = Color.rgb(0, 0, 0) + 16777247;
            int t1tCount = 23 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            char t1tSeed = (char) (13582 - (android.os.Process.myPid() >> 22));
            Object[] t1tType = new Object[1];
            decodeString(t1tOffset, t1tCount, t1tSeed, t1tType);
            if (((String) t1tType[0]).intern().equals(ndef.getType())) {
                try {
                    T1T.makeT1TLockReadOnly(tag);
                    writeResult[0] = WriteResult.PROTECT_OK_HARD;
                } catch (IOException ecc) {
                    writeResult[0] = WriteResult.IO_EXCEPTION;
                }
            } else {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int t2tOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 53;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int t2tCount = 23 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                char t2tSeed = (char) (1138
                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                Object[] t2tType = new Object[1];
                decodeString(t2tOffset, t2tCount, t2tSeed, t2tType);
                if (((String) t2tType[0]).intern().equals(ndef.getType())) {
                    try {
                        T2T.makeT2TLockReadOnly(tag);
                        writeResult[0] = WriteResult.PROTECT_OK_HARD;
                    } catch (IOException ecc) {
                        writeResult[0] = WriteResult.IO_EXCEPTION;
                    }
                } else {
                    int t4tOffset = TextUtils.getOffsetBefore("", 0) + 77;
                    int t4tCount = (ViewConfiguration.getFadingEdgeLength() >> 16) + 23;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    char t4tSeed = (char) (49369 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                    Object[] t4tType = new Object[1];
                    decodeString(t4tOffset, t4tCount, t4tSeed, t4tType);
                    ((String) t4tType[0]).intern().equals(ndef.getType());
                    writeResult[0] = WriteResult.NOT_LOCKABLE;
                    int step = flowCounter + 29;
                    flowState = step % 128;
                    int parity = step % 2;
                }
            }
            ndef.close();
        }
        return writeResult[0];
    }
}
