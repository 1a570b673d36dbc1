/*
 * Sets, changes or removes the password on NTAG-family NFC tags and reports the outcome as a
 * WriterActivity.WriteResult. passwordProtect passes the intent to a CardDetectionAdapter together
 * with an anonymous CardDetectedCallback, and the adapter invokes the handler that matches the
 * detected card. Handlers for unsupported card families only record NON_NTAG21X_CARD, and the
 * NTAG210u handler records NOT_PROTECTABLE. Each protectable-tag handler connects, optionally
 * authenticates with the current password and moves the protection start page, optionally programs
 * a new password, and then closes the reader. Handlers report back through one-element arrays that
 * the enclosing method reads once detectCard returns.
 */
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

import java.io.IOException;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.PasswordActivity;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;

import com.ralvelor.nfclib.ultralight.IUltralightNano;
import com.ralvelor.nfclib.ntag.INTAG223DNA;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTAG223DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.ntag.INTag213TagTamper;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.plus.IPlusSL3;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.plus.IPlusEV1SL3;
import o.setGroupEnabled;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.icode.IICodeSLIXS;

/**
 * Holds no state; all work happens inside the static passwordProtect call and the callback it
 * creates for that call.
 */
public class PasswordProtectTag {

    /**
     * Passed as the PACK argument to every authenticatePassword and programPassword call in this
     * class, so all tags are programmed and checked with this same two-byte value.
     */
    public static final byte[] PACK = {0x00, 0x00};


