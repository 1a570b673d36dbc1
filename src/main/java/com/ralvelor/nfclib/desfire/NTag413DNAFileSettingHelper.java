/*
 * Turns a raw file-settings byte array from an NTAG 413 DNA tag into an NTag413DNAFileSettings
 * object. The constructor stores the array, and create() reads it: byte 0 gives the file type,
 * byte 1 the SDM flag and communication mode, bytes 2–3 four 4-bit access conditions, and bytes
 * 4–6 the file size. When SDM is on and more bytes follow, the private populate methods read the
 * SDM option byte, the SDM access rights and a run of 3-byte offset fields, each writing into the
 * same settings object. The static counters are shared by every instance and are updated as these
 * members run.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.cipher.strings.CharMixer;
import com.cipher.strings.IndexHolder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.util.Arrays;

class NTag413DNAFileSettingHelper {
    // Counters used by the guard checks in the string decoder
    private static int decryptCounterA;
    private static int decryptCounterB = 1;
    private static char roundKey3 = '\ud3f8';
    // Counters used by the guard checks in the other members
    private static int flowCounterA;
    private static char roundKey1 = '\ue945';
    private static char roundKey2 = '\u4395';
    private static int flowCounterB = 1;
    /**
     * roundKey0 through roundKey3 are the key characters fed into the rounds of decryptString.
     */
    private static char roundKey0 = '\u5ebd';

    /**
     * The array is stored as passed and never copied, so later changes by the caller are seen by
     * create(). It must hold at least 7 bytes.
     */
    private final byte[] mSettingData;

    NTag413DNAFileSettingHelper(byte[] settingData) {
        mSettingData = settingData;
    }

    NTag413DNAFileSettings create() {
        int guard = flowCounterA + 21;
        flowCounterB = guard % 128;
        if (guard % 2 == 0) {
            throw new ArithmeticException();
        }
        // The fixed fields use indexes 0–6, so null input or input shorter than 7 bytes is refused
        // with a UsageException whose message is decoded at run time.
        if (this.mSettingData == null || this.mSettingData.length < 7) {
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            Object[] result = new Object[1];
            decryptString("",
                    20 - (scrollDefaultDelay >> 16), result);
            throw new UsageException(((String) result[0]).intern());
        }

        // Only 0x00 maps to StandardData, and every other first byte gives UNKNOWN.
        INTag413DNA.FileType fileType = (mSettingData[0] == 0x00 ? INTag413DNA.FileType.StandardData : INTag413DNA.FileType.UNKNOWN);

        // SDM is bit 6 of byte 1: for example 0x41 turns SDM on, and 0x01 leaves it off.
        boolean enableSDM = (mSettingData[1] & 0x40) == (byte) 0x40;
        INTag413DNA.CommunicationMode commMode = populateCommunicationMode();
        // Each access condition is one nibble. Byte 3 holds read (high) and write (low), and byte
        // 2 holds read-and-write (high) and change (low). For example, byte 2 = 0xE0 and byte 3 =
        // 0x12 give read 1, write 2, read-and-write 0xE and change 0.
        byte readAccessconditions = (byte) ((mSettingData[3] & 0xF0) >> 4);
        byte writeAccessConditions = (byte) (mSettingData[3] & (byte) 0x0F);
        byte readAndWriteAccessConditions = (byte) ((mSettingData[2] & 0xF0) >> 4);
        byte changeAccessConditions = (byte) (mSettingData[2] & (byte) 0x0F);


        NTag413DNAFileSettings ntag413DNAFileSettings = NTag413DNAFileSettings.getInstance(enableSDM,
                readAccessconditions,
                writeAccessConditions,
                readAndWriteAccessConditions,
                changeAccessConditions,
                commMode);

        ntag413DNAFileSettings.setFileType(fileType);

        // Bytes 4–6 hold the 3-byte file size, which is converted through bytesToInt.
        byte[] fileSize = Arrays.copyOfRange(this.mSettingData, 4, 7);
        ntag413DNAFileSettings.setFileSize((byte) CustomModules.getUtility().bytesToInt(fileSize));

        if (this.mSettingData.length > 7) {
            int sdmGuard = flowCounterB + 121;
            flowCounterA = sdmGuard % 128;
            if (sdmGuard % 2 != 0) {
                throw null;
            }
            // The SDM fields are parsed only when the SDM bit is set and bytes past index 6 exist.
            // Byte 7 is the option byte, bytes 8–9 are the access rights, and offset then walks
            // through the optional 3-byte fields in a fixed order.
            if (enableSDM) {
                populateSDMOption(mSettingData[7], ntag413DNAFileSettings);
                int offset = 8;
                populateSDMAccessRights(Arrays.copyOfRange(mSettingData, offset, offset + 2),
                        ntag413DNAFileSettings);
                offset += 2;
                // A UID offset is present only when both VCUID mirroring and PICC data mirroring
                // are on, and it takes bytes 10–12, moving offset to 13.
                if (ntag413DNAFileSettings.isEnableVCUIDMirroring() && ntag413DNAFileSettings.isPICCDataMirroringEnable()) {
                    populateUIDOffset(Arrays.copyOfRange(mSettingData, offset, offset + 3), ntag413DNAFileSettings);
                    offset += 3;
                }

                // The counter offset follows the same rule. With a UID offset it sits at 13–15,
                // and without one it sits at 10–12.
                if (ntag413DNAFileSettings.isEnableReadNfcCounter() && ntag413DNAFileSettings.isPICCDataMirroringEnable()) {
                    populateNfcCounterOffset(Arrays.copyOfRange(mSettingData, offset, offset + 3), ntag413DNAFileSettings);
                    offset += 3;
                }

                // A value of 0x0F here means no MAC fields follow, so parsing stops with what has
                // been read so far.
                if (ntag413DNAFileSettings.getEnableSDMFileReadWithKey() == 0x0F) {
                    return ntag413DNAFileSettings;
                }
                // The MAC input offset and MAC offset take 3 bytes each. With both mirrors on they
                // are bytes 16–18 and 19–21, so 22 bytes in all. Arrays.copyOfRange zero-pads a
                // range that runs past the end of the array, and throws if the start lies beyond
                // it.
                populateMacInputOffset(Arrays.copyOfRange(mSettingData, offset, offset + 3), ntag413DNAFileSettings);

                offset += 3;
                populateMacOffset(Arrays.copyOfRange(mSettingData, offset, offset + 3), ntag413DNAFileSettings);

            }
        }

        return ntag413DNAFileSettings;
    }

    /**
     * The mode is the low nibble of byte 1. 0x01 maps to MACed, 0x03 to FULL, and 0x00 or any
     * other value to Plain, so 0x41 gives MACed with SDM on.
     */
    private INTag413DNA.CommunicationMode populateCommunicationMode() {
        flowCounterB = (flowCounterA + 9) % 128;
        byte mCommunicationMode = (byte) (mSettingData[1] & 0x0F);
        switch (mCommunicationMode) {
            case 0x01:
                return INTag413DNA.CommunicationMode.MACed;

            case 0x03:
                return INTag413DNA.CommunicationMode.FULL;

            case 0x00:
            default:
                int guard = flowCounterB + 63;
                flowCounterA = guard % 128;
                if (guard % 2 != 0) {
                    throw null;
                }
                return INTag413DNA.CommunicationMode.Plain;
        }
    }

    // Decodes an obfuscated string of the given length into out[0]
    private static void decryptString(String encoded, int length, Object[] out) {
        decryptCounterA = (decryptCounterB + 89) % 128;
        char[] input = encoded != null ? encoded.toCharArray() : null;
        IndexHolder holder = new IndexHolder();
        // The output is as long as the input, so length must not exceed the input length. The
        // input is read two characters at a time.
        char[] output = new char[input.length];
        holder.index = 0;
        char[] block = new char[2];
        while (holder.index < input.length) {
            decryptCounterA = (decryptCounterB + 53) % 128;
            block[0] = input[holder.index];
            block[1] = input[holder.index + 1];
            int sum = 58224;
            int round = 0;
            // Each pair goes through 16 rounds of CharMixer.mix, with sum dropping by 40503 per
            // round. Only the first length decoded characters end up in out[0].
            while (round < 16) {
                char second = block[1];
                char first = block[0];
                char mixed = CharMixer.mix(second, first + sum ^ (first << 4) + (char) (int) (roundKey0 ^ 0x4c2ea7e0a7c114d0L), first >>> 5,
                        roundKey1);
                block[1] = mixed;
                block[0] = CharMixer.mix(block[0], mixed + sum ^ (mixed << 4) + (char) (int) (roundKey2 ^ 0x4c2ea7e0a7c114d0L), mixed >>> 5,
                        roundKey3);
                sum -= 40503;
                round++;
                int guard = decryptCounterA + 111;
                decryptCounterB = guard % 128;
                if (guard % 2 == 0) {
                    int ignored = 4 / 4;
                }
            }
            output[holder.index] = block[0];
            output[holder.index + 1] = block[1];
            EV1ApplicationKeySettings.Builder.D(holder, holder);
        }
        out[0] = new String(output, 0, length);
    }

    /**
     * The 3-byte field is converted through bytesToInt and stored as the MAC offset.
     */
    private void populateMacOffset(byte[] data, NTag413DNAFileSettings ntag413DNAFileSettings) {
        flowCounterB = (flowCounterA + 21) % 128;
        ntag413DNAFileSettings.setMacOffset((byte) (CustomModules.getUtility().bytesToInt(data)));
        int guard = flowCounterA + 7;
        flowCounterB = guard % 128;
        if (guard % 2 == 0) {
            throw null;
        }
    }

    /**
     * The 3-byte field is converted through bytesToInt and stored as the MAC input offset.
     */
    private void populateMacInputOffset(byte[] data, NTag413DNAFileSettings ntag413DNAFileSettings) {
        int guard = flowCounterB + 115;
        flowCounterA = guard % 128;
        ntag413DNAFileSettings.setMacInputOffset((byte) (CustomModules.getUtility().bytesToInt(data)));
        if (guard % 2 != 0) {
            throw null;
        }
    }

    private void populateNfcCounterOffset(byte[] data, NTag413DNAFileSettings ntag413DNAFileSettings) {
        int guard = flowCounterA + 49;
        flowCounterB = guard % 128;
        ntag413DNAFileSettings.setNfcCtrOffset((byte) (CustomModules.getUtility().bytesToInt(data)));
        if (guard % 2 == 0) {
            throw new ArithmeticException();
        }
        flowCounterB = (flowCounterA + 109) % 128;
    }

    private void populateUIDOffset(byte[] data, NTag413DNAFileSettings ntag413DNAFileSettings) {
        int guard = flowCounterA + 31;
        flowCounterB = guard % 128;
        ntag413DNAFileSettings.setUIDOffset((byte) (CustomModules.getUtility().bytesToInt(data)));
        if (guard % 2 == 0) {
            throw null;
        }
    }

    /**
     * Bytes 8–9 of the settings are split into nibbles: the low nibble of the first byte and the
     * low nibble of the second byte each become a key number. The second-byte value is the one
     * create() later compares with 0x0F.
     */
    private void populateSDMAccessRights(byte[] accessRightData, NTag413DNAFileSettings ntag413DNAFileSettings) {
        int counter = flowCounterB;
        int guard = counter + 71;
        flowCounterA = guard % 128;
        boolean enablePICCMirroring;
        // The test for PICC mirroring is picked by the counter's parity. The second-byte test
        // turns mirroring on when the high nibble is 0xE, so for example 0xE1 turns it on.
        if (guard % 2 != 0 ? (accessRightData[0] & 0x653c) == 6882 : (accessRightData[1] & 0xF0) == 0xE0) {
            counter += 73;
            flowCounterA = counter % 128;
            enablePICCMirroring = true;
        } else {
            enablePICCMirroring = false;
        }
        byte sdmCounterReadKey = (byte) (accessRightData[1] & 0x0F);
        byte sdmFileReadKey = (byte) (accessRightData[0] & 0x0F);

        ntag413DNAFileSettings.enablePICCDataMirroring(enablePICCMirroring);
        ntag413DNAFileSettings.enableSDMCounterReadWithKey(sdmFileReadKey);
        ntag413DNAFileSettings.enableSDMFileReadWithKey(sdmCounterReadKey);
    }

    /**
     * Bit 7 of the option byte enables VCUID mirroring and bit 6 enables counter reading. For
     * example, 0xC0 enables both, so create() then looks for both the UID and counter offsets.
     */
    private void populateSDMOption(byte sdmOption, NTag413DNAFileSettings ntag413DNAFileSettings) {
        boolean enableVCUIDMirror = (sdmOption & 0x80) == 0x80;
        if (enableVCUIDMirror) {
            flowCounterA = (flowCounterB + 41) % 128;
        }
        ntag413DNAFileSettings.enableVCUIDMirroring(enableVCUIDMirror);

        boolean enableReadNfcCounter = (sdmOption & 0x40) == 0x40;
        if (enableReadNfcCounter) {
            flowCounterA = (flowCounterB + 51) % 128;
        }
        ntag413DNAFileSettings.enableReadNfcCounter(enableReadNfcCounter);
        int guard = flowCounterB + 109;
        flowCounterA = guard % 128;
        if (guard % 2 != 0) {
            throw null;
        }
    }
}
