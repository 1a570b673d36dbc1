/*
 * Provides byte-array helpers for tag data: hex parsing and formatting, concatenation, single-byte
 * prepend and append, XOR, rotation, reversal, bit shifting, little-endian integer packing, an
 * inclusive range check, and CRC-16/CRC-32 computation and verification. The public methods
 * implement setSingleChoiceItems and share private helpers: concatArrays joins arrays for the
 * multi-part builders, hexValue converts one digit for cancel_3, toHexString formats for notify_3,
 * and decode builds the regex and format patterns from encodedChars. Most calls update the shared
 * static counters stateA and stateB, and several methods branch on their parity, so which path
 * runs can depend on earlier calls.
 */
package com.ralvelor.nfc.tagwriter;

import java.util.Arrays;
import java.util.Locale;

public final class PlaybackStateCompat$CustomAction implements setSingleChoiceItems {
    /**
     * Shared counters that start at 1 and 0. Every assignment takes a non-negative sum modulo 128,
     * so both stay in 0..127.
     */
    private static int stateA = 1;
    private static int stateB;
    /**
     * Table that decode reads at offset + index. Each entry is combined with the position-scaled
     * encodeMask and a per-call key.
     */
    private static char[] encodedChars = {};
    private static long encodeMask = -717997968020811890L;

    /**
     * Parses a hex string into bytes. Null or empty input gives an empty array. Characters
     * matching the decoded regex are removed first, and an odd digit count then gives an empty
     * array. For example, "0a1B" becomes "0A1B", count 2, giving {0x0A, 0x1B}.
     */
    @Override
    public final byte[] cancel_3(String hex) {
        int index = 0;
        if ((hex != null ? 14 : 21) == 14) {
            int step = stateA + 117;
            stateB = step % 128;
            int parity = step % 2;
            if (hex.length() != 0) {
                String stripped = hex.replaceAll(decode(2, '\u27b7', 0).intern(), "");
                // An odd number of remaining digits returns an empty array, not a truncated
                // result, so a half byte is never silently dropped.
                if (stripped.length() % 2 != 0) {
                    byte[] empty = new byte[0];
                    int step2 = stateB + 1;
                    stateA = step2 % 128;
                    int parity2 = step2 % 2;
                    return empty;
                }
                // Uppercasing first means hexValue only has to handle 'A'..'F' for letters.
                char[] chars = stripped.toUpperCase(Locale.ENGLISH).toCharArray();
                int count = chars.length / 2;
                byte[] result = new byte[count];
                int step2 = stateA + 95;
                while (true) {
                    stateB = step2 % 128;
                    int parity2 = step2 % 2;
                    // The loop ends once every pair has been consumed, after count iterations.
                    if ((index < count ? 87 : 81) == 81) {
                        return result;
                    }
                    byte current = result[index];
                    int charIndex = index << 1;
                    // The slot is still 0 from allocation, so the addition amounts to assigning
                    // high nibble << 4 plus low nibble. For example, 'B' and 'C' give (11 << 4) +
                    // 12 = 0xBC.
                    result[index] = (byte) (current + ((hexValue(chars[charIndex]) << 4) + hexValue(chars[charIndex + 1])));
                    index++;
                    step2 = stateA + 61;
                }
            }
        }
        return new byte[0];
    }

    @Override
    public final String notify_3(byte[] data) {
        int step = stateA + 81;
        stateB = step % 128;
        if (step % 2 != 0) {}
        return toHexString(data);
    }

    @Override
    public final byte[] notify(String hex) {
        int step = stateA + 85;
        stateB = step % 128;
        int parity = step % 2;
        int index = 0;
        byte[] result;
        if ((parity != 0 ? 1 : 0) != 1) {
            // On this path each byte comes from two characters at offset index * 2. An odd
            // trailing character is ignored by the integer division, and "0aFF" gives {0x0A,
            // (byte) 0xFF}.
            result = new byte[hex.length() / 2];
        } else {
            result = new byte[hex.length() / 3];
            index = 1;
        }
        while (index < result.length) {
            int offset = index << 1;
            result[index] = (byte) Integer.parseInt(hex.substring(offset, offset + 2), 16);
            index++;
            int step2 = stateB + 49;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
        }
        return result;
    }

