/*
 * Wraps a reader base with block-level access to a 2048-byte tag laid out as a Type 5 Tag memory:
 * a capability container in block 0 (and block 1 when byte 0 is E2h), followed by TLV-encoded
 * data. writeNDEF frames a message as an NDEF TLV and writes it in 4-byte blocks, switching to
 * extended addressing above block 255. readNDEF finds the TLV, skips FDh TLVs by recursing with a
 * stored block offset, and reads whole blocks before trimming the header. Both first call
 * isNdefFormatted, which creates the ICode helper lazily. Log and error texts come from two static
 * decoders whose tables the static initializer sets, and every method updates static counters
 * shared by all instances.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.cipher.BlockCipher;
import com.support.cipher.DecodeCursor2;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.EV3PICCKeySettings;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.util.Arrays;

/**
 * NTAG 5 boost tag implementation.
 */
public class NTAG5BoostImpl extends ReaderBase implements INTAG5Boost {

    // Call counters; their parity selects between code paths.
    private static int stateA;
    /**
     * Lookup table for decodeMessage; each entry is passed through NTAG22xHelper.C before use, and
     * initStatics2 sets it to an empty array.
     */
    private static char[] charTable;
    /**
     * Read by decodeMessage only after the useCharTable check has failed.
     */
    private static boolean useAltDecoding;
    /**
     * When true, decodeMessage takes the table-lookup path and returns a string.
     */
    private static boolean useCharTable;
    /**
     * Key words for decodeBytes; each is mapped through CryptogramDetails.s, and indices 0 to 15
     * serve as round keys while 16 and 17 are the final whitening words.
     */
    private static int[] keyTable;
    /**
     * stateD and stateC are written only by the two static decoders, separately from stateA and
     * stateB.
     */
    private static int stateD = 1;
    private static int stateC;
    /**
     * Passed through transformSeed once per decodeMessage call, and the result is subtracted from
     * every looked-up character.
     */
    private static int keySeed;
    private static int stateB = 1;
    // Log tag passed to the logger.
    private static final String EMPTY_TEXT;
    /**
     * Null until the first isNdefFormatted call, which creates and configures it.
     */
    private ICode iCode;
    private final int maxLength = 512;
    /**
     * Chunk size for writeNDEF and the number of bytes each block write carries.
     */
    private final int blockSize = 4;
    /**
     * Sent as the command byte on every block read and write this class makes.
     */
    private byte channel = (byte) 0x20;
    /**
     * Block where readNDEF looks for the TLV; zero means derive it from the capability container,
     * and a skipped FDh TLV sets it before readNDEF recurses.
     */
    private int offset = 0;
    private final UptimeSource uptimeSource;
    /**
     * Geometry set by the constructor: 512 blocks of 4 bytes, giving a totalSize of 2048.
     */
    private int maxCount, pageSize, totalSize;

    static {
        // Runs before EMPTY_TEXT is assigned, so the decoder tables are in place before any
        // instance is built.
        initStatics2();
        EMPTY_TEXT = "";
        int i = 107 % 128;
    }

    /**
     * Passes the command to the superclass unchanged; the other statements only advance the shared
     * counters.
     */
    @Override
    public final byte[] sendCommand(byte command, byte[] parameters, byte[] data) {
        stateA = (stateB + 3) % 128;
        byte[] response = super.sendCommand(command, parameters, data);
        int i = stateB + 5;
        stateA = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return response;
    }

    @Override
    public final void writeSingleBlock(byte command, byte block, byte[] data) {
        int i = stateA + 53;
        stateB = i % 128;
        super.writeSingleBlock(command, block, data);
        if (i % 2 == 0) {
            throw null;
        }
        stateB = (stateA + 19) % 128;
    }

    /**
     * Like the other block wrappers here, this adds no logic of its own to the superclass call
     * besides the counter updates.
     */
    @Override
    public final byte[] readSingleBlock(byte command, byte block) {
        int i = stateB + 31;
        stateA = i % 128;
        byte[] response = super.readSingleBlock(command, block);
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return response;
    }

    @Override
    public final byte[] getSystemInformation(byte command) {
        int i = stateA + 25;
        stateB = i % 128;
        if (i % 2 == 0) {
            super.getSystemInformation(command);
            throw null;
        }
        return super.getSystemInformation(command);
    }

