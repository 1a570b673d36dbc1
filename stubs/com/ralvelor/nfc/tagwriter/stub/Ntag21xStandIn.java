package com.ralvelor.nfc.tagwriter.stub;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for an NFC tag device: an NTAG 213/215/216 (NFC Forum Type 2) tag held in memory, with
 * the part of Android's NFC service that talks to it (the hidden binder android.nfc.INfcTag behind
 * a real android.nfc.Tag). The real android.nfc.tech classes (NfcA, MifareUltralight, Ndef,
 * NdefFormatable) reach it once Robolectric's stock tech shadows are switched off (NfcStandIn in
 * src/test/java, registered in robolectric.properties).
 *
 * It answers the commands the project's tag code sends, from its memory: READ (30h), FAST_READ
 * (3Ah), WRITE (A2h), GET_VERSION (60h) and PWD_AUTH (1Bh); anything else, or a page that is
 * locked or password protected, gets a NAK (the framework throws an IOException). Page 2 (lock
 * bytes), page 3 (capability container) and the dynamic lock bytes are one-time programmable;
 * the configuration pages (CFG0: mirror and AUTH0, CFG1: ACCESS, PWD, PACK) follow the dynamic
 * lock bytes. READ answers mirror the UID and the NFC counter into the data area as CFG0 sets, and
 * the first READ after a discovery counts when ACCESS turns the counter on. Ndef and NdefFormatable
 * read and write the NDEF TLV in the same pages.
 */
public class Ntag21xStandIn extends INfcTag.Stub {

    // TagTechnology codes of the tech list an NTAG shows on Android
    private static final int NFC_A = 1, NDEF = 6, NDEF_FORMATABLE = 7, MIFARE_ULTRALIGHT = 9;
    private static int serial;

    private final byte[] uid = {0x04, 0x52, 0x56, 0x4C, 0x10, 0x20, (byte) serial++};
    private final byte[] mem;
    private final int pageCount;
    private final int lockPage; // dynamic lock bytes; CFG0, CFG1, PWD and PACK follow
    private final int lockGranule; // pages per dynamic lock bit
    private final byte capacityContainerSize;
    private final byte storageSize; // GET_VERSION byte 6
    private boolean authenticated;
    private int counter; // NFC counter
    private boolean counted; // a READ since the tag was discovered
    /** False once the tag has left the field: connects fail, transceives report the tag lost. */
    public boolean present = true;

