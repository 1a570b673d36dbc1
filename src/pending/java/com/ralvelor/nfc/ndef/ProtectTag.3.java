package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.text.AndroidCharacter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfc.util.TagWriterUtilHelper;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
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

import java.io.IOException;
import java.util.Arrays;

/**
 * Removes write protection from the tag in the given intent, with one branch per supported card
 * family.
 */
public class ProtectTag {
    private static char[] charTable;
    private static int flowCounter = 1;
    private static long charTableFactor;
    private static int flowState;
    private static int charTableOffset;

    /**
     * Detects the card through the card library and tries to clear its write protection, using
     * default keys where a key is needed. The outcome is returned as a WriteResult. A card the
     * library does not claim falls through to the Android Ndef path below.
     */
    public static WriterActivity.WriteResult removeProtect(String password, Intent intent, NxpNfcLib libInstance) {
        try {
            // One-element arrays let the anonymous callback set values, because it can only
            // capture effectively final locals. They are read as soon as detectCard returns, so
            // only values set before then count.
            final boolean[] found = {false};
            final WriterActivity.WriteResult[] result = {WriterActivity.WriteResult.UNKNOWN_ERROR};
            try {
                new CardDetectionAdapter().detectCard(libInstance, intent, new CardDetectedCallback() {

                    @Override
                    public void onUltraLightCardDetected(IUltralight ul) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onUltraLightCCardDetected(IUltralightC ulc) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onUltraLightEV1CardDetected(IUltralightEV1 ulev1) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onUltralightNanoCardDetected(IUltralightNano nano) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NON_NTAG21X_CARD;
                    }

                    @Override
                    public void onClassicEV1CardDetected(IMFClassicEV1 classicEV1) {
                        removeProtectFromClassicCards(classicEV1);
                    }

                    @Override
                    public void onClassicCardDetected(IMFClassic classic) {
                        removeProtectFromClassicCards(classic);
                    }

                    private void removeProtectFromClassicCards(IMFClassic classic) {
                        found[0] = true;
                        // Sector trailer written to every sector except 0 and 16
                        byte[] block3 = {-45, -9, -45, -9, -45, -9, Byte.MAX_VALUE, 7, -120, 64, -1, -1, -1, -1, -1, -1};
                        // A failure in this preliminary step is only printed. The protection
                        // removal below runs either way.
                        try {
                            if (classic.INotificationSideChannel().cancel()) {
                                classic.INotificationSideChannel().INotificationSideChannel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            classic.INotificationSideChannel().cancelAll();
                            int sectors = classic.cancel();
                            int i = 0;
                            // Every sector trailer is checked with the default key before anything
                            // is written. If any sector fails, the method returns without writing,
                            // so a card that is only partly readable is never partly rewritten by
                            // this loop.
                            while (i < sectors) {
                                classic.INotificationSideChannel(i, MifareClassic.KEY_DEFAULT);
                                // The trailer is the last block of the sector, at first block plus
                                // block count minus one. A sector starting at block 4 with 4
                                // blocks has its trailer at block 7.
                                byte[] resp = classic.cancel((classic.notify(i) + classic.cancelAll(i)) - 1);
                                // The bytes are signed, so they are masked with 255 before being
                                // compared. For example, the byte -120 gives 136. Bytes 6 to 8 of
                                // the trailer must read 120, 119 and 136 (0x78 0x77 0x88) for the
                                // sector to count as unprotectable.
                                if ((resp[6] & 255) == 120 && (resp[7] & 255) == 119 && (resp[8] & 255) == 136) {
                                    i++;
                                } else {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    try {
                                        // This path returns early, so it makes the same reader
                                        // call that the code after the catch would otherwise make.
                                        classic.INotificationSideChannel().INotificationSideChannel();
                                        return;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            // This second pass runs only after every sector passed the check
                            // above. It rewrites the trailer of every sector except 0 and 16. An
                            // exception part way through leaves the trailers already written in
                            // place; they are not rolled back.
                            for (int i2 = 0; i2 < sectors; i2++) {
                                classic.INotificationSideChannel(i2, MifareClassic.KEY_DEFAULT);
                                int block = classic.notify(i2);
                                int blocks = classic.cancelAll(i2);
                                if (!(i2 == 0 || i2 == 16)) {
                                    classic.cancel((block + blocks) - 1, block3);
                                }
                            }
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                        }
                        // This runs after both success and UNKNOWN_ERROR. Only the PROTECTED path
                        // skips it, because it has already made the call itself.
                        try {
                            classic.INotificationSideChannel().INotificationSideChannel();
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                    }

                    @Override
                    public void onPlusSL1CardDetected(IPlusSL1 plus) {
                        found[0] = true;
                        byte[] block3 = {-45, -9, -45, -9, -45, -9, Byte.MAX_VALUE, 7, -120, 64, -1, -1, -1, -1, -1, -1};
                        try {
                            plus.INotificationSideChannel().cancelAll();
                            int sectors = plus.cancel();
                            int i = 0;
                            while (i < sectors) {
                                plus.INotificationSideChannel(i, MifareClassic.KEY_DEFAULT);
                                byte[] resp = plus.cancel((plus.notify(i) + plus.cancelAll(i)) - 1);
                                if ((resp[6] & 255) == 120 && (resp[7] & 255) == 119 && (resp[8] & 255) == 136) {
                                    i++;
                                } else {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    try {
                                        // The early return makes the same reader call as the code
                                        // after the catch.
                                        plus.INotificationSideChannel().INotificationSideChannel();
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            for (int i2 = 0; i2 < sectors; i2++) {
                                plus.INotificationSideChannel(i2, MifareClassic.KEY_DEFAULT);
                                int block = plus.notify(i2);
                                int blocks = plus.cancelAll(i2);
                                if (!(i2 == 0 || i2 == 16)) {
                                    plus.cancel((block + blocks) - 1, block3);
                                }
                            }
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            plus.INotificationSideChannel().INotificationSideChannel();
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }

                    @Override
                    public void onPlusSL0SL3Detected() {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_PROTECTABLE;
                    }

                    // EV2, EV3 and EV3C share the EV1 handler, so any change there applies to all
                    // of them.
                    @Override
                    public void onDESFireEV3CardDetected(IDESFireEV3 ev3) {
                        onDESFireEV1CardDetected(ev3);
                    }

                    @Override
                    public void onDESFireEV3CCardDetected(IDESFireEV3C ev3c) {
                        onDESFireEV1CardDetected(ev3c);
                    }

                    @Override
                    public void onDESFireEV2CardDetected(IDESFireEV2 ev2) {
                        onDESFireEV1CardDetected(ev2);
                    }

                    @Override
                    public void onMifareDuoxCardDetected(IMifareDUOX duox, CustomModules modules) {
                        // DUOX is handled through the EV1 path on an EV3 instance built from the
                        // modules it was detected with.
                        onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFireEV3(modules));
                    }

                    @Override
                    public void onDESFireEV1CardDetected(IDESFireEV1 desf) {
                        found[0] = true;
                        try {
                            desf.getReader().cancelAll();
                            desf.getReader().INotificationSideChannel(4000L);
                            // The ISO command set is selected first because the select, read and
                            // update calls below are ISO commands.
                            desf.setCommandSet(IDESFireEV1.CommandSet.ISO);
                            // Only a card that reports itself as a Type 4 tag is changed. Any
                            // other card gets NON_NDEF_DURING_PROTECT without any write.
                            if (desf.isT4T()) {
                                desf.isoSelectFile(TagWriterConstants.NDEF_DF_NAME, (byte) 4);
                                byte[] readRsp = desf.isoReadBinary(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
                                // Exactly 15 bytes are written back, even if the read returned
                                // more. If it returned fewer, arraycopy throws and the result
                                // becomes UNKNOWN_ERROR before any write.
                                byte[] updateData = new byte[15];
                                System.arraycopy(readRsp, 0, updateData, 0, 15);
                                // In the Type 4 capability container, byte 14 is the NDEF file's
                                // write access condition, and 0x00 grants write access. All other
                                // bytes are written back unchanged.
                                updateData[14] = 0;
                                desf.isoUpdateBinary(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, updateData);
                                result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                return;
                            }
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            // This runs on every exit, including the early return after a
                            // successful update.
                            desf.getReader().INotificationSideChannel();
                        }
                    }

                    @Override
                    public void onDESFireLightCardDetected(IDESFireLight desflight) {
                        found[0] = true;
                        try {
                            desflight.getReader().cancelAll();
                            // The Light path passes 2000 here, where the other DESFire paths pass
                            // 4000.
                            desflight.getReader().INotificationSideChannel(2000L);
                            if (desflight.isT4T()) {
                                // The Light path selects the application by DF name instead of
                                // isoSelectFile. After that it reads and updates the same CC file.
                                desflight.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                                byte[] readRsp = desflight.isoReadBinary(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, 15);
                                byte[] updateData = new byte[15];
                                System.arraycopy(readRsp, 0, updateData, 0, 15);
                                updateData[14] = 0;
                                desflight.isoUpdateBinary(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID), 0, updateData);
                                result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                return;
                            }
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            desflight.getReader().INotificationSideChannel();
                        }
                    }

                    @Override
                    public void onNTag413DNACardDetected(INTag413DNA ntag413dna) {
                        found[0] = true;
                        try {
                            ntag413dna.getReader().cancelAll();
                            ntag413dna.getReader().INotificationSideChannel(4000L);
                            ntag413dna.select((byte) 4, false, TagWriterConstants.NDEF_DF_NAME);
                            ntag413dna.select((byte) 0, false, CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
                            byte[] readRsp = ntag413dna.readData(1, 0, 15);
                            // The read buffer is changed in place and written back whole, so the
                            // write length equals the 15 bytes requested from readData.
                            readRsp[14] = 0;
                            // The CC file is read before authenticating, and only the write needs
                            // the session. If key 0 is not the default AES key, authentication
                            // throws, the result becomes UNKNOWN_ERROR and nothing is written.
                            ntag413dna.authenticateFirst(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            ntag413dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag413dna.getReader().INotificationSideChannel();
                        }
                    }

                    @Override
                    public void onNTag424DNACardDetected(INTAG424DNA ntag424dna) {
                        found[0] = true;
                        try {
                            ntag424dna.getReader().cancelAll();
                            ntag424dna.getReader().INotificationSideChannel(4000L);
                            ntag424dna.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                            ntag424dna.isoSelectApplicationByFileID(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
                            byte[] readRsp = ntag424dna.readData(1, 0, 15);
                            readRsp[14] = 0;
                            // The 424 DNA cards use EV2 first authentication with key 0, where 413
                            // DNA uses authenticateFirst.
                            ntag424dna.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            ntag424dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag424dna.getReader().INotificationSideChannel();
                        }
                    }

                    @Override
                    public void onNTagXDNACardDetected(INTagXDNA ntagxdna) {
                        // The ntagxdna argument is not used. The 424 DNA handler runs on an
                        // instance obtained from the factory.
                        onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.e1()));
                    }

                    // This must match onNTag424DNACardDetected step for step. It is a separate
                    // method because the card type differs.
                    @Override
                    public void onNTag424DNATTCardDetected(INTAG424DNATT ntag424dna) {
                        found[0] = true;
                        try {
                            ntag424dna.getReader().cancelAll();
                            ntag424dna.getReader().INotificationSideChannel(4000L);
                            ntag424dna.isoSelectApplicationByDFName(TagWriterConstants.NDEF_DF_NAME);
                            ntag424dna.isoSelectApplicationByFileID(CustomModules.cancel().INotificationSideChannelStub(TagWriterConstants.NDEF_CC_FILE_ID));
                            byte[] readRsp = ntag424dna.readData(1, 0, 15);
                            readRsp[14] = 0;
                            ntag424dna.authenticateEV2First(0, TagWriterUtilHelper.getInstance().getAESDefaultKey(), new byte[0]);
                            ntag424dna.writeData(1, 0, readRsp);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (Exception e) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e.printStackTrace();
                        } finally {
                            ntag424dna.getReader().INotificationSideChannel();
                        }
                    }

                    @Override
                    public void onNTag203xCardDetected(INTag203x ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag210uCardDetected(INTag210u ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag210CardDetected(INTag210 ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag213215216CardDetected(INTag213215216 ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTag213F216FCardDetected(INTag213F216F ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTagI2CCardDetected(INTagI2C ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onNTagI2CplusCardDetected(INTAGI2Cplus ntag) {
                        found[0] = true;
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                    }

                    @Override
                    public void onICodeDnaDetected(IICodeDNA iCodeDNA) {
                        found[0] = true;
                        try {
                            if (iCodeDNA.asBinder().cancel()) {
                                iCodeDNA.asBinder().INotificationSideChannel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            iCodeDNA.asBinder().cancelAll();
                            // The status array has one entry per block, and the entry count is
                            // also the loop bound. A value of 1 marks the tag as protected.
                            byte[] arr = iCodeDNA.INotificationSideChannel(iCodeDNA.INotificationSideChannelDefault());
                            for (int i = 0; i < iCodeDNA.INotificationSideChannelDefault(); i++) {
                                if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                }
                            }
                            // result[0] starts as UNKNOWN_ERROR and changes above only to
                            // REMOVE_PROTECT_PROTECTED. This test is therefore true exactly when
                            // no status entry was 1.
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                // The block is rewritten only if readNDEF parses. A parse failure
                                // raises FormatException and maps to NON_NDEF_DURING_PROTECT
                                // instead of UNKNOWN_ERROR.
                                if (ProtectTag.toNdefMessage(iCodeDNA.readNDEF()) != null) {
                                    byte[] arr2 = iCodeDNA.notify((byte) 2, (byte) 0);
                                    // Only the low four bits of byte 1 are cleared, and the upper
                                    // four are kept. For example, 0x43 becomes 0x40. The block is
                                    // then written back with the same two arguments it was read
                                    // with.
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iCodeDNA.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e2) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e2.printStackTrace();
                        } catch (Exception e3) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e3.printStackTrace();
                        }
                        // This runs after every outcome of the try above, including PROTECTED and
                        // failures.
                        try {
                            iCodeDNA.asBinder().INotificationSideChannel();
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLIDetected(IICodeSLI iCodeSLI) {
                        found[0] = true;
                        try {
                            iCodeSLI.asBinder().cancelAll();
                            // The SLI reads its per-block status through notify, while DNA, SLIX2
                            // and 3 use INotificationSideChannel and SLIX uses cancel. The scan
                            // and the write that follow are the same.
                            byte[] arr = iCodeSLI.notify(iCodeSLI.INotificationSideChannelDefault());
                            int i = 0;
                            while (true) {
                                if (i >= iCodeSLI.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(iCodeSLI.readNDEF()) != null) {
                                    byte[] arr2 = iCodeSLI.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iCodeSLI.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            iCodeSLI.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLILDetected(IICodeSLIL icodeslil) {
                        found[0] = true;
                        try {
                            icodeslil.asBinder().cancelAll();
                            // Bytes 1 to 8 of the response are kept, giving 8 bytes. copyOfRange
                            // pads with zeros if the response is shorter than 9 bytes.
                            byte[] LC = Arrays.copyOfRange(icodeslil.e1((byte) 32), 1, 9);
                            // The last two arguments are the bit length of LC (8 << 3 = 64) and LC
                            // itself. The block argument is the block count divided by 4, minus
                            // one. For 16 blocks this is 3, and it must fit in a byte.
                            byte[] arr = icodeslil.cancel((byte) 54, (byte) 0, (byte) 0, (byte) ((icodeslil.INotificationSideChannelDefault() / 4) - 1), (byte) (LC.length << 3), LC);
                            int i = 0;
                            while (true) {
                                // The response is scanned in 17-byte steps over block count times
                                // 4 bytes. For 16 blocks the indices checked are 0, 17, 34 and 51.
                                // A value of 15 at any of them marks the tag as protected. If the
                                // response is shorter than the range scanned, the index error ends
                                // up as UNKNOWN_ERROR.
                                if (i >= (icodeslil.INotificationSideChannelDefault() << 2)) {
                                    break;
                                } else if (arr[i] == 15) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i += 17;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslil.readNDEF()) != null) {
                                    byte[] arr2 = icodeslil.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslil.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslil.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLISDetected(IICodeSLIS icodeslis) {
                        found[0] = true;
                        try {
                            icodeslis.asBinder().cancelAll();
                            // SLIS and SLIXS read the status with e1 over the full block count. A
                            // value of 1 in any entry stops the scan.
                            byte[] arr = icodeslis.e1(0, icodeslis.INotificationSideChannelDefault(), (byte) 2);
                            int i = 0;
                            while (true) {
                                if (i >= icodeslis.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslis.readNDEF()) != null) {
                                    byte[] arr2 = icodeslis.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslis.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslis.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLIXDetected(IICodeSLIX icodeslix) {
                        found[0] = true;
                        try {
                            icodeslix.asBinder().cancelAll();
                            byte[] arr = icodeslix.cancel(icodeslix.INotificationSideChannelDefault());
                            int i = 0;
                            while (true) {
                                if (i >= icodeslix.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslix.readNDEF()) != null) {
                                    byte[] arr2 = icodeslix.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslix.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslix.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLIXLDetected(IICodeSLIXL icodeslixl) {
                        found[0] = true;
                        try {
                            icodeslixl.asBinder().cancelAll();
                            byte[] LC = Arrays.copyOfRange(icodeslixl.e1((byte) 32), 1, 9);
                            // This is the same lock check as for SLIL: 8 bytes of LC, 64 bits, the
                            // block argument at count / 4 - 1, and a 17-byte stride looking for
                            // 15.
                            byte[] arr = icodeslixl.cancel((byte) 54, (byte) 0, (byte) 0, (byte) ((icodeslixl.INotificationSideChannelDefault() / 4) - 1), (byte) (LC.length << 3), LC);
                            int i = 0;
                            while (true) {
                                if (i >= (icodeslixl.INotificationSideChannelDefault() << 2)) {
                                    break;
                                } else if (arr[i] == 15) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i += 17;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslixl.readNDEF()) != null) {
                                    byte[] arr2 = icodeslixl.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslixl.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslixl.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLIXSDetected(IICodeSLIXS icodeslixs) {
                        found[0] = true;
                        try {
                            icodeslixs.asBinder().cancelAll();
                            byte[] arr = icodeslixs.e1(0, icodeslixs.INotificationSideChannelDefault(), (byte) 2);
                            int i = 0;
                            while (true) {
                                if (i >= icodeslixs.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslixs.readNDEF()) != null) {
                                    byte[] arr2 = icodeslixs.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslixs.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslixs.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICodeSLIX2Detected(IICodeSLIX2 icodeslix2) {
                        found[0] = true;
                        try {
                            icodeslix2.asBinder().cancelAll();
                            byte[] arr = icodeslix2.INotificationSideChannel(icodeslix2.INotificationSideChannelDefault());
                            int i = 0;
                            while (true) {
                                if (i >= icodeslix2.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icodeslix2.readNDEF()) != null) {
                                    byte[] arr2 = icodeslix2.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icodeslix2.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icodeslix2.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICode3Detected(IICode3 icode3) {
                        found[0] = true;
                        try {
                            icode3.asBinder().cancelAll();
                            byte[] arr = icode3.INotificationSideChannel(icode3.INotificationSideChannelDefault());
                            int i = 0;
                            while (true) {
                                if (i >= icode3.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(icode3.readNDEF()) != null) {
                                    byte[] arr2 = icode3.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    icode3.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            icode3.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }

                    @Override
                    public void onICode3TTDetected(IICode3TT iicode3tt) {
                        found[0] = true;
                        try {
                            iicode3tt.asBinder().cancelAll();
                            byte[] arr = iicode3tt.INotificationSideChannel(iicode3tt.INotificationSideChannelDefault());
                            int i = 0;
                            while (true) {
                                if (i >= iicode3tt.INotificationSideChannelDefault()) {
                                    break;
                                } else if (arr[i] == 1) {
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            if (result[0] != WriterActivity.WriteResult.REMOVE_PROTECT_PROTECTED) {
                                if (ProtectTag.toNdefMessage(iicode3tt.readNDEF()) != null) {
                                    byte[] arr2 = iicode3tt.notify((byte) 2, (byte) 0);
                                    arr2[1] = (byte) (arr2[1] & 240);
                                    iicode3tt.cancel((byte) 2, (byte) 0, arr2);
                                    result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                                } else {
                                    result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                                }
                            }
                        } catch (FormatException e) {
                            result[0] = WriterActivity.WriteResult.NON_NDEF_DURING_PROTECT;
                            e.printStackTrace();
                        } catch (Exception e2) {
                            result[0] = WriterActivity.WriteResult.UNKNOWN_ERROR;
                            e2.printStackTrace();
                        }
                        try {
                            iicode3tt.asBinder().INotificationSideChannel();
                        } catch (Exception e22) {
                            e22.printStackTrace();
                        }
                    }
                });
            } catch (CloneDetectedException e) {
                e.printStackTrace();
                return WriterActivity.WriteResult.UNKNOWN_ERROR;
            }
            // This fallback runs only when no callback claimed the card. Types are then told apart
            // through Android's Ndef technology, and not through the card library.
            if (!found[0]) {
                Object[] extraName = new Object[1];
                decodeString(Color.alpha(0) + 10, 21 - (ViewConfiguration.getPressedStateDuration() >> 16), (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 58916), extraName);
                Tag tag = (Tag) intent.getParcelableExtra(((String) extraName[0]).intern());
                try (Ndef ndef = Ndef.get(tag)) {
                    // Ndef.get returns null when the tag does not support NDEF. Such a tag is
                    // reported as NOT_UNPROTECTABLE.
                    if (ndef == null) {
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                    Object[] firstType = new Object[1];
                    decodeString(31 - (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1)), 23 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (View.MeasureSpec.getMode(0) + 13582), firstType);
                    // The first type matches the T1T path, the second is refused, and the third
                    // goes to the T3T path. Any other type is also refused.
                    if (((String) firstType[0]).intern().equals(ndef.getType())) {
                        flowCounter = (flowState + 115) % 128;
                        try {
                            // Ndef is closed before the helper runs so that the helper works on
                            // the raw tag without this connection open. The try-with-resources
                            // closes it again on exit.
                            ndef.close();
                            T1T.removeT1TSoftReadOnly(tag);
                            result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        } catch (IOException e2) {
                            result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
                        }
                        return result[0];
                    }
                    float maxVolume = AudioTrack.getMaxVolume();
                    float length = PointF.length(0.0f, 0.0f);
                    Object[] secondType = new Object[1];
                    decodeString(102 - AndroidCharacter.getMirror('0'), 24 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1)), (char) ((length > 0.0f ? 1 : (length == 0.0f ? 0 : -1)) + 1137), secondType);
                    if (((String) secondType[0]).intern().equals(ndef.getType())) {
                        ndef.close();
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    Object[] thirdType = new Object[1];
                    decodeString(77 - ExpandableListView.getPackedPositionGroup(0L), 23 - ExpandableListView.getPackedPositionType(0L), (char) (49368 - ExpandableListView.getPackedPositionGroup(0L)), thirdType);
                    // Any type other than the third one reaching this point is refused.
                    if (!((String) thirdType[0]).intern().equals(ndef.getType())) {
                        ndef.close();
                        result[0] = WriterActivity.WriteResult.NOT_UNPROTECTABLE;
                        return result[0];
                    }
                    flowState = (flowCounter + 73) % 128;
                    try {
                        ndef.close();
                        T3T.removeT3TSoftReadOnly(tag);
                        result[0] = WriterActivity.WriteResult.REMOVE_PROTECT_OK;
                        flowState = (flowCounter + 33) % 128;
                    } catch (IOException e2) {
                        result[0] = WriterActivity.WriteResult.IO_EXCEPTION;
                    }
                } catch (IOException e2) {
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    Object[] logTag = new Object[1];
                    decodeString(View.resolveSizeAndState(0, 0, 0), 10 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) (23805 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1))), logTag);
                    Object[] logMessage = new Object[1];
                    decodeString(Gravity.getAbsoluteGravity(0, 0) + 113, 15 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (char) ((android.os.Process.myTid() >> 22) + 26181), logMessage);
                    Log.e(((String) logTag[0]).intern(), ((String) logMessage[0]).intern() + e2.getMessage());
                }
            }
            return result[0];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
}