    @Override
    public final IReader getReaderInstance() {
        stateB = (stateA + 125) % 128;
        IReader reader = super.getReaderInstance();
        stateB = (stateA + 83) % 128;
        return reader;
    }

    @Override
    public final void writeExtendedBlock(byte command, byte[] address, byte[] data) {
        stateA = (stateB + 87) % 128;
        super.writeExtendedBlock(command, address, data);
        int i = stateB + 117;
        stateA = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    @Override
    public final byte[] readExtendedBlock(byte command, byte[] address) {
        int i = stateA + 35;
        stateB = i % 128;
        byte[] response = super.readExtendedBlock(command, address);
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        return response;
    }

    /**
     * Builds the reader base and an uptime source from the same modules, logs a debug line, and
     * then fixes the tag geometry.
     */
    NTAG5BoostImpl(CustomModules readerUtility) {
        super(readerUtility);
        uptimeSource = new UptimeSource(readerUtility);
        try {
            ILogger logger = this.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            int[] tagWords = {};
            // An all-zero ARGB value is 0, so 9 characters of the decoded tag are kept.
            int argb = Color.argb(0, 0, 0, 0);
            Object[] tagOut = new Object[1];
            decodeBytes(tagWords, 9 - argb, tagOut);
            String tag = ((String) tagOut[0]).intern();
            int[] messageWords = {};
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] messageOut = new Object[1];
            decodeBytes(messageWords, 22 - (maximumDrawingCacheSize >> 24), messageOut);
            logger.log(level, tag, ((String) messageOut[0]).intern());
            // 512 blocks × 4 bytes = 2048 bytes; formatT5T later writes totalSize / 8 = 256 into
            // the capability container.
            maxCount = 512;
            pageSize = 4;
            totalSize = 2048;
        } catch (Exception e) {
            ILogger logger = this.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            int[] tagWords = {};
            // The search range is empty, so indexOf returns -1 and 9 characters are kept.
            int indexOf = TextUtils.indexOf("", '0', 0, 0);
            Object[] tagOut = new Object[1];
            decodeBytes(tagWords, 8 - indexOf, tagOut);
            logger.log(level, ((String) tagOut[0]).intern(), e.getMessage());

            throw new NxpNfcLibException(e.getMessage());
        }
    }

    /**
     * Used only by readNDEF, to turn a skipped TLV's byte length into a block count.
     */
    private int getPageSize() {
        int i = stateA;
        stateB = (i + 13) % 128;
        int pageSize = this.pageSize;
        int i2 = i + 1;
        stateB = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return pageSize;
    }

    /**
     * Returns maxCount (512); erase bounds its loop with it.
     */
    @Override
    public final int getBlockCount() {
        int i = stateB + 83;
        stateA = i % 128;
        int maxCount = this.maxCount;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return maxCount;
    }

