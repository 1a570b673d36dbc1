/*
 * Converts between Android NdefRecord objects and BluetoothRecord values for three Bluetooth
 * record forms: a handover select record, an external-type 2.0 carrier record and a MIME 2.1
 * out-of-band record. findType maps a record's TNF and type string to a BTTypes constant through
 * btTypeMap, and parse sends the record to the matching private parser. Each parser checks the TNF
 * and the exact type bytes and throws IllegalArgumentException on a mismatch or a bad length.
 * newBluetoothCarrierRecord builds records the other way, from a MAC string, a pin, a name string
 * (cod) and a device class code from 0 to 4. Parsers and builders share the static byte constants
 * and the 1–4 class codes, and the 2.1 form stores address and class bytes in reverse order.
 */
package com.ralvelor.nfc.ndef.record;

import android.nfc.NdefRecord;
import android.text.TextUtils;

import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.TagWriterConstants;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;

public class BluetoothTypes {

    /**
     * Display label for each BTTypes constant, filled in the static block below.
     */
    static EnumMap<BTTypes, String> btTypeStringMap;

    public static enum BTTypes {
        Hs, nokia_com_bt, application_vnd_bluetooth_ep_oob, NONE
    }

    /**
     * Keys are record type strings plus the enum-name spellings with underscores. The external and
     * MIME keys are all lowercase because findType lowercases those types before lookup, while the
     * Hs key is looked up with its case unchanged.
     */
    public static HashMap<String, BTTypes> btTypeMap;
    static {
        btTypeMap = new HashMap<String, BluetoothTypes.BTTypes>();
        btTypeMap.put("Hs", BTTypes.Hs);
        btTypeMap.put("nokia.com:bt", BTTypes.nokia_com_bt);
        btTypeMap.put("application/vnd.bluetooth.ep.oob",
                BTTypes.application_vnd_bluetooth_ep_oob);
        btTypeMap.put("application_vnd_bluetooth_ep_oob",
                BTTypes.application_vnd_bluetooth_ep_oob);
        btTypeMap.put("nokia_com_bt", BTTypes.nokia_com_bt);
        btTypeStringMap = new EnumMap<BluetoothTypes.BTTypes, String>(
                BTTypes.class);
        btTypeStringMap.put(BTTypes.Hs, "Handover Select");
        btTypeStringMap.put(BTTypes.nokia_com_bt, "Nokia Bluetooth");
        btTypeStringMap.put(BTTypes.application_vnd_bluetooth_ep_oob,
                "Bluetooth Secure Simple Pairing");
        btTypeStringMap.put(BTTypes.NONE, "Unknown");
    }
    /**
     * Compared byte for byte with record.getType() in parseBluetoothHs.
     */
    private static final byte[] BLUETOOTH_HS = new byte[] { 0x48, 0x73 };
    /**
     * Ends with the same 12 bytes as BLUETOOTH_CARRIER_MIME_TYPE_SHORT. parseBluetooth20 accepts
     * either array, and the 2.0 builder writes only the short one.
     */
    private static final byte[] BLUETOOTH_CARRIER_MIME_TYPE_LONG = new byte[] {
            0x75, 0x72, 0x6e, 0x3a, 0x6e, 0x66, 0x63, 0x3a, 0x65, 0x78, 0x74,
            0x3a, 0x6e, 0x6f, 0x6b, 0x69, 0x61, 0x2e, 0x63, 0x6f, 0x6d, 0x3a,
            0x62, 0x74
    };
    private static final byte[] BLUETOOTH_CARRIER_MIME_TYPE_SHORT = new byte[] {
            0x6e, 0x6f, 0x6b, 0x69, 0x61, 0x2e, 0x63, 0x6f, 0x6d, 0x3a, 0x62,
            0x74
    };
    /**
     * The only type accepted by parseBluetooth21, and the type written by
     * newBluetooth21CarrierRecord.
     */
    private static final byte[] BLUETOOTH_CARRIER_MIME_TYPE = new byte[] {
            0x61, 0x70, 0x70, 0x6c, 0x69, 0x63, 0x61, 0x74, 0x69, 0x6f, 0x6e,
            0x2f, 0x76, 0x6e, 0x64, 0x2e, 0x62, 0x6c, 0x75, 0x65, 0x74, 0x6f,
            0x6f, 0x74, 0x68, 0x2e, 0x65, 0x70, 0x2e, 0x6f, 0x6f, 0x62
    };
    /**
     * Written when the class code is outside 1–4. On parsing, any class bytes that match no known
     * array give code 0.
     */
    private static final byte[] DEVICE_CLASS_NOT_SET = new byte[] { 0x00, 0x00,
            0x00 };
    private static final byte[] DEVICE_CLASS_PRINTER = new byte[] { 0x04, 0x06,
            (byte) 0x80 };
    /**
     * Each BT21_ array holds the same three bytes as its DEVICE_CLASS_ counterpart, in reverse
     * order. The 2.1 parser and builder use the BT21_ arrays, and the 2.0 ones use the others.
     */
    private static final byte[] BT21_DEVICE_CLASS_PRINTER = new byte[] {
            (byte) 0x80, 0x06, 0x04 };
    private static final byte[] DEVICE_CLASS_CAMERA = new byte[] { 0x04, 0x06,
            0x20 };
    private static final byte[] BT21_DEVICE_CLASS_CAMERA = new byte[] { 0x20,
            0x06, 0x04 };
    private static final byte[] DEVICE_CLASS_SMARTPHONE = new byte[] { 0x40,
            0x02, 0x0C };
    private static final byte[] BT21_DEVICE_CLASS_SMARTPHONE = new byte[] {
            0x0C, 0x02, 0x40 };
    private static final byte[] DEVICE_CLASS_WEARABLE_HEADSET = new byte[] {
            0x20, 0x04, 0x04 };
    private static final byte[] BT21_DEVICE_CLASS_WEARABLE_HEADSET = new byte[] {
            0x04, 0x04, 0x20 };

