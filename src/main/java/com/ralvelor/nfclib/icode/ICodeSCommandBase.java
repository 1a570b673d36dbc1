/*
 * Adds a transceive command for ICODE S tags to ICodeLCommandBase. The command passes
 * responseFlags to RouteDispatcher.dispatch, logs its three arguments at DEBUG, and then sends
 * command byte -72 with a two-byte payload. decodeBlockString rebuilds log text with a 16-round
 * routine over char pairs, keyed by blockKey0 to blockKey3. The inline loop in transceive repeats
 * the parent's stream routine but uses this class's password fields. This class's static initKeys
 * hides the parent's, so each class fills only its own fields.
 */
package com.ralvelor.nfclib.icode;

import android.media.AudioTrack;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ThreadIdProvider;
import com.ralvelor.nfclib.desfire.AbstractMIFAREPrimeCommand;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.NoSecureMessaging;
import com.ralvelor.nfclib.desfire.ValueFileConfigurationStructure;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.interfaces.ILogger;

abstract class ICodeSCommandBase extends ICodeLCommandBase implements IICodeSCommon {

    private static char passwordChar;
    private static long passwordLong;
    private static int passwordInt;
    private static char blockKey0;
    private static char blockKey1;
    private static char blockKey2;
    private static char blockKey3;
    private static int counter;

    static {
        // This calls this class's own initKeys. The parent class is initialized first, so both
        // sets of key fields are filled before use. index is declared below this block, so its
        // value 1 is assigned after initKeys runs.
        initKeys();
        android.os.Process.getThreadPriority(0);
        int mod23 = 23 % 128;
    }

    ICodeSCommandBase(CustomModules reader){
        super(reader);


    }


    private static int index = 1;

