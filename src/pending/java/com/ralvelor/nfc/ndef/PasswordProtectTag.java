package com.ralvelor.nfc.ndef;

import static com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult.NON_NTAG21X_CARD;
import static com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult.NOT_PROTECTABLE;
import static com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult.PASSWORD_PROTECT_OK;
import static com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult.PASSWORD_PROTECT_PROTECTED;
import static com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult.UNKNOWN_ERROR;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.PasswordActivity;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;

import o.SearchView;
import o.checkLayoutParams;
import o.drawHorizontalDivider;
import o.drawVerticalDivider;
import o.getBaseline;
import o.getBaselineAlignedChildIndex;
import o.getChildrenSkipCount;
import o.getDividerDrawable;
import o.getGravity;
import o.getLocationOffset;
import o.getOrientation;
import o.getSupportCompoundDrawablesTintList;
import o.getSupportImageTintMode;
import o.hasOverlappingRendering;
import o.onTextContextMenuItem;
import o.setAutoSizeTextTypeUniformWithPresetSizes;
import o.setBackgroundDrawable;
import o.setBaselineAlignedChildIndex;
import o.setDividerPadding;
import o.setGravity;
import o.setGroupEnabled;
import o.setIconifiedByDefault;
import o.setImageBitmap;
import o.setImageDrawable;
import o.setImageLevel;
import o.setImageResource;
import o.setImeOptions;
import o.setSelected;
import o.setSupportBackgroundTintMode;
import o.setSupportCompoundDrawablesTintMode;
import o.setSupportImageTintList;

public class PasswordProtectTag {

    public static final byte[] PACK = {0x00, 0x00};


