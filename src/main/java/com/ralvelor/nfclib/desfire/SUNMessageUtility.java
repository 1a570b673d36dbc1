/*
 * Checks the 8-byte MAC of a dynamic message in one of two modes, AES or LRP. Each verifier builds
 * a session vector from a fixed label, the PICC data and the byte-reversed read counter. It MACs
 * that vector under the card key to get a session MAC key, then MACs the tag data with that
 * session key. It keeps the odd-indexed bytes of the 16-byte result and compares them with SUNMac.
 * The AES path sends a null or empty tag to handleEmptyInputDataCMACCalculation, which computes
 * the CMAC of an empty message through JCE; log tags and prefixes are decoded at run time, and the
 * calls update shared static counters.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.exceptions.SecurityException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;
import com.strings.cipher.CipherCursor;
import com.strings.cipher.CipherState;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Package-private holder of static methods with no instance state; the only state it has is the
 * static fields below, which the verifiers and decoders rewrite on each call.
 */
class SUNMessageUtility {
    /**
     * Each method writes some of these counters, always as a sum taken mod 128, so they stay in
     * 0..127. They are shared by all callers, and the parity of a value derived from counter picks
     * the concat branch in the AES verifier.
     */
    private static int lastState  = 0;
    private static int currentState  = 1;
    private static int previousState  = 0;
    private static int counter  = 1;

    private static int keySeed  = 789235744;
    private static char charKey  = '\u8489';
    private static long xorKey  = 8497196024854544403L;
    private static long longKey  = -8308587140669061088L;