    // Decodes a block-enciphered string of the given length and stores it in result[0].
    private static void decodeBlockString(String encoded, int length, Object[] result) {
        counter = (index + 67) % 128;
        char[] encodedChars = encoded.toCharArray();
        com.cipher.support.BlockCursor cursor = new com.cipher.support.BlockCursor();
        char[] decoded = new char[encodedChars.length];
        cursor.pos = 0;
        char[] pair = new char[2];
        // Chars are read in pairs, so encoded must have an even length. In each of the 16 rounds,
        // each half is updated from the other using shifts by 4 and 5, two block keys, and a sum
        // that starts at 58224 and drops by 40503 per round.
        while (cursor.pos < encodedChars.length) {
            pair[0] = encodedChars[cursor.pos];
            pair[1] = encodedChars[cursor.pos + 1];
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                counter = (index + 119) % 128;
                char right = pair[1];
                char left = pair[0];
                char newRight = com.cipher.support.RoundFunction.apply(right,
                        left + sum ^ (left << 4) + (char) (int) (blockKey2 ^ 0x4c2ea7e0a7c114d0L),
                        left >>> 5, blockKey3);
                pair[1] = newRight;
                pair[0] = com.cipher.support.RoundFunction.apply(pair[0],
                        newRight + sum ^ (newRight << 4) + (char) (int) (blockKey0 ^ 0x4c2ea7e0a7c114d0L), newRight >>> 5,
                        blockKey1);
                sum -= 40503;
            }
            decoded[cursor.pos] = pair[0];
            decoded[cursor.pos + 1] = pair[1];
            // Only this helper call moves cursor.pos, so the loop ends only through it.
            EV1ApplicationKeySettings.Builder.D(cursor, cursor);
        }
        // Only the first length chars are kept, which drops trailing pad chars from the pair
        // layout; length must not exceed the decoded size.
        result[0] = new String(decoded, 0, length);
    }

    static void initKeys(){
        blockKey0 = '\u639c';
        blockKey1 = '\u5964';
        blockKey2 = '\u991d';
        blockKey3 = '\ud976';
        passwordLong = -8308587140669061088L;
        passwordInt = 711440199;
        passwordChar = '\uc820';
    }

    @Override
    public byte[] transceive(int pageAddress, int blockCount, byte responseFlags) {
        Object[] flagArgs = {responseFlags};
        int nextSeed = ThreadIdProvider.getThreadId();
        RouteDispatcher.dispatch(356507050, flagArgs, NoSecureMessaging.currentTime(), AbstractMIFAREPrimeCommand.freeMemory(),
                -356507049, nextSeed, ThreadIdProvider.getThreadId());
        ILogger logger = ICodeLogging.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] tagResult = new Object[1];
        decodeBlockString("",
                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 13, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder message = new StringBuilder();
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        float maxVolume = AudioTrack.getMaxVolume();
        // seedMask is 1 minus the sign of the maximum volume, which is 0 for any positive maximum.
        // saltOffset is 0 for any fading edge length below 65536.
        char seedMask = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        int saltOffset = fadingEdgeLength >> 16;
        char[] inputChars = ""
                .toCharArray();
        char[] seedChars = "".toCharArray();
        char[] saltChars = "".toCharArray();
        index = (counter + 101) % 128;
        com.cipher.support.CipherState state = new com.cipher.support.CipherState();
        int seedLength = seedChars.length;
        char[] key = new char[seedLength];
        int saltLength = saltChars.length;
        char[] mix = new char[saltLength];
        System.arraycopy(seedChars, 0, key, 0, seedLength);
        System.arraycopy(saltChars, 0, mix, 0, saltLength);
        key[0] ^= seedMask;
        mix[2] += (char) saltOffset;
        int inputLength = inputChars.length;
        char[] output = new char[inputLength];
        state.pos = 0;
        // This is the same stream routine as decodeString in ICodeLCommandBase, written inline
        // here and masked with passwordLong, passwordInt and passwordChar.
        while (state.pos < inputLength) {
            counter = (index + 59) % 128;
            int previous = PICCException.u(state);
            int current = com.cipher.support.CipherState.nextIndex(state);
            EV3CMFCValuePairConfiguration.w(state, key[state.pos % 4] * 32718, mix[previous]);
            mix[current] = ValueFileConfigurationStructure.z(key[current] * 32718, mix[previous]);
            key[current] = state.value;
            int pos = state.pos;
            char inputChar = inputChars[state.pos];
            long masked = key[current] ^ inputChar ^ (passwordLong ^ 0x8cb1f8042f0ac820L);
            output[pos] = (char) (int) ((int) (passwordInt ^ 0x8cb1f8042f0ac820L) ^ masked
                    ^ (char) (int) (passwordChar ^ 0x8cb1f8042f0ac820L));
            state.pos++;
        }
        String prefix = new String(output);
        StringBuilder withPageAddress = message.append(prefix.intern()).append(pageAddress);
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        Object[] secondPart = new Object[1];
        // Shifting the key repeat delay and timeout right by 16 adds 0 to the lengths 11 and 7
        // when those values are below 65536.
        decodeBlockString("", (keyRepeatDelay >> 16) + 11,
                secondPart);
        StringBuilder withBlockCount = withPageAddress.append(((String) secondPart[0]).intern()).append(blockCount);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] thirdPart = new Object[1];
        decodeBlockString("", (keyRepeatTimeout >> 16) + 7, thirdPart);
        logger.log(level, tag, withBlockCount.append(((String) thirdPart[0]).intern()).append(responseFlags).toString());

        // -72 is 0xB8 when read as an unsigned byte.
        byte transceiveValue =-72;
        // The block count is sent minus one, so page 4 with 2 blocks gives the payload [4, 1]. The
        // byte casts keep only the low 8 bits, so a page address of 256 is sent as 0.
        byte[] keyValue = new byte[]{
                (byte) pageAddress,
                (byte) (blockCount - 1)
        };

        // responseFlags goes to sendCommand as the second argument, and the response is returned
        // unchanged.
        byte[] response = sendCommand(transceiveValue, responseFlags, keyValue);
        int mod103 = 103 % 128;
        return response;

    }
}
