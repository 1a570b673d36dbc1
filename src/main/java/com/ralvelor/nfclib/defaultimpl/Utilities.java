/*
 * Byte-array and string helpers, built mostly on one primitive: concat, which glues any number of
 * arrays in order and skips null parts, so prepend, append, combine, buildFrame and concatAll are
 * thin shapes over it. Numbers are converted least significant byte first, hex is two uppercase
 * digits per byte, and text goes through UTF-8. No method keeps state, so one instance serves
 * every caller.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.util.Log;

import com.ralvelor.nfclib.interfaces.IUtility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The IUtility that CustomModules hands out. Multi-byte numbers are little-endian, as the cards
 * send them; a null part counts as empty.
 */
public class Utilities implements IUtility {

    @Override
    public byte[] prependByte(byte value, byte[] data) {
        return concat(new byte[]{value}, data);
    }

    @Override
    public byte[] prependAndConcatenate(byte header, byte[]... parts) {
        // The header comes first, then the parts in order; for header 90h and parts {01} and {02
        // 03} the result is 90 01 02 03.
        return concat(new byte[]{header}, concat(parts));
    }

    /** Index of the first zero byte, or -1. */
    @Override
    public int indexOf(byte[] data) {
        // A null array gives -1 too, since the loop condition fails before any read.
        for (int i = 0; data != null && i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int sizeOf(byte[] data) {
        return data == null ? 0 : data.length;
    }

    @Override
    public String trimText(String text) {
        return text == null ? null : text.trim();
    }

    @Override
    public byte[] appendByte(byte[] data, byte value) {
        return concat(data, new byte[]{value});
    }

    @Override
    public byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] buildCommand(byte first, byte second) {
        return new byte[]{first, second};
    }

    @Override
    public byte[] combine(byte[] first, byte[] second) {
        return concat(first, second);
    }

    @Override
    public boolean isValid(byte[] data) {
        return !isEmpty(data);
    }

    @Override
    public boolean inRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    @Override
    public byte[] buildFrame(byte first, byte second, byte[]... parts) {
        return concat(new byte[]{first, second}, concat(parts));
    }

    @Override
    public byte[] intToBytes(int value, int length) {
        byte[] bytes = new byte[length];
        // Bytes go out least significant first and at most four are filled; for 0x1234 with length
        // 3 the result is 34 12 00, and positions past the fourth stay zero.
        for (int i = 0; i < length && i < 4; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    @Override
    public String formatString(byte[] data, String first, String second) {
        return first + toHexString(data) + second;
    }

    @Override
    public byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null parts are skipped, so concat(null, {01}) is {01}, and a call with no parts gives an
        // empty array.
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    @Override
    public byte[] concatAll(byte[]... parts) {
        return concat(parts);
    }

    /** Drops the trailing zero bytes. */
    @Override
    public byte[] trimBytes(byte[] data) {
        // For 41 00 42 00 00 the end moves back to 3 and the copy is 41 00 42; an inner zero
        // stays, and an all-zero array gives an empty one.
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(data, end);
    }

    @Override
    public byte[] copyBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    @Override
    public byte[] reverseBytes(byte[] data) {
        byte[] reversed = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            reversed[i] = data[data.length - 1 - i];
        }
        return reversed;
    }

    /**
     * CRC32 of IEEE 802.3 (reflected, polynomial 0xEDB88320, preset 0xFFFFFFFF) without the final
     * inversion, as DESFire cards check it.
     */
    @Override
    public int computeCrc32(byte[] data) {
        int crc = 0xFFFFFFFF;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // Each input byte is folded in bit by bit: a set low bit shifts out and XORs the
                // reflected polynomial in, a clear one only shifts; the unsigned shift keeps the
                // top bit from filling with ones.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320 : crc >>> 1;
            }
        }
        return crc;
    }

    @Override
    public String toHex(byte value) {
        return String.format("%02X", value & 0xFF);
    }

    @Override
    public String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(toHex(b));
        }
        return builder.toString();
    }

    @Override
    public String toText(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] hexToBytes(String hex) {
        // Spaces are dropped first, so "01 A0" gives 01 A0; pairs are parsed as base 16, and an
        // odd trailing digit is not read because the length is halved down.
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Override
    public boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /** XOR over the length of the shorter array. */
    @Override
    public byte[] xor(byte[] first, byte[] second) {
        byte[] result = new byte[Math.min(first.length, second.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }

    @Override
    public int bytesToInt(byte[] data) {
        int value = 0;
        // Reads up to four bytes, the last one first, so 10 27 00 00 gives 0x2710 = 10000; bytes
        // past the fourth are not read.
        for (int i = Math.min(data.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    @Override
    public byte[] shiftLeft(byte[] data) {
        byte[] shifted = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Each byte takes in the top bit of the byte after it; the last byte takes in zero and
            // the top bit of the first byte is dropped, so 01 80 becomes 03 00.
            int next = i + 1 < data.length ? (data[i + 1] & 0xFF) >>> 7 : 0;
            shifted[i] = (byte) ((data[i] << 1) | next);
        }
        return shifted;
    }

    @Override
    public void logBytes(byte[] data) {
        Log.d("NxpNfcLib", toHexString(data));
    }
}
