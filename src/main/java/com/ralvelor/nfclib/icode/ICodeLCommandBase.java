/*
 * Adds a data command for ICODE L tags to ICodeCommandSender. sendDataCommand writes one debug log
 * line that carries every argument, passes the addressed byte to RouteDispatcher.dispatch twice,
 * then packs the arguments into a payload and sends it through sendCommand with command byte -80.
 * The log text is rebuilt at run time by decodeString and by an inline loop. Both read the key
 * fields that initKeys fills from the static initializer, so those fields are set before any
 * instance exists. index and counter are mutable static fields shared by every call.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ThreadIdProvider;
import com.ralvelor.nfclib.cloud.MemoryProbeException;
import com.ralvelor.nfclib.desfire.DESFireCommandSet;
import com.ralvelor.nfclib.desfire.AbstractMIFAREPrimeCommand;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.MifareDUOXFile;
import com.ralvelor.nfclib.desfire.NoSecureMessaging;
import com.ralvelor.nfclib.desfire.ValueFileConfigurationStructure;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.interfaces.ILogger;

abstract class ICodeLCommandBase extends ICodeCommandSender implements IICodeLCommon {


    static {
        // Static blocks and field initializers run in source order. initKeys sets the four key
        // fields here, and those fields have no initializer, so they keep these values; index is
        // set to 1 and counter to 0 only afterwards.
        initKeys();
        View.getDefaultSize(0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        int mod10 = 10 % 128;
        int parity10 = 10 % 2;
    }

    ICodeLCommandBase(CustomModules reader) {
        super(reader);
    }


    private static char keyChar;
    private static long keyLongA;
    private static long keyLongB;
    private static int keyInt;
    private static int index = 1;
    private static int counter = 0;


    // Decodes an obfuscated string and stores it in result[0].
    private static void decodeString(String seed, String input, char seedMask, String salt, int saltOffset,
                                     Object[] result) {
        int mod55 = 55 % 128;
        char[] saltChars = salt.toCharArray();
        int mod101 = 101 % 128;
        int parity101 = 101 % 2;
        char[] inputChars = input.toCharArray();
        int mod111 = 111 % 128;
        int parity111 = 111 % 2;
        char[] seedChars = seed.toCharArray();
        com.cipher.support.CipherState state = new com.cipher.support.CipherState();
        int seedLength = seedChars.length;
        char[] key = new char[seedLength];
        int saltLength = saltChars.length;
        char[] mix = new char[saltLength];
        System.arraycopy(seedChars, 0, key, 0, seedLength);
        System.arraycopy(saltChars, 0, mix, 0, saltLength);
        // Because of these two steps, seed needs at least one char and salt at least three. The
        // loop also reads key[pos % 4], which needs four seed chars whenever input is not empty.
        key[0] ^= seedMask;
        mix[2] += (char) saltOffset;
        int length = inputChars.length;
        char[] output = new char[length];
        state.pos = 0;
        // Each pass advances the state through the helper calls, refreshes one mix slot and one
        // key slot, and XORs the new key char with the input char and with masks drawn from
        // keyLongA, keyInt and keyChar. The cast to char keeps the low 16 bits, so there is
        // exactly one output char per input char.
        while (state.pos < length) {
            int previous = PICCException.u(state);
            int current = com.cipher.support.CipherState.nextIndex(state);
            EV3CMFCValuePairConfiguration.w(state, key[state.pos % 4] * 32718, mix[previous]);
            mix[current] = ValueFileConfigurationStructure.z(key[current] * 32718, mix[previous]);
            key[current] = state.value;
            int pos = state.pos;
            char inputChar = inputChars[state.pos];
            output[pos] = (char) (int) (key[current] ^ inputChar ^ (keyLongA ^ 0x8cb1f8042f0ac820L)
                    ^ (int) (keyInt ^ 0x8cb1f8042f0ac820L)
                    ^ (char) (int) (keyChar ^ 0x8cb1f8042f0ac820L));
            state.pos++;
        }
        // The result comes back through the one-element array, not as a return value.
        result[0] = new String(output);
    }


    @Override
    public byte[] sendDataCommand(byte addressed, byte initOrRefreshFlags, byte trackType, byte ecCount, byte dataLength, byte[] data) {
        ILogger logger = ICodeLogging.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagMask = (char) KeyEvent.keyCodeFromString("");
        long cpuTime = android.os.Process.getElapsedCpuTime();
        Object[] tagResult = new Object[1];
        // The salt offset is 1 minus the sign of the process CPU time, so a positive time gives 0
        // and a zero time gives 1.
        decodeString("",
                "", tagMask,
                "", 1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder message = new StringBuilder();
        // Shifting right by 24 gives 0 for any maximum drawing cache size below 16 MiB.
        int drawingCacheShift = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
        int mod67 = 67 % 128;
        int parity67 = 67 % 2;
        char[] encoded = ""
                .toCharArray();
        com.cipher.support.CharCipher cipher = new com.cipher.support.CharCipher();
        char[] buffer = com.cipher.support.CharCipher.expandKey(keyLongB ^ 0x9601c573329c8da2L, encoded, drawingCacheShift);
        cipher.pos = 4;
        // The first four buffer chars act only as a rolling key. Each later char is XORed with
        // buffer[pos % 4] and unscrambled with offset pos - 4, and the prefix below skips those
        // four.
        while (cipher.pos < buffer.length) {
            int mod41 = 41 % 128;
            cipher.offset = cipher.pos - 4;
            buffer[cipher.pos] = MifareDUOXFile.DUOXFileSettings.unscramble(buffer[cipher.pos]
                    ^ buffer[cipher.pos % 4], cipher.offset, keyLongB);
            com.cipher.support.BlockCipher.step(cipher, cipher);
        }
        String prefix = new String(buffer, 4, buffer.length - 4);
        // Decoded pieces alternate with the argument values in this order: addressed, flags, track
        // type, EC count, data length, and then the data in hex.
        StringBuilder withAddressed = message.append(prefix.intern()).append(addressed);
        char secondKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 10767);
        long uptime = SystemClock.uptimeMillis();
        Object[] secondPart = new Object[1];
        decodeString("", "", secondKey, "",
                993935306 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), secondPart);
        StringBuilder withFlags = withAddressed.append(((String) secondPart[0]).intern()).append(initOrRefreshFlags);
        char thirdKey = (char) (View.resolveSize(0, 0) + 49139);
        int threadPriority = android.os.Process.getThreadPriority(0);
        Object[] thirdPart = new Object[1];
        // Android thread priorities run from -20 to 19, so the sum is 0 to 39 and shifting it by 6
        // makes this offset 0.
        decodeString("",
                "", thirdKey,
                "", threadPriority + 20 >> 6, thirdPart);
        StringBuilder withTrackType = withFlags.append(((String) thirdPart[0]).intern()).append(trackType);
        char fourthKey = (char) Color.alpha(0);
        float complexValue = TypedValue.complexToFloat(0);
        Object[] fourthPart = new Object[1];
        decodeString("", "", fourthKey,
                "", complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1, fourthPart);
        StringBuilder withEcCount = withTrackType.append(((String) fourthPart[0]).intern()).append(ecCount);
        char fifthKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        Object[] fifthPart = new Object[1];
        decodeString("",
                "", fifthKey,
                "", pressedStateDuration >> 16, fifthPart);
        StringBuilder withDataLength = withEcCount.append(((String) fifthPart[0]).intern()).append(dataLength);
        char sixthKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] sixthPart = new Object[1];
        decodeString("", "", sixthKey,
                "",
                -1389748107 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), sixthPart);
        // The line is logged at DEBUG under the decoded tag before any byte is sent, so it appears
        // even when sending fails.
        logger.log(level, tag,
                withDataLength.append(((String) sixthPart[0]).intern()).append(CustomModules.getUtility().toHexString(data)).toString());
        // Each dispatch call gets the addressed byte boxed in a one-element array, along with
        // run-time samples of thread id, time and memory.
        Object[] firstArgs = {addressed};
        int routeSeed = DESFireCommandSet.maxMemory();
        RouteDispatcher.dispatch(1225859374, firstArgs, ThreadIdProvider.getThreadId(), NoSecureMessaging.currentTime(),
                -1225859369, routeSeed, MemoryProbeException.sampleFreeMemory());
        Object[] secondArgs = {addressed};
        int nextSeed = ThreadIdProvider.getThreadId();
        RouteDispatcher.dispatch(356507050, secondArgs, NoSecureMessaging.currentTime(), AbstractMIFAREPrimeCommand.freeMemory(),
                -356507049, nextSeed, ThreadIdProvider.getThreadId());

        // Bit 0x10 of the command flags adds the extra flags byte in front of the payload.
        int includeFlags;
        if ((addressed & 0x10) != 0) {
            includeFlags = 1;
        } else {
            counter = (index + 75) % 128;
            includeFlags = 0;
        }
        int length;
        if (data != null) {
            int probe = index + 37;
            counter = probe % 128;
            if (probe % 2 != 0) {
                int ignoredLength = data.length;
                throw new ArithmeticException();
            }
            length = data.length;
        } else {
            length = 0;
        }
        // The buffer holds the optional flags byte, one slot for dataLength, and the data. For
        // example, addressed 0x30 has bit 0x10 set, so three data bytes give 3 + 2 = 5 bytes.
        byte[] mergedData = new byte[includeFlags != 0 ? length + 2 : length + 1];
        int mergedDataIndex;
        if (includeFlags != 0) {
            mergedData[0] = initOrRefreshFlags;
            index = (counter + 3) % 128;
            mergedDataIndex = 1;
        } else {
            mergedDataIndex = 0;
        }
        // A zero dataLength copies nothing and leaves its slot and the data slots zero-filled, so
        // the contents of data are then ignored.
        if (dataLength != 0) {
            mergedData[mergedDataIndex] = dataLength;
            System.arraycopy(data, 0, mergedData, mergedDataIndex + 1, length);
        }
        // trackType and ecCount are appended after the merged data, so the five-byte example
        // becomes [flags, dataLength, d0, d1, d2, trackType, ecCount]. It is sent with command
        // byte -80 (0xB0 unsigned) and with addressed as the second argument.
        return sendCommand((byte) -80, addressed,
                CustomModules.getUtility().concat(new byte[][]{mergedData, {trackType, ecCount}}));
    }


    /**
     * Fills the key fields read by decodeString and by the inline loop in sendDataCommand. The
     * static initializer calls it first, so it runs before either of them.
     */
    static void initKeys() {
        keyLongA = 6646145456415574089L;
        keyInt = 789235744;
        keyChar = '\uc820';
        keyLongB = 1340821266750991228L;
    }

}
