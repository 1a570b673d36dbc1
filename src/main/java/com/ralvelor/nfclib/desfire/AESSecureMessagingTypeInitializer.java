/*
 * Runs a two-pass AES challenge-response authentication with a card and then derives the AES
 * session keys for secure messaging. initialize drives the exchange: it builds and sends the first
 * command, decrypts the card's 16-byte challenge, and sends back an encrypted reply holding its
 * own random number. It then checks the card's answer and hands the derived keys to
 * MFPSecureMessagingManager. The non-first flag, set through setNonFirstAuthentication, changes
 * both the first command and how the final response is parsed, so it must be set before initialize
 * runs. Log tags and messages are produced at run time by two static decoding routines that read
 * keys set in initKeys.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.common.util.ApduExchangeState;
import com.common.util.CharMixer;
import com.common.util.IndexHolder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.util.Arrays;

/**
 * Runs the AES authentication and sets up the AES secure messaging session keys.
 */
class AESSecureMessagingTypeInitializer implements ISecureMessagingTypeInitializer {
    /**
     * Provides the random generator and the two cipher modes used below; taken from CustomModules
     * at construction.
     */
    private final ICrypto mCrypto;
    /**
     * CBC cipher used with a zero IV for the challenge exchange, and later handed to the session
     * manager.
     */
    private final ICryptoGram aesCBCModeCryptoGram;
    /**
     * ECB cipher used, with a null IV, to turn the two session vectors into session keys; it is
     * also handed to the session manager.
     */
    private final ICryptoGram aesECBModeCryptoGram;
    private final ILogger mLogger;
    /**
     * Points at the shared MIFAREPrimeAPDUHandler.INS instance, not at a private handler.
     */
    private final IMIFAREPrimeAPDUHandler apduHandler;
    /**
     * Saved by initialize so the first-authentication path can pass it to
     * initiateAESSecureMessaging once the card's reply arrives.
     */
    private int keyNumber;
    /**
     * Key used by every AES operation in this class; it is null until initialize assigns it.
     */
    private IKeyData authKey;
    /**
     * When true, the first command drops the key-set-version data and the final reply is taken
     * whole as RndA' instead of being split.
     */
    private boolean isNonFirstAuthentication = false;

    private static int flowStateA;
    private static int flowStateB = 1;
    private static int initStepA;
    private static int initStepB = 1;
    private static int classInitStateA;
    private static int classInitStateB;

    private static final String TAG;
    private static final boolean enableAuthLogs = false;

    static {
        // initKeys has to run before the first decode call, because both decoders read the keys,
        // seed and table that it assigns.
        classInitStateB = 1;
        initKeys();
        byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        char key = (char) (23651 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] t = new Object[1];
        decodeCharsWithLongKey(98 - metaStateMask, key, 33 - (scrollBarFadeDuration >> 16), t);
        // The decoder writes its result into slot 0 of the holder array, and the result is
        // interned as the class-wide tag.
        TAG = ((String) t[0]).intern();
        int step = classInitStateA + 15;
        classInitStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Takes the crypto service and logger from the module container and builds both cipher modes
     * up front, so later steps never look them up again.
     */
    AESSecureMessagingTypeInitializer(CustomModules customModules) {
        mCrypto = customModules.crypto;
        aesCBCModeCryptoGram = mCrypto.getCryptoGram(ICrypto.CryptAlgoMode.CBC);
        aesECBModeCryptoGram = mCrypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB);
        this.mLogger = customModules.logger;
        // Sets this module's APDU handler on the shared INS instance before keeping a reference to
        // it, so transceive calls go through that handler.
        MIFAREPrimeAPDUHandler.INS.setAPDUHandler(customModules.apduHandler);
        apduHandler = MIFAREPrimeAPDUHandler.INS;
    }