    /** Rotates the array left by one byte. */
    @Override
    public final byte[] INotificationSideChannel_3(byte[] data) {
        int step = stateA + 3;
        stateB = step % 128;
        int parity = step % 2;
        int length = data.length;
        byte[] rotated = new byte[length];
        // The copy moves bytes 1..n-1 to the front, and the old first byte then goes last. For
        // example, {1, 2, 3} becomes {2, 3, 1}.
        System.arraycopy(data, 1, rotated, 0, data.length - 1);
        rotated[length - 1] = data[0];
        int step2 = stateB + 21;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        return rotated;
    }

    @Override
    public final byte[] INotificationSideChannel$Default(byte[] first, byte[] second) {
        int length;
        if (first.length > second.length) {
            int step = stateB + 13;
            stateA = step % 128;
            // Both arms take second.length, which is the shorter one here.
            if ((step % 2 == 0 ? 1 : 0) != 1) {
                length = second.length;
            } else {
                length = second.length;
            }
        } else {
            length = first.length;
        }
        byte[] result = new byte[length];
        for (int index = 0; (index < length ? 1 : 0) == 1; index++) {
            int step = stateA + 5;
            stateB = step % 128;
            int parity = step % 2;
            result[index] = (byte) (first[index] ^ second[index]);
        }
        return result;
    }