    /**
     * @param model 213, 215 or 216
     * @param formatted true for a tag as it ships (NDEF, empty message); false for a blank one,
     *                  which shows NdefFormatable instead of Ndef
     */
    public Ntag21xStandIn(int model, boolean formatted) {
        int userBytes = model == 216 ? 888 : model == 215 ? 504 : 144;
        capacityContainerSize = (byte) (model == 216 ? 0x6D : model == 215 ? 0x3E : 0x12);
        storageSize = (byte) (model == 216 ? 0x13 : model == 215 ? 0x11 : 0x0F);
        lockGranule = model == 213 ? 2 : 16;
        lockPage = 4 + userBytes / 4;
        pageCount = lockPage + 5;
        mem = new byte[pageCount * 4];
        System.arraycopy(uid, 0, mem, 0, 3);
        mem[3] = (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2]);
        System.arraycopy(uid, 3, mem, 4, 4);
        mem[8] = (byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]);
        mem[9] = 0x48;
        put(lockPage, 0, 0, 0, 0xBD);
        put(lockPage + 1, 0x04, 0, 0, 0xFF); // CFG0: MIRROR, RFUI, MIRROR_PAGE, AUTH0 (none)
        put(lockPage + 2, 0, 0x05, 0, 0); // CFG1: ACCESS
        put(lockPage + 3, 0xFF, 0xFF, 0xFF, 0xFF); // PWD; PACK stays 00 00
        if (formatted) {
            formatNdef(0, null);
        }
    }

    /** A new discovery of this tag, as the NFC service hands it to the app. */
    public Tag tag() {
        counted = false;
        boolean ndef = isNdef(0);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0x00});
        Bundle ultralight = new Bundle();
        ultralight.putBoolean("isulc", false);
        Bundle ndefExtras = new Bundle();
        if (ndef) {
            int capacity = (mem[14] & 0xff) * 8;
            ndefExtras.putParcelable("ndefmsg", ndefRead(0));
            ndefExtras.putInt("ndefmaxlength", capacity - 2 < 0xFF ? capacity - 2 : capacity - 4);
            ndefExtras.putInt("ndefcardstate", ndefIsWritable(0) ? 2 : 1); // READ_WRITE : READ_ONLY
            ndefExtras.putInt("ndeftype", 2); // Type 2
        }
        return new Tag(uid, getTechList(0), new Bundle[] {nfcA, ultralight, ndefExtras}, 1, 0L, this);
    }

    /**
     * The intent the system delivers to an activity that enabled foreground dispatch without
     * filters (as ForegroundDispatch does): NDEF_DISCOVERED with the message when the tag holds
     * one, else TAG_DISCOVERED. Hand it to the activity's onNewIntent.
     */
    public Intent discoveryIntent() {
        Tag tag = tag();
        NdefMessage message = isNdef(0) ? ndefRead(0) : null;
        Intent intent = new Intent(message != null ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, uid.clone());
        if (message != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {message});
        }
        return intent;
    }

    private void put(int page, int b0, int b1, int b2, int b3) {
        mem[page * 4] = (byte) b0;
        mem[page * 4 + 1] = (byte) b1;
        mem[page * 4 + 2] = (byte) b2;
        mem[page * 4 + 3] = (byte) b3;
    }

    private boolean passwordProtected(int page, boolean forRead) {
        boolean readProtection = (mem[(lockPage + 2) * 4] & 0x80) != 0; // ACCESS.PROT
        return !authenticated && page >= (mem[(lockPage + 1) * 4 + 3] & 0xff) && (!forRead || readProtection);
    }

    private boolean locked(int page) {
        if (page < 16) {
            int staticLocks = (mem[10] & 0xff) | (mem[11] & 0xff) << 8; // bit n locks page n (3..15)
            return page < 2 || page >= 3 && (staticLocks >> page & 1) != 0;
        }
        if (page >= lockPage) {
            return false;
        }
        int bit = (page - 16) / lockGranule;
        return (mem[lockPage * 4 + bit / 8] >> bit % 8 & 1) != 0;
    }

    /** The memory as READ answers it. */
    private byte[] view() {
        int cfg = (lockPage + 1) * 4;
        if (!counted && (mem[cfg + 4] & 0x10) != 0) { // ACCESS.NFC_CNT_EN
            counter++;
        }
        counted = true;
        byte[] view = mem.clone();
        Arrays.fill(view, (lockPage + 3) * 4, view.length, (byte) 0); // PWD and PACK read as zeros
        int mirror = (mem[cfg] & 0xff) >> 6, at = (mem[cfg + 2] & 0xff) * 4 + (mem[cfg] >> 4 & 3);
        StringBuilder text = new StringBuilder();
        for (int i = 0; (mirror & 1) != 0 && i < uid.length; i++) {
            text.append(String.format("%02X", uid[i]));
        }
        if ((mirror & 2) != 0) {
            text.append(mirror == 3 ? "x" : "").append(String.format("%06X", counter));
        }
        byte[] ascii = text.toString().getBytes(StandardCharsets.US_ASCII);
        if (at >= 16 && at + ascii.length <= lockPage * 4) { // MIRROR_PAGE in the data area
            System.arraycopy(ascii, 0, view, at, ascii.length);
        }
        return view;
    }

    private byte[] read(int from, int pages) throws IOException {
        if (passwordProtected(from, true)) {
            throw new IOException("NAK");
        }
        byte[] view = view(), data = new byte[pages * 4];
        for (int i = 0; i < data.length; i++) {
            int page = (from + i / 4) % pageCount;
            data[i] = passwordProtected(page, true) ? 0 : view[page * 4 + i % 4];
        }
        return data;
    }

    private boolean write(int page, byte[] data, int offset) {
        if (page < 2 || page >= pageCount || locked(page) || passwordProtected(page, false)) {
            return false;
        }
        boolean oneTime = page == 2 || page == 3 || page == lockPage;
        for (int i = page == 2 ? 2 : 0; i < 4; i++) { // page 2: bytes 0 and 1 are not writable
            mem[page * 4 + i] = oneTime ? (byte) (mem[page * 4 + i] | data[offset + i]) : data[offset + i];
        }
        return true;
    }

    private byte[] respond(byte[] c) throws IOException {
        int cmd = c.length > 0 ? c[0] & 0xff : -1;
        int first = c.length > 1 ? c[1] & 0xff : 0;
        if (cmd == 0x30 && c.length == 2 && first < pageCount) {
            return read(first, 4);
        }
        if (cmd == 0x3A && c.length == 3 && first <= (c[2] & 0xff) && (c[2] & 0xff) < pageCount) {
            return read(first, (c[2] & 0xff) - first + 1);
        }
        if (cmd == 0xA2 && c.length == 6 && write(first, c, 2)) {
            return new byte[] {0x0A}; // ACK
        }
        if (cmd == 0x60 && c.length == 1) {
            return new byte[] {0x00, 0x04, 0x04, 0x02, 0x01, 0x00, storageSize, 0x03};
        }
        int pwd = (lockPage + 3) * 4;
        if (cmd == 0x1B && c.length == 5 && Arrays.equals(c, 1, 5, mem, pwd, pwd + 4)) {
            authenticated = true;
            return Arrays.copyOfRange(mem, pwd + 4, pwd + 6); // PACK
        }
        throw new IOException("NAK");
    }

    @Override
    public int connect(int handle, int technology) {
        authenticated = false;
        return present ? ErrorCodes.SUCCESS : ErrorCodes.ERROR_CONNECT;
    }

    @Override
    public int reconnect(int handle) {
        return connect(handle, 0);
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        if (!present) {
            return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        }
        try {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, respond(data));
        } catch (IOException nak) {
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
    }

    @Override
    public boolean isPresent(int handle) {
        return present;
    }

    @Override
    public boolean isNdef(int handle) {
        return mem[12] == (byte) 0xE1;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        byte[] data = view();
        int i = 16, end = lockPage * 4;
        while (i < end && data[i] != 0x03) {
            if (data[i] == (byte) 0xFE) {
                return null;
            }
            i += data[i] == 0 ? 1 : 2 + (data[i + 1] & 0xff); // NULL TLV, or a lock / memory control TLV
        }
        if (i >= end) {
            return null;
        }
        int length = data[i + 1] & 0xff, start = i + 2;
        if (length == 0xFF) {
            length = (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
            start = i + 4;
        }
        if (length == 0 || start + length > end || passwordProtected((start + length - 1) / 4, true)) {
            return null;
        }
        try {
            return new NdefMessage(Arrays.copyOfRange(data, start, start + length));
        } catch (FormatException e) {
            return null;
        }
    }

    @Override
    public int ndefWrite(int handle, NdefMessage message) {
        byte[] m = message.toByteArray();
        int header = m.length < 0xFF ? 2 : 4, capacity = (mem[14] & 0xff) * 8;
        if (!present || !isNdef(handle) || mem[15] != 0 || header + m.length > capacity) {
            return ErrorCodes.ERROR_IO;
        }
        byte[] tlv = new byte[Math.min(capacity, (header + m.length + 4) / 4 * 4)];
        tlv[0] = 0x03;
        if (header == 2) {
            tlv[1] = (byte) m.length;
        } else {
            tlv[1] = (byte) 0xFF;
            tlv[2] = (byte) (m.length >> 8);
            tlv[3] = (byte) m.length;
        }
        System.arraycopy(m, 0, tlv, header, m.length);
        if (header + m.length < capacity) {
            tlv[header + m.length] = (byte) 0xFE;
        }
        for (int p = 0; p * 4 < tlv.length; p++) {
            if (!write(4 + p, tlv, p * 4)) {
                return ErrorCodes.ERROR_IO;
            }
        }
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        byte[] locks = {0, 0, 0, 0x0F, 0, 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0};
        if (present && isNdef(handle) && write(3, locks, 0) && write(2, locks, 4) && write(lockPage, locks, 8)) {
            return ErrorCodes.SUCCESS;
        }
        return ErrorCodes.ERROR_IO;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return mem[15] == 0 && !locked(4);
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        byte[] empty = {(byte) 0xE1, 0x10, capacityContainerSize, 0, 0x03, 0, (byte) 0xFE, 0};
        if (present && !isNdef(handle) && write(3, empty, 0) && write(4, empty, 4)) {
            return ErrorCodes.SUCCESS;
        }
        return ErrorCodes.ERROR_IO;
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return ndefType == 2;
    }

    @Override
    public Tag rediscover(int handle) {
        return present ? tag() : null;
    }

    @Override
    public int[] getTechList(int handle) {
        return new int[] {NFC_A, MIFARE_ULTRALIGHT, isNdef(handle) ? NDEF : NDEF_FORMATABLE};
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return ErrorCodes.SUCCESS;
    }

    @Override
    public int getTimeout(int technology) {
        return 618;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