    /**
     * Method to write NDEF message to the tag.
     *
     * @param INdefMsg , The object of <code>NDEFMessage</code> to be written.
     */
    @Override
    public void writeNDEF(INdefMessage INdefMsg) {
        if (INdefMsg == null) {
            int size = View.MeasureSpec.getSize(0);
            Object[] out = new Object[1];
            // MeasureSpec.getSize(0) is 0, so the shift is 127.
            decodeMessage(size + 127, "", out);
            throw new UsageException(((String) out[0]).intern());
        }
        if (!isNdefFormatted()) {
            int trimmedLength = TextUtils.getTrimmedLength("");
            Object[] out = new Object[1];
            decodeMessage(trimmedLength + 127, "", out);
            throw new UsageException(((String) out[0]).intern());
        }
        stateB = (stateA + 29) % 128;
        // The low two bits of capability container byte 1 are the Type 5 Tag write-access field,
        // and any nonzero value rejects the write.
        if ((readSingleBlock(channel, (byte) 0x00)[1] & 0x03) != 0) {
            int blue = Color.blue(0);
            Object[] out = new Object[1];
            decodeMessage(127 - blue, "", out);
            throw new UsageException(((String) out[0]).intern());
        }
        int i = stateB + 49;
        stateA = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        byte[] message = INdefMsg.toBytes();
        // Messages over 254 bytes need the 3-byte length form, and 2036 is the most that fits:
        // 2048 − 8 capability-container bytes − 4 TLV header bytes.
        if (message.length > 254) {
            stateB = (stateA + 115) % 128;
            if (message.length > 2036) {
                // The error text joins a decoded prefix, the actual length, a decoded suffix and
                // the limit 2036.
                StringBuilder sb4 = new StringBuilder();
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                Object[] prefix = new Object[1];
                decodeMessage((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 126, "", prefix);
                StringBuilder append = sb4.append(((String) prefix[0]).intern()).append(message.length);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Object[] suffix = new Object[1];
                decodeMessage(128 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), "", suffix);
                throw new UsageException(append.append(((String) suffix[0]).intern()).append(2036).toString());
            }
        }
        byte[] bArr;
        // Long form: 03h FFh followed by two length bytes that readNDEF reads as high byte then
        // low, so a 300-byte message is expected as 03 FF 01 2C.
        if (message.length > 254) {
            int state = stateB + 95;
            stateA = state % 128;
            if (state % 2 != 0) {
                IUtility utility = CustomModules.getUtility();
                byte[][] parts = new byte[5][];
                parts[0] = new byte[]{3, -1};
                parts[1] = CustomModules.getUtility()
                        .reverseBytes(CustomModules.getUtility().intToBytes(message.length, 2));
                bArr = utility.concat(parts);
            } else {
                bArr = CustomModules.getUtility()
                        .concat(new byte[][]{{3, -1},
                        CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(message.length, 2))});
            }
        } else {
            // Short form: type 03h and a one-byte length, for example 03 64 for a 100-byte
            // message.
            bArr = new byte[]{(byte) 3, (byte) message.length};
        }
        byte[] bArr2 = CustomModules.getUtility().concat(new byte[][]{bArr, message});
        // A 2036-byte message exactly fills the data area, so only shorter messages get the FEh
        // terminator TLV.
        if (message.length < 2036) {
            bArr2 = CustomModules.getUtility().appendByte(bArr2, (byte) -2);
        }
        // Number of whole 4-byte chunks; any remainder is written after the loop.
        int length = bArr2.length / blockSize;
        // Data begins after the capability container: block 2 when byte 0 is E2h (8-byte
        // container), otherwise block 1.
        int blockNumber = readSingleBlock(channel, (byte) 0x00)[0] == -30 ? 2 : 1;
        int blockIndex = 0;
        int dataOffset = 0;
        while (blockIndex < length) {
            int state = stateB + 39;
            stateA = state % 128;
            writeBlock: {
                byte[] bytesReady;
                if (state % 2 != 0) {
                    bytesReady = Arrays.copyOfRange(bArr2, dataOffset, dataOffset + 5);
                    if (blockNumber <= 23787) {
                        writeSingleBlock(channel, (byte) blockNumber, bytesReady);
                        break writeBlock;
                    }
                } else {
                    bytesReady = Arrays.copyOfRange(bArr2, dataOffset, dataOffset + blockSize);
                    if (blockNumber <= 255) {
                        writeSingleBlock(channel, (byte) blockNumber, bytesReady);
                        break writeBlock;
                    }
                }
                // Blocks above 255 do not fit the one-byte address, so the extended write gets a
                // two-byte address with the low byte first; block 256 becomes {00h, 01h}.
                writeExtendedBlock(channel, new byte[]{(byte) blockNumber, (byte) (blockNumber >> 8)}, bytesReady);
            }
            blockNumber++;
            blockIndex++;
            dataOffset += blockSize;
        }