    public static WriterActivity.WriteResult passwordProtect(final String newPassword, final String currentPassword, final int operationPasswordInt, Intent intent, final setBackgroundDrawable customModules) {

        boolean[] isNXPNTag21x = {false};
        final WriterActivity.WriteResult[] writeResult = {UNKNOWN_ERROR};

        CardDetectionAdapter CardDetectionAdapter = new CardDetectionAdapter();
        try {
            CardDetectionAdapter.detectCard(customModules, intent, new CardDetectedCallback() {

                // Key parts for decrypting the obfuscated error-code strings.
                private static final char STRING_KEY_0 = '\u49ef';
                private static final char STRING_KEY_1 = '\u3957';
                private static final char STRING_KEY_2 = '\uaa4d';
                private static final char STRING_KEY_3 = '\uf262';

                @Override
                public void onUltraLightCardDetected(setSelected iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltraLightCCardDetected(setIconifiedByDefault iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltraLightEV1CardDetected(setImeOptions iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltralightNanoCardDetected(SearchView iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;

                }

                @Override
                public void onClassicEV1CardDetected(setSupportBackgroundTintMode classicEV1) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onClassicCardDetected(setSupportCompoundDrawablesTintMode classical) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onPlusSL1CardDetected(setDividerPadding plusSL1) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }


                @Override
                public void onPlusEV1SL3Detected(setGravity plusSL3) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onPlusSL3Detected(setBaselineAlignedChildIndex plusSL3) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 dESFire) {
                    super.onDESFireEV3CardDetected(dESFire);
                }

                @Override
                public void onDESFireEV3CCardDetected(IDESFireEV3C dESFire) {
                    super.onDESFireEV3CCardDetected(dESFire);
                }

                @Override
                public void onDESFireEV2CardDetected(IDESFireEV2 desFire) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onDESFireEV1CardDetected(IDESFireEV1 desFire) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;

                }

                @Override
                public void onDESFireLightCardDetected(IDESFireLight desFire) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeDnaDetected(onTextContextMenuItem iCode) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }


                @Override
                public void onICodeSLIDetected(hasOverlappingRendering iCodeSLI) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLILDetected(setImageLevel iCodeSLIL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLISDetected(setImageDrawable iCodeSLIS) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXDetected(setImageBitmap iCodeSLIX) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXLDetected(setImageResource iCodeSLIXL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXSDetected(setSupportImageTintList iCodeSLIXS) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIX2Detected(getSupportImageTintMode iCode) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                // Decrypts an obfuscated string constant pairwise and stores its first `length` chars in out[0].
                private void decryptString(int length, char[] encrypted, Object[] out) {

                    setGroupEnabled position = new setGroupEnabled();
                    char[] decrypted = new char[encrypted.length];
                    position.cancel = 0;

                    char[] block = new char[2];
                    while (position.cancel < encrypted.length) {
                        block[0] = encrypted[position.cancel];
                        block[1] = encrypted[position.cancel + 1];
                        int sum = 58224;
                        for (int round = 0; round < 16; round++) {
                            block[1] -= block[0] + sum ^ (block[0] << 4) + (char) (int) (STRING_KEY_0 ^ 0x22be157434bdbc0aL)
                                    ^ (block[0] >>> 5) + (char) (int) (STRING_KEY_1 ^ 0x22be157434bdbc0aL);
                            block[0] -= block[1] + sum ^ (block[1] << 4) + (char) (int) (STRING_KEY_2 ^ 0x22be157434bdbc0aL)
                                    ^ (block[1] >>> 5) + (char) (int) (STRING_KEY_3 ^ 0x22be157434bdbc0aL);
                            sum -= 40503;
                        }
                        decrypted[position.cancel] = block[0];
                        decrypted[position.cancel + 1] = block[1];
                        position.cancel += 2;
                    }
                    out[0] = new String(decrypted, 0, length);
                }

                private String decrypt(int length, char[] encrypted) {
                    Object[] out = new Object[1];
                    decryptString(length, encrypted, out);
                    return ((String) out[0]).intern();
                }

                @Override
                public void onNTag203xCardDetected(getBaselineAlignedChildIndex nTag) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onNTagI2CCardDetected(getLocationOffset mifareNtagI2C) {

                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;

                }

                @Override
                public void onNTagI2CplusCardDetected(drawHorizontalDivider mifareNtagI2Cplus) {
                    isNXPNTag21x[0] = true;
                    try {

                        mifareNtagI2Cplus.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {

                            customModules.INotificationSideChannel();
                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            mifareNtagI2Cplus.cancel(oldRs, PACK);


                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {
                                mifareNtagI2Cplus.INotificationSideChannel(mifareNtagI2Cplus.INotificationSideChannel$Stub$Proxy());
                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {
                                mifareNtagI2Cplus.INotificationSideChannel$Default();
                                mifareNtagI2Cplus.INotificationSideChannel(mifareNtagI2Cplus.asBinder());
                            }
                        }

                        if (!newPassword.isEmpty()) {
                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            mifareNtagI2Cplus.notify(keyToBeUsed, PACK);
                            mifareNtagI2Cplus.cancel(keyToBeUsed, PACK);
                                mifareNtagI2Cplus.INotificationSideChannel(mifareNtagI2Cplus.INotificationSideChannel$Stub$Proxy());
                        }

                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        if (errorString.contains(decrypt((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 22, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(TextUtils.indexOf("", "", 0) + 24, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(9 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    try {
                        mifareNtagI2Cplus.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag210uCardDetected(getDividerDrawable nTag210u) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NOT_PROTECTABLE;
                }

                @Override
                public void onNTag210CardDetected(getChildrenSkipCount nTag210) {
                    isNXPNTag21x[0] = true;
                    try {

                        nTag210.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {
                            customModules.INotificationSideChannel();
                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag210.INotificationSideChannel$Default(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag210.asBinder(nTag210.INotificationSideChannel$Stub$Proxy());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag210.INotificationSideChannel$Default();
                                nTag210.asBinder(nTag210.asBinder());
                            }
                        }
                        if (!newPassword.isEmpty()) {
                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag210.INotificationSideChannel(keyToBeUsed, PACK);
                                nTag210.asBinder(nTag210.INotificationSideChannel$Stub$Proxy());
                        }
                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        if (errorString.contains(decrypt(23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt((KeyEvent.getMaxKeyCode() >> 16) + 24, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(android.os.Process.getGidForName("") + 10, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {

                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    try {
                        nTag210.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag213215216CardDetected(getBaseline nTag213215216) {
                    isNXPNTag21x[0] = true;
                    try {


                        nTag213215216.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {

                            customModules.INotificationSideChannel();

                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);

                            nTag213215216.INotificationSideChannel$Default(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213215216.asBinder(nTag213215216.INotificationSideChannel$Stub$Proxy());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag213215216.asBinder(nTag213215216.asBinder());

                            }

                        }

                        if (!newPassword.isEmpty()) {

                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(newPassword);
                            nTag213215216.INotificationSideChannel(keyToBeUsed, PACK);
                                nTag213215216.asBinder(nTag213215216.INotificationSideChannel$Stub$Proxy());

                        }

                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        float maxVolume = AudioTrack.getMaxVolume();
                        if (errorString.contains(decrypt((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 22, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(23 - android.os.Process.getGidForName(""), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(Color.green(0) + 9, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {

                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    try {
                        nTag213215216.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();

                    }


                }

                @Override
                public void onNTag213F216FCardDetected(getGravity nTag213F216F) {
                    isNXPNTag21x[0] = true;
                    try {

                        nTag213F216F.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {

                            customModules.INotificationSideChannel();
                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag213F216F.INotificationSideChannel$Default(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213F216F.asBinder(nTag213F216F.INotificationSideChannel$Stub$Proxy());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag213F216F.INotificationSideChannel$Default();
                                nTag213F216F.asBinder(nTag213F216F.asBinder());

                            }

                        }

                        if (!newPassword.isEmpty()) {
                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag213F216F.INotificationSideChannel(keyToBeUsed, PACK);
                                nTag213F216F.asBinder(nTag213F216F.INotificationSideChannel$Stub$Proxy());
                        }

                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        long uptime = SystemClock.uptimeMillis();
                        if (errorString.contains(decrypt(24 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(24 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(10 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    try {
                        nTag213F216F.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag213TTCardDetected(getOrientation nTag213TT) {
                    isNXPNTag21x[0] = true;
                    try {

                        nTag213TT.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {

                            customModules.INotificationSideChannel();
                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag213TT.INotificationSideChannel(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213TT.INotificationSideChannel(nTag213TT.INotificationSideChannel$Stub$Proxy());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag213TT.cancel();
                                nTag213TT.INotificationSideChannel(nTag213TT.asBinder());

                            }

                        }
                        if (!newPassword.isEmpty()) {

                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag213TT.cancel(keyToBeUsed, PACK);
                                nTag213TT.INotificationSideChannel(nTag213TT.INotificationSideChannel$Stub$Proxy());
                        }
                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        float minVolume = AudioTrack.getMinVolume();
                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        if (errorString.contains(decrypt(23 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt((android.os.Process.myPid() >> 22) + 24, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(10 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    } finally {
                        nTag213TT.INotificationSideChannel$Stub().cancelAll();
                    }
                }


                @Override
                public void onNTAG223CardDetected(checkLayoutParams nTag223) {
                    isNXPNTag21x[0] = true;
                    try {


                        nTag223.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {

                            customModules.INotificationSideChannel();

                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);

                            nTag223.INotificationSideChannel$Default(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {


                                nTag223.asBinder(nTag223.INotificationSideChannel$Stub$Proxy());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag223.INotificationSideChannel$Default();
                                nTag223.asBinder(nTag223.asBinder());

                            }
                        }

                        if (!newPassword.isEmpty()) {
                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag223.INotificationSideChannel(keyToBeUsed, PACK);

                                nTag223.INotificationSideChannel$Default(keyToBeUsed, PACK);
                                nTag223.asBinder(nTag223.INotificationSideChannel$Stub$Proxy());
                        }

                            writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        if (errorString.contains(decrypt(24 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(25 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt((degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 9, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }
                    try {
                        nTag223.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTAG223DNAStatusCardDetected(drawVerticalDivider nTag223) {
                    isNXPNTag21x[0] = true;
                    try {

                        nTag223.INotificationSideChannel$Stub().INotificationSideChannel();
                        if (!currentPassword.isEmpty()) {


                            customModules.INotificationSideChannel();
                            byte[] oldRs = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag223.INotificationSideChannel$Default(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag223.asBinder(nTag223.INotificationSideChannel$Stub$Proxy());
                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag223.INotificationSideChannel$Default();
                                nTag223.asBinder(nTag223.asBinder());
                            }
                        }

                        if (!newPassword.isEmpty()) {
                                customModules.INotificationSideChannel();
                                byte[] keyToBeUsed = getSupportCompoundDrawablesTintList.cancelAll().cancel(currentPassword);
                            nTag223.INotificationSideChannel(keyToBeUsed, PACK);
                                nTag223.INotificationSideChannel$Default(keyToBeUsed, PACK);
                                nTag223.asBinder(nTag223.INotificationSideChannel$Stub$Proxy());
                        }
                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        if (errorString.contains(decrypt(24 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(24 - (ViewConfiguration.getPressedStateDuration() >> 16), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(9 - Drawable.resolveOpacity(0, 0), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }
                    try {
                        nTag223.INotificationSideChannel$Stub().cancelAll();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (setAutoSizeTextTypeUniformWithPresetSizes e) {

            e.printStackTrace();
            return UNKNOWN_ERROR;
        }

        if (!isNXPNTag21x[0]) {
            writeResult[0] = NON_NTAG21X_CARD;
        }
        return writeResult[0];
    }

}