    /**
     * Never returns null: a type string missing from btTypeMap yields NONE.
     */
    public static BTTypes findType(NdefRecord record) {
        String s;
        // Type bytes are decoded as ASCII, so the result can be matched against the string keys of
        // btTypeMap.
        s = new String(record.getType(), TagWriterConstants.ASCII);
        if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE
                || record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
            s = s.toLowerCase();
        }

        BTTypes type = btTypeMap.get(s);
        if (type == null) {
            type = BTTypes.NONE;
        }
        return type;
    }

    /**
     * Returns null for NONE. For the three known types, any mismatch between the TNF or type bytes
     * and that form's rules surfaces as an IllegalArgumentException from the chosen parser.
     */
    public static BluetoothRecord parse(NdefRecord record) {
        BluetoothRecord btRecord = null;

        BTTypes type = findType(record);
        switch (type) {
            case Hs:
                btRecord = parseBluetoothHs(record);
                break;
            case nokia_com_bt:
                btRecord = parseBluetooth20(record);
                break;
            case application_vnd_bluetooth_ep_oob:
                btRecord = parseBluetooth21(record);
                break;

            default:
                break;
        }
        return btRecord;
    }

    private static BluetoothRecord parseBluetoothHs(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            throw new IllegalArgumentException();
        }

        if (!Arrays.equals(record.getType(), BLUETOOTH_HS)) {
            throw new IllegalArgumentException();
        }

        byte[] payload = record.getPayload();

        int bytes = payload.length;
        String miniNDEF = "";
        String title = "Handover Select Record";
        BTTypes type = BTTypes.Hs;
        int devClass = 0;
        // Needs a non-empty payload, because byte 0 is read unconditionally. It is passed unsigned
        // in the version slot, with empty strings and class 0 for the other fields.
        return new BluetoothRecord(bytes, (int) payload[0] & 0xff, miniNDEF,
                title, "", type, devClass, record);
    }

    /**
     * Payload layout: version byte, 6 address bytes, 3 class bytes, a fixed-width field, a length
     * byte, then that many trailing bytes.
     */
    private static BluetoothRecord parseBluetooth20(NdefRecord record) {
        // MIME media or external type
        if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA
                && record.getTnf() != NdefRecord.TNF_EXTERNAL_TYPE) {
            throw new IllegalArgumentException();
        }

        if ((!Arrays.equals(record.getType(), BLUETOOTH_CARRIER_MIME_TYPE_LONG))
                && !Arrays.equals(record.getType(),
                        BLUETOOTH_CARRIER_MIME_TYPE_SHORT)) {
            throw new IllegalArgumentException();
        }
        int i = 0;

        byte[] payload = record.getPayload();
        // After this line i is 1, so the address loop starts at byte 1. An empty payload gives
        // version 0 here and then fails the length check below.
        int versionByte = (payload.length > 0) ? payload[i++] & 0xff : 0;
        int REV_LENGTH = 16;
        // Version 0x24 selects a 4-byte fixed field; every other version uses 16 bytes.
        if (versionByte == 0x24) {
            REV_LENGTH = 4;
        }
        // 11 is 1 version + 6 address + 3 class + 1 length byte. For example, version 0 needs at
        // least 11 + 16 = 27 bytes.
        if ((payload != null) && (payload.length >= 11 + REV_LENGTH)) {
            char[] NFC_DEV_MAC_ADDR_DIGITS = new char[] { '0', '1', '2', '3',
                    '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            StringBuilder sb = new StringBuilder();
            // Bytes are printed in payload order as two uppercase hex digits plus a colon. For
            // example, 01 23 45 67 89 AB gives 01:23:45:67:89:AB after the trailing colon is
            // removed.
            for (int b = 0; b < 6; b++) {
                sb.append(NFC_DEV_MAC_ADDR_DIGITS[(byte) ((payload[i] >> 4) & 0x0F)]);
                sb.append(NFC_DEV_MAC_ADDR_DIGITS[(byte) (payload[i++] & 0x0F)]);
                sb.append(":");
            }
            sb.deleteCharAt(sb.length() - 1);
            final String TMP_MAC = sb.toString();

            // i is 7 here, so the class is read from bytes 7–9 and compared with the non-reversed
            // DEVICE_CLASS_ arrays.
            byte[] TMP_DEVICE_CLASS = new byte[3];
            System.arraycopy(payload, i, TMP_DEVICE_CLASS, 0, 3);
            // device class: 1 printer, 2 camera, 3 smartphone, 4 wearable headset, 0 unknown
            int devClass = 0;
            if (Arrays.equals(TMP_DEVICE_CLASS, DEVICE_CLASS_PRINTER)) {
                devClass = 1;
            } else if (Arrays.equals(TMP_DEVICE_CLASS, DEVICE_CLASS_CAMERA)) {
                devClass = 2;
            } else if (Arrays.equals(TMP_DEVICE_CLASS,
                    DEVICE_CLASS_SMARTPHONE)) {
                devClass = 3;
            } else if (Arrays.equals(TMP_DEVICE_CLASS,
                    DEVICE_CLASS_WEARABLE_HEADSET)) {
                devClass = 4;
            } else {
                devClass = 0;

            }
            i += 3;

            // The fixed field starts at offset 10. Padding is trimmed after decoding, so the zero
            // bytes written by the builder are dropped.
            byte[] TMP_DEVICE_NAME = new byte[REV_LENGTH];
            System.arraycopy(payload, i, TMP_DEVICE_NAME, 0, REV_LENGTH);
            final String TMP_DEVICE_NAME_STR = new String(TMP_DEVICE_NAME,
                    Charset.forName("US-ASCII"));
            final String TMP_DEV_NAME = TMP_DEVICE_NAME_STR.trim();
            // The post-increment moves i to 11, so i + REV_LENGTH now points past the length byte.
            // Trace with version 0 and a 27-byte payload: the length byte is at 26, and it must
            // equal 27 - 11 - 16 = 0.
            int authLength = payload[i++ + REV_LENGTH] & 0xff;
            if (authLength != payload.length - i - REV_LENGTH) {
                throw new IllegalArgumentException("Record length incorrect");
            }
            byte[] TMP_PIN = new byte[authLength];
            System.arraycopy(payload, i + REV_LENGTH, TMP_PIN, 0, authLength);
            final String TMP_PIN_STR = new String(TMP_PIN,
                    Charset.forName("US-ASCII"));

            // Argument order matches parseBluetooth21: the trailing length-prefixed field goes
            // fourth and the trimmed fixed field goes fifth.
            return new BluetoothRecord(payload.length, versionByte, TMP_MAC,
                    TMP_PIN_STR, TMP_DEV_NAME, BTTypes.nokia_com_bt, devClass,
                    record);
        }
        throw new IllegalArgumentException("Record too short");
    }

    /**
     * Gives lowercase hex with no leading zero, for example "a" for 0x0A and "ff" for 0xFF.
     */
    private static String byteToHex(byte b) {
        // Returns hex String representation of byte b
        String is = Integer.toHexString(b & 0xFF);
        return is;
    }

    /**
     * Payload layout follows the comment below. EIR entries are each a length byte, a type byte
     * and then length - 1 data bytes.
     */
    private static BluetoothRecord parseBluetooth21(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
            throw new IllegalArgumentException();
        }

        if (!Arrays.equals(record.getType(), BLUETOOTH_CARRIER_MIME_TYPE)) {
            throw new IllegalArgumentException();
        }

        // oob carrier config record:
        // 2 octets: length (little endian)
        // 6 octets: Bluetooth device address (least significant octet first)
        // followed by EIR formatted data
        byte[] payload = record.getPayload();

        if ((payload == null) || payload.length < 8) {
            throw new IllegalArgumentException("Record too short");
        }
        int idx = 0;
        int length = 0;

        final int oob_mask = 0xff;
        // Little-endian 16-bit length: bytes 0x18 0x00 give 24.
        length = payload[idx++] & oob_mask & 0xffff;
        length |= ((payload[idx++] & oob_mask & 0xffff) << 8);
        boolean foundErroneousRecord = true;
        // Accepted only if the length equals the whole payload, the payload minus 8, or the
        // payload minus 19. The 2.1 builder writes the whole payload length, which matches the
        // first case.
        if (idx > 0 && length == payload.length) {
            foundErroneousRecord = false;
        } else if (idx > 0 && (length + 8 == payload.length)) {
            foundErroneousRecord = false;
        } else if (idx > 0 && (length + 8 + 11 == payload.length)) {
            foundErroneousRecord = false;
        }
        if (foundErroneousRecord) {
            throw new IllegalArgumentException("Length incorrect");
        }

        char[] NFC_DEV_MAC_ADDR_DIGITS = new char[] { '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder macAddrBuilder = new StringBuilder();
        // Each byte is inserted at the front with a colon before it, so the address is printed in
        // reverse. For example, bytes 2–7 of 01 02 03 04 05 06 give 06:05:04:03:02:01 once the
        // leading colon is deleted.
        for (int b = 0; b < 6; b++) {
            macAddrBuilder
                    .insert(
                            0,
                            new StringBuilder()
                                    .append(
                                            NFC_DEV_MAC_ADDR_DIGITS[(byte) ((payload[2 + b] >> 4) & 0x0F)])
                                    .append(
                                            NFC_DEV_MAC_ADDR_DIGITS[(byte) (payload[2 + b] & 0x0F)])
                                    .toString());
            macAddrBuilder.insert(0, ":");
        }
        macAddrBuilder.deleteCharAt(0);
        final String TMP_MAC = macAddrBuilder.toString();
        // The auth value is fixed and is not read from the payload.
        final String pin = "0000";
        String name = "";

        final String authData = pin;
        int idxOffset = 0;
        // device class: 1 printer, 2 camera, 3 smartphone, 4 wearable headset, 0 unknown
        int devClass = 0;
        int entryLength;
        // EIR entries start right after the 2 length bytes and 6 address bytes.
        idx = 8;

        while (idx < payload.length) {
            try {
                // Parsing the hex string reads the byte as unsigned, 0–255, so lengths above 127
                // do not go negative.
                entryLength = Integer.parseInt(byteToHex(payload[idx]), 16);
            } catch (Exception e) {
                e.printStackTrace();
                entryLength = payload[idx];
            }
            // An entry whose length byte plus data would run past the payload is rejected rather
            // than read out of bounds.
            if (entryLength + 1 + idx > payload.length) {
                throw new IllegalArgumentException("Invalid EIR record");
            }
            // A zero length byte is treated as one byte of padding and skipped.
            if (entryLength == 0) {
                idx++;
                continue;
            }
            byte b = payload[idx + 1];
            switch (b) {
                case 8:
                case 9:
                    // Types 8 and 9 both fill the name; if several such entries occur, the last
                    // one wins.
                    byte[] nameData = new byte[entryLength - 1];
                    System.arraycopy(payload, 2 + idx, nameData, 0,
                            nameData.length);
                    name = new String(nameData, Charset.forName("UTF-8"));
                    break;

                case 0x0D:
                    // Only a 3-byte entry can match a BT21_ array; any other size leaves the class
                    // at 0.
                    byte[] TMP_DEVICE_CLASS = new byte[entryLength - 1];
                    System
                            .arraycopy(payload, 2 + idx, TMP_DEVICE_CLASS, 0,
                                    TMP_DEVICE_CLASS.length);
                    devClass = 0;
                    if (Arrays.equals(TMP_DEVICE_CLASS,
                            BT21_DEVICE_CLASS_PRINTER)) {
                        devClass = 1;
                    } else if (Arrays.equals(TMP_DEVICE_CLASS,
                            BT21_DEVICE_CLASS_CAMERA)) {
                        devClass = 2;
                    } else if (Arrays
                            .equals(TMP_DEVICE_CLASS, BT21_DEVICE_CLASS_SMARTPHONE)) {
                        devClass = 3;
                    } else if (Arrays
                            .equals(TMP_DEVICE_CLASS,
                                    BT21_DEVICE_CLASS_WEARABLE_HEADSET)) {
                        devClass = 4;
                    } else {
                        devClass = 0;
                    }

                    break;

                default:
                    break;
            }
            // The length byte counts the type and data but not itself, hence the +1.
            idxOffset = entryLength + 1;
            idx += idxOffset;
        }
        // 3 fills the version slot, and authData is always the fixed pin above.
        BluetoothRecord btResult = new BluetoothRecord(payload.length,
                3, TMP_MAC, name, authData,
                BTTypes.application_vnd_bluetooth_ep_oob, devClass, record);
        return btResult;

    }

    /**
     * Returns null for Hs and NONE. The pin is used only by the 2.0 form.
     */
    public static NdefRecord newBluetoothCarrierRecord(BTTypes btType,
            String macAddress, String pin, String cod, int deviceClass) {
        NdefRecord btCarrierRecord = null;
        switch (btType) {
            case nokia_com_bt:
                btCarrierRecord = newBluetooth20CarrierRecord(macAddress, pin,
                        cod, deviceClass);
                break;
            case application_vnd_bluetooth_ep_oob:
                btCarrierRecord = newBluetooth21CarrierRecord(macAddress, cod,
                        deviceClass);
                break;
            default:
                break;
        }
        return btCarrierRecord;
    }

    /**
     * If every input is empty and the class is 0, the result is an empty-TNF record with no type,
     * id or payload.
     */
    private static NdefRecord newBluetooth20CarrierRecord(String macAddress,
            String pin, String cod, int deviceClass) {
        if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(pin)
                && TextUtils.isEmpty(cod) && deviceClass == 0) {
            return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                    new byte[0]);
        }

        byte[] type = BLUETOOTH_CARRIER_MIME_TYPE_SHORT;

        // macAddress must not be null here, because parseMacAddressBluetooth20 calls length() on
        // it. An empty or malformed address becomes six zero bytes.
        byte[] mac = parseMacAddressBluetooth20(macAddress);
        if (TextUtils.isEmpty(pin)) {
            pin = "0000"; // Default pin code.
        }

        // The pin is copied into a zeroed 16-byte field, so it must fit in 16 bytes or arraycopy
        // throws.
        byte[] passkey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0 };

        byte[] pinData = pin.getBytes(Charset.forName("US_ASCII"));
        System.arraycopy(pinData, 0, passkey, 0, pinData.length);

        // device class: 1 printer, 2 camera, 3 smartphone, 4 wearable headset
        byte[] dc = DEVICE_CLASS_NOT_SET;
        switch (deviceClass) {
            case 1:
                dc = DEVICE_CLASS_PRINTER;
                break;
            case 2:
                dc = DEVICE_CLASS_CAMERA;
                break;
            case 3:
                dc = DEVICE_CLASS_SMARTPHONE;
                break;
            case 4:
                dc = DEVICE_CLASS_WEARABLE_HEADSET;
                break;
            default:
                dc = DEVICE_CLASS_NOT_SET;
                break;
        }

        byte[] _nameArray = (cod == null) ? new byte[0] : cod.getBytes(Charset.forName("UTF-8"));

        byte[] codData = null;

        // The name gets a one-byte length prefix holding its UTF-8 byte count.
        if ((cod != null) && (cod.length() > 0)) {

            byte[] d = new byte[1];
            d[0] = (byte) _nameArray.length;
            codData = Bytes.concat(d, _nameArray);
        }

        // Version 0 makes this class's parser use the 16-byte field width, which is the size of
        // the passkey written here. The layout is version, 6 address bytes, 3 class bytes, 16
        // passkey bytes, then a length-prefixed name, with a zero length byte when there is none.
        byte versionByte = (byte) 0x00;
        byte[] payloadStart = new byte[] { versionByte };

        byte[] concat = Bytes.concat(payloadStart, mac);

        concat = Bytes.concat(concat, dc);
        concat = Bytes.concat(concat, passkey);

        if (codData != null) {
            concat = Bytes.concat(concat, codData);
        } else {
            concat = Bytes.concat(concat, new byte[] { 0 });
        }

        byte[] payload = concat;

        // Written with the short type under the external TNF, which parseBluetooth20 accepts, and
        // an empty id.
        return new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, new byte[0],
                payload);
    }

    /**
     * 2 and 3 bytes are big-endian, 4 bytes are little-endian, and any other count returns a
     * zeroed array of that size.
     */
    private static byte[] intIntoByteArray(int i, int noBytes) {

        byte[] ret = new byte[noBytes];
        if (noBytes == 2) {
            ret = new byte[] { (byte) (i >>> 8), (byte) i };
        } else if (noBytes == 3) {
            ret = new byte[] { (byte) (i >>> 16), (byte) (i >>> 8),
                    (byte) (i >>> 0) };
        } else if (noBytes == 4) {
            ret = new byte[] { (byte) (i >>> 0), (byte) (i >>> 8),
                    (byte) (i >>> 16), (byte) (i >>> 24) };
        }
        return ret;

    }

    /**
     * Payload: 2 length bytes, the reversed address, an optional name entry, and, when the class
     * code is non-zero, a class entry followed by six more bytes.
     */
    private static NdefRecord newBluetooth21CarrierRecord(String macAddress,
            String cod, int deviceClass) {
        if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(cod)
                && (deviceClass == 0)) {
            return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                    new byte[0]);
        }

        // The reversed byte order here is undone by parseBluetooth21's reverse printing.
        byte[] macData = parseMacAddressBluetooth21(macAddress);
        int length = macData.length;
        byte[] nameArray = (cod == null) ? new byte[0] : cod.getBytes(Charset.forName("UTF-8"));
        byte[] nameData = null;

        // Name EIR entry (type 9)
        if ((cod != null) && (cod.length() > 0)) {
            // The first header byte counts the type byte plus the name, matching the parser's
            // entryLength - 1 data size.
            byte[] leLength = new byte[2];
            leLength[0] = (byte) (nameArray.length + 1);
            leLength[1] = (byte) (9);

            nameData = Bytes.concat(leLength, nameArray);
        }

        // device class: 1 printer, 2 camera, 3 smartphone, 4 wearable headset
        byte[] dcData = null;
        switch (deviceClass) {
            case 1:
                dcData = BT21_DEVICE_CLASS_PRINTER;
                break;
            case 2:
                dcData = BT21_DEVICE_CLASS_CAMERA;
                break;
            case 3:
                dcData = BT21_DEVICE_CLASS_SMARTPHONE;
                break;
            case 4:
                dcData = BT21_DEVICE_CLASS_WEARABLE_HEADSET;
                break;
            default:
                dcData = DEVICE_CLASS_NOT_SET;
                break;
        }

        int name = (nameData == null) ? 0 : nameData.length;
        byte[] lengthHE = new byte[2];
        if (deviceClass != 0) {
            // The low length byte equals the whole payload. For example, a 3-byte name gives
            // nameData of 5 bytes, and with a class that is 5 + 2 + 6 + 2 + 3 + 6 = 24, or without
            // one 5 + 2 + 6 = 13.
            lengthHE[0] = (byte) (name + 2 + length + 2 + dcData.length + 6);
        } else {
            lengthHE[0] = (byte) (name + 2 + length);
        }
        final byte reserved1 = (byte) 0x00;
        // The high length byte is always zero.
        lengthHE[1] = reserved1;

        byte[] concat = Bytes.concat(lengthHE, macData);

        if (nameData != null) {
            concat = Bytes.concat(concat, nameData);
        }

        // Set the EIR data
        if (deviceClass != 0) {
            byte[] flags = new byte[2];
            // 4 covers the type byte plus the three class bytes.
            flags[0] = 4;
            flags[1] = 0x0D;
            concat = Bytes.concat(concat, flags);
            concat = Bytes.concat(concat, dcData);
        }

        // The parser reads these six bytes as one entry of length 5 and type 3, then steps past
        // them through its default case.
        byte[] defaultLinkkey = new byte[] { 5, 3, 30, 17, 11, 17 };

        if (deviceClass != 0) {
            concat = Bytes.concat(concat, defaultLinkkey);
        }

        byte[] payload = concat;
        // The record id is the single byte of "0" in the platform default charset.
        byte[] linkId = "0".getBytes();

        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, BLUETOOTH_CARRIER_MIME_TYPE, linkId,
                payload);
    }

    /**
     * Non-hex characters are stripped first, so separators of any kind are ignored.
     */
    public static byte[] parseMacAddressBluetooth20(String macAddr) {

        StringBuilder stripped = new StringBuilder();
        for (int i = 0; i < macAddr.length(); i++) {
            char digit = macAddr.charAt(i);
            if (((digit >= '0') && (digit <= '9')) || ((digit >= 'a') && (digit <= 'f'))
                    || ((digit >= 'A') && (digit <= 'F'))) {
                stripped.append(digit);
            }
        }
        macAddr = stripped.toString();
        // Anything other than exactly 12 hex digits returns six zero bytes instead of throwing.
        if (macAddr.length() != 12) {
            byte[] invalid = new byte[6];
            Arrays.fill(invalid, (byte) 0);
            return invalid;
        }
        byte[] ret = new byte[6];
        // Pairs of digits become bytes in string order: for example, "01:23:45:67:89:AB" gives
        // 0x01, 0x23, …, 0xAB.
        for (int i = 0; i < 6; i++) {
            ret[i] = (byte) (hexDigitToInt(macAddr.charAt(i << 1)) << 4 | hexDigitToInt(macAddr
                    .charAt((i << 1) + 1)));
        }

        return ret;
    }

    public static byte[] parseMacAddressBluetooth21(String macAddr) {
        StringBuilder stripped = new StringBuilder();

        for (int i = 0; i < macAddr.length(); i++) {
            char digit = macAddr.charAt(i);

            if (((digit >= '0') && (digit <= '9')) || ((digit >= 'a') && (digit <= 'f'))
                    || ((digit >= 'A') && (digit <= 'F'))) {
                stripped.append(digit);
            }
        }

        macAddr = stripped.toString();

        if (macAddr.length() != 12) {
            byte[] invalid = new byte[6];
            Arrays.fill(invalid, (byte) 0);
            return invalid;
        }

        byte[] ret = new byte[6];
        for (int i = 0; i < 6; i++) {
            // Same input rules as parseMacAddressBluetooth20, but bytes are stored last-to-first:
            // "01:23:45:67:89:AB" gives 0xAB first and 0x01 last.
            ret[6 - (i + 1)] = (byte) (hexDigitToInt(macAddr.charAt(i << 1)) << 4 | hexDigitToInt(macAddr
                    .charAt((i << 1) + 1)));
        }
        return ret;
    }

    /**
     * 48, 87 and 55 are '0', 'a' - 10 and 'A' - 10, so 'b' gives 11. Any non-hex character gives
     * 0.
     */
    public static int hexDigitToInt(char digit) {
        if (digit >= '0' && digit <= '9') {
            return digit - 48;
        }
        if (digit >= 'a' && digit <= 'f') {
            return (digit - 87);
        }
        if (digit >= 'A' && digit <= 'F') {
            return digit - 55;
        }
        return 0x0;
    }

}