        // Bytes left after the whole blocks; for a 103-byte buffer, 25 blocks are written and 3
        // bytes remain.
        int length2 = bArr2.length % blockSize;
        if (length2 > 0) {
            int state = stateA + 97;
            stateB = state % 128;
            byte[] tail;
            if (state % 2 == 0) {
                tail = Arrays.copyOfRange(bArr2, bArr2.length + length2, bArr2.length);
                if (blockNumber <= 30131) {
                    writeSingleBlock(channel, (byte) blockNumber, Arrays.copyOfRange(tail, 0, 4));
                    return;
                }
            } else {
                // The remainder is taken from the end of the buffer, and copyOfRange(tail, 0, 4)
                // pads it with zero bytes up to a full block.
                tail = Arrays.copyOfRange(bArr2, bArr2.length - length2, bArr2.length);
                if (blockNumber <= 255) {
                    writeSingleBlock(channel, (byte) blockNumber, Arrays.copyOfRange(tail, 0, 4));
                    return;
                }
            }
            writeExtendedBlock(channel, new byte[]{(byte) blockNumber, (byte) (blockNumber >> 8)}, Arrays.copyOfRange(tail, 0, 4));
        }
    }

    // Decodes packed words into a string with the block cipher and the key table.
    private static void decodeBytes(int[] buf, int charCount, Object[] as) {
        // Each pass turns two input ints into two 32-bit halves, runs 16 key-xor and mix rounds
        // with a swap after each, then undoes the last swap and xors in key words 16 and 17.
        BlockCipher tea = new BlockCipher();
        char[] buffer = new char[4];
        // Each input int gives two 16-bit chars, so the output holds twice as many chars as the
        // input has ints; charCount then cuts the result.
        char[] chars = new char[buf.length << 1];
        int[] keyWords = NTAG5BoostImpl.keyTable;
        if (keyWords != null) {
            int length = keyWords.length;
            int[] words = new int[length];
            for (int i = 0; i < length; i++) {
                words[i] = CryptogramDetails.s(keyWords[i]);
            }
            keyWords = words;
        }
        // The key table mapped through CryptogramDetails.s is copied into out, which then holds
        // the keys for every block.
        int length = keyWords.length;
        int[] out = new int[length];
        int[] keyWords2 = NTAG5BoostImpl.keyTable;
        if (keyWords2 != null) {
            int state = stateD + 79;
            stateC = state % 128;
            int length2;
            int[] array;
            if (state % 2 != 0) {
                length2 = keyWords2.length;
                array = new int[length2];
            } else {
                length2 = keyWords2.length;
                array = new int[length2];
            }
            for (int i = 0; i < length2; i++) {
                array[i] = CryptogramDetails.s(keyWords2[i]);
            }
            keyWords2 = array;
        }
        System.arraycopy(keyWords2, 0, out, 0, length);
        tea.Base64 = 0;
        while (tea.Base64 < buf.length) {
            stateC = (stateD + 31) % 128;
            // Splitting each int into high and low 16-bit chars and recombining them rebuilds the
            // same two 32-bit words that feed the rounds.
            buffer[0] = (char) (buf[tea.Base64] >> 16);
            buffer[1] = (char) buf[tea.Base64];
            buffer[2] = (char) (buf[tea.Base64 + 1] >> 16);
            buffer[3] = (char) buf[tea.Base64 + 1];
            tea.apduExchange = (buffer[0] << 16) + buffer[1];
            tea.AndroidApduHandler = (buffer[2] << 16) + buffer[3];
            BlockCipher.cancel(out);
            int round = 0;
            while (round < 16) {
                int state = stateC + 65;
                stateD = state % 128;
                if (state % 2 == 0) {
                    tea.apduExchange ^= out[round];
                    int sbox = DESFireFile.FileSettings.mixRound(tea, BlockCipher.cancelAll(tea.apduExchange), tea, tea);
                    tea.apduExchange = tea.AndroidApduHandler;
                    tea.AndroidApduHandler = sbox;
                    round += 127;
                    continue;
                }
                tea.apduExchange ^= out[round];
                int sbox2 = DESFireFile.FileSettings.mixRound(tea, BlockCipher.cancelAll(tea.apduExchange), tea, tea);
                tea.apduExchange = tea.AndroidApduHandler;
                tea.AndroidApduHandler = sbox2;
                round++;
            }
            // Swaps back the halves that the last round swapped, before the final whitening xors.
            int tmp = tea.apduExchange;
            tea.apduExchange = tea.AndroidApduHandler;
            tea.AndroidApduHandler = tmp;
            tea.AndroidApduHandler ^= out[16];
            tea.apduExchange ^= out[17];
            int resultHi = tea.apduExchange;
            int resultLo = tea.AndroidApduHandler;
            buffer[0] = (char) (tea.apduExchange >>> 16);
            buffer[1] = (char) tea.apduExchange;
            buffer[2] = (char) (tea.AndroidApduHandler >>> 16);
            buffer[3] = (char) tea.AndroidApduHandler;
            BlockCipher.cancel(out);
            // The four result chars go to positions Base64·2 to Base64·2+3; EV3PICCKeySettings.q
            // then advances the cursor for the next block.
            chars[tea.Base64 << 1] = buffer[0];
            chars[(tea.Base64 << 1) + 1] = buffer[1];
            chars[(tea.Base64 << 1) + 2] = buffer[2];
            chars[(tea.Base64 << 1) + 3] = buffer[3];
            EV3PICCKeySettings.q(tea, tea);
        }
        as[0] = new String(chars, 0, charCount);
    }

    // Decodes a string by looking its bytes up, in reverse order, in the character table.
    private static void decodeMessage(int shift, String str, Object[] as) {
        // Errors of any kind, including checked ones from getBytes, leave through rethrow without
        // being wrapped.
        try {
            int state = stateD + 109;
            stateC = state % 128;
            if (state % 2 != 0) {
                throw new ArithmeticException();
            }
            byte[] bytes = str.getBytes("");
            DecodeCursor2 cur = new DecodeCursor2();
            char[] table = charTable;
            if (table != null) {
                int length = table.length;
                char[] transformed = new char[length];
                stateD = (stateC + 51) % 128;
                for (int i2 = 0; i2 < length; i2++) {
                    stateC = (stateD + 109) % 128;
                    transformed[i2] = NTAG22xHelper.C(table[i2]);
                }
                stateC = (stateD + 7) % 128;
                table = transformed;
            }
            // The seed is derived once per call, so every character in the result is shifted by
            // the same amount.
            int seed = DESFireFile.FileSettings.transformSeed(keySeed);
            if (useCharTable) {
                int state2 = stateC + 81;
                stateD = state2 % 128;
                char[] decoded;
                if (state2 % 2 == 0) {
                    cur.decode = bytes.length;
                    decoded = new char[cur.decode];
                    cur.getReader = 1;
                } else {
                    cur.decode = bytes.length;
                    decoded = new char[cur.decode];
                    cur.getReader = 0;
                }
                while (cur.getReader < cur.decode) {
                    // Output char i comes from input byte n−1−i, so the input is read from last to
                    // first; each byte plus shift indexes the transformed table, and the seed is
                    // subtracted.
                    decoded[cur.getReader] = (char) (table[bytes[cur.decode - 1 - cur.getReader] + shift] - seed);
                    EV1ApplicationKeySettings.Builder.I(cur, cur);
                }
                as[0] = new String(decoded);
                return;
            }
            if (useAltDecoding) {
                throw null;
            }
            throw null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Method to Read a NDEF message from the tag.
     *
     * @return INDefMsg. NDEFMessage object after reading
     */
    @Override
    public INdefMessage readNDEF() {
        if (!isNdefFormatted()) {
            int scrollBarSize = ViewConfiguration.getScrollBarSize();
            Object[] out = new Object[1];
            // getScrollBarSize() >> 8 is added to 127 to form the shift.
            decodeMessage((scrollBarSize >> 8) + 127, "", out);
            throw new UsageException(((String) out[0]).intern());
        }
        stateA = (stateB + 119) % 128;
        // Bits 2 and 3 of capability container byte 1 form the Type 5 Tag read-access field, and
        // any nonzero value blocks the read.
        if ((readSingleBlock(channel, (byte) 0x00)[1] & 0xC) != 0) {
            int green = Color.green(0);
            Object[] out = new Object[1];
            decodeMessage(127 - green, "", out);
            throw new UsageException(((String) out[0]).intern());
        }
        stateB = (stateA + 31) % 128;
        byte ccMagic = readSingleBlock(channel, (byte) 0x00)[0];
        // block of the TLV: past a skipped TLV, else after the 4-byte (E1h) or 8-byte (E2h) capability container
        int start = this.offset != 0 ? this.offset : ccMagic == -30 ? 2 : 1;
        byte[] CCresponse;
        // E1h (-31) and E2h (-30) are the two capability-container magic values; with any other
        // value CCresponse stays null, and the else branch below still reads block start.
        if (ccMagic == -31) {
            CCresponse = readSingleBlock(channel, (byte) start);
            stateB = (stateA + 89) % 128;
        } else if (ccMagic == -30) {
            stateB = (stateA + 75) % 128;
            CCresponse = readSingleBlock(channel, (byte) start);
        } else {
            CCresponse = null;
        }
        byte lengthByte;
        int totalMessageSize;
        // An NDEF TLV (03h) with a nonzero length gives the size directly; a length byte of FFh
        // means the next two bytes hold it, so 03 FF 01 2C gives 300.
        if (CCresponse != null && CCresponse[0] == 0x03 && (lengthByte = CCresponse[1]) != 0x00) {
            totalMessageSize = lengthByte & 0xFF;
            if (totalMessageSize == 255) {
                stateA = (stateB + 83) % 128;
                byte highByte = CCresponse[2];
                totalMessageSize = CCresponse[3] & 0xFF | (highByte & 0xFF) << 8;
            }
        } else {
            int offset = start;
            byte[] response = readSingleBlock(channel, (byte) offset);
            byte lengthField = response[1];
            int fieldValue = lengthField & 0xFF;
            // An FDh TLV is skipped: its data length is rounded up to whole blocks and added to
            // the start, and the search recurses from there. For length 10 at block 2, 10 % 4 ≠ 0,
            // so the new offset is 2 + 2 + 1 = 5.
            if ((response[0] & 0xFF) == 0xFD) {
                if (lengthField == 0) {
                    int[] words = {};
                    int lastIndexOf = TextUtils.lastIndexOf("", '0');
                    Object[] out = new Object[1];
                    decodeBytes(words, lastIndexOf + 16, out);
                    throw new UsageException(((String) out[0]).intern());
                }
                int dataSize;
                if (fieldValue == 0xFF) {
                    dataSize = CustomModules.getUtility().bytesToInt(new byte[]{response[3], response[2]});
                } else {
                    dataSize = CustomModules.getUtility().bytesToInt(new byte[]{response[1]});
                }
                int memoryDataSize;
                if (dataSize % getPageSize() != 0) {
                    stateA = (stateB + 115) % 128;
                    memoryDataSize = offset + dataSize / getPageSize() + 1;
                } else {
                    memoryDataSize = offset + dataSize / getPageSize();
                }
                this.offset = memoryDataSize;
                return readNDEF();
            }
            int state = stateA + 43;
            stateB = state % 128;
            if (state % 2 == 0) {
                throw new ArithmeticException();
            }
            // Any other TLV leaves the size at 0, so one block is read and the result is an empty
            // payload (bytes 2 to 2).
            totalMessageSize = 0;
        }

        int messageStartByteDiff;
        // The header is 4 bytes for the long length form and 2 for the short form, and sizes of
        // 255 or more only come from the long form.
        if (totalMessageSize >= 255) {
            messageStartByteDiff = 4;
        } else {
            messageStartByteDiff = 2;
        }

        byte[] message = new byte[0];
        int NdefMsgTotalLength = totalMessageSize + messageStartByteDiff;
        // Reading starts at the TLV block itself, so the header bytes are read and trimmed off
        // later; a 100-byte message needs 102 bytes, which means 25 whole blocks plus one partial.
        int blockCount = NdefMsgTotalLength / 4;
        int blockNumber = start;
        for (int block = 1; block <= blockCount; block++) {
            byte[] mesg;
            if (blockNumber <= 255) {
                mesg = readSingleBlock(channel, (byte) blockNumber);
            } else {
                mesg = readExtendedBlock(channel, new byte[]{(byte) blockNumber, (byte) (blockNumber >> 8)});
            }
            message = CustomModules.getUtility().concat(new byte[][]{message, mesg});
            blockNumber++;
        }

        // The partial last block is read whole, and the extra bytes are dropped by the copyOfRange
        // below.
        if (NdefMsgTotalLength % 4 > 0) {
            int state = stateA + 43;
            stateB = state % 128;
            byte[] mesg;
            if (state % 2 == 0 ? blockNumber <= 18626 : blockNumber <= 255) {
                mesg = readSingleBlock(channel, (byte) blockNumber);
            } else {
                mesg = readExtendedBlock(channel, new byte[]{(byte) blockNumber, (byte) (blockNumber >> 8)});
            }
            message = CustomModules.getUtility().concat(new byte[][]{message, mesg});
            stateA = (stateB + 57) % 128;
        }
        // Drops the TLV header at the front and the padding at the end; in the 100-byte case that
        // is bytes 2 to 101 of 104.
        message = Arrays.copyOfRange(message, messageStartByteDiff, NdefMsgTotalLength);
        return new NdefMessageWrapper(message);
    }

    /**
     * Sets up the ICode helper on first use and delegates the check to it.
     */
    @Override
    public final boolean isNdefFormatted() {
        int i = stateA + 47;
        stateB = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        // On first use the helper gets 4-byte blocks and, for a 2048-byte tag, a block count;
        // later calls reuse it without applying changes made to this object since.
        if (this.iCode == null) {
            ICode iCode = this.iCode = new ICode(this.customModules);
            iCode.blockSize = 4;
            if (totalSize == 2048) {
                int state = stateB + 55;
                stateA = state % 128;
                if (state % 2 != 0) {
                    this.iCode.blockCount = 13265;
                } else {
                    this.iCode.blockCount = 512;
                }
            }
            this.iCode.cardType = CardType.NTAG5Boost;
        }
        boolean asInterface = this.iCode.isNdefFormatted();
        int state = stateB + 71;
        stateA = state % 128;
        if (state % 2 != 0) {
            throw new ArithmeticException();
        }
        return asInterface;
    }

    /**
     * Writes an 8-byte capability container (E2h magic, byte 1 = 40h with access fields zero,
     * memory size in 8-byte units in bytes 6 and 7) and then an empty NDEF TLV followed by the FEh
     * terminator.
     */
    @Override
    public final void formatT5T() {
        stateB = (stateA + 71) % 128;
        writeSingleBlock(channel, (byte) 0, new byte[]{(byte) 0xE2, 0x40, 0x00, 0x00});
        // 2048 / 8 = 256, written high byte then low as 01h 00h.
        writeSingleBlock(channel, (byte) 1, new byte[]{0x00, 0x00, (byte) (totalSize / 8 >> 8), (byte) (totalSize / 8)});
        // An empty NDEF TLV (03 00) and a terminator at block 2, where readNDEF and writeNDEF
        // start because byte 0 is E2h.
        writeSingleBlock(channel, (byte) 2, new byte[]{0x03, 0x00, (byte) 0xFE, 0x00});
        stateA = (stateB + 17) % 128;
    }

    @Override
    public int getTotalMemory() {
        int i = stateB + 9;
        stateA = i % 128;
        int totalSize = this.totalSize;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return totalSize;
    }

    @Override
    public byte[] getUID() {
        stateB = (stateA + 125) % 128;
        // Taken from the reader's protocol details, so it reflects the tag currently connected to
        // that reader.
        byte[] uid = getReader().getProtocolDetails().uid;
        stateA = (stateB + 1) % 128;
        return uid;
    }

    @Override
    public byte[] getManufacturerUID() {
        int i = stateA + 29;
        stateB = i % 128;
        if (i % 2 == 0) {
            byte[] uid = getReader().getProtocolDetails().uid;
            throw null;
        }
        byte[] uid = getReader().getProtocolDetails().uid;
        stateA = (stateB + 59) % 128;
        return uid;
    }

    @Override
    public boolean isNXP() {
        // Compares the UID byte at index 6 with 4, so the UID must hold at least seven bytes.
        if (getUID()[6] == 4) {
            int i = (stateB = (stateA + 43) % 128) + 35;
            stateA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * Logs the block count, then overwrites blocks 1 to getBlockCount() − 2 with ERASED_BLOCK
     * using extended writes; block 0 (the capability container) and the last block are left as
     * they are, so 512 blocks means blocks 1 to 510.
     */
    @Override
    public final void erase() {
        ILogger logger = this.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        String tag = EMPTY_TEXT;
        StringBuilder sb = new StringBuilder();
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        Object[] out = new Object[1];
        decodeMessage(packedPositionChild + 128, "", out);
        logger.log(level, tag,
                sb.append(((String) out[0]).intern()).append(getBlockCount()).toString());
        for (int i2 = 1; i2 < getBlockCount() - 1; i2++) {
            stateA = (stateB + 61) % 128;
            // The address comes from intToBytes with two bytes, and each pass re-reads
            // getBlockCount().
            writeExtendedBlock(channel, CustomModules.getUtility().intToBytes(i2, 2), NTAG5Constants.ERASED_BLOCK);
        }
        int i = stateA + 57;
        stateB = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Fills the decoder tables, the seed and both flags; calling it again resets them for every
     * instance, since all of them are static.
     */
    static void initStatics2() {
        keyTable = new int[]{};
        charTable = new char[]{};
        keySeed = 1409626828;
        useAltDecoding = true;
        useCharTable = true;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
