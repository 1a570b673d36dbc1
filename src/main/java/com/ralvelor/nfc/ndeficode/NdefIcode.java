/*
 * Reads and writes NDEF data on NfcV (ISO 15693) tags whose UID matches one fixed pair of bytes.
 * fromTag connects once, parses the system information into block count, block size and a
 * reference byte, and reads block 0 as the capability container. When the container passes its
 * checks, fromTag reads the rest of memory in one request: page reads or a multiple-block read,
 * chosen by a flag bit. It then builds an NdefIcode. Later calls work on the cached memoryData and
 * capabilityContainer, and write calls reopen the tag through the stored Tag. writeNdefMessage and
 * makeReadOnly update those cached arrays after their writes succeed.
 */
package com.ralvelor.nfc.ndeficode;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcV;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class NdefIcode implements Parcelable
{
    /**
     * Four zero bytes, set in the static block.
     */
    private static final byte[] emptyBlock;
    public static final Creator CREATOR;
    /**
     * True only when fromTag found an NDEF TLV (type 3) in memoryData; getNdefMessages returns
     * null when this is false.
     */
    private final boolean ndefPresent;
    /**
     * Contents of block 0. makeReadOnly updates it in place after a successful write, and
     * isWritable and isCcBlank read it.
     */
    private final byte[] capabilityContainer;
    private final int blockCount;
    private final int blockSize;
    private final int dsfId;
    private final Tag tag;
    /**
     * Tag memory starting after block 0, so index 0 here is tag block 1. It may be null, and
     * writeNdefMessage replaces it with the updated copy after a full write.
     */
    private byte[] memoryData;
    
    /**
     * Stores the arrays as given, without copying them.
     */
    public NdefIcode(final Tag tag, final boolean ndefPresent, final byte[] capabilityContainer, final byte[] memoryData, final int blockCount, final int blockSize, final int dsfId) {
        this.tag = tag;
        this.ndefPresent = ndefPresent;
        this.capabilityContainer = capabilityContainer;
        this.memoryData = memoryData;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.dsfId = dsfId;
    }
    
    /**
     * Walks the TLVs from index 0 and returns the offset of the first type-3 TLV, or -1 for null
     * data, no match, or a truncated length. Example: for {01, 02, aa, bb, 03, ...}, index 0 has
     * type 1 and length 2, so the scan jumps to 0+2+2 = 4 and returns 4.
     */
    private static int findNdefTlvIndex(final byte[] data) {
        if (data != null) {
            int index = 0;
            while (index < data.length) {
                final int next = index + 1;
                final byte type = data[index];
                if (type == 3) {
                    return next - 1;
                }
                // NULL (0x00) and terminator (0xFE) TLVs are stepped over as single bytes
                if (type != 0 && type != -2 && next < data.length) {
                    int valueStart = next + 1;
                    int length = data[next] & 0xFF;
                    // A length byte of 255 means the real length is in the next two bytes,
                    // big-endian. So {FF, 01, 2C} gives 300, and the value starts two bytes later.
                    if (length == 255) {
                        if (valueStart + 1 >= data.length) {
                            break;
                        }
                        final int high = (data[valueStart] & 0xFF) << 8;
                        length = (data[valueStart + 1] & 0xFF) | high;
                        valueStart += 2;
                    }
                    // Jumps past the value. A length that runs past the end just makes index
                    // exceed data.length, which ends the loop.
                    index = length + valueStart;
                }
                else {
                    index = next;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns null if the tag has no NfcV technology, has a different UID signature, reports no
     * memory size, or fails to read its memory. An IOException during the read becomes
     * TagLostException, and the connection is closed in every case.
     */
    public static NdefIcode fromTag(final Tag tag) throws TagLostException {
        NdefIcode icode = null;
        final NfcV nfcV = NfcV.get(tag);
        if (nfcV == null) {
            return null;
        }
        final byte[] id = tag.getId();
        // Only UIDs holding these two values at bytes 6 and 7 are handled; every other NfcV tag
        // gives null.
        if (id[6] == 4 && id[7] == -32) {
            // Reads the tag once; a tag that yields no result gives null, a lost tag ends it with TagLostException
            while (icode == null) {
                try {
                    nfcV.connect();
                    final byte[] systemInfo = getSystemInfo(nfcV, id);
                    // System info: flags byte and 8 UID bytes, then the optional fields named by the flags
                    int blockCount = 0;
                    if (systemInfo != null && systemInfo.length > 0) {
                        // With flags 0x0F, the offset goes 9 → 10 → 11, the block-count byte is at
                        // 11 and the size byte is at 12. A count byte of 0x3F gives 64 blocks.
                        int offset = 9;
                        final byte infoFlags = systemInfo[0];
                        if ((infoFlags & 0x1) != 0x0) {
                            offset = 10;
                        }
                        if ((infoFlags & 0x2) != 0x0) {
                            offset++;
                        }
                        if ((infoFlags & 0x4) != 0x0 && systemInfo.length >= offset + 2) {
                            blockCount = systemInfo[offset] + 1;
                            offset = offset + 1 + 1;
                        }
                        // When the reference byte after the size field equals 3, blockCount is
                        // forced to 8, and the next pass forces blockSize to 4.
                        if ((infoFlags & 0x8) != 0x0 && systemInfo.length >= offset + 1 && systemInfo[offset] == 3) {
                            blockCount = 8;
                        }
                    }
                    // Repeats the same header walk. Here the byte after the count byte, plus one,
                    // is taken as the block size, so 0x03 gives 4 bytes.
                    int blockSize = 0;
                    if (systemInfo != null && systemInfo.length > 0) {
                        int offset = 9;
                        final byte infoFlags = systemInfo[0];
                        if ((infoFlags & 0x1) != 0x0) {
                            offset = 10;
                        }
                        if ((infoFlags & 0x2) != 0x0) {
                            offset++;
                        }
                        if ((infoFlags & 0x4) != 0x0 && systemInfo.length >= offset + 2) {
                            offset++;
                            blockSize = systemInfo[offset] + 1;
                            offset++;
                        }
                        if ((infoFlags & 0x8) != 0x0 && systemInfo.length >= offset + 1 && systemInfo[offset] == 3) {
                            blockSize = 4;
                        }
                    }
                    // A third walk picks the reference byte that follows the memory-size field. It
                    // is passed to the constructor as dsfId.
                    byte icReference = 0;
                    if (systemInfo != null && systemInfo.length > 0) {
                        int offset = 9;
                        final byte infoFlags = systemInfo[0];
                        if ((infoFlags & 0x1) != 0x0) {
                            offset = 10;
                        }
                        if ((infoFlags & 0x2) != 0x0) {
                            offset++;
                        }
                        if ((infoFlags & 0x4) != 0x0 && systemInfo.length >= offset + 2) {
                            offset += 2;
                        }
                        if ((infoFlags & 0x8) != 0x0 && systemInfo.length >= offset + 1) {
                            icReference = systemInfo[offset];
                        }
                    }
                    // Reads block 0 (payload byte 0) as the capability container. The leading
                    // response flags byte is already removed.
                    final byte[] capabilityContainer = transceiveCommand(nfcV, (byte)32, new byte[1], id);
                    // blockCount stays 0 when the system information had no memory-size field, and
                    // such tags are rejected.
                    if (blockCount != 0 && capabilityContainer.length >= 4) {
                        if (capabilityContainer.equals(NdefIcode.emptyBlock)) {
                            icode = new NdefIcode(tag, false, capabilityContainer, null, blockCount, blockSize, icReference);
                        }
                        else {
                            // Bits 2-3 of container byte 1 form the read-access field and the top
                            // two bits form the major version. Only 0xE1 magic, read access 0 and
                            // version 0 or 1 lead to a memory read.
                            final int readAccess = (capabilityContainer[1] & 0xC) >> 2;
                            final int majorVersion = (capabilityContainer[1] & 0xFFFFFFC0) >> 6;
                            if ((capabilityContainer[0] & 0xFF) == 0xE1 && readAccess == 0 && majorVersion <= 1) {
                                int pageReadSupport;
                                // Bit 1 of the reference byte decides the read method. Container
                                // byte 3 bit 1 is only compared against it for a warning.
                                if ((icReference & 0x2) != 0x0) {
                                    pageReadSupport = 1;
                                }
                                else {
                                    pageReadSupport = 0;
                                }
                                int ccPageReadSupport;
                                if ((capabilityContainer[3] & 0x2) != 0x0) {
                                    ccPageReadSupport = 1;
                                }
                                else {
                                    ccPageReadSupport = 0;
                                }
                                if (pageReadSupport != ccPageReadSupport) {
                                    System.out.println("Warning: mismatch between CC and IC reference for IPR support");
                                }
                                byte[] memoryData = null;
                                System.out.println("Reading full tag!");
                                if (pageReadSupport != 0) {
                                    // Reads blockCount/4 pages, four blocks each. The copy then
                                    // drops the first 4 bytes, the block 0 contents, so memoryData
                                    // lines up with block 1 as in the other branch.
                                    final byte[] pages = readPages(nfcV, id, blockCount / 4);
                                    if (pages != null) {
                                        memoryData = new byte[pages.length - 4];
                                        System.arraycopy(pages, 4, memoryData, 0, pages.length - 4);
                                    }
                                }
                                else {
                                    // Asks for blocks 1 onward, leaving out block 0. Example:
                                    // blockCount 28 passes 27.
                                    memoryData = readMultipleBlocks(nfcV, id, blockCount - 1);
                                }
                                if (memoryData == null) {
                                    return null;
                                }
                                else if (findNdefTlvIndex(memoryData) != -1) {
                                    icode = new NdefIcode(tag, true, capabilityContainer, memoryData, blockCount, blockSize, icReference);
                                }
                                else {
                                    icode = new NdefIcode(tag, false, capabilityContainer, memoryData, blockCount, blockSize, icReference);
                                }
                            }
                            else {
                                icode = new NdefIcode(tag, false, capabilityContainer, null, blockCount, blockSize, icReference);
                            }
                        }
                    }
                    else {
                        return null;
                    }
                }
                catch (IOException ex) {
                    throw new TagLostException("Couldn't fully read tag");
                }
                finally {
                    try {
                        nfcV.close();
                    }
                    catch (IOException ex2) {}
                }
            }
            return icode;
        }
        return null;
    }
    
    /**
     * Writes every block touched by data[offset, offset+length) from the full array. Example:
     * blockSize 4, offset 6, length 5 gives firstBlock 1 and 10/4 - 1 + 1 = 2 blocks, sending
     * data[4..7] and data[8..11] to tag blocks 2 and 3.
     */
    private void writeBlocks(final NfcV nfcV, final byte[] data, final int offset, final int length) throws IOException {
        if (offset + length <= data.length) {
            final int firstBlock = offset / this.blockSize;
            final int blocksToWrite = (offset + length - 1) / this.blockSize - firstBlock + 1;
            int j = 0;
            int position = offset - offset % this.blockSize;
            int block = firstBlock;
            while (j < blocksToWrite) {
                final byte[] payload = new byte[5];
                // Block 0 holds the capability container, so the data starts at block 1
                payload[0] = (byte)(block + 1);
                // Always sends 4 data bytes per block, the number of bytes fromTag forces for
                // blockSize in its fallback case.
                System.arraycopy(data, position, payload, 1, 4);
                transceiveCommand(nfcV, (byte)33, payload, this.tag.getId());
                ++block;
                position += this.blockSize;
                ++j;
            }
            return;
        }
        throw new IOException("Reading outside bounds");
    }
    
    /**
     * Builds the request from a flags byte, the command, an optional extra byte, the UID and the
     * payload, then returns the response without its first byte. Example: a read of block 0 sends
     * 2 + 8 + 1 = 11 bytes for an 8-byte UID.
     */
    private static byte[] transceiveCommand(final NfcV nfcV, final byte command, final byte[] payload, final byte[] uid) throws IOException {
        // Custom commands (0xA0 to 0xDF) carry the manufacturer code after the command byte
        final boolean customCommand = (command & 0xFF) >= 160 && (command & 0xFF) < 224;
        int headerLength;
        if (customCommand) {
            headerLength = 3;
        }
        else {
            headerLength = 2;
        }
        final byte[] request = new byte[headerLength + uid.length + payload.length];
        request[0] = 32;
        request[1] = command;
        if (customCommand) {
            request[2] = uid[6];
        }
        System.arraycopy(uid, 0, request, headerLength, uid.length);
        if (payload.length > 0) {
            System.arraycopy(payload, 0, request, headerLength + uid.length, payload.length);
        }
        final byte[] response = nfcV.transceive(request);
        // Drop the response flags byte
        final byte[] result = new byte[response.length - 1];
        System.arraycopy(response, 1, result, 0, response.length - 1);
        return result;
    }
    
    /**
     * Turns any transceive failure into null, which fromTag handles the same as an empty reply.
     */
    private static byte[] getSystemInfo(final NfcV nfcV, final byte[] uid) {
        try {
            return transceiveCommand(nfcV, (byte)43, new byte[0], uid);
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * Sends one fixed 14-byte request. Its last byte holds pageCount - 1, and the UID length in
     * bits sits at byte 3.
     */
    private static byte[] readPages(final NfcV nfcV, final byte[] uid, final int pageCount) {
        final byte[] request = new byte[14];
        request[0] = 36;
        request[1] = -80;
        request[2] = 4;
        request[3] = (byte)(uid.length << 3);
        System.arraycopy(uid, 0, request, 4, uid.length);
        request[12] = 0;
        request[13] = (byte)(pageCount - 1);
        byte[] response = null;
        try {
            response = nfcV.transceive(request);
            final int length = response.length;
            // Treats the response as one leading byte followed, per page, by one extra byte and 16
            // data bytes. For pageCount 2, a 35-byte response gives a 32-byte buffer, filled from
            // offsets 2..17 and 19..34.
            final ByteBuffer buffer = ByteBuffer.allocate(length - 1 - pageCount);
            for (int i = 1; length - i > 0; i += 16) {
                ++i;
                buffer.put(response, i, 16);
            }
            return buffer.array();
        }
        catch (IOException ex) {
            System.out.println("Inventory Page Read IOException!");
            // Returns null when transceive itself threw, or the raw undecoded response when the
            // decoding loop threw.
            return response;
        }
    }
    
    /**
     * Requests blocks starting at 1 with a count byte of blockTotal - 1. It returns null on
     * IOException instead of throwing.
     */
    private static byte[] readMultipleBlocks(final NfcV nfcV, final byte[] uid, final int blockTotal) {
        byte[] data;
        try {
            data = transceiveCommand(nfcV, (byte)35, new byte[] { 1, (byte)(blockTotal - 1) }, uid);
        }
        catch (IOException ex) {
            System.out.println("Multi Block Read IOException!");
            data = null;
        }
        return data;
    }
    
    /**
     * Subtracts 2 bytes for the TLV type and the one-byte length, and 2 more once the three-byte
     * length form is needed. Example: no memoryData, 28 blocks of 4 gives 27*4 - 2 = 106; 300
     * bytes of memoryData gives 298, then 296.
     */
    public final int getMaxNdefLength() {
        final int available = (this.memoryData != null ? this.memoryData.length : (this.blockCount - 1) * this.blockSize) - 2;
        int maxLength;
        if (available >= 255) {
            maxLength = available - 2;
        }
        else {
            maxLength = available;
        }
        return maxLength;
    }
    
    /**
     * Replaces the value of the first NDEF TLV, keeping its position. It needs memoryData from
     * fromTag and a container whose access nibble is zero.
     */
    public final void writeNdefMessage(final NdefMessage ndefMessage) throws IOException {
        if (!this.isWritable()) {
            throw new IOException("Tag is read-only");
        }
        final int ndefTlvIndex = findNdefTlvIndex(this.memoryData);
        final NfcV nfcV = NfcV.get(this.tag);
        if (nfcV == null || ndefTlvIndex == -1) {
            throw new IOException("Tag doesn't contain NDEF TLV");
        }
        final int lengthIndex = ndefTlvIndex + 1;
        if (lengthIndex >= this.memoryData.length) {
            throw new IOException("NDEF TLV beyond bounds");
        }
        // Works on a copy, so memoryData changes only after all writes succeed.
        final byte[] updated = this.memoryData.clone();
        final byte[] message = ndefMessage.toByteArray();
        int lengthFieldSize;
        if (message.length < 255) {
            lengthFieldSize = 1;
        }
        else {
            lengthFieldSize = 3;
        }
        // Example: 100 bytes of memory with the TLV at 0 gives lengthIndex 1, and a 50-byte
        // message then has capacity 100 - 1 - 1 = 98.
        final int capacity = this.memoryData.length - lengthIndex - lengthFieldSize;
        if (message.length > capacity) {
            throw new IOException("NDEF message does not fit");
        }
        try {
            nfcV.connect();
            // Clear the TLV length before writing the message body
            updated[lengthIndex] = 0;
            this.writeBlocks(nfcV, updated, lengthIndex, 1);
            // The length stays zero until the body is written, so a write cut off here leaves an
            // empty TLV rather than a length covering partial data.
            System.arraycopy(message, 0, updated, lengthIndex + lengthFieldSize, message.length);
            this.writeBlocks(nfcV, updated, lengthIndex + lengthFieldSize, message.length);
            if (message.length >= 255) {
                updated[lengthIndex] = -1;
                updated[lengthIndex + 1] = (byte)(message.length >> 8);
                updated[lengthIndex + 2] = (byte)message.length;
                this.writeBlocks(nfcV, updated, lengthIndex, 3);
            }
            else {
                updated[lengthIndex] = (byte)message.length;
                this.writeBlocks(nfcV, updated, lengthIndex, 1);
            }
            // A terminator is added only when space is left. In the example above it goes at 1 + 1
            // + 50 = 52.
            if (message.length < capacity) {
                final int terminatorIndex = lengthIndex + lengthFieldSize + message.length;
                updated[terminatorIndex] = -2;
                this.writeBlocks(nfcV, updated, terminatorIndex, 1);
            }
            this.memoryData = updated;
            nfcV.close();
        }
        catch (IOException ex) {
            nfcV.close();
            throw new IOException("IOException");
        }
    }
    
    /**
     * Sets the write access of the capability container (block 0) to "never", so the NDEF data
     * can no longer be written.
     */
    public final void makeReadOnly() throws IOException {
        final NfcV nfcV = NfcV.get(this.tag);
        if (nfcV == null || this.capabilityContainer == null || this.capabilityContainer.length < 4) {
            throw new IOException("Tag doesn't contain a capability container");
        }
        final byte[] cc = this.capabilityContainer.clone();
        // Setting the low two bits of byte 1 makes isWritable return false from then on, since it
        // needs the low nibble to be zero.
        cc[1] = (byte)(cc[1] | 0x3);
        try {
            nfcV.connect();
            // Writes block 0 using the same command byte that writeBlocks uses, with block number
            // 0 first.
            transceiveCommand(nfcV, (byte)33, new byte[] { 0, cc[0], cc[1], cc[2], cc[3] }, this.tag.getId());
            // The cached container is changed only after the write returns without an exception.
            System.arraycopy(cc, 0, this.capabilityContainer, 0, 4);
        }
        finally {
            nfcV.close();
        }
    }
    
    public final boolean getNdefPresent() {
        return this.ndefPresent;
    }
    
    /**
     * Returns null when no NDEF TLV was found at read time. It returns an empty array when the TLV
     * length runs past memoryData or the bytes do not parse as an NDEF message.
     */
    public final NdefMessage[] getNdefMessages() {
        NdefMessage[] messages = null;
        if (this.ndefPresent) {
            final byte[] memoryData = this.memoryData;
            final int ndefTlvIndex = findNdefTlvIndex(memoryData);
            byte[] payload = null;
            if (ndefTlvIndex != -1 && ndefTlvIndex + 1 < memoryData.length) {
                int i = ndefTlvIndex + 1;
                int length = memoryData[i] & 0xFF;
                // Same three-byte length form as in findNdefTlvIndex. i then points at the last
                // length byte, so the value starts at i + 1.
                if (length == 255 && i + 2 < memoryData.length) {
                    length = ((memoryData[i + 1] & 0xFF) << 8) | (memoryData[i + 2] & 0xFF);
                    i += 2;
                }
                if (length <= memoryData.length - (i + 1)) {
                    payload = new byte[length];
                    System.arraycopy(memoryData, i + 1, payload, 0, length);
                }
            }
            if (payload != null) {
                try {
                    messages = new NdefMessage[] { new NdefMessage(payload) };
                }
                catch (FormatException ex) {
                    messages = new NdefMessage[0];
                }
            }
            else {
                messages = new NdefMessage[0];
            }
        }
        return messages;
    }
    
    public final boolean isCcBlank() {
        // True only for a container of exactly four zero bytes.
        return this.capabilityContainer != null && this.capabilityContainer.length == 4 && Arrays.equals(this.capabilityContainer, new byte[4]);
    }
    
    public final boolean isWritable() {
        // Needs the low four bits of container byte 1 to be zero, which covers the write-access
        // bits that makeReadOnly sets.
        return this.capabilityContainer != null && this.capabilityContainer.length == 4 && (this.capabilityContainer[1] & 0xF) == 0x0;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        // Writes the fields in a fixed order. A length of 0 is written for both null and empty
        // arrays, so the two cases look the same in the parcel.
        parcel.writeBooleanArray(new boolean[] { this.ndefPresent });
        parcel.writeInt(this.blockCount);
        parcel.writeInt(this.blockSize);
        parcel.writeInt(this.dsfId);
        if (this.capabilityContainer != null && this.capabilityContainer.length > 0) {
            parcel.writeInt(this.capabilityContainer.length);
            parcel.writeByteArray(this.capabilityContainer);
        }
        else {
            parcel.writeInt(0);
        }
        if (this.memoryData != null && this.memoryData.length > 0) {
            parcel.writeInt(this.memoryData.length);
            parcel.writeByteArray(this.memoryData);
        }
        else {
            parcel.writeInt(0);
        }
        parcel.writeParcelable(this.tag, 0);
    }
    
    static {
        emptyBlock = new byte[4];
        // CREATOR is a NdefIcodeCreator instance, the Parcelable.Creator for this class.
        CREATOR = new NdefIcodeCreator();
    }
}
