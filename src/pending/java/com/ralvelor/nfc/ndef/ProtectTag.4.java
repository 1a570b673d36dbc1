package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.graphics.Color;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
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
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

/**
 * Tag write access and Access password protect utility class.
 */
public class ProtectTag {
    private static char[] charTable;
    private static int flowCounter = 1;
    private static long decodeKey;
    private static int flowState;
    public static final byte[] PACK;

    /**
     * Runs card detection on the tag from the intent and reports one WriteResult. ANTI_PROTECT_OK
     * or NO_ANTI_PROTECT_PROTECTED comes only from the NTAG and Ultralight handlers. Other
     * recognised NXP families give NOT_ANTI_PROTECTABLE. A tag that sets no NXP flag falls back to
     * a plain NDEF check. Only CloneDetectedException is caught around detectCard; any other
     * exception it throws reaches the caller.
     */
    public static WriterActivity.WriteResult antiProtect(Intent intent,
                                                        NxpNfcLib nxpNfcLib,
                                                        String password) {
        // One-element arrays let the anonymous callback write results back, since it may only
        // capture effectively final locals. UNKNOWN_ERROR stays as the answer if no handler, and
        // no fallback branch, overwrites it.
        final WriterActivity.WriteResult[] genericResult ={WriterActivity.WriteResult.UNKNOWN_ERROR};
        // Set by every handler that settles the result itself. It decides whether the generic NDEF
        // fallback below runs.
        final boolean[] isNxpCardDetected = new boolean[]{false};
        CardDetectionAdapter adapter = new CardDetectionAdapter();

        try {
            adapter.detectCard(nxpNfcLib, intent, new CardDetectedCallback() {

                @Override
                public void onNTag210CardDetected(INTag210 ntag210) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag210.asInterface().cancelAll();
                        byte[] response = ntag210.cancelAll(0);
                        // The response must hold at least 12 bytes. A shorter array throws
                        // ArrayIndexOutOfBoundsException, which the catch below turns into
                        // UNKNOWN_ERROR. Both bytes 10 and 11 must be zero to take the OK path;
                        // any other value reports the tag as protected.
                        if (response[10] == 0 && response[11] == 0) {
                            // With a null password this call is skipped and the rest of the
                            // sequence still runs. An empty password is not skipped and passes a
                            // zero-length array. getBytes() uses the platform default charset, so
                            // non-ASCII passwords depend on the device.
                            if (password != null) {
                                ntag210.INotificationSideChannel(password.getBytes(), PACK);
                            }
                            ntag210.access000();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    // Runs whether or not the block above succeeded. Its failure is only printed
                    // and never changes the result already chosen.
                    try {
                        ntag210.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNTag213215216CardDetected(INTag213215216 ntag213215216) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag213215216.asInterface().cancelAll();
                        byte[] response = ntag213215216.cancelAll(0);
                        // Same byte 10 and 11 rule as the NTAG210 handler: an array shorter than
                        // 12 bytes ends in UNKNOWN_ERROR.
                        if (response[10] == 0 && response[11] == 0) {
                            if (password != null) {
                                ntag213215216.INotificationSideChannel(password.getBytes(), PACK);
                            }
                            ntag213215216.access000();
                            // Unlike the NTAG210 handler, this family makes an extra
                            // readTypedObject call before reporting success. If it throws, the
                            // result becomes UNKNOWN_ERROR even though the earlier calls went
                            // through.
                            ntag213215216.readTypedObject();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag213215216.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNTag213F216FCardDetected(INTag213F216F ntag213f216f) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag213f216f.asInterface().cancelAll();
                        byte[] response = ntag213f216f.cancelAll(0);
                        if (response[10] == 0 && response[11] == 0) {
                            if (password != null) {
                                ntag213f216f.INotificationSideChannel(password.getBytes(), PACK);
                            }
                            ntag213f216f.access000();
                            // Same extra readTypedObject step as the NTAG213/215/216 handler, with
                            // the same failure outcome.
                            ntag213f216f.readTypedObject();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag213f216f.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNTagI2CplusCardDetected(INTAGI2Cplus ntagI2Cplus) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntagI2Cplus.asInterface().cancelAll();
                        byte[] resp = ntagI2Cplus.cancelAll(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            // NTAG I2C plus uses e1 rather than INotificationSideChannel for the
                            // password step. A null password skips it, as in the other handlers.
                            if (password != null) ntagI2Cplus.e1(password.getBytes(), PACK);
                            ntagI2Cplus.getInterfaceDescriptor();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagI2Cplus.asInterface().INotificationSideChannel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNTagI2CCardDetected(INTagI2C ntagI2C) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntagI2C.asInterface().cancelAll();
                        byte[] resp = ntagI2C.cancelAll(0);
                        // This handler has no password step, so the password argument has no
                        // effect for NTAG I2C. The same holds for NTAG210u and NTAG203x below.
                        if (resp[10] == 0 && resp[11] == 0) {
                            ntagI2C.getInterfaceDescriptor();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntagI2C.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNTag210uCardDetected(INTag210u ntag210u) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag210u.asInterface().cancelAll();
                        byte[] resp = ntag210u.cancelAll(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            ntag210u.getInterfaceDescriptor();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag210u.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNTag203xCardDetected(INTag203x ntag203x) {
                    isNxpCardDetected[0] = true;
                    try {
                        ntag203x.asInterface().cancelAll();
                        byte[] resp = ntag203x.cancelAll(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            ntag203x.getInterfaceDescriptor();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        ntag203x.asInterface().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Recognised families with no anti-protect sequence still set the flag. Without it
                // they would also run the NDEF fallback.
                @Override
                public void onDESFireLightCardDetected(IDESFireLight idesFireLight) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onDESFireEV1CardDetected(IDESFireEV1 idesFireEV1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onDESFireEV2CardDetected(IDESFireEV2 idesFireEV2) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onMifareDuoxCardDetected(IMifareDUOX mifareDUOX, CustomModules customModules) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                // This handler only delegates to super and never sets isNxpCardDetected. A DESFire
                // EV3 card therefore continues to the generic NDEF fallback after detection.
                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 idesFireEV3) {
                    super.onDESFireEV3CardDetected(idesFireEV3);
                }

                // Same as EV3: no flag is set here, so EV3C also reaches the NDEF fallback.
                @Override
                public void onDESFireEV3CCardDetected(IDESFireEV3C idesFireEV3C) {
                    super.onDESFireEV3CCardDetected(idesFireEV3C);
                }

                @Override
                public void onPlusSL0SL3Detected() {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onPlusSL1CardDetected(IPlusSL1 iPlusSL1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onClassicCardDetected(IMFClassic mfClassic) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onClassicEV1CardDetected(IMFClassicEV1 mfClassicEV1) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onUltraLightEV1CardDetected(IUltralightEV1 iUltralightEV1) {
                    isNxpCardDetected[0] = true;
                    try {
                        // The Ultralight family goes through INotificationSideChannelStub() and
                        // INotificationSideChannel(0) in place of asInterface() and cancelAll(0).
                        // The byte 10 and 11 rule is the same. No password is used for any
                        // Ultralight variant.
                        iUltralightEV1.INotificationSideChannelStub().cancelAll();
                        byte[] resp = iUltralightEV1.INotificationSideChannel(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltralightEV1.INotificationSideChannel();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        e.printStackTrace();
                    }
                    try {
                        // Closing call paired with the stub call at the start of this handler. It
                        // runs even after a failure, and its errors are only printed.
                        iUltralightEV1.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUltralightNanoCardDetected(IUltralightNano iUltralightNano) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltralightNano.INotificationSideChannelStub().cancelAll();
                        byte[] resp = iUltralightNano.INotificationSideChannel(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltralightNano.INotificationSideChannel();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        // Printing happens before the result is set here, unlike the NTAG
                        // handlers. The outcome is the same.
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltralightNano.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUltraLightCCardDetected(IUltralightC iUltralightC) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltralightC.INotificationSideChannelStub().cancelAll();
                        byte[] resp = iUltralightC.INotificationSideChannel(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltralightC.INotificationSideChannel();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltralightC.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUltraLightCardDetected(IUltralight iUltraLight) {
                    isNxpCardDetected[0] = true;
                    try {
                        iUltraLight.INotificationSideChannelStub().cancelAll();
                        byte[] resp = iUltraLight.INotificationSideChannel(0);
                        if (resp[10] == 0 && resp[11] == 0) {
                            iUltraLight.INotificationSideChannel();
                            genericResult[0] = WriterActivity.WriteResult.ANTI_PROTECT_OK;
                        } else {
                            genericResult[0] = WriterActivity.WriteResult.NO_ANTI_PROTECT_PROTECTED;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                    }
                    try {
                        iUltraLight.INotificationSideChannelStub().INotificationSideChannel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onICodeDnaDetected(IICodeDNA iicodeDna) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIDetected(IICodeSLI iicodeSLI) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLILDetected(IICodeSLIL iicodeSLIL) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLISDetected(IICodeSLIS iicodeSLIS) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXDetected(IICodeSLIX iicodeSLIX) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXLDetected(IICodeSLIXL iicodeSLIXL) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIXSDetected(IICodeSLIXS iicodeSLIXS) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICodeSLIX2Detected(IICodeSLIX2 iicodeSLIX2) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICode3Detected(IICode3 iicode3) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }

                @Override
                public void onICode3TTDetected(IICode3TT iicode3TT) {
                    isNxpCardDetected[0] = true;
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }
            });
        } catch (CloneDetectedException e) {
            // A clone-detection failure returns at once. The NDEF fallback is skipped even if no
            // handler ran.
            e.printStackTrace();
            genericResult[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
            return genericResult[0];
        }

        // Reached for any tag that set no flag, including DESFire EV3 and EV3C as noted above.
        if (!isNxpCardDetected[0]) {
            // Not an NXP product: fall back to the generic NDEF type check
            Object[] extraKey = new Object[1];
            // decodeString writes its String result into slot 0 of the array passed last; the
            // lines below read it from there. The same pattern is used for every decodeString call
            // in this method.
            decodeString((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10,
                    View.resolveSize(0, 0) + 21,
                    (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 58916), extraKey);
            // The decoded string is the intent extra key for the Tag parcelable.
            Tag T = intent.getParcelableExtra(((String) extraKey[0]).intern());
            // try-with-resources closes ndef on every exit path, including exceptions from the
            // type checks.
            try (android.nfc.tech.Ndef ndef = android.nfc.tech.Ndef.get(T)) {
                // Ndef.get returns null when the tag does not support NDEF. That case is also
                // reported as NOT_ANTI_PROTECTABLE.
                if (ndef != null) {
                    Object[] firstType = new Object[1];
                    decodeString(31 - Color.green(0),
                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 23,
                            (char) (Long.signum(SystemClock.elapsedRealtimeNanos()) + 13581), firstType);
                    // Each decoded type is compared with ndef.getType(). Every branch, matched or
                    // not, sets NOT_ANTI_PROTECTABLE, so the result on this path does not depend
                    // on the NDEF type.
                    if (((String) firstType[0]).intern().equals(ndef.getType())) {
                        genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                    } else {
                        Object[] secondType = new Object[1];
                        decodeString(54 - (ViewConfiguration.getScrollBarSize() >> 8),
                                71 - AndroidCharacter.getMirror('0'),
                                (char) (1137 - TextUtils.indexOf("", "", 0)), secondType);
                        if (((String) secondType[0]).intern().equals(ndef.getType())) {
                            genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                        } else {
                            Object[] thirdType = new Object[1];
                            decodeString(Color.alpha(0) + 77,
                                    (KeyEvent.getMaxKeyCode() >> 16) + 23,
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 49368), thirdType);
                            if (((String) thirdType[0]).intern().equals(ndef.getType())) {
                                genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                            } else {
                                genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                            }
                        }
                    }
                    // If this close throws, the catch below only logs. The NOT_ANTI_PROTECTABLE
                    // set above remains the result.
                    ndef.close();
                } else {
                    genericResult[0] = WriterActivity.WriteResult.NOT_ANTI_PROTECTABLE;
                }
            } catch (Exception ex) {
                Object[] logTag = new Object[1];
                decodeString(ViewConfiguration.getScrollBarSize() >> 8,
                        10 - KeyEvent.normalizeMetaState(0),
                        (char) (Long.signum(SystemClock.elapsedRealtimeNanos()) + 23803), logTag);
                String tag = ((String) logTag[0]).intern();
                Object[] logMessage = new Object[1];
                decodeString(ExpandableListView.getPackedPositionGroup(0L) + 100,
                        View.getDefaultSize(0, 0) + 13,
                        (char) (36089 - TextUtils.getOffsetBefore("", 0)), logMessage);
                String message = ((String) logMessage[0]).intern();
                Log.e(tag, message + ex.getMessage());
            }
        }
        // Either a handler's result, the fallback's NOT_ANTI_PROTECTABLE, or the initial
        // UNKNOWN_ERROR.
        return genericResult[0];
    }
}