    /**
     * newPassword and currentPassword are hex strings; an empty string skips that step.
     * operationPasswordInt is compared against PasswordActivity.PasswordOperation ordinals, and
     * any other value authenticates without moving the protection start. IOException from
     * detectCard propagates to the caller, while CloneDetectedException is turned into
     * UNKNOWN_ERROR.
     */
    public static WriterActivity.WriteResult passwordProtect(final String newPassword, final String currentPassword, final int operationPasswordInt, Intent intent, final NxpNfcLib customModules) throws IOException {

        // One-element array so the anonymous callback can set the flag; captured locals must be
        // effectively final, but the array's contents can still change. It is true once any
        // handler that sets it has run.
        boolean[] isNXPNTag21x = {false};
        // Starts as UNKNOWN_ERROR, so if a handler runs but never assigns a result, that value is
        // returned unless the flag check at the end overrides it.
        final WriterActivity.WriteResult[] writeResult = {UNKNOWN_ERROR};

        // A new adapter is made for each call; nothing in this method keeps it after detectCard
        // returns.
        CardDetectionAdapter CardDetectionAdapter = new CardDetectionAdapter();
        try {
            // The arrays are read right after this call returns, so the result is only meaningful
            // if the adapter calls the matching handler before detectCard returns.
            CardDetectionAdapter.detectCard(customModules, intent, new CardDetectedCallback() {

                // Key parts for decrypting the obfuscated error-code strings.
                private static final char STRING_KEY_0 = '\u49ef';
                // Together with STRING_KEY_0, these form the four key parts used in decryptString;
                // each is XORed with the same long constant and narrowed to char before use.
                private static final char STRING_KEY_1 = '\u3957';
                private static final char STRING_KEY_2 = '\uaa4d';
                private static final char STRING_KEY_3 = '\uf262';

                // Every handler that only sets the flag and NON_NTAG21X_CARD follows this pattern:
                // the card was recognised, so the final flag check leaves the result alone, but no
                // password operation is attempted.
                @Override
                public void onUltraLightCardDetected(IUltralight iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltraLightCCardDetected(IUltralightC iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltraLightEV1CardDetected(IUltralightEV1 iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onUltralightNanoCardDetected(IUltralightNano iUL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;

                }

                @Override
                public void onClassicEV1CardDetected(IMFClassicEV1 classicEV1) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onClassicCardDetected(IMFClassic classical) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onPlusSL1CardDetected(IPlusSL1 plusSL1) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }


                @Override
                public void onPlusEV1SL3Detected(IPlusEV1SL3 plusSL3) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onPlusSL3Detected(IPlusSL3 plusSL3) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                // Delegates to the superclass handler, which cannot reach this method's local
                // arrays, so the flag stays false here and the method ends with NON_NTAG21X_CARD.
                @Override
                public void onDESFireEV3CardDetected(IDESFireEV3 dESFire) {
                    super.onDESFireEV3CardDetected(dESFire);
                }

                // Same as the EV3 handler: with the flag left false, the final check sets
                // NON_NTAG21X_CARD.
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
                public void onICodeDnaDetected(IICodeDNA iCode) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }


                @Override
                public void onICodeSLIDetected(IICodeSLI iCodeSLI) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLILDetected(IICodeSLIL iCodeSLIL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLISDetected(IICodeSLIS iCodeSLIS) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXDetected(IICodeSLIX iCodeSLIX) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXLDetected(IICodeSLIXL iCodeSLIXL) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIXSDetected(IICodeSLIXS iCodeSLIXS) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onICodeSLIX2Detected(IICodeSLIX2 iCode) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                // Decrypts an obfuscated string constant pairwise and stores its first `length` chars in out[0].
                private void decryptString(int length, char[] encrypted, Object[] out) {

                    // The setGroupEnabled object's cancel field is used only as the running index
                    // into the input and output arrays.
                    setGroupEnabled position = new setGroupEnabled();
                    // Sized to the whole input so every decoded pair has a slot; only the first
                    // length chars end up in the result.
                    char[] decrypted = new char[encrypted.length];
                    position.cancel = 0;

                    // Each loop iteration decodes one two-char block in place in this scratch
                    // array before copying it out.
                    char[] block = new char[2];
                    // Reads index and index+1 on every pass, so the input length must be even or
                    // the second read goes past the end.
                    while (position.cancel < encrypted.length) {
                        block[0] = encrypted[position.cancel];
                        block[1] = encrypted[position.cancel + 1];
                        // The round counter starts here for each block and falls by 40503 per
                        // round: 58224, then 17721, then -22782, and so on for all 16 rounds.
                        int sum = 58224;
                        for (int round = 0; round < 16; round++) {
                            // Because + binds tighter than ^, this is (b0+sum) XOR ((b0<<4)+k0)
                            // XOR ((b0>>>5)+k1), with b0 promoted to int. The compound -= narrows
                            // the result back to char, so the arithmetic wraps at 16 bits. Each
                            // key part is XORed with a long, cast to int and then to char, which
                            // keeps its low 16 bits.
                            block[1] -= block[0] + sum ^ (block[0] << 4) + (char) (int) (STRING_KEY_0 ^ 0x22be157434bdbc0aL)
                                    ^ (block[0] >>> 5) + (char) (int) (STRING_KEY_1 ^ 0x22be157434bdbc0aL);
                            // Mirrors the previous step with the halves swapped and the other two
                            // key parts. Updating block[1] first and block[0] second is the order
                            // this routine needs, and swapping the two steps would produce
                            // different output.
                            block[0] -= block[1] + sum ^ (block[1] << 4) + (char) (int) (STRING_KEY_2 ^ 0x22be157434bdbc0aL)
                                    ^ (block[1] >>> 5) + (char) (int) (STRING_KEY_3 ^ 0x22be157434bdbc0aL);
                            // The sum changes only after both halves are updated, so both halves
                            // of one round use the same sum value.
                            sum -= 40503;
                        }
                        decrypted[position.cancel] = block[0];
                        decrypted[position.cancel + 1] = block[1];
                        // Advances by a full block; a step of one would re-read chars that were
                        // already decoded.
                        position.cancel += 2;
                    }
                    // Drops any trailing chars beyond length. length must not exceed the input
                    // size, or the String constructor throws.
                    out[0] = new String(decrypted, 0, length);
                }

                // Wrapper that unpacks the single result slot filled by decryptString; in this
                // class the result is only used as a needle for String.contains.
                private String decrypt(int length, char[] encrypted) {
                    Object[] out = new Object[1];
                    decryptString(length, encrypted, out);
                    // intern returns the canonical instance, so equal decoded strings share one
                    // object; the contains checks do not depend on that.
                    return ((String) out[0]).intern();
                }

                @Override
                public void onNTag203xCardDetected(INTag203x nTag) {
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;
                }

                @Override
                public void onNTagI2CCardDetected(INTagI2C mifareNtagI2C) {

                    isNXPNTag21x[0] = true;
                    writeResult[0] = NON_NTAG21X_CARD;

                }

                @Override
                public void onNTagI2CplusCardDetected(INTAGI2Cplus mifareNtagI2Cplus) {
                    // The flag is set before any tag I/O, so even if every step below fails, the
                    // card still counts as recognised and the final check keeps the result set in
                    // the catch.
                    isNXPNTag21x[0] = true;
                    try {

                        // Connecting first is needed because each following call talks to the tag
                        // through this reader; close is done separately after the try.
                        mifareNtagI2Cplus.getReader().connect();
                        // With an empty current password, the tag is not authenticated and the
                        // protection start is left alone; only the new-password block can then
                        // change it.
                        if (!currentPassword.isEmpty()) {

                            customModules.getCustomModules();
                            // The current password is hex text; hexToBytes turns it into the raw
                            // key bytes that authenticatePassword expects.
                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);
                            // If authentication fails, the exception skips the rest of the try, so
                            // the protection start and password are not changed and the catch
                            // picks the result.
                            mifareNtagI2Cplus.authenticatePassword(oldRs, PACK);


                            // KEEP_PASSWORD keeps the existing key and reapplies protection from
                            // the first user page onward.
                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {
                                mifareNtagI2Cplus.setProtectionStartPage(mifareNtagI2Cplus.getFirstUserPage());
                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {
                                mifareNtagI2Cplus.getUID();
                                // REMOVE_PASSWORD moves the protection start to the page count,
                                // one past the last page index if pages are numbered from zero, so
                                // no user page falls in the protected range.
                                mifareNtagI2Cplus.setProtectionStartPage(mifareNtagI2Cplus.getPageCount());
                            }
                        }

                        // Runs after the current-password block, so with REMOVE_PASSWORD and a
                        // non-empty new password the start page is set back to the first user page
                        // and protection is restored under the new key.
                        if (!newPassword.isEmpty()) {
                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // Writes the new key and PACK to the tag; any failure goes to the
                            // catch.
                            mifareNtagI2Cplus.programPassword(keyToBeUsed, PACK);
                            // This handler authenticates with the new key before changing the
                            // start page, so the following write is made under the just-programmed
                            // password.
                            mifareNtagI2Cplus.authenticatePassword(keyToBeUsed, PACK);
                                mifareNtagI2Cplus.setProtectionStartPage(mifareNtagI2Cplus.getFirstUserPage());
                        }

                        // Reached only if every step above succeeded, including the case where
                        // both passwords are empty and only connect ran.
                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        // The stack trace is only logged; the outcome is decided by the message
                        // checks below.
                        exception.printStackTrace();
                        // The message is tested against three decoded strings in turn, and the
                        // first match wins.
                        String errorString = exception.getMessage();
                        // These runtime values only feed the length arguments of the decrypt calls
                        // below.
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        // A match on any of the three decoded strings classifies the failure as
                        // PASSWORD_PROTECT_PROTECTED.
                        if (errorString.contains(decrypt((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 22, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(TextUtils.indexOf("", "", 0) + 24, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(9 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {
                            // With no recognised message, a non-empty current password still
                            // yields PASSWORD_PROTECT_PROTECTED, so any other failure after
                            // supplying a password is reported as a protection problem rather than
                            // UNKNOWN_ERROR.
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            // Only a failure with no recognised message and no current password
                            // reaches UNKNOWN_ERROR.
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    // Close has its own try so a failure while closing is logged but does not
                    // replace the result set above.
                    try {
                        mifareNtagI2Cplus.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag210uCardDetected(INTag210u nTag210u) {
                    // The tag is recognised, but no I/O is done; the result goes straight to
                    // NOT_PROTECTABLE.
                    isNXPNTag21x[0] = true;
                    writeResult[0] = NOT_PROTECTABLE;
                }

                @Override
                public void onNTag210CardDetected(INTag210 nTag210) {
                    // Same flow as the I2C plus handler, except that after programming a new
                    // password it does not authenticate with it before moving the protection start
                    // page.
                    isNXPNTag21x[0] = true;
                    try {

                        // Connect failures are also caught below, so a tag that leaves the field
                        // before this point goes through the same message classification.
                        nTag210.getReader().connect();
                        if (!currentPassword.isEmpty()) {
                            customModules.getCustomModules();
                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);
                            nTag210.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                // KEEP_PASSWORD: protection again starts at the first user page
                                // under the existing key.
                                nTag210.setProtectionStartPage(nTag210.getFirstUserPage());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag210.getUID();
                                // REMOVE_PASSWORD: the start is moved to the page count so no page
                                // is inside the protected range.
                                nTag210.setProtectionStartPage(nTag210.getPageCount());
                            }
                        }
                        if (!newPassword.isEmpty()) {
                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // The new key is written and protection starts at the first user page,
                            // which also overrides a start page moved by REMOVE_PASSWORD above.
                            nTag210.programPassword(keyToBeUsed, PACK);
                                nTag210.setProtectionStartPage(nTag210.getFirstUserPage());
                        }
                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // Same three-way message test as in the other handlers, with lengths
                        // computed from different runtime calls; a match means
                        // PASSWORD_PROTECT_PROTECTED.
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
                        // Closed in a separate try, so the result from the try or catch above
                        // stands even if close throws.
                        nTag210.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag213215216CardDetected(INTag213215216 nTag213215216) {
                    // Handles NTAG213, 215 and 216 with one flow; the page numbers come from the
                    // tag object, so the same code fits each size.
                    isNXPNTag21x[0] = true;
                    try {


                        // Connect, authenticate, adjust protection, program: every step below
                        // depends on the connection made here.
                        nTag213215216.getReader().connect();
                        if (!currentPassword.isEmpty()) {

                            customModules.getCustomModules();

                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);

                            // Authenticating with the current key must come first; the
                            // protection-start writes below depend on that authentication.
                            nTag213215216.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213215216.setProtectionStartPage(nTag213215216.getFirstUserPage());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                // Unlike most other handlers, this REMOVE_PASSWORD branch moves
                                // the start to the page count without calling getUID first.
                                nTag213215216.setProtectionStartPage(nTag213215216.getPageCount());

                            }

                        }

                        if (!newPassword.isEmpty()) {

                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // After programming, the start page is moved without re-authenticating
                            // under the new key.
                            nTag213215216.programPassword(keyToBeUsed, PACK);
                                nTag213215216.setProtectionStartPage(nTag213215216.getFirstUserPage());

                        }

                            // Success is recorded only after every requested write completed
                            // without throwing.
                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // The volume value only feeds the length of the first decrypt call.
                        float maxVolume = AudioTrack.getMaxVolume();
                        // Each of the three checks looks for a decoded substring in the exception
                        // message; any hit means PASSWORD_PROTECT_PROTECTED.
                        if (errorString.contains(decrypt((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 22, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(23 - android.os.Process.getGidForName(""), new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (errorString.contains(decrypt(Color.green(0) + 9, new char[]{}))) {
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else if (!currentPassword.isEmpty()) {

                            // As in the other handlers, an unrecognised failure with a current
                            // password supplied is still reported as protected.
                            writeResult[0] = PASSWORD_PROTECT_PROTECTED;
                        } else {
                            writeResult[0] = UNKNOWN_ERROR;
                        }
                    }

                    try {
                        // The reader is closed whether the operation succeeded or failed, and
                        // errors from close are only logged.
                        nTag213215216.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();

                    }


                }

                @Override
                public void onNTag213F216FCardDetected(INTag213F216F nTag213F216F) {
                    // NTAG213F/216F follow the same connect, authenticate, adjust and program
                    // sequence as the 213/215/216 handler.
                    isNXPNTag21x[0] = true;
                    try {

                        nTag213F216F.getReader().connect();
                        if (!currentPassword.isEmpty()) {

                            customModules.getCustomModules();
                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);
                            // A wrong current password throws here, so neither the protection
                            // start nor the password changes.
                            nTag213F216F.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213F216F.setProtectionStartPage(nTag213F216F.getFirstUserPage());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag213F216F.getUID();
                                // REMOVE_PASSWORD reads the UID and then moves protection past the
                                // last page.
                                nTag213F216F.setProtectionStartPage(nTag213F216F.getPageCount());

                            }

                        }

                        if (!newPassword.isEmpty()) {
                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // Programs the new key, then resets protection to the first user page.
                            nTag213F216F.programPassword(keyToBeUsed, PACK);
                                nTag213F216F.setProtectionStartPage(nTag213F216F.getFirstUserPage());
                        }

                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // These three runtime readings only select the lengths passed to the
                        // decrypt calls below.
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        long uptime = SystemClock.uptimeMillis();
                        // The order of checks does not change the outcome, because every match
                        // leads to the same result.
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
                        // Close is attempted even after a failure so the reader is released for
                        // the next tap.
                        nTag213F216F.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTag213TTCardDetected(INTag213TagTamper nTag213TT) {
                    // Tag-tamper variant; the flow matches the 213F/216F handler, except for how
                    // the reader is closed.
                    isNXPNTag21x[0] = true;
                    try {

                        nTag213TT.getReader().connect();
                        if (!currentPassword.isEmpty()) {

                            customModules.getCustomModules();
                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);
                            // The current key is checked before any configuration write is
                            // attempted.
                            nTag213TT.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag213TT.setProtectionStartPage(nTag213TT.getFirstUserPage());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag213TT.getUID();
                                // REMOVE_PASSWORD: the protection start is moved to the page count
                                // after the UID read.
                                nTag213TT.setProtectionStartPage(nTag213TT.getPageCount());

                            }

                        }
                        if (!newPassword.isEmpty()) {

                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // Programs the new key and reapplies protection from the first user
                            // page, without re-authenticating.
                            nTag213TT.programPassword(keyToBeUsed, PACK);
                                nTag213TT.setProtectionStartPage(nTag213TT.getFirstUserPage());
                        }
                        writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // These values only feed the length arguments of the decrypt calls below.
                        float minVolume = AudioTrack.getMinVolume();
                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // A matching message, or a supplied current password, gives
                        // PASSWORD_PROTECT_PROTECTED; otherwise the result is UNKNOWN_ERROR.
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
                        // Unlike the other handlers, close sits in finally without its own catch,
                        // so an exception from close leaves this handler and reaches detectCard.
                        nTag213TT.getReader().close();
                    }
                }


                @Override
                public void onNTAG223CardDetected(INTAG223DNA nTag223) {
                    // NTAG223 DNA handler; the flow is the same as the other NTAG handlers, with
                    // the program step issued twice.
                    isNXPNTag21x[0] = true;
                    try {


                        nTag223.getReader().connect();
                        if (!currentPassword.isEmpty()) {

                            customModules.getCustomModules();

                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);

                            // Authenticates with the hex-decoded current key before any page
                            // configuration change.
                            nTag223.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {


                                nTag223.setProtectionStartPage(nTag223.getFirstUserPage());

                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag223.getUID();
                                // REMOVE_PASSWORD moves the protection start to the page count,
                                // leaving no user page protected.
                                nTag223.setProtectionStartPage(nTag223.getPageCount());

                            }
                        }

                        if (!newPassword.isEmpty()) {
                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            // The new key and PACK are written here, and the protection start is
                            // then set to the first user page.
                            nTag223.programPassword(keyToBeUsed, PACK);

                                nTag223.programPassword(keyToBeUsed, PACK);
                                nTag223.setProtectionStartPage(nTag223.getFirstUserPage());
                        }

                            writeResult[0] = PASSWORD_PROTECT_OK;

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // These three readings only set the lengths of the decrypt calls below.
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        // Any of three decoded substrings in the message gives
                        // PASSWORD_PROTECT_PROTECTED.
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
                        // Closed in its own try, so a close failure is logged and the result stays
                        // as set.
                        nTag223.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onNTAG223DNAStatusCardDetected(INTAG223DNAStatusDetect nTag223) {
                    // Status-detect variant of NTAG223 DNA; like the I2C plus handler, it
                    // authenticates with the new key right after programming it.
                    isNXPNTag21x[0] = true;
                    try {

                        nTag223.getReader().connect();
                        if (!currentPassword.isEmpty()) {


                            customModules.getCustomModules();
                            byte[] oldRs = CustomModules.getUtility().hexToBytes(currentPassword);
                            // Failure here skips every write below, and the catch decides the
                            // result.
                            nTag223.authenticatePassword(oldRs, PACK);

                            if (operationPasswordInt == PasswordActivity.PasswordOperation.KEEP_PASSWORD.ordinal()) {

                                nTag223.setProtectionStartPage(nTag223.getFirstUserPage());
                            } else if (operationPasswordInt == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()) {

                                nTag223.getUID();
                                // REMOVE_PASSWORD: the protection start moves to the page count.
                                nTag223.setProtectionStartPage(nTag223.getPageCount());
                            }
                        }

                        if (!newPassword.isEmpty()) {
                                customModules.getCustomModules();
                                byte[] keyToBeUsed = CustomModules.getUtility().hexToBytes(newPassword);
                            nTag223.programPassword(keyToBeUsed, PACK);
                                // Re-authenticating with the new key means the protection-start
                                // write that follows is made under the newly programmed password.
                                nTag223.authenticatePassword(keyToBeUsed, PACK);
                                nTag223.setProtectionStartPage(nTag223.getFirstUserPage());
                        }
                            writeResult[0] = PASSWORD_PROTECT_OK;


                    } catch (Exception exception) {

                        exception.printStackTrace();
                        String errorString = exception.getMessage();
                        // The thread time only feeds the first decrypt length; the other two
                        // lengths come from other runtime calls.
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
                        // The reader is released after success or failure, and errors are only
                        // logged.
                        nTag223.getReader().close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (CloneDetectedException e) {

            // A clone detection during card detection ends the call at once with UNKNOWN_ERROR,
            // skipping the flag check below.
            e.printStackTrace();
            return UNKNOWN_ERROR;
        }

        // The flag stays false when no handler that sets it ran, for example for DESFire EV3 and
        // EV3C, so the result is forced to NON_NTAG21X_CARD.
        if (!isNXPNTag21x[0]) {
            writeResult[0] = NON_NTAG21X_CARD;
        }
        // Otherwise this returns whatever the last handler to run stored, or the initial
        // UNKNOWN_ERROR if it stored nothing.
        return writeResult[0];
    }

}