    @Override
    public final String cancel(String prefix) {
        String result = new StringBuffer().append(prefix)
                .append(String.format(decode(4, '\ue1fc', 2).intern(), Byte.valueOf((byte) -1)))
                .toString();
        int step = stateB + 67;
        stateA = step % 128;
        if ((step % 2 == 0 ? 11 : 50) != 11) {
            return result;
        }
        try {
            ((PlaybackStateCompat$CustomAction) null).superHashCode();
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final String cancel(byte[] data, String prefix, String separator) {
        int step = stateA + 37;
        stateB = step % 128;
        int parity = step % 2;
        if ((data != null ? 94 : 68) != 68 && data.length != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix);
            // Runs for indices 0..length-2. The separator is passed to format only for these
            // bytes, so none is added after the last byte.
            for (int index = 0; (index < data.length - 1 ? 0 : 1) != 1; index++) {
                int step2 = stateA + 81;
                stateB = step2 % 128;
                int parity2 = step2 % 2;
                buffer.append(String.format(decode(6, '\udcce', 12).intern(), Byte.valueOf(data[index]),
                        separator));
            }
            // The last byte is formatted alone with the same pattern that cancel(String) uses for
            // a single byte.
            return buffer.append(String.format(decode(4, '\ue1fc', 2).intern(),
                    Byte.valueOf(data[data.length - 1]))).toString();
        }
        String result = new StringBuilder().append(prefix).append(decode(6, '\0', 6).intern()).toString();
        int step2 = stateB + 29;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    @Override
    public final String INotificationSideChannel_5(byte[] data) {
        int step = stateB + 57;
        stateA = step % 128;
        return cancel(data,
                ((step % 2 == 0 ? 0 : 1) != 0 ? decode(2, '\0', 40)
                : decode(3, '\0', 9)).intern(), "");
    }

    @Override
    public final byte[] cancel(byte[] first, byte[] second) {
        int step = stateB + 51;
        stateA = step % 128;
        byte[] result;
        if ((step % 2 == 0 ? 99 : 9) != 9) {
            result = Arrays.copyOf(first, first.length / second.length);
            System.arraycopy(second, 1, result, first.length, second.length);
        } else {
            result = Arrays.copyOf(first, first.length + second.length);
            System.arraycopy(second, 0, result, first.length, second.length);
        }
        int step2 = stateB + 1;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    @Override
    public final byte[] notify(byte[] data, byte value) {
        int step = stateA + 71;
        stateB = step % 128;
        int parity = step % 2;
        if ((data == null ? 85 : 38) != 38) {
            return new byte[]{value};
        }
        if ((data.length == 0 ? 77 : 19) != 19) {
            int step2 = stateB + 65;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            byte[] single = {value};
            int step3 = stateA + 57;
            stateB = step3 % 128;
            int parity3 = step3 % 2;
            return single;
        }
        byte[] result = new byte[data.length + 1];
        System.arraycopy(data, 0, result, 0, data.length);
        result[data.length] = value;
        int step2 = stateA + 85;
        stateB = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    @Override
    public final byte[] INotificationSideChannel$Default(byte value, byte[] data) {
        int zero = 0;
        if ((data == null ? 84 : 28) != 28) {
            int step = stateB + 43;
            stateA = step % 128;
            if (step % 2 == 0) {
                byte[] result = new byte[0];
                result[1] = value;
                return result;
            }
            return new byte[]{value};
        }
        if (data.length == 0) {
            // Empty data yields a one-element array holding only value.
            byte[] result = {value};
            int step = stateA + 35;
            stateB = step % 128;
            if ((step % 2 != 0 ? 1 : zero) != 1) {
                return result;
            }
            try {
                ((PlaybackStateCompat$CustomAction) null).superHashCode();
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        byte[] result = new byte[data.length + 1];
        System.arraycopy(data, 0, result, 1, data.length);
        result[0] = value;
        return result;
    }

    @Override
    public final byte[] INotificationSideChannel$Default(byte first, byte second) {
        int step = stateB + 31;
        stateA = step % 128;
        int parity = step % 2;
        byte[] result = {first, second};
        int step2 = stateA + 81;
        stateB = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    /**
     * Joins two arrays into a new array without changing either input. A null side is treated as
     * absent, and the non-null side is copied.
     */
    private static byte[] concatArrays(byte[] first, byte[] second) {
        int step = stateB + 53;
        stateA = step % 128;
        int parity = step % 2;
        if (first == null) {
            int step2 = stateB + 103;
            stateA = step2 % 128;
            if (step2 % 2 == 0) {
                int marker;
                try {
                    ((PlaybackStateCompat$CustomAction) null).superHashCode();
                    marker = second == null ? 83 : 97;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker == 97) {
                    return Arrays.copyOfRange(second, 0, second.length);
                }
            } else if ((second == null ? 0 : 1) != 0) {
                return Arrays.copyOfRange(second, 0, second.length);
            }
            int step3 = stateA + 9;
            stateB = step3 % 128;
            if (step3 % 2 != 0) {}
            // Both inputs null gives null here, not an empty array.
            return null;
        }
        // When only second is null, this returns a copy of first.
        if ((second == null ? 73 : 55) != 55) {
            return Arrays.copyOfRange(first, 0, first.length);
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        int step2 = stateB + 79;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    @Override
    public final byte[] cancel(byte[]... parts) {
        int step = stateA + 69;
        stateB = step % 128;
        int parity = step % 2;
        byte[] result = new byte[0];
        int length = parts.length;
        int step2 = stateA + 111;
        stateB = step2 % 128;
        int parity2 = step2 % 2;
        int index = 0;
        while ((index < length ? 1 : 0) != 0) {
            int step3 = stateB + 57;
            stateA = step3 % 128;
            if ((step3 % 2 == 0 ? 71 : 44) != 44) {
                result = concatArrays(result, parts[index]);
                index += 71;
                continue;
            }
            result = concatArrays(result, parts[index]);
            index++;
        }
        return result;
    }

    @Override
    public final byte[] cancel(byte first, byte[]... parts) {
        int step = stateB + 37;
        stateA = step % 128;
        int parity = step % 2;
        byte[] result = new byte[1];
        int index = 0;
        result[0] = first;
        int length = parts.length;
        while ((index < length ? 60 : 15) == 60) {
            int step2 = stateA + 95;
            stateB = step2 % 128;
            int parity2 = step2 % 2;
            result = concatArrays(result, parts[index]);
            index++;
            int step3 = stateB + 83;
            stateA = step3 % 128;
            int parity3 = step3 % 2;
        }
        return result;
    }

    @Override
    public final byte[] cancelAll(byte value, byte[]... parts) {
        int step = stateB + 23;
        stateA = step % 128;
        int parity = step % 2;
        byte[] result = {-94, value};
        int index = 0;
        // Both branches raise index past 0, so the loop body runs once. Value 0x10 with parts[0] =
        // {1, 2} gives {0xA2, 0x10, 1, 2}.
        while ((index <= 0 ? 0 : 1) == 0) {
            int step2 = stateB + 45;
            stateA = step2 % 128;
            if ((step2 % 2 == 0 ? 0 : 1) != 0) {
                result = concatArrays(result, parts[0]);
                index++;
                continue;
            }
            result = concatArrays(result, parts[0]);
            index += 7;
        }
        int step2 = stateB + 29;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    @Override
    public final boolean INotificationSideChannel(int min, int max, int value) {
        int step = stateA + 109;
        stateB = step % 128;
        int parity = step % 2;
        if ((value >= min ? 1 : 0) == 1) {
            int step2 = stateB + 37;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            if (value <= max) {
                int step3 = stateB + 21;
                stateA = step3 % 128;
                int parity3 = step3 % 2;
                return true;
            }
        }
        return false;
    }

    @Override
    public final byte[] cancelAll(byte[] data) {
        int step = stateB + 105;
        stateA = step % 128;
        int length;
        byte[] result;
        int index;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            length = data.length;
            result = new byte[length];
            index = 1;
        } else {
            length = data.length;
            result = new byte[length];
            index = 0;
        }
        // The loop goes up to and including length / 2. With {1, 2, 3, 4} starting at index 0, it
        // swaps slots 0/3 and 1/2, then rewrites slots 2/1 with the same values, giving {4, 3, 2,
        // 1}.
        for (; (index <= length / 2 ? 0 : 1) != 1; index++) {
            int step2 = stateB + 37;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            int mirror = length - 1 - index;
            result[index] = data[mirror];
            result[mirror] = data[index];
        }
        return result;
    }

    /** CRC-16 as used by ISO/IEC 14443-3 type A, seeded with 0x6363. */
    @Override
    public final int INotificationSideChannel(byte[] data) {
        int step = stateB + 73;
        stateA = step % 128;
        // 25443 is the 0x6363 seed, so an empty array returns 0x6363.
        int crc = 25443;
        int index = 0;
        while ((index < data.length ? 0 : 1) == 0) {
            // The next input byte is combined with the low byte of the running value.
            int value = (data[index] & 0xff ^ crc) & 0xff;
            int mixed = (value ^ value << 4) & 0xff;
            // The running value stays within 16 bits because each term is at most 0xFFFF. The
            // final mask only guarantees a non-negative result.
            crc = crc >> 8 ^ mixed << 8 ^ mixed << 3 ^ mixed >> 4;
            index++;
            int step2 = stateB + 13;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
        }
        return 0xffff & crc;
    }

    /** Reflected CRC-32 (polynomial 0xEDB88320) without the final inversion. */
    @Override
    public final int cancel_4(byte[] data) {
        // Seeded with all ones, so an empty array returns -1 (0xFFFFFFFF). Callers compare against
        // this value as it stands.
        int crc = -1;
        int length = data.length;
        int index = 0;
        while ((index < length ? 1 : 70) != 70) {
            int step = stateB + 25;
            stateA = step % 128;
            int parity = step % 2;
            // Starts the per-byte step from the input byte combined with the low byte of the
            // running value.
            int value = (data[index] ^ crc) & 0xff;
            int step2 = stateB + 103;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            for (int bit = 0; (bit < 8 ? 1 : 0) == 1; bit++) {
                // When the low bit is set, the shift-and-XOR path applies the polynomial.
                // Otherwise the value is only shifted right without sign extension.
                if (((value & 1) == 1 ? 0 : 1) != 1) {
                    int step3 = stateA + 91;
                    stateB = step3 % 128;
                    if (step3 % 2 != 0) {
                        value++;
                        value |= 0xedb88320;
                    } else {
                        value = value >>> 1 ^ 0xedb88320;
                    }
                } else {
                    value >>>= 1;
                }
            }
            // The running value moves down a byte and is combined with the eight-round result for
            // this input byte.
            crc = crc >>> 8 ^ value;
            index++;
            int step3 = stateA + 125;
            stateB = step3 % 128;
            int parity3 = step3 % 2;
        }
        return crc;
    }

    /** Checks the trailing two-byte CRC-16 of a frame. */
    @Override
    public final boolean cancel(byte[] frame) {
        int step = stateB + 59;
        stateA = step % 128;
        int parity = step % 2;
        int one = 1;
        // At least three bytes are needed: one payload byte plus the two check bytes. Null or
        // shorter frames return false.
        if (frame != null && frame.length >= 3) {
            int crc = INotificationSideChannel(Arrays.copyOfRange(frame, 0, frame.length - 2));
            // The CRC-16 is stored low byte first. For a computed 0x1234, the frame must end with
            // 0x34 then 0x12.
            if (((byte) crc == frame[frame.length - 2] ? 1 : 0) != 0 && (byte) (crc >> 8) == frame[frame.length - 2 + 1]) {
                int step2 = stateB + 75;
                stateA = step2 % 128;
                return true;
            }
            return false;
        }
        int step2 = stateB + 83;
        stateA = step2 % 128;
        if ((step2 % 2 == 0 ? 0 : one) != 0) {
            return false;
        }
        try {
            ((PlaybackStateCompat$CustomAction) null).superHashCode();
            return false;
        } catch (Throwable e) {
            throw e;
        }
    }

    /** Checks the trailing four-byte CRC-32 of a frame. */
    @Override
    public final boolean INotificationSideChannel$Default_2(byte[] frame) {
        int step = stateA + 25;
        stateB = step % 128;
        int parity = step % 2;
        // A null frame returns false.
        if (frame != null) {
            int step2 = stateB + 9;
            stateA = step2 % 128;
            // The minimum frame length depends on the parity of stateB + 9. On the path requiring
            // at least five bytes, at least one payload byte precedes the four check bytes.
            if ((step2 % 2 == 0 ? 26 : 60) != 60 ? (frame.length < 2 ? 97 : 89) == 89 : (frame.length < 5 ? 0 : 1) == 1) {
                // The CRC-32 covers everything before the last four bytes and is compared low byte
                // first. The first three bytes are checked here, and the top byte is checked
                // below.
                int crc = cancel_4(Arrays.copyOfRange(frame, 0, frame.length - 4));
                if ((byte) crc == frame[frame.length - 4] && (byte) (crc >> 8) == frame[frame.length - 4 + 1]
                        && (byte) (crc >> 16) == frame[frame.length - 4 + 2]) {
                    int step3 = stateA + 29;
                    stateB = step3 % 128;
                    if (step3 % 2 != 0) {
                        crc -= 25;
                        if ((byte) crc != frame[frame.length >>> 3 << 2]) {
                            return false;
                        }
                    } else if (((byte) (crc >>> 24) == frame[frame.length - 4 + 3] ? 0 : 1) == 1) {
                        return false;
                    }
                    int step4 = stateB + 9;
                    stateA = step4 % 128;
                    int parity4 = step4 % 2;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts one hex character to its nibble value. Characters outside '0'..'9' and 'A'..'F'
     * fall through and return 0.
     */
    private static byte hexValue(char c) {
        int marker = 47;
        int value = 0;
        if (c <= '9') {
            int step = stateB + 73;
            stateA = step % 128;
            if (step % 2 == 0 ? c >= '\u0019' : c >= '0') {
                int step2 = stateB + 47;
                stateA = step2 % 128;
                if (step2 % 2 == 0) {
                    value = 1;
                }
                // On the c - 48 path, '7' gives 7.
                value = value != 0 ? c << 85 : c - 48;
                return (byte) value;
            }
        }
        int step;
        if (c <= 'F') {
            int step2 = stateB + 81;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            if ((c < 'A' ? 0 : marker) != 0) {
                int step3 = stateB + 119;
                stateA = step3 % 128;
                int parity3 = step3 % 2;
                // Letters map as 'A' to 10 through 'F' to 15, so 'C' gives 12.
                value = c - 65 + 10;
                step = stateA + 25;
                stateB = step % 128;
            } else {
                step = stateB + 31;
                stateA = step % 128;
            }
        } else {
            step = stateB + 31;
            stateA = step % 128;
        }
        int parity = step % 2;
        return (byte) value;
    }

    @Override
    public final byte[] INotificationSideChannel(int value, int count) {
        int step = stateB + 119;
        stateA = step % 128;
        int parity = step % 2;
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // Java masks int shift distances to five bits. For count above 4, index 4 shifts by
            // 32, which acts as 0, so the low byte repeats. A negative count throws
            // NegativeArraySizeException.
            result[index] = (byte) (value >> (index << 3));
        }
        int step2 = stateB + 89;
        stateA = step2 % 128;
        if ((step2 % 2 == 0 ? 53 : 85) != 85) {
            try {
                ((PlaybackStateCompat$CustomAction) null).superHashCode();
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    @Override
    public final int notify(byte[] data) {
        int step = stateA + 125;
        stateB = step % 128;
        int parity = step % 2;
        int step2 = stateB + 15;
        stateA = step2 % 128;
        int parity2 = step2 % 2;
        int index = 0;
        int value = 0;
        while ((index < data.length ? 97 : 89) != 89) {
            int step3 = stateB + 89;
            stateA = step3 % 128;
            if ((step3 % 2 == 0 ? 1 : 0) != 1) {
                // Unpacks little-endian bytes. Each byte is masked to 0..255 and shifted by 8 *
                // index, so {0x78, 0x56, 0x34, 0x12} gives 0x12345678. Bits beyond 32 are lost in
                // the int cast.
                value = (int) (value + ((0xffL & data[index]) << (index << 3)));
                index++;
                continue;
            }
            value = (int) (value / ((0xffL | data[index]) >>> index - 4));
            index += 40;
        }
        return value;
    }

    /** Shifts the whole array left by one bit, carrying between bytes. */
    @Override
    public final byte[] INotificationSideChannel$Default(byte[] data) {
        byte[] result = new byte[data.length];
        // Walks from the last byte backward. The carry therefore holds the top bit of the
        // higher-index byte and lands in the low bit of the byte before it.
        int index = data.length - 1;
        byte carry = 0;
        for (; (index >= 0 ? 1 : 0) == 1; index--) {
            // The top bit of data[0] has no receiver and is discarded. For example, {0x01, 0x80}
            // becomes {0x03, 0x00}.
            result[index] = (byte) (carry | data[index] << 1);
            int bit;
            if ((data[index] & 0x80) == 128) {
                int step = stateA + 37;
                stateB = step % 128;
                int parity = step % 2;
                bit = 1;
            } else {
                int step = stateB + 59;
                stateA = step % 128;
                int parity = step % 2;
                bit = 0;
            }
            carry = (byte) bit;
        }
        int step = stateB + 75;
        stateA = step % 128;
        int parity = step % 2;
        return result;
    }

    /** Replaces the byte at index 4 with the given bytes. */
    @Override
    public final byte[] notify(byte[] data, byte[] insert) {
        int step = stateB + 75;
        stateA = step % 128;
        int parity = step % 2;
        int one = 1;
        // Null data returns an empty array on the branch that tests it directly.
        if ((parity == 0 ? 1 : 0) != 0) {
            int marker;
            try {
                ((PlaybackStateCompat$CustomAction) null).superHashCode();
                marker = data != null ? 30 : 38;
            } catch (Throwable e) {
                throw e;
            }
            if (marker != 30) {
                return new byte[0];
            }
        } else if ((data == null ? 0 : one) == 0) {
            return new byte[0];
        }
        // Data shorter than five bytes, an empty insert, or a null insert returns an empty array.
        // Otherwise {0, 1, 2, 3, 4, 5} with {9, 9} gives {0, 1, 2, 3, 9, 9, 5}.
        if (data.length != 0 && insert != null && insert.length != 0) {
            int step2 = stateB + 57;
            stateA = step2 % 128;
            int parity2 = step2 % 2;
            if (5 <= data.length) {
                byte[] head = Arrays.copyOfRange(data, 0, 4);
                byte[] tail = Arrays.copyOfRange(data, 5, data.length);
                // Joins head, insert and tail through concatArrays, so the result is a new array
                // and data is left unchanged.
                return concatArrays(concatArrays(head, insert), tail);
            }
        }
        return new byte[0];
    }

    /**
     * Formats each byte with a decoded pattern and uppercases the whole string. Null or empty
     * input returns null.
     */
    private static String toHexString(byte[] data) {
        int step = stateB + 121;
        stateA = step % 128;
        int parity = step % 2;
        if (data != null && data.length != 0) {
            StringBuilder builder = new StringBuilder();
            int length = data.length;
            int index = 0;
            while ((index < length ? 1 : 0) == 1) {
                byte value = data[index];
                builder.append(String.format(decode(4, '\u05be', 113).intern(), Byte.valueOf(value)));
                index++;
                int step2 = stateA + 31;
                stateB = step2 % 128;
                int parity2 = step2 % 2;
            }
            // Uppercasing once at the end covers any letters the pattern produced for each byte.
            String hex = builder.toString().toUpperCase();
            return new StringBuffer(hex).toString();
        }
        return null;
    }

    /** Decodes an obfuscated string from the character table. */
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        int step = stateA + 35;
        stateB = step % 128;
        int parity = step % 2;
        for (int index = 0; (index < length ? 0 : 46) == 0; index++) {
            int step2 = stateA + 123;
            stateB = step2 % 128;
            int parity2 = step2 % 2;
            // The product index * encodeMask is a long, so the combined value is computed in 64
            // bits. The char cast then keeps only the low 16 bits.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * encodeMask ^ key);
        }
        String result = new String(chars);
        int step2 = stateA + 83;
        stateB = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    /**
     * Returns Object's hashCode for this instance, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