    // Decodes an obfuscated string into output[0].
    private static void decodeObfuscatedString(String str, int key, Object[] output) {
        currentState = (previousState + 113) % 128;

        char[] chars = str != null ? str.toCharArray() : null;

        CipherCursor cursor = new CipherCursor();
        cursor.key = key;
        int length = chars.length;
        long[] result = new long[length];
        cursor.index = 0;

        previousState = (currentState + 21) % 128;

        while (cursor.index < chars.length) {
            result[cursor.index] = IPlus.CardDetails.x(chars[cursor.index], cursor, cursor)
                    ^ (xorKey ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(cursor, cursor);
        }

        char[] decrypted = new char[length];
        cursor.index = 0;

        while (cursor.index < chars.length) {
            previousState = (currentState + 47) % 128;
            // The cast to char keeps only the low 16 bits of each long.
            decrypted[cursor.index] = (char) (int) result[cursor.index];
            UltralightAESCommand.v(cursor, cursor);
        }

        output[0] = new String(decrypted);
    }

    /**
     * Returns true only when SUNMac equals the 8 bytes kept from the AES MAC of tag under a
     * session key derived from key. With a null or empty tag, the result comes from
     * handleEmptyInputDataCMACCalculation instead.
     */
    static boolean verifySecureDynamicMessagingMacAESMode(CustomModules cm, byte[] tag,
                                                        byte[] piccData,
                                                        byte[] readCounter, byte[] key,
                                                        byte[] SUNMac) {
        // SV2 label of the SDM session MAC key: 3C C3 00 01 00 80, then UID and read counter.
        byte[] macInput = {(byte) 0x3C, (byte) 0xC3, 0x00, 0x01, 0x00, (byte) 0x80};

        // Null or empty PICC data adds nothing, leaving the label followed by the counter.
        if (piccData != null && piccData.length > 0) {
            macInput = CustomModules.getUtility().concat(new byte[][]{macInput, piccData});
        }

        // A null readCounter skips the counter bytes and leaves the static counters untouched. An
        // empty one updates lastState but appends nothing.
        if (readCounter != null) {
            // Worked case: with counter = 1, state becomes 100 and lastState 100; for a non-empty
            // counter, state becomes 199 and counter becomes 71, and since 199 is odd the else
            // branch runs. The branch can therefore differ between calls with identical arguments.
            int state = (counter + 99) % 128;
            lastState = state;
            if (readCounter.length > 0) {
                state += 99;
                counter = state % 128;
                if (state % 2 == 0) {
                    IUtility utility = CustomModules.getUtility();
                    byte[][] parts = new byte[3][];
                    parts[0] = macInput;
                    parts[0] = CustomModules.getUtility().reverseBytes(readCounter);
                    macInput = utility.concat(parts);
                } else {
                    macInput = CustomModules.getUtility().concat(new byte[][]{macInput,
                            CustomModules.getUtility().reverseBytes(readCounter)});
                }
            }
        }

        // Logs the session vector in hex at DEBUG. The tag and the message prefix are decoded at
        // run time from a key and offset computed from Android framework calls, and each decoded
        // string is interned.
        ILogger logger = cm.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char tagKey = (char) ExpandableListView.getPackedPositionGroup(0L);
        int indexOf = TextUtils.indexOf("", '0', 0, 0);
        Object[] logTag = new Object[1];
        decodeKeyedString(tagKey, "", indexOf + 312174316, "\0\0\0\0", "", logTag);
        String tagText = ((String) logTag[0]).intern();
        int keyCode = KeyEvent.keyCodeFromString("");
        Object[] logText = new Object[1];
        decodeObfuscatedString("", 6229 - keyCode, logText);
        logger.log(logLevel, tagText,
                new StringBuilder().append(((String) logText[0]).intern())
                        .append(CustomModules.getUtility().toHexString(macInput)).toString());

        // ECB crypto-gram, reused for both MACs in this method.
        ICryptoGram cryptoGram = cm.crypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB);

        // The vector is zero-padded through cryptoGram.pad before the MAC; for example, 6 label
        // bytes, 7 PICC data bytes and 3 counter bytes already total 16. The MAC of that input
        // under the card key becomes the session key.
        byte[] macResult = cryptoGram.pad(macInput, ICryptoGram.PaddingMethod.ZERO_PADDING, 0);
        byte[] sessionKey = cryptoGram.computeMac(cryptoGram.createKeyData(key), macResult);

        ILogger logger1 = cm.logger;
        ILogger.LogLevel logLevel1 = ILogger.LogLevel.DEBUG;
        char tagKey1 = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] logTag1 = new Object[1];
        decodeKeyedString(tagKey1, "", 312174316 - Long.signum(actionKeyTimeout), "\0\0\0\0", "", logTag1);
        String tagText1 = ((String) logTag1[0]).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char textKey1 = (char) (Long.signum(zoomControlsTimeout) + 53144);
        long actionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] logText1 = new Object[1];
        decodeKeyedString(textKey1, "", Long.signum(actionKeyTimeout1) + 2000053781, "\0\0\0\0", "",
                logText1);
        logger1.log(logLevel1, tagText1,
                new StringBuilder().append(((String) logText1[0]).intern())
                        .append(CustomModules.getUtility().toHexString(sessionKey)).toString());

        // The session key is wrapped once here and reused for the tag MAC below.
        IKeyData keyData = cryptoGram.createKeyData(sessionKey);

        // Only a non-null, non-empty tag is MACed here; both other cases fall through to the
        // empty-message CMAC at the end.
        if (tag != null) {
            lastState = (counter + 47) % 128;
            if (tag.length != 0) {
                byte[] tagMac = cryptoGram.computeMac(keyData, tag);

                ILogger logger2 = cm.logger;
                ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
                long threadTime = SystemClock.currentThreadTimeMillis();
                char tagKey2 = (char) (1 - Long.compare(threadTime, -1L));
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                Object[] logTag2 = new Object[1];
                decodeKeyedString(tagKey2, "", packedPositionChild + 312174316, "\0\0\0\0", "", logTag2);
                String tagText2 = ((String) logTag2[0]).intern();
                int axis = MotionEvent.axisFromString("");
                Object[] logText2 = new Object[1];
                decodeObfuscatedString("", 63366 - axis, logText2);
                logger2.log(logLevel2, tagText2,
                        new StringBuilder().append(((String) logText2[0]).intern())
                                .append(CustomModules.getUtility().toHexString(tagMac)).toString());

                byte[] tagMacSlice = new byte[8];
                int j = 0;

                // Keep the odd-indexed bytes of the MAC.
                for (int i = 1; i < 16; i += 2) {
                    // Compaction happens in place: i=1 goes to index 0, i=3 to 1, and so on up to
                    // i=15 to 7, so tagMac must hold at least 16 bytes; bytes 8 to 15 keep their
                    // old values.
                    tagMac[j++] = tagMac[i];
                    lastState = (counter + 105) % 128;
                }
                // Only the first 8 compacted bytes form the value compared with SUNMac.
                System.arraycopy(tagMac, 0, tagMacSlice, 0, 8);

                ILogger logger3 = cm.logger;
                ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
                char tagKey3 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                int alpha = Color.alpha(0);
                Object[] logTag3 = new Object[1];
                decodeKeyedString(tagKey3, "", alpha + 312174315, "\0\0\0\0", "", logTag3);
                String tagText3 = ((String) logTag3[0]).intern();
                int alpha1 = Color.alpha(0);
                Object[] logText3 = new Object[1];
                decodeObfuscatedString("", 31121 - alpha1, logText3);
                logger3.log(logLevel3, tagText3,
                        new StringBuilder().append(((String) logText3[0]).intern())
                                .append(CustomModules.getUtility().toHexString(tagMacSlice)).toString());

                // A null SUNMac, or one of any length other than 8, never matches.
                return Arrays.equals(SUNMac, tagMacSlice);
            }
        }

        // Reached for a null or zero-length tag; the raw session key bytes are passed on because
        // the JCE path builds its own key spec.
        return handleEmptyInputDataCMACCalculation(sessionKey, SUNMac);
    }

    // Decodes a keyed obfuscated string into output[0].
    private static void decodeKeyedString(char keyInit, String str1, int key, String str2, String str3, Object[] output) {
        char[] chars1;
        if (str3 != null) {
            currentState = (previousState + 83) % 128;
            chars1 = str3.toCharArray();
        } else {
            chars1 = null;
        }

        char[] chars2 = str2 != null ? str2.toCharArray() : null;

        char[] chars3;
        if (str1 != null) {
            currentState = (previousState + 61) % 128;
            chars3 = str1.toCharArray();
        } else {
            chars3 = null;
        }

        CipherState state = new CipherState();

        char[] keyBuf = new char[chars3.length];
        char[] valBuf = new char[chars2.length];

        System.arraycopy(chars3, 0, keyBuf, 0, chars3.length);
        System.arraycopy(chars2, 0, valBuf, 0, chars2.length);

        keyBuf[0] ^= keyInit;
        valBuf[2] += (char) key;

        char[] result = new char[chars1.length];
        state.position = 0;

        while (state.position < chars1.length) {
            // m and k are taken before the step's other calls; k selects which key and value slots
            // this step rewrites.
            int m = PICCException.u(state);
            int k = CipherState.nextIndex(state);

            EV3CMFCValuePairConfiguration.w(state, keyBuf[state.position % 4] * 32718, valBuf[m]);

            char r = ValueFileConfigurationStructure.z(keyBuf[k] * 32718, valBuf[m]);
            valBuf[k] = r;

            // The key slot is overwritten with state.carry, so each later character depends on
            // every earlier step.
            keyBuf[k] = state.carry;

            int position = state.position;
            char encrypted = chars1[state.position];
            // Each output character is the new key character XOR the input character XOR the three
            // masked constants. The char cast keeps the low 16 bits of the combined value.
            char padded = (char) (int) (
                    keyBuf[k] ^ encrypted ^
                            (longKey ^ 0x8cb1f8042f0ac820L) ^
                            (int) (keySeed ^ 0x8cb1f8042f0ac820L) ^
                            (char) (int) (charKey ^ 0x8cb1f8042f0ac820L)
            );

            result[position] = padded;
            state.position++;
        }

        output[0] = new String(result);
    }

    // CMAC over an empty message: derive the subkeys and encrypt the padded last block.
    private static boolean handleEmptyInputDataCMACCalculation(byte[] sessionKey, byte[]  SUNMac){

        byte[] k1 = new byte[16];
        byte[] k2 = new byte[16];

        byte const0                                         = (byte)0;
        byte const87                                        = (byte)135;
        byte const128                                       = (byte)128;

        // zero holds the CMAC reduction constant 0x87 in its last byte; MSB_1 is the padding
        // block, 0x80 followed by zeros.
        byte[] zero  = new byte[]
                {const0,const0,const0,const0,const0,const0,const0,const0,const0,const0,const0,const0,
                        const0, const0,const0,const87};

        byte[] MSB_1 = {const128,const0,const0,const0,const0,const0,const0,const0 ,const0 ,const0
                ,const0,const0 ,const0,const0,const0,const0};

        try{

            char prefixKey = (char) (48656 - ExpandableListView.getPackedPositionChild(0L));
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            Object[] prefix = new Object[1];
            decodeKeyedString(prefixKey, "", measureSpec, "\0\0\0\0", "", prefix);
            String prefixText = ((String) prefix[0]).intern();
            int threadPriority = android.os.Process.getThreadPriority(0);
            Object[] suffix = new Object[1];
            decodeObfuscatedString("", (threadPriority + 20 >> 6) + 10559, suffix);

            // The transformation string is built from a decoded prefix, the ECB mode name and a
            // decoded suffix.
            Cipher AESCipher = Cipher.getInstance(prefixText + ICrypto.CryptAlgoMode.ECB.toString()
                    + ((String) suffix[0]).intern());

            char algorithmKey = (char) (64066 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
            int measuredSize = View.MeasureSpec.getSize(0);
            Object[] algorithm = new Object[1];
            decodeKeyedString(algorithmKey, "", 1438224701 + measuredSize, "\0\0\0\0", "", algorithm);
            String KeyAlgoSpec = ((String) algorithm[0]).intern();

            // The key algorithm name is decoded at run time; if sessionKey has a length that
            // algorithm rejects, init throws InvalidKeyException, which surfaces as
            // SecurityException.
            AESCipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(sessionKey,KeyAlgoSpec));

            // l is one all-zero block encrypted under the session key, the starting point for both
            // subkeys.
            byte[] l = AESCipher.doFinal(new byte[AESCipher.getBlockSize()]);

            byte[] L = CustomModules.getUtility().shiftLeft(l);

            System.arraycopy(L,0,k1,0,16);

            // After the one-bit left shift, 0x87 is XORed into the last byte when the bit shifted
            // out was set. For example, l[0] = 0x9A has its top bit set, so k1 gets the XOR, while
            // l[0] = 0x3A leaves k1 as the plain shifted value.
            if ((l[0] & 0x80) !=0){
                k1 =  CustomModules.getUtility().xor(k1,zero);
                lastState = (counter + 117) % 128;
            }

            // K2 applies the same rule to K1, testing K1's top bit.
            System.arraycopy(CustomModules.getUtility().shiftLeft(k1),0,k2,0,k1.length);

            if ((k1[0] & 0x80) !=0){
                k2 = CustomModules.getUtility().xor(k2,zero);
            }

            // A single encryption of K2 XOR the padding block is the whole CMAC for an empty
            // message.
            byte[] P = AESCipher.doFinal(CustomModules.getUtility().xor(k2,MSB_1));

            // Same odd-index compaction as the verifiers: P[1], P[3] and so on up to P[15] move to
            // P[0] through P[7].
            for (int i = 1; i < 16; i+=2){
                lastState = (counter + 65) % 128;
                P[(i-1)/2] = P[i];
            }

            byte[] computedSUNMac = Arrays.copyOfRange(P,0,8);

            return Arrays.equals(SUNMac,computedSUNMac);

        }catch(IllegalBlockSizeException e){
            throw new SecurityException(e.getMessage());
        }catch(BadPaddingException e){
            throw new SecurityException(e.getMessage());
        }catch(InvalidKeyException e){
            throw new SecurityException(e.getMessage());
        }catch(NoSuchPaddingException e){
            throw new SecurityException(e.getMessage());
        }catch(NoSuchAlgorithmException e){
            throw new SecurityException(e.getMessage());
        }
    }


    /**
     * LRP counterpart: the 16-byte sv2 is MACed with Lrp_CMAC under the card key to get
     * kSesSDMMAC, the tag is MACed under that, and the odd-indexed 8 bytes are compared with
     * SUNMac. There is no separate branch for an empty tag here; tag goes straight to doMac.
     */
    static boolean verifySecureDynamicMessagingMacLRPMode(CustomModules cm, byte[] tag,
                                                        byte[] piccData,
                                                        byte[] readCounter, byte[] key,
                                                        byte[] SUNMac) {
        counter = (lastState + 85) % 128;

        // Session vector: fixed header, PICC data, read counter and fixed trailer.
        byte[] sv2 = new byte[16];
        sv2[0] = (byte) 0x00;
        sv2[1] = (byte) 0x01;
        sv2[2] = (byte) 0x00;
        sv2[3] = (byte) 0x80;

        // PICC data starts at offset 4; bytes that nothing writes stay zero because the array is
        // fresh.
        if (piccData != null && piccData.length > 0) {
            System.arraycopy(piccData, 0, sv2, 4, piccData.length);
        }

        // The counter follows the PICC data directly: for example, 7 PICC data bytes fill 4 to 10
        // and a 3-byte counter fills 11 to 13. Bytes landing on 14 or 15 are overwritten by the
        // trailer, and anything past 15 makes arraycopy throw IndexOutOfBoundsException.
        if (readCounter != null && readCounter.length > 0) {
            counter = (lastState + 95) % 128;
            byte[] counterData = CustomModules.getUtility().reverseBytes(readCounter);

            int nonceIndex;
            // With null PICC data the counter goes right after the header at offset 4; empty PICC
            // data gives the same offset through its length of 0.
            if (piccData == null) {
                int state = lastState;
                counter = (state + 75) % 128;
                counter = (state + 25) % 128;
                nonceIndex = 0;
            } else {
                nonceIndex = piccData.length;
            }

            System.arraycopy(counterData, 0, sv2, nonceIndex + 4, counterData.length);
        }

        // The trailer is written last, so it overrides anything copied earlier to offsets 14 and
        // 15.
        sv2[14] = (byte) 30;
        sv2[15] = (byte) 225;

        // Logs sv2, then the session key, the MAC and the truncated MAC at DEBUG, each with a tag
        // and prefix decoded at run time.
        ILogger logger = cm.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char tagKey = (char) ExpandableListView.getPackedPositionType(0L);
        int measuredSize = View.MeasureSpec.getSize(0);
        Object[] logTag = new Object[1];
        decodeKeyedString(tagKey, "", measuredSize + 312174315, "\0\0\0\0", "", logTag);
        String tagText = ((String) logTag[0]).intern();
        char textKey = (char) (-1 - MotionEvent.axisFromString(""));
        int argb = Color.argb(0, 0, 0, 0);
        Object[] logText = new Object[1];
        decodeKeyedString(textKey, "", argb, "\0\0\0\0", "", logText);
        logger.log(logLevel, tagText,
                new StringBuilder().append(((String) logText[0]).intern())
                        .append(CustomModules.getUtility().toHexString(sv2)).toString());

        // Lrp_CMAC over sv2 with the card key gives the key for the tag MAC; both Lrp_CMAC
        // instances here are built with 0 as the second argument.
        byte[] kSesSDMMAC = new Lrp_CMAC(key, 0).doMac(sv2);

        ILogger logger1 = cm.logger;
        ILogger.LogLevel logLevel1 = ILogger.LogLevel.DEBUG;
        char tagKey1 = (char) (MotionEvent.axisFromString("") + 1);
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] logTag1 = new Object[1];
        decodeKeyedString(tagKey1, "", 312174315 - (fadingEdgeLength >> 16), "\0\0\0\0", "", logTag1);
        String tagText1 = ((String) logTag1[0]).intern();
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        char textKey1 = (char) Long.signum(packedPosition);
        int red = Color.red(0);
        Object[] logText1 = new Object[1];
        decodeKeyedString(textKey1, "", 92017135 - red, "\0\0\0\0", "", logText1);
        logger1.log(logLevel1, tagText1,
                new StringBuilder().append(((String) logText1[0]).intern())
                        .append(CustomModules.getUtility().toHexString(kSesSDMMAC)).toString());

        // m must have at least 16 bytes for the in-place compaction below.
        byte[] m = new Lrp_CMAC(kSesSDMMAC, 0).doMac(tag);

        ILogger logger2 = cm.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char tagKey2 = (char) Color.green(0);
        int threadPriority = android.os.Process.getThreadPriority(0);
        Object[] logTag2 = new Object[1];
        decodeKeyedString(tagKey2, "", 312174315 - (threadPriority + 20 >> 6), "\0\0\0\0", "", logTag2);
        String tagText2 = ((String) logTag2[0]).intern();
        int measuredStates = View.combineMeasuredStates(0, 0);
        Object[] logText2 = new Object[1];
        decodeObfuscatedString("", measuredStates + 32069, logText2);
        logger2.log(logLevel2, tagText2,
                new StringBuilder().append(((String) logText2[0]).intern())
                        .append(CustomModules.getUtility().toHexString(m)).toString());

        lastState = (counter + 35) % 128;

        int j = 0;

        // Keep the odd-indexed bytes of the MAC.
        for (int i = 1; i < 16; i += 2) {
            // Stepping i from 1 to 15 by 2 writes m[0] through m[7] in place; copyOfRange then
            // keeps just those 8 bytes.
            m[j++] = m[i];
        }

        byte[] shrunkM = Arrays.copyOfRange(m, 0, 8);

        ILogger logger3 = cm.logger;
        ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
        char tagKey3 = (char) View.getDefaultSize(0, 0);
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] logTag3 = new Object[1];
        decodeKeyedString(tagKey3, "", 312174316 - Long.compare(threadTime, -1L), "\0\0\0\0", "", logTag3);
        String tagText3 = ((String) logTag3[0]).intern();
        int touchSlop = ViewConfiguration.getTouchSlop();
        Object[] logText3 = new Object[1];
        decodeObfuscatedString("", 31769 - (touchSlop >> 8), logText3);
        logger3.log(logLevel3, tagText3,
                new StringBuilder().append(((String) logText3[0]).intern())
                        .append(CustomModules.getUtility().toHexString(shrunkM)).toString());

        // As in the AES path, a null SUNMac, or one whose length is not 8, never matches.
        return Arrays.equals(SUNMac, shrunkM);
    }
}