    /**
     * Performs the full authentication. It logs the inputs, sends the first command, sends the
     * second command built from the card's challenge, and then verifies the card's answer and
     * derives the session keys. The authKey argument must be an IKeyData, because it is cast to
     * that type before the response is handled. Any failure in a step, such as an error status, a
     * wrong length or a mismatched RndA', is thrown from that step and aborts the remaining ones.
     */
    @Override
    public void initialize(byte keyNumber, byte[] keySetVersion, Object authKey) {
        int emptyIndex = TextUtils.indexOf("", "", 0, 0);
        Object[] t = new Object[1];
        decodeStringRounds("", 35 - emptyIndex, t);
        logDebug(((String) t[0]).intern());
        StringBuilder message = new StringBuilder();
        int black = Color.rgb(0, 0, 0);
        Object[] t1 = new Object[1];
        decodeStringRounds("", black + 16777226, t1);
        StringBuilder withKeyNumber = message.append(((String) t1[0]).intern()).append(keyNumber);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        char key = (char) (36702 - Gravity.getAbsoluteGravity(0, 0));
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] t2 = new Object[1];
        decodeCharsWithLongKey(jumpTapTimeout >> 16, key, deadChar + 12, t2);
        StringBuilder withKeySetVersion = withKeyNumber.append(((String) t2[0]).intern())
                .append(CustomModules.getUtility().toHexString(keySetVersion));
        int zeroIndex = TextUtils.indexOf("", '0');
        char key1 = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int lastZeroIndex = TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] t3 = new Object[1];
        decodeCharsWithLongKey(11 - zeroIndex, key1, 12 - lastZeroIndex, t3);
        StringBuilder withAuthKey = withKeySetVersion.append(((String) t3[0]).intern()).append(authKey);
        int size = View.MeasureSpec.getSize(0);
        Object[] t4 = new Object[1];
        decodeStringRounds("", 28 - size, t4);
        logDebug(withAuthKey.append(((String) t4[0]).intern()).append(this.isNonFirstAuthentication).toString());
        // Kept for the first-authentication path in handleSecureMessagingPart2Response, which
        // needs the key number to start secure messaging.
        this.keyNumber = keyNumber;
        // authKey is not used to build this command; only the key number and key-set version go
        // into it.
        CommandAPDU part1Command = this.generateSecureMessagingPart1Command(keyNumber, keySetVersion, authKey);
        ResponseAPDU part1Response = this.apduHandler.transceive(part1Command);
        // This assignment must come before the response is handled, because aesDecrypt in the next
        // step reads this.authKey.
        this.authKey = (IKeyData) authKey;
        // The returned array holds the second command, RndA and RndB, in that order; the indexes
        // used below depend on that layout.
        Object[] authParts = this.handleSecureMessagingPart1ResponseAndGeneratePart2Command(part1Response);
        ResponseAPDU part2Response = this.apduHandler.transceive((CommandAPDU) authParts[0]);
        // Passes the original RndA and RndB along so the card's RndA' can be checked and both
        // random numbers can feed key derivation.
        this.handleSecureMessagingPart2Response((byte[]) authParts[1], (byte[]) authParts[2], part2Response);
        int step = initStepA + 43;
        initStepB = step % 128;
        if (step % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Builds the first authentication command. Both variants use header bytes -112, then 113 or
     * 119, then 0 and 0. The non-first variant carries only the key number. For a first
     * authentication with key 2 and a key-set version of {5}, the data is {2, 1, 5}.
     */
    @Override
    public CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] keySetVersion, Object authKey) {
        byte[] keyNumberData = {keyNumber};
        // A null key-set version is treated as empty, which gives data of {keyNumber, 0} in the
        // first-authentication form.
        if (keySetVersion == null) {
            initStepA = (initStepB + 31) % 128;
            keySetVersion = new byte[0];
        } else {
            initStepB = (initStepA + 9) % 128;
        }

        // Non-first authentication returns early with the key number alone, so the key-set version
        // is ignored on this path.
        if (this.isNonFirstAuthentication) {
            CommandAPDU command = new CommandAPDU((byte) -112, (byte) 119, (byte) 0, (byte) 0);
            command.setCommandData(keyNumberData);
            return command;
        }

        // key number, length of the following data, the data itself
        byte[] commandData = CustomModules.getUtility().concat(keyNumberData,
                new byte[]{(byte) keySetVersion.length}, keySetVersion);
        CommandAPDU command = new CommandAPDU((byte) -112, (byte) 113, (byte) 0, (byte) 0);
        command.setCommandData(commandData);
        return command;
    }

    /**
     * Produces a string of the given length. Each char i comes from MFPCard.decodeSymbol, which is
     * fed the table entry at offset + i (after conversion through TrustIdCloudClient), the index
     * i, decodeSeed and key. The method reads decodeTable from offset up to offset + length - 1,
     * so that whole range must lie inside the table. The result is returned through output[0].
     */
    private static void decodeCharsWithLongKey(int offset, char key, int length, Object[] output) {
        ApduExchangeState state = new ApduExchangeState();
        long[] values = new long[length];
        state.index = 0;
        while (state.index < length) {
            flowStateB = (flowStateA + 59) % 128;
            int index = state.index;
            values[index] = MFPCard.decodeSymbol(TrustIdCloudClient.a(decodeTable[offset + index]), index,
                    decodeSeed, key);
            IICodeBase.CardDetails.increment(state, state);
        }
        // The second pass only narrows each long value to a char; all of the decoding happens in
        // the first loop.
        char[] chars = new char[length];
        state.index = 0;
        while (state.index < length) {
            int step = flowStateB + 93;
            flowStateA = step % 128;
            if (step % 2 != 0) {
                chars[state.index] = (char) (int) values[state.index];
                IICodeBase.CardDetails.increment(state, state);
                throw null;
            }
            chars[state.index] = (char) (int) values[state.index];
            IICodeBase.CardDetails.increment(state, state);
            flowStateA = (flowStateB + 69) % 128;
        }

        // A length of zero skips both loops and yields an empty string.
        output[0] = new String(chars);
    }

    /**
     * Decodes chars two at a time. Each pair goes through 16 rounds that mix one half with the
     * other using decodeKeyA to decodeKeyD and a running sum. The decoded array is then cut to
     * length chars and returned through output[0]. Because every step reads two chars, the input
     * is expected to hold an even number of them, and length may not exceed that number.
     */
    private static void decodeStringRounds(String encodedString, int length, Object[] output) {
        // A null input stays null here, so the encoded.length read just below would fail for it.
        char[] encoded = (char[]) (encodedString != null ? encodedString.toCharArray() : encodedString);
        IndexHolder holder = new IndexHolder();
        char[] decoded = new char[encoded.length];
        holder.index = 0;
        char[] pair = new char[2];
        while (holder.index < encoded.length) {
            flowStateA = (flowStateB + 47) % 128;
            pair[0] = encoded[holder.index];
            pair[1] = encoded[holder.index + 1];
            flowStateB = (flowStateA + 119) % 128;
            int sum = 58224;
            // Each round first updates the second char from the first, then updates the first char
            // from the new second char, so the two halves in a round cannot be reordered.
            for (int round = 0; round < 16; round++) {
                char right = pair[1];
                char left = pair[0];
                char mixed = CharMixer.mix(right,
                        left + sum ^ (left << 4) + (char) (int) (decodeKeyD ^ 0x4c2ea7e0a7c114d0L), left >>> 5,
                        decodeKeyC);
                pair[1] = mixed;
                pair[0] = CharMixer.mix(pair[0],
                        mixed + sum ^ (mixed << 4) + (char) (int) (decodeKeyA ^ 0x4c2ea7e0a7c114d0L), mixed >>> 5,
                        decodeKeyB);
                // The running sum starts at 58224 and drops by 40503 each round; after the first
                // round it is 17721, and char arithmetic keeps its later use within 16 bits.
                sum -= 40503;
            }

            decoded[holder.index] = pair[0];
            decoded[holder.index + 1] = pair[1];
            EV1ApplicationKeySettings.Builder.D(holder, holder);
            flowStateB = (flowStateA + 75) % 128;
        }

        // Any decoded chars beyond length are dropped.
        output[0] = new String(decoded, 0, length);
    }

    /**
     * Checks the status of the card's first reply, decrypts its 16-byte challenge as RndB, and
     * builds the second command. The second command's data is the CBC encryption of RndA followed
     * by the rotated RndB. Its header bytes are -112, -81, 0 and 0. RndA is 16 fresh random bytes,
     * so each call produces a different command.
     */
    @Override
    public Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU part1Response) {
        verifyResponse(part1Response.getResponseCode());
        // Response data that is null, or that is not exactly 16 bytes long, skips this block and
        // ends in the exception at the bottom.
        if (part1Response.getResponseData() != null) {
            initStepA = (initStepB + 93) % 128;
            if (part1Response.getResponseData().length == 16) {
                Object[] authParts = new Object[3];
                // Decrypting with a zero IV means the card's block is read on its own, not chained
                // to any earlier message.
                byte[] randomNumberB = aesDecrypt(part1Response.getResponseData());
                StringBuilder message = new StringBuilder();
                float minVolume = AudioTrack.getMinVolume();
                char key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 43014);
                int lastZeroIndex = TextUtils.lastIndexOf("", '0', 0);
                Object[] t = new Object[1];
                decodeCharsWithLongKey((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 25, key,
                        19 - lastZeroIndex, t);
                logDebug(message.append(((String) t[0]).intern())
                        .append(CustomModules.getUtility().toHexString(randomNumberB)).toString());
                // The rotated RndB is what gets sent back; the unrotated RndB is also returned,
                // because key derivation needs it.
                byte[] rotatedRandomNumberB = DESFireEV1.rotateLeft(randomNumberB);
                // RndA must be kept as generated, because the card's reply is checked against its
                // rotation later.
                byte[] randomNumberA = this.mCrypto.generateRandomBytes(16);
                StringBuilder randomMessage = new StringBuilder();
                int offsetBefore = TextUtils.getOffsetBefore("", 0);
                Object[] t1 = new Object[1];
                decodeStringRounds("", offsetBefore + 19, t1);
                this.logDebug(randomMessage.append(((String) t1[0]).intern())
                        .append(CustomModules.getUtility().toHexString(randomNumberA)).toString());
                // the card expects E(RndA || RndB')
                byte[] part2Data = this.aesEncrypt(
                        CustomModules.getUtility().concat(randomNumberA, rotatedRandomNumberB));
                StringBuilder part2Message = new StringBuilder();
                int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
                Object[] t2 = new Object[1];
                decodeStringRounds("", 19 - absoluteGravity, t2);
                this.logDebug(part2Message.append(((String) t2[0]).intern())
                        .append(CustomModules.getUtility().toHexString(part2Data)).toString());
                CommandAPDU part2Command = new CommandAPDU((byte) -112, (byte) -81, (byte) 0, (byte) 0);
                authParts[0] = part2Command;
                authParts[1] = randomNumberA;
                authParts[2] = randomNumberB;
                part2Command.setCommandData(part2Data);
                int step = initStepA + 45;
                initStepB = step % 128;
                if (step % 2 == 0) {
                    throw null;
                }
                // The array is handed back as command, RndA and RndB, which initialize reads by
                // index.
                return authParts;
            }
        }

        // Reached for a missing or wrongly sized challenge; it reports the length error as
        // InvalidResponseLengthException.
        int maxKeyCode = KeyEvent.getMaxKeyCode();
        Object[] t = new Object[1];
        decodeStringRounds("", 27 - (maxKeyCode >> 16), t);
        throw new InvalidResponseLengthException(((String) t[0]).intern());
    }

    /**
     * Checks the status of the card's final reply and recovers RndA' from it. That value must
     * equal the rotation of the RndA that was sent, or a SecurityException is thrown. Only after
     * that check does key derivation run. On the first-authentication path the reply is also used
     * to start secure messaging, so that happens before the RndA' check.
     */
    @Override
    public void handleSecureMessagingPart2Response(byte[] requestRandomNumberA, byte[] randomNumberB,
            ResponseAPDU part2Response) {
        int step = initStepA + 11;
        initStepB = step % 128;
        if (step % 2 == 0) {
            verifyResponse(part2Response.getResponseCode());
            throw new ArithmeticException();
        }
        verifyResponse(part2Response.getResponseCode());
        byte[] cardRandomNumberA;
        // For a non-first authentication the whole decrypted reply is taken as RndA', with no
        // length check; a reply of the wrong size simply fails the equality test below.
        if (this.isNonFirstAuthentication) {
            cardRandomNumberA = aesDecrypt(part2Response.getResponseData());
            StringBuilder message = new StringBuilder();
            int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
            char key = (char) (23893 - android.os.Process.getGidForName(""));
            int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
            Object[] t = new Object[1];
            decodeCharsWithLongKey(44 - bitsPerPixel, key, packedPositionChild + 10, t);
            this.logDebug(message.append(((String) t[0]).intern())
                    .append(CustomModules.getUtility().toHexString(cardRandomNumberA)).toString());
            initStepA = (initStepB + 43) % 128;
        } else {
            // For a first authentication the decrypted reply must be exactly 32 bytes; bytes 20 to
            // 31 are not read here.
            byte[] decryptedResponse = aesDecrypt(part2Response.getResponseData());
            StringBuilder message = new StringBuilder();
            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            Object[] t = new Object[1];
            decodeStringRounds("", (keyRepeatDelay >> 16) + 65, t);
            this.logDebug(message.append(((String) t[0]).intern())
                    .append(CustomModules.getUtility().toHexString(decryptedResponse)).toString());
            if (decryptedResponse.length != 32) {
                long uptimeMillis = SystemClock.uptimeMillis();
                Object[] t1 = new Object[1];
                decodeStringRounds("", 28 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), t1);
                throw new InvalidResponseLengthException(((String) t1[0]).intern());
            }

            // first 4 bytes start the secure messaging, the next 16 hold RndA'
            MFPSecureMessagingManager.getIns().initiateAESSecureMessaging(this.keyNumber,
                    Arrays.copyOfRange(decryptedResponse, 0, 4));
            // Bytes 4 to 19 form the 16-byte RndA' that is compared below.
            cardRandomNumberA = Arrays.copyOfRange(decryptedResponse, 4, 20);
        }

        // Arrays.equals also fails on a length mismatch, so a short RndA' ends up here as well.
        if (!Arrays.equals(DESFireEV1.rotateLeft(requestRandomNumberA), cardRandomNumberA)) {
            int trimmedLength = TextUtils.getTrimmedLength("");
            Object[] t = new Object[1];
            decodeStringRounds("", 39 - trimmedLength, t);
            throw new SecurityException(((String) t[0]).intern());
        }

        // Key derivation runs only after RndA' has matched, so a card that fails the check never
        // gets session keys.
        this.generateSessionKeysForSecureMessaging(requestRandomNumberA, randomNumberB);
    }

    /**
     * Runs each card reply's status through Error.checkForISO7816Error before any of its data is
     * used.
     */
    private static void verifyResponse(byte[] response) {
        int step = initStepA + 1;
        initStepB = step % 128;
        if (step % 2 == 0) {
            Error.checkForISO7816Error(response);
            throw new ArithmeticException();
        }
        Error.checkForISO7816Error(response);
    }

    /**
     * Builds two 32-byte vectors and encrypts each of them with ECB under the authentication key.
     * Each vector is a 2-byte label, then {0, 1}, then {0, -128}, then 26 bytes taken from the
     * random numbers, which makes 2 + 2 + 2 + 26 = 32 bytes. The 26 bytes are RndA[0..2], then
     * RndA[2..8] XOR RndB[0..6], then RndB[6..16], then RndA[8..16], giving 2 + 6 + 10 + 8 bytes.
     * The resulting keys go to the session manager, and the method returns null.
     */
    @Override
    public byte[] generateSessionKeysForSecureMessaging(byte[] requestRandomNumberA, byte[] randomNumberB) {
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        char key = (char) (7381 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        char mirror = AndroidCharacter.getMirror('0');
        Object[] t = new Object[1];
        decodeCharsWithLongKey((pressedStateDuration >> 16) + 54, key, 73 - mirror, t);
        this.logDebug(((String) t[0]).intern());
        // session vector for the MAC key
        byte[][] macParts = new byte[4][];
        // The MAC vector differs from the encryption vector only in this 2-byte label, which has
        // its bytes swapped.
        macParts[0] = new byte[]{90, -91};
        // session vector for the encryption key
        byte[][] partsWithKey = new byte[4][];
        partsWithKey[0] = new byte[]{-91, 90};
        // The counter, length and random-number parts are single arrays shared by both vectors;
        // neither vector changes them after this point.
        byte[] counterPart = partsWithKey[1] = new byte[]{0, 1};
        byte[] lengthPart = partsWithKey[2] = new byte[]{0, -128};
        // Both random numbers must be at least 16 bytes long, or the copyOfRange calls pad with
        // zeros or fail, depending on the range requested.
        byte[] randomPart = partsWithKey[3] = CustomModules.getUtility()
                .concat(Arrays.copyOfRange(requestRandomNumberA, 0, 2),
                        CustomModules.getUtility().xor(Arrays.copyOfRange(requestRandomNumberA, 2, 8),
                                Arrays.copyOfRange(randomNumberB, 0, 6)),
                        Arrays.copyOfRange(randomNumberB, 6, 16), Arrays.copyOfRange(requestRandomNumberA, 8, 16));
        IUtility utility = CustomModules.getUtility();
        macParts[1] = counterPart;
        macParts[2] = lengthPart;
        macParts[3] = randomPart;
        // concat joins the four parts in index order, so their positions set the byte layout of
        // the vector.
        byte[] parts = utility.concat(partsWithKey);
        StringBuilder print = new StringBuilder();
        int pos = TextUtils.indexOf("", '0');
        Object[] t2 = new Object[1];
        decodeStringRounds("", 29 - pos, t2);
        logDebug(print.append(((String) t2[0]).intern()).append(CustomModules.getUtility()
                .toHexString(parts)).toString());
        byte[] keyAndParts = CustomModules.getUtility().concat(macParts);
        StringBuilder printKeyAndParts = new StringBuilder();
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] t3 = new Object[1];
        decodeStringRounds("", 23 - (fadingEdgeLength >> 16), t3);
        this.logDebug(printKeyAndParts.append(((String) t3[0]).intern()).append(CustomModules
                .getUtility().toHexString(keyAndParts)).toString());
        // This key is made with ECB and a null IV, not with CBC, so each 16-byte block of the
        // vector is encrypted independently.
        byte[] enctryptedSessionKeyCBC = aesECBModeCryptoGram.encrypt(this.authKey, null, parts);
        StringBuilder encKeyString = new StringBuilder();
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] t4 = new Object[1];
        decodeStringRounds("", 27 - (scrollDefaultDelay >> 16), t4);
        this.logDebug(encKeyString.append(((String) t4[0]).intern()).append(CustomModules
                .getUtility().toHexString(enctryptedSessionKeyCBC)).toString());
        // The MAC key is derived the same way as the encryption key, from the vector that starts
        // with the other label.
        byte[] encMacSessionKeyCBC = aesECBModeCryptoGram.encrypt(this.authKey, null, keyAndParts);
        StringBuilder encMacKeyString = new StringBuilder();
        int x1 = ViewConfiguration.getMaximumFlingVelocity();
        float maxVolume = AudioTrack.getMaxVolume();
        char x2 = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        int x3 = ViewConfiguration.getWindowTouchSlop();
        Object[] t5 = new Object[1];
        decodeCharsWithLongKey(79 - (x1 >> 16), x2, (x3 >> 8) + 20, t5);
        this.logDebug(encMacKeyString.append(((String) t5[0]).intern()).append(CustomModules
                .getUtility().toHexString(encMacSessionKeyCBC)).toString());
        // The manager receives the encryption key, the MAC key and both cipher modes, and from
        // here on it owns the secure messaging session.
        MFPSecureMessagingManager.getIns().setAESSessionKeysAndCryptoGram(enctryptedSessionKeyCBC,
                encMacSessionKeyCBC, this.aesCBCModeCryptoGram, this.aesECBModeCryptoGram);
        initStepA = (initStepB + 111) % 128;
        // Callers get nothing back from this method; the keys reach secure messaging only through
        // the manager call above.
        return null;
    }

    /**
     * Encrypts with CBC under authKey, starting from a zero IV.
     */
    private byte[] aesEncrypt(byte[] data) {
        int step = initStepB + 9;
        initStepA = step % 128;
        return this.aes(data, true);
    }

    /**
     * Decrypts with CBC under authKey, starting from a zero IV; authKey must already be set before
     * this is called.
     */
    private byte[] aesDecrypt(byte[] data) {
        initStepA = (initStepB + 75) % 128;
        byte[] result = this.aes(data, false);
        initStepB = (initStepA + 17) % 128;
        return result;
    }

    /**
     * Creates a new 16-byte zero IV on every call, so the challenge and the reply are each
     * processed without chaining to any earlier data.
     */
    private byte[] aes(byte[] data, boolean encryption) {
        // zero IV
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0);
        byte[] result;
        // Encryption and decryption share the same key and IV and differ only in which method of
        // the CBC cipher is called.
        if (encryption) {
            int step = initStepA + 37;
            initStepB = step % 128;
            if (step % 2 == 0) {
                this.aesCBCModeCryptoGram.encrypt(this.authKey, iv, data);
                throw null;
            }
            result = this.aesCBCModeCryptoGram.encrypt(this.authKey, iv, data);
        } else {
            result = this.aesCBCModeCryptoGram.decrypt(this.authKey, iv, data);
            int step = initStepA + 121;
            initStepB = step % 128;
            int parity = step % 2;
        }

        initStepB = (initStepA + 91) % 128;
        return result;
    }

    /**
     * Returns this so the flag can be set while the object is being configured. It must be called
     * before initialize, because the flag is read while the first command is built and again when
     * the final reply is handled.
     */
    AESSecureMessagingTypeInitializer setNonFirstAuthentication(boolean value) {
        int step = initStepB + 81;
        initStepA = step % 128;
        if (step % 2 != 0) {
            this.isNonFirstAuthentication = value;
            throw new ArithmeticException();
        }
        this.isNonFirstAuthentication = value;
        return this;
    }

    private void logDebug(String msg) {
        int step = initStepA + 51;
        initStepB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Sends msg to the logger at INFO level, with a tag decoded from table offset 98 under key
     * 23651 when the adjusted inputs are zero.
     */
    private void logInfo(String msg) {
        initStepB = (initStepA + 39) % 128;
        ILogger logger = this.mLogger;
        ILogger.LogLevel level = ILogger.LogLevel.INFO;
        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
        char key = (char) (23651 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        int touchSlop = ViewConfiguration.getTouchSlop();
        Object[] t = new Object[1];
        decodeCharsWithLongKey(98 - bitsPerPixel, key, 33 - (touchSlop >> 8), t);
        logger.log(level, ((String) t[0]).intern(), msg);
        initStepA = (initStepB + 63) % 128;
    }

    /**
     * Sends msg to the logger at ERROR level, using a decoded tag that starts at table offset 99.
     */
    private void logError(String msg) {
        initStepA = (initStepB + 31) % 128;
        ILogger logger = this.mLogger;
        ILogger.LogLevel level = ILogger.LogLevel.ERROR;
        int opacity = Drawable.resolveOpacity(0, 0);
        char key = (char) (23651 - (android.os.Process.myPid() >> 22));
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        Object[] t = new Object[1];
        decodeCharsWithLongKey(opacity + 99, key, 33 - (jumpTapTimeout >> 16), t);
        logger.log(level, ((String) t[0]).intern(), msg);
        initStepA = (initStepB + 43) % 128;
    }

    /**
     * Sends msg to the logger at WARNING level. The tag is decoded on one of two branches, chosen
     * by the parity of a shared step counter.
     */
    private void logWarning(String msg) {
        int step = initStepB + 33;
        initStepA = step % 128;
        ILogger logger;
        ILogger.LogLevel level;
        Object tag;
        if (step % 2 != 0) {
            logger = this.mLogger;
            level = ILogger.LogLevel.WARNING;
            int offset = 96 / TextUtils.indexOf("", 'y');
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char key = (char) (2615 % (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
            int green = Color.green(0);
            Object[] t = new Object[1];
            decodeCharsWithLongKey(offset, key, green, t);
            tag = t[0];
        } else {
            logger = this.mLogger;
            level = ILogger.LogLevel.WARNING;
            int zeroIndex = TextUtils.indexOf("", '0');
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char key = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 23650);
            int green = Color.green(0);
            Object[] t = new Object[1];
            decodeCharsWithLongKey(zeroIndex + 100, key, green + 33, t);
            tag = t[0];
        }

        logger.log(level, ((String) tag).intern(), msg);
        initStepA = (initStepB + 15) % 128;
    }

    /**
     * Cipher keys for decodeStringRounds. A and B act on the first char of each pair and C and D
     * on the second, and A and D are first XORed with a fixed 64-bit constant.
     */
    private static char decodeKeyA;
    private static char decodeKeyB;
    private static char decodeKeyC;
    private static char decodeKeyD;
    /**
     * Seed passed to MFPCard.decodeSymbol for every char that decodeCharsWithLongKey produces.
     */
    private static long decodeSeed;
    /**
     * Source symbols for decodeCharsWithLongKey; each call reads a contiguous slice that begins at
     * its offset.
     */
    private static char[] decodeTable;

    /**
     * Assigns all the decoding inputs at once. The static initializer calls it before the tag is
     * decoded, because both decoders read these fields.
     */
    static void initKeys() {
        decodeKeyA = '\u6e82';
        decodeKeyB = '\u8476';
        decodeKeyD = '\u1c2a';
        decodeKeyC = '\u1265';
        decodeTable = new char[]{};
        decodeSeed = -9011092398821633329L;
    }
}
