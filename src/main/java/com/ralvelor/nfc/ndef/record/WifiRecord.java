/*
 * Parses, displays and builds NDEF records that carry WiFi credentials, and supplies an editor
 * that turns form input back into such a record. Incoming records go through parse, which calls
 * findType to choose between parseWifi, for credential payloads, and parseWifiHs, for handover
 * select records. getWifiRecord follows a handover select message to the carrier record it
 * references. On the write side, WifiEditNDEFRecordInfo keeps the form values and passes them to
 * newWifiCarrierRecord, which lays out the same tag, length and value fields that parseWifi
 * searches for. Both classes are Parcelable, and each writes and reads its fields in one fixed
 * order.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfclib.CustomModules;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;

/**
 * Immutable holder for one parsed WiFi record. The display name and icon are filled in only as a
 * side effect of getView, so getTitle returns "" and getIcon returns null until a view has been
 * built.
 */
public class WifiRecord extends ParsedNdefRecord implements Parcelable {
    public static final String RECORD_TYPE = "WifiRecord";

    public enum WifiTypes {
        Hs, wifi, NONE,
    }

    /**
     * Display label for each WifiTypes constant, including NONE.
     */
    static EnumMap<WifiTypes, String> wifiTypeStringMap = null;
    /**
     * Keyed by the exact type string that findType produces after its optional lowercasing, so
     * keys must be stored in the case findType will look them up in.
     */
    private static HashMap<String, WifiTypes> wifiTypeMap = new HashMap<String, WifiTypes>();
    private final String mNetworkSsid;
    private final String mMacAddress;
    private final String mNetworkKey;
    private final int mAuthType;
    private final int mEncType;
    private WifiTypes mWifiType;
    /**
     * Byte count reported by getSizeString; parseWifi sets it to the length of a re-serialized
     * message, not to the payload length.
     */
    private int mOriginalSize;
    private String mRecordName = "";
    private Drawable mRecordIcon;

    static {
        wifiTypeMap.put("Hs", WifiTypes.Hs);
        wifiTypeMap.put("application/vnd.wfa.wsc", WifiTypes.wifi);
        wifiTypeStringMap = new EnumMap<WifiTypes, String>(WifiTypes.class);
        wifiTypeStringMap.put(WifiTypes.Hs, "Handover Select");
        wifiTypeStringMap.put(WifiTypes.wifi, "Wifi Pairing");
        wifiTypeStringMap.put(WifiTypes.NONE, "Unknown");
    }

    /**
     * Two-byte tags below are located inside the payload by parseWifi and written in front of each
     * field by newWifiCarrierRecord, so both sides must use the same constants.
     */
    private final static byte[] WIFI_HS = { 'H', 's' };
    private final static byte[] WIFI_CARRIER_MIME_TYPE = { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't',
            'i', 'o', 'n', '/', 'v', 'n', 'd', '.', 'w', 'f', 'a', '.', 'w', 's', 'c' };
    private final static byte[] WIFI_CARRIER_VERSION = { 0x10, 0x4A, 0x00, 0x01, 0x10 };
    private final static byte[] WIFI_ATTRIB_CRED = { 0x10, 0x0E };
    private final static byte[] WIFI_CRED_SSID = { 0x10, 0x45 };
    private final static byte[] WIFI_CRED_MAC = { 0x10, 0x20 };
    private final static byte[] WIFI_CRED_PASSWORD = { 0x10, 0x27 };
    private final static byte[] WIFI_CRED_AUTH_TYPE = { 0x10, 0x03 };
    private final static byte[] WIFI_CRED_ENC_TYPE = { 0x10, 0x0F };
    private final static byte[] WIFI_CRED_VENDOR = { 0x10, 0x49, 0x00, 0x06, 0x00, 0x37, 0x2A,
            0x00, 0x01, 0x20 };

    /**
     * Builds a record with no source NdefRecord, as used by valueOf for values typed into the
     * editor.
     */
    public WifiRecord(int originalSize, String NetworkSsid, String MACAddress, String NetworkKey,
            int authType, int encType, WifiTypes wifiType) {
        super(null, null);
        this.mNetworkSsid = NetworkSsid;
        this.mMacAddress = MACAddress;
        this.mNetworkKey = NetworkKey;
        this.mAuthType = authType;
        this.mEncType = encType;
        this.mWifiType = wifiType;
        this.mOriginalSize = originalSize;
    }

    /**
     * Keeps the NdefRecord the values were parsed from, passing it to the superclass.
     */
    public WifiRecord(int originalSize, String NetworkSsid, String MACAddress, String NetworkKey,
            int authType, int encType, WifiTypes wifiType, NdefRecord parsedRecord) {
        super(parsedRecord, null);
        this.mNetworkSsid = NetworkSsid;
        this.mMacAddress = MACAddress;
        this.mNetworkKey = NetworkKey;
        this.mAuthType = authType;
        this.mEncType = encType;
        this.mWifiType = wifiType;
        this.mOriginalSize = originalSize;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order breaks
     * restoring.
     */
    protected WifiRecord(Parcel in) {
        super(in);
        mNetworkSsid = in.readString();
        mMacAddress = in.readString();
        mNetworkKey = in.readString();
        mAuthType = in.readInt();
        mEncType = in.readInt();
        // The type travels as its enum name, and a name that matches no constant falls back to
        // NONE instead of throwing.
        String strWifiType = in.readString();
        mWifiType = WifiTypes.NONE;
        for (WifiTypes type : WifiTypes.values()) {
            if (type.name().equals(strWifiType)) {
                mWifiType = type;
                break;
            }
        }
        mOriginalSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mNetworkSsid);
        dest.writeString(mMacAddress);
        dest.writeString(mNetworkKey);
        dest.writeInt(mAuthType);
        dest.writeInt(mEncType);
        dest.writeString(mWifiType.name());
        dest.writeInt(mOriginalSize);
    }

    @Override
    public NdefRecord toNdefRecord() {
        return null;
    }

    /**
     * Inflates the summary card and hides each optional line when it has no value, so empty fields
     * leave no blank rows.
     */
    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset,
            View.OnClickListener onClickListener, Object tag) {
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.tag_wifi_carrier_description,
                parent, false);

        // Record Description
        TextView mText = (TextView) v.findViewById(R.id.description);
        String description = mDescription;
        if (TextUtils.isEmpty(description))
            mText.setVisibility(View.GONE);
        else {
            mText.setVisibility(View.VISIBLE);
            mText.setText(description);
        }

        // SSID
        mText = (TextView) v.findViewById(R.id.network_ssid);
        if (TextUtils.isEmpty(mNetworkSsid))
            mText.setVisibility(View.GONE);
        else {
            mText.setVisibility(View.VISIBLE);
            mText.setText(mNetworkSsid);
        }

        // Auth Type
        mText = (TextView) v.findViewById(R.id.network_auth);
        // An auth type of 0 hides the line. Otherwise the label at the same index in the parallel
        // authTypeOptions array is shown; the loop does not stop at a match, so the last matching
        // index wins, and with no match the layout's own text stays.
        if (mAuthType == 0) {
            mText.setVisibility(View.GONE);
        } else {
            mText.setVisibility(View.VISIBLE);
            final String[] opts = activity.getResources()
                    .getStringArray(R.array.authTypeOptionsValues);
            for (int i = 0; i < opts.length; i++) {
                if (Integer.parseInt(opts[i]) == mAuthType) {
                    mText.setText(activity.getResources().getStringArray(R.array.authTypeOptions)[i]);
                }
            }
        }

        // mDisplayRecSize, inherited, chooses between the size after tag replacement and the
        // stored mOriginalSize.
        String strRecordSize;
        if (mDisplayRecSize)
            strRecordSize = getSizeStringAfterTagReplacement(activity, tag);
        else {
            strRecordSize = getSizeString(activity);
        }

        TextView tv = (TextView) v.findViewById(R.id.secondary);
        tv.setText("WiFi" + " (" + strRecordSize + ")");

        // Only a TagHistoryRecordTag whose message is not itself an AAR message but contains an
        // AAR record switches the label to "WiFi + AAR". A null tag skips the check, and any other
        // tag type is ignored through the caught ClassCastException.
        try {
            TagHistoryRecordTag histTag = (TagHistoryRecordTag) tag;
            if (histTag != null)
                if (!histTag.parsedMessage.isAarMessage()
                        && histTag.parsedMessage.hasAarRecord() == true) {
                    tv.setText("WiFi" + " + " + "AAR"
                            + " (" + getSizeStringAfterTagReplacement(activity, tag) + ")");
                }
        } catch (ClassCastException e) {
        }

        if (onClickListener != null)
            v.setOnClickListener(onClickListener);

        v.setTag(tag);
        if (mIsNfcCounterAdded == true) {
            RelativeLayout layoutInteractionCounter = (RelativeLayout) v
                    .findViewById(R.id.layoutInteractionCounter);
            layoutInteractionCounter.setVisibility(View.VISIBLE);
            TextView textViewInteractionCounter = (TextView) v
                    .findViewById(R.id.interaction_counter);
            final String textCounter = v.getResources()
                    .getString(R.string.text_url_counter_enabled);
            textViewInteractionCounter.setText(textCounter);
        }

        // Both counter blocks can run; when mCounter is positive this one overwrites the text set
        // by the block above.
        if (mCounter > 0) {
            RelativeLayout layoutInteractionCounter = (RelativeLayout) v
                    .findViewById(R.id.layoutInteractionCounter);
            layoutInteractionCounter.setVisibility(View.VISIBLE);
            TextView textViewInteractionCounter = (TextView) v
                    .findViewById(R.id.interaction_counter);

            final String textCounter = v.getResources().getString(
                    R.string.text_url_counter_enabled_value);

            // Left-pads the hex counter to six digits: for mCounter 255, "FF" has length 2, so
            // "000000".substring(2) gives "0000" and the label ends in "0000FF".
            String zero = ("000000").substring(Integer.toHexString(mCounter).length());
            textViewInteractionCounter.setText(textCounter + " " + zero
                    + Integer.toHexString(mCounter).toUpperCase());
        }

        // Setting name and icon here is what makes getTitle and getIcon return non-empty values.
        mRecordName = "WiFi";
        mRecordIcon = v.getResources().getDrawable(R.drawable.nxp_icon_wifi_pairing);
        return v;
    }

    /**
     * Formats mOriginalSize with the content_size_bytes resource string.
     */
    public String getSizeString(Context context) {
        return String.format(context.getResources().getString(R.string.content_size_bytes),
                mOriginalSize);
    }

    public String getNetworkSsid() {
        return mNetworkSsid;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getNetworkKey() {
        return mNetworkKey;
    }

    public int getAuthType() {
        return mAuthType;
    }

    public int getEncType() {
        return mEncType;
    }

    public WifiTypes getWifiType() {
        return mWifiType;
    }

    public void setOriginalSize(int size) {
        mOriginalSize = size;
    }

    @Override
    public int getSize() {
        return 0;
    }

    public void doImport() {
    }

    /**
     * Shows the SSID, except for handover select records, whose SSID field only holds a fixed
     * string, so a resource message is used instead.
     */
    @Override
    public String getSnip(Context context, Locale locale) {
        String remnant = this.mNetworkSsid;
        if (this.mWifiType.equals(WifiTypes.Hs))
            remnant = context.getString(R.string.wifi_hs_message);
        return remnant;
    }

    /**
     * Rejects null input. Returns null when findType yields NONE, because the switch has no case
     * for it. parseWifiHs and parseWifi throw IllegalArgumentException when the TNF or type does
     * not match exactly.
     */
    public static WifiRecord parse(NdefRecord record) {
        if (record == null)
            throw new IllegalArgumentException();

        WifiTypes wifiType = findType(record);
        switch (wifiType) {
        case Hs:
            return parseWifiHs(record);
        case wifi:
            return parseWifi(record);
        }
        return null;
    }

    /**
     * Decodes the type bytes as ASCII and lowercases them only for external and MIME TNFs. So
     * "application/vnd.wfa.wsc" matches in any case, while "Hs" matches only under other TNFs such
     * as well-known, since lowercasing would turn it into "hs", which is not a key.
     */
    public static WifiTypes findType(NdefRecord record) {
        String typeString = new String(record.getType(), TagWriterConstants.ASCII);
        if ((record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE)
                || (record.getTnf() == NdefRecord.TNF_MIME_MEDIA)) {
            typeString = typeString.toLowerCase();
        }

        final WifiTypes type = wifiTypeMap.get(typeString);
        return type == null ? WifiTypes.NONE : type;
    }

    /**
     * Checks TNF and exact type again because the caller's lookup may have matched a different
     * TNF. The result carries fixed strings, not values read from the payload, and its size is the
     * raw payload length.
     */
    private static WifiRecord parseWifiHs(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN)
            throw new IllegalArgumentException();

        if (!Arrays.equals(record.getType(), WIFI_HS))
            throw new IllegalArgumentException();

        byte[] payloadByte = record.getPayload();
        return new WifiRecord(payloadByte.length, "Handover Select Record", "WiFi", "", 0, 0,
                WifiTypes.Hs, record);
    }

    /**
     * Finds the start index of a two-byte pattern, scanning alternately from the front and from
     * the back of PayloadData. When the pair occurs more than once, whichever hit is reached first
     * in that alternation wins, so a later occurrence near the end can be returned before an
     * earlier one in the middle. It returns -1 for null or empty input, a pattern shorter than two
     * bytes, no match, or any exception.
     */
    private static int getIndex(byte[] PayloadData, byte[] SearchData) {
        try {
            if (PayloadData != null && PayloadData.length != 0 && SearchData != null
                    && SearchData.length >= 2) {

                for (int i = 0; i < PayloadData.length; i++) {

                    // For index i, j is the next byte and b mirrors i from the end. Example with
                    // length 4: i=0 checks positions 0 and 3, i=1 checks 1 and 2. The loop gives
                    // up once j reaches the end, at i = length - 1.
                    int j = i + 1;
                    int b = (PayloadData.length - i) - 1;
                    if (j >= PayloadData.length || b < 0) {
                        return -1;
                    }
                    if (PayloadData[i] == SearchData[0] && PayloadData[j] == SearchData[1]) {
                        return i;
                    }
                    // The b + 1 bound skips the mirrored check while b is the last index, where no
                    // second byte follows.
                    if (b + 1 < PayloadData.length && PayloadData[b] == SearchData[0]
                            && PayloadData[b + 1] == SearchData[1]) {
                        return b;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads SSID, MAC, key, auth type and enc type by locating each field's tag anywhere in the
     * payload, not by walking the structure. The first occurrence of each tag is used, except for
     * the key, which uses getIndex. A missing SSID, MAC, auth or enc tag makes checkRange throw
     * IllegalArgumentException, while a missing or truncated key yields "".
     */
    public static WifiRecord parseWifi(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA)
            throw new IllegalArgumentException();

        if (!Arrays.equals(record.getType(), WIFI_CARRIER_MIME_TYPE))
            throw new IllegalArgumentException();

        final byte[] payload = record.getPayload();
        if ((payload == null) || (payload.length < 2))
            throw new IllegalArgumentException("Record too short");

        // ISO-8859-1 maps every byte to exactly one char, so a char index returned by indexOf is
        // also the byte offset into payload.
        String payloadStr = new String(payload, Charset.forName("ISO-8859-1"));

        // Network SSID
        int ssidStartIndex = payloadStr.indexOf(new String(WIFI_CRED_SSID));
        // At least four bytes are needed from the tag: two tag bytes and two length bytes,
        // followed by the SSID text at offset 4.
        checkRange(payload, ssidStartIndex, 4);
        byte ssidLengthMsb = payload[ssidStartIndex + 2];
        byte ssidLengthLsb = payload[ssidStartIndex + 3];
        // Combines the two length bytes after the tag; for bytes 0x00 and 0x05 this gives 5, and
        // the next checkRange makes sure that many bytes follow.
        int ssidLength = (ssidLengthMsb >> 8) + ssidLengthLsb;
        checkRange(payload, ssidStartIndex + 4, ssidLength);
        String NetworkSsid = new String(payload, ssidStartIndex + 4, ssidLength);

        // MAC Address
        int macStartIndex = payloadStr.indexOf(new String(WIFI_CRED_MAC));
        // Ten bytes are required: tag, two length bytes and six MAC bytes at offset 4. The length
        // bytes themselves are not read, and six bytes are always taken.
        checkRange(payload, macStartIndex, 10);
        StringBuilder macAddrString = new StringBuilder();
        char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F' };

        // Each byte is inserted at the front, preceded by ":", so the byte order is reversed.
        // Bytes 01 02 03 04 05 06 build ":06:05:04:03:02:01", and the leading colon is dropped
        // later.
        for (int i = 0; i < 6; i++) {
            macAddrString.insert(
                    0,
                    new StringBuilder().append(hexArray[(payload[macStartIndex + 4 + i] >> 4) & 0x0F])
                            .append(hexArray[payload[macStartIndex + 4 + i] & 0x0F]).toString());
            macAddrString.insert(0, ":");
        }

        // Network Key
        String NetworkKey = null;
        // Unlike the other fields, the key has no checkRange. An index or length running past the
        // payload throws inside the try, is printed, and leaves NetworkKey null.
        int KeyIndex = getIndex(payload, WIFI_CRED_PASSWORD);
        if (KeyIndex != -1) {
            try {
                int keyLengthMsb = payload[KeyIndex + 2];
                int keyLengthLsb = payload[KeyIndex + 3];
                int keyLength = (keyLengthMsb >> 8) + keyLengthLsb;
                if (keyLength > 0) {
                    NetworkKey = new String(payload, KeyIndex + 4, keyLength);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (NetworkKey == null)
            NetworkKey = "";

        // Auth Type
        int authTypeStartIndex = payloadStr.indexOf(new String(WIFI_CRED_AUTH_TYPE));
        // Six bytes from the tag: tag, two length bytes, then the two value bytes at offsets 4 and
        // 5 that newWifiCarrierRecord writes high byte first.
        checkRange(payload, authTypeStartIndex, 6);
        byte auth_msb = payload[authTypeStartIndex + 4];
        byte auth_lsb = payload[authTypeStartIndex + 5];
        int authType = (auth_msb >> 8) + auth_lsb;

        // Enc Type
        int encTypeStartIndex = payloadStr.indexOf(new String(WIFI_CRED_ENC_TYPE));
        checkRange(payload, encTypeStartIndex, 6);
        byte enc_msb = payload[encTypeStartIndex + 4];
        byte enc_lsb = payload[encTypeStartIndex + 5];
        int encType = (enc_msb >> 8) + enc_lsb;

        // Removes the ':' left at the front by the last loop pass.
        String MacAdd = macAddrString.deleteCharAt(0).toString();

        // The size is measured on a rebuilt record with ID "0" and the same payload, matching the
        // ID newWifiCarrierRecord writes, not on the record as read.
        int size = new NdefMessage(new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                WifiRecord.WIFI_CARRIER_MIME_TYPE, "0".getBytes(), payload)).toByteArray().length;
        return new WifiRecord(size, NetworkSsid, MacAdd, NetworkKey, authType,
                encType, WifiTypes.wifi, record);
    }

    /**
     * Throws unless payload holds length bytes starting at start; a negative start, which is what
     * indexOf returns for a missing tag, fails here. The comparison is written as subtraction so
     * that start + length cannot overflow.
     */
    private static void checkRange(byte[] payload, int start, int length) {
        if (start < 0 || length < 0 || start > payload.length - length)
            throw new IllegalArgumentException("Record too short");
    }

    /**
     * Looks only at the first record. A credential record is returned as is, a handover select
     * record is resolved to its carrier record, and any other type gives null.
     */
    public static NdefRecord getWifiRecord(NdefMessage ndefMsg) {
        NdefRecord record = ndefMsg.getRecords()[0];
        WifiTypes wifiType = findType(record);
        switch (wifiType) {
        case Hs:
            return getHSWifiRecord(ndefMsg);
        case wifi:
            return record;
        }
        return null;
    }

    /**
     * Resolves a handover select record to the record it references. For a payload shorter than 10
     * bytes, it falls back to the second record of the message, or null if there is none.
     */
    private static NdefRecord getHSWifiRecord(NdefMessage ndefMsg) {
        NdefRecord[] records = ndefMsg.getRecords();
        byte[] hsPayload = records[0].getPayload();
        if (hsPayload.length < 10) {
            if (records.length < 2) {
                return null;
            }
            return getWifiRecord(new NdefMessage(ndefMsg.getRecords()[1]));
        }

        // Carrier reference: length at offset 7, reference bytes from offset 8
        int refLength = hsPayload[7] & 0xFF;
        // Example: a 12-byte payload with byte 7 equal to 1 gives refLength 1, within the 4 bytes
        // available from offset 8, so carrierRef is the single byte at offset 8. A length past the
        // end returns null instead of reading out of bounds.
        if (refLength > hsPayload.length - 8) {
            return null;
        }
        byte[] carrierRef = new byte[refLength];
        for (int i = 0; i < refLength; i++) {
            carrierRef[i] = hsPayload[i + 8];
        }

        for (NdefRecord record : records) {
            // Skips the first record by identity and matches the reference against record IDs. The
            // match goes back through getWifiRecord, so a referenced record of unknown type gives
            // null.
            if (record != records[0] && Arrays.equals(record.getId(), carrierRef)) {
                NdefRecord[] recs = { record };
                return getWifiRecord(new NdefMessage(recs));
            }
        }
        return null;
    }

    /**
     * Builds a credential-type record from plain values without a source NdefRecord.
     */
    public static WifiRecord valueOf(int size, String NetworkSsid, String MACAddress,
            String NetworkKey, int authType, int encType) {
        return new WifiRecord(size, NetworkSsid, MACAddress, NetworkKey, authType, encType,
                WifiTypes.wifi);
    }

    /**
     * True when any record in the message, not only the first, is a MIME record of the carrier
     * type.
     */
    public static boolean isWifiRecord(NdefMessage ndefMsg) {
        for (NdefRecord record : ndefMsg.getRecords()) {
            if ((record.getTnf() == NdefRecord.TNF_MIME_MEDIA)
                    && (Arrays.equals(record.getType(), WIFI_CARRIER_MIME_TYPE))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one MIME record with ID "0". Its payload is the credential tag, a two-byte total
     * length, the SSID, MAC, key, auth and enc fields each written as tag, two-byte length and
     * value, and finally the vendor bytes. When both SSID and MAC are empty, it returns a
     * TNF_EMPTY record instead.
     */
    public static NdefRecord newWifiCarrierRecord(String strSsid, String strMac, String strKey,
            int iAuthType, int iEncType) {
        if (!TextUtils.isEmpty(strMac) || !TextUtils.isEmpty(strSsid)) {

            byte[] Wifi_Network_Ssid = WIFI_CRED_SSID;
            // The high length byte is always 0 and the low byte is the length cast to byte, so
            // only lengths up to 255 are stored as such; 300 bytes would be written as 44. The
            // length counts bytes in the default charset, not characters.
            byte[] Wifi_Network_SsidLength = new byte[] { (byte) 0,
                    (byte) strSsid.getBytes().length };
            byte[] Wifi_Network_SsidValue = strSsid.getBytes();

            byte[] Wifi_Network_Mac = WIFI_CRED_MAC;
            byte[] Wifi_Network_Mac_bytes = parseMacAddressWifi(strMac);
            byte[] Wifi_Network_MacLength = new byte[] { (byte) 0,
                    (byte) Wifi_Network_Mac_bytes.length };
            byte[] Wifi_Network_MacValue = Wifi_Network_Mac_bytes;

            byte[] Wifi_Network_Key = WIFI_CRED_PASSWORD;
            byte[] Wifi_Network_KeyLength = new byte[] { (byte) 0,
                    (byte) strKey.getBytes().length };
            byte[] Wifi_Network_KeyValue = strKey.getBytes();

            byte[] Wifi_Auth_Type = WIFI_CRED_AUTH_TYPE;
            byte[] Wifi_Auth_Type_Length = { 0, 2 };
            // Two-byte big-endian value: iAuthType 0x0020 becomes bytes 0x00 and 0x20, which
            // parseWifi reads back from offsets 4 and 5 after the tag.
            byte[] Wifi_Auth_Type_Value = new byte[] { (byte) (iAuthType >> 8), (byte) iAuthType };

            byte[] Wifi_Enc_Type = WIFI_CRED_ENC_TYPE;
            byte[] Wifi_Enc_Type_Length = { 0, 2 };
            byte[] Wifi_Enc_Type_Value = new byte[] { (byte) (iEncType >> 8), (byte) iEncType };

            byte[] payload = Bytes.concat(Bytes.concat(Bytes.concat(
                    Bytes.concat(Bytes.concat(Bytes.concat(Bytes.concat(Bytes.concat(Bytes.concat(
                            Bytes.concat(Bytes.concat(Bytes.concat(Bytes.concat(Bytes.concat(
                                    Wifi_Network_Ssid, Wifi_Network_SsidLength),
                                    Wifi_Network_SsidValue), Wifi_Network_Mac),
                                    Wifi_Network_MacLength), Wifi_Network_MacValue),
                            Wifi_Network_Key), Wifi_Network_KeyLength), Wifi_Network_KeyValue),
                            Wifi_Auth_Type), Wifi_Auth_Type_Length), Wifi_Auth_Type_Value),
                    Wifi_Enc_Type), Wifi_Enc_Type_Length), Wifi_Enc_Type_Value);
            // The total length uses the same single-byte scheme, so a field list longer than 255
            // bytes stores only the low byte of its size.
            payload = Bytes.concat(new byte[] { (byte) 0, (byte) payload.length }, payload);

            // The vendor bytes come after the length-prefixed block, so the length written above
            // does not include them.
            payload = Bytes.concat(Bytes.concat(WIFI_ATTRIB_CRED, payload), WIFI_CRED_VENDOR);
            NdefRecord wifiCarrierRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                    WIFI_CARRIER_MIME_TYPE, Arrays.copyOfRange("0".getBytes(), 0, 1), payload);
            return wifiCarrierRecord;
        }

        // return an empty Wifi Carrier Record
        return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0], new byte[0]);
    }

    /**
     * Drops every non-alphanumeric character, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". Only
     * a 12-character result is converted through hexToBytes and reverseBytes; anything else
     * returns six zero bytes.
     */
    public static byte[] parseMacAddressWifi(String btMacAddress) {
        String sPattern = "[^a-zA-Z0-9]+";
        byte[] bytesMac = new byte[6];
        btMacAddress = btMacAddress.replaceAll(sPattern, "");
        if (btMacAddress.length() == 12) {
            byte[] tempBytes = CustomModules.getUtility().hexToBytes(btMacAddress);
            bytesMac = CustomModules.getUtility().reverseBytes(tempBytes);
        }
        return bytesMac;
    }

    /**
     * Seeds the editor with this record's values, which also become its unchanged baseline.
     */
    @Override
    public EditNDEFRecordInfo getEditInfo(Activity act) {
        EditNDEFRecordInfo info = new WifiEditNDEFRecordInfo(mNetworkSsid, mMacAddress, mNetworkKey,
                mAuthType, mEncType);
        return info;
    }

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }

    /**
     * Form state for editing a WiFi record. The m* fields follow the UI through the listener
     * callbacks, the mOrig* fields hold the last committed values for hasChanged, and getView must
     * run before any callback, since it assigns the widget fields those callbacks read.
     */
    public static class WifiEditNDEFRecordInfo extends EditNDEFRecordInfo implements TextWatcher,
            AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
        private boolean mHandoverSelect;
        private String mNetworkSsid;
        private String mMacAddress;
        private String mNetworkKey;
        private int mAuthType;
        private int mEncType;
        /**
         * Baseline compared by hasChanged and replaced by updateNDEFRecordData.
         */
        private String mOrigNetworkSsid;
        private String mOrigMacAddress;
        private String mOrigNetworkKey;
        private int mOrigAuthType;
        private int mOrigEncType;
        private String mEditRecordName = "";
        private Drawable mEditRecordIcon;
        private EditText mEditNetworkSsid;
        private EditText mEditMacAddress;
        private EditText mEditNetworkKey;
        private CheckBox mCheckMacAddress;
        private Spinner mSpinAuthType;
        private Spinner mSpinEncType;
        private boolean mShouldReturnIsoWrite = false;

        /**
         * Defaults to an all-FF MAC, which getView treats as the unchecked state of the MAC
         * checkbox; because the MAC is non-empty, a default instance is not isEmpty.
         */
        public WifiEditNDEFRecordInfo() {
            this("", "FF:FF:FF:FF:FF:FF", "", 0, 0);
        }

        public WifiEditNDEFRecordInfo(String mNetworkSsid, String mMacAddress, String mNetworkKey,
                int mAuthType, int mEncType) {
            super(RECORD_TYPE);
            this.mNetworkSsid = mNetworkSsid;
            this.mMacAddress = mMacAddress;
            this.mNetworkKey = mNetworkKey;
            this.mAuthType = mAuthType;
            this.mEncType = mEncType;
            this.mOrigNetworkSsid = mNetworkSsid;
            this.mOrigMacAddress = mMacAddress;
            this.mOrigNetworkKey = mNetworkKey;
            this.mOrigAuthType = mAuthType;
            this.mOrigEncType = mEncType;
        }

        /**
         * Only the current values are parcelled, so after restoring, the baseline equals the
         * current values and edits made before parcelling no longer count as changed.
         */
        protected WifiEditNDEFRecordInfo(Parcel in) {
            super(in);
            mNetworkSsid = in.readString();
            mMacAddress = in.readString();
            mNetworkKey = in.readString();
            mAuthType = in.readInt();
            mEncType = in.readInt();
            mOrigNetworkSsid = mNetworkSsid;
            mOrigMacAddress = mMacAddress;
            mOrigNetworkKey = mNetworkKey;
            mOrigAuthType = mAuthType;
            mOrigEncType = mEncType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<WifiEditNDEFRecordInfo> CREATOR = new Parcelable.Creator<WifiEditNDEFRecordInfo>() {

            @Override
            public WifiEditNDEFRecordInfo createFromParcel(Parcel in) {
                return new WifiEditNDEFRecordInfo(in);
            }

            @Override
            public WifiEditNDEFRecordInfo[] newArray(int size) {
                return new WifiEditNDEFRecordInfo[size];
            }

        };

        public void setHandoverSelect(boolean hs) {
            this.mHandoverSelect = hs;
        }

        public void setReturnInsteadofWrite(boolean shouldReturnIsoWrite) {
            mShouldReturnIsoWrite = shouldReturnIsoWrite;
        }

        /**
         * Empty means every string is null or "" and both type codes are 0.
         */
        @Override
        public boolean isEmpty() {
            return ((this.mMacAddress == null) || this.mMacAddress.length() == 0)
                    && ((this.mNetworkSsid == null) || this.mNetworkSsid.length() == 0)
                    && ((this.mNetworkKey == null) || this.mNetworkKey.length() == 0)
                    && mAuthType == 0 && mEncType == 0;
        }

        /**
         * Returns false when both MACs are non-null and every field equals its baseline. Otherwise
         * it returns true if any field on either side is non-null or non-zero, so a pair of null
         * MACs with other fields set counts as changed.
         */
        @Override
        public boolean hasChanged() {
            if ((mOrigMacAddress != null) && (mMacAddress != null)
                    && mOrigMacAddress.equals(mMacAddress) && mOrigNetworkSsid.equals(mNetworkSsid)
                    && mOrigNetworkKey.equals(mNetworkKey) && mOrigAuthType == mAuthType
                    && mOrigEncType == mEncType) {
                return false;
            }
            return mOrigMacAddress != null || mMacAddress != null
                    || mOrigNetworkSsid != null || mNetworkSsid != null || mOrigNetworkKey != null
                    || mNetworkKey != null || mOrigAuthType != 0 || mAuthType != 0
                    || mOrigEncType != 0 || mEncType != 0;

        }

        @Override
        public void updateNDEFRecordFileLocation(String filename) {
        }

        /**
         * Commits the current values as the new baseline, after which hasChanged reports false
         * until the next edit.
         */
        @Override
        public void updateNDEFRecordData() {
            mOrigNetworkSsid = mNetworkSsid;
            mOrigMacAddress = mMacAddress;
            mOrigNetworkKey = mNetworkKey;
            mOrigAuthType = mAuthType;
            mOrigEncType = mEncType;
        }

        /**
         * Fills each widget first and only then attaches this object as listener, so the initial
         * setText calls do not trigger afterTextChanged.
         */
        @Override
        public View getView(Activity act, LayoutInflater inflater, ViewGroup parent,
                onNDEFRecordEdited checkListener) {
            View v = buildView(act, inflater, R.layout.tag_edit_wifi_carrier, parent,
                    checkListener);

            // SSID
            mEditNetworkSsid = (EditText) v.findViewById(R.id.network_ssid);
            mEditNetworkSsid.setText(mNetworkSsid);
            mEditNetworkSsid.addTextChangedListener(this);

            // MAC Address
            mEditMacAddress = (EditText) v.findViewById(R.id.mac_address);
            mEditMacAddress.setText(mMacAddress);
            mEditMacAddress.addTextChangedListener(this);

            // Network Key
            mEditNetworkKey = (EditText) v.findViewById(R.id.wifi_password);
            mEditNetworkKey.setText(mNetworkKey);
            mEditNetworkKey.addTextChangedListener(this);

            // Auth Type
            mSpinAuthType = (Spinner) v.findViewById(R.id.auth_type);
            // Spinners select by index, so the stored code is first mapped to its position in the
            // values array.
            int selection = getAuthPosition(mAuthType, act);
            mSpinAuthType.setSelection(selection);
            mSpinAuthType.setOnItemSelectedListener(this);

            // Enc Type
            mSpinEncType = (Spinner) v.findViewById(R.id.enc_type);
            selection = getEncPosition(mEncType, act);
            mSpinEncType.setSelection(selection);
            mSpinEncType.setOnItemSelectedListener(this);

            // The listener is attached before setChecked, so if the box starts checked, unchecking
            // it here runs onCheckedChanged and writes the all-FF MAC. Any other MAC leaves the
            // box in its layout state.
            mCheckMacAddress = (CheckBox) v.findViewById(R.id.mac_checkbox);
            mCheckMacAddress.setOnCheckedChangeListener(this);
            if (mMacAddress.equals("FF:FF:FF:FF:FF:FF")) {
                mCheckMacAddress.setChecked(false);
            }

            mEditRecordName = "WiFi";
            mEditRecordIcon = v.getResources().getDrawable(R.drawable.nxp_icon_wifi_pairing);
            // Tells the edit listener once the form is bound, so the initial values are reported.
            recordEdited.recordChanged();
            return v;
        }

        /**
         * Returns the index of iAuthType in authTypeOptionsValues; a code not in the array selects
         * position 0.
         */
        public int getAuthPosition(int iAuthType, Activity act) {
            final String[] opts = act.getResources().getStringArray(R.array.authTypeOptionsValues);
            for (int i = 0; i < opts.length; i++) {
                if (Integer.parseInt(opts[i]) == iAuthType) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Same lookup as getAuthPosition, but over encTypeOptionsValues.
         */
        public int getEncPosition(int iEncType, Activity act) {
            final String[] opts = act.getResources().getStringArray(R.array.encTypeOptionsValues);
            for (int i = 0; i < opts.length; i++) {
                if (Integer.parseInt(opts[i]) == iEncType) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void setActivity(Activity act) {
        }

        /**
         * Calls the callback at once on the calling thread; the main and backup messages are built
         * the same way.
         */
        @Override
        public void convertToNdefMessageAsync(Activity act, NdefConvertCallback callback) {
            NdefRecord[] recs = { getValue() };
            NdefRecord[] backupRecs = { getBackupValue() };
            callback.createdMessage(new NdefMessage(recs), new NdefMessage(backupRecs));
        }

        /**
         * Serializes the current form values; with SSID and MAC both empty, this is the TNF_EMPTY
         * record from newWifiCarrierRecord.
         */
        @Override
        public NdefRecord getValue() {
            NdefRecord ndefRecord = WifiRecord.newWifiCarrierRecord(mNetworkSsid, mMacAddress,
                    mNetworkKey, mAuthType, mEncType);
            return ndefRecord;
        }

        @Override
        public NdefRecord getBackupValue() {
            NdefRecord ndefRecord = WifiRecord.newWifiCarrierRecord(mNetworkSsid, mMacAddress,
                    mNetworkKey, mAuthType, mEncType);
            return ndefRecord;
        }

        /**
         * Measures the full serialized single-record message, including NDEF headers, not just the
         * payload.
         */
        @Override
        public long getExpectedSize(Context context) {
            NdefRecord[] recs = { getValue() };
            long totSize = new NdefMessage(recs).toByteArray().length;
            return totSize;
        }

        @Override
        public String getScreen() {
            return "WiFi";
        }

        @Override
        public Intent getIntent(boolean startActivity) {
            return null;

        }

        @Override
        public void handleIntentResult(Context ctx, Intent data) {
        }

        /**
         * Writes the same five values, in the same order, that the Parcel constructor reads after
         * super.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mNetworkSsid);
            dest.writeString(mMacAddress);
            dest.writeString(mNetworkKey);
            dest.writeInt(mAuthType);
            dest.writeInt(mEncType);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * One watcher serves all three fields, so every edit rereads all of them rather than only
         * the field that changed.
         */
        @Override
        public void afterTextChanged(Editable edit) {
            mNetworkSsid = mEditNetworkSsid.getText().toString();
            mMacAddress = mEditMacAddress.getText().toString();
            mNetworkKey = mEditNetworkKey.getText().toString();
            recordEdited.recordChanged();
        }

        /**
         * Either spinner firing rereads both, mapping each selected position through its values
         * array, so the spinner entries must stay index-aligned with those arrays.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            int selAuthType = mSpinAuthType.getSelectedItemPosition();
            String value = v.getResources().getStringArray(R.array.authTypeOptionsValues)[selAuthType];
            mAuthType = Integer.parseInt(value);

            int selEncType = mSpinEncType.getSelectedItemPosition();
            value = v.getResources().getStringArray(R.array.encTypeOptionsValues)[selEncType];
            mEncType = Integer.parseInt(value);
            recordEdited.recordChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Checked fills the MAC field with the BSSID of the current WiFi connection; unchecked
         * restores the all-FF MAC. Both go through setText, so afterTextChanged updates
         * mMacAddress.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                WifiManager wifiMgr = (WifiManager) buttonView.getContext()
                        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                mEditMacAddress.setText(wifiInfo.getBSSID());
            } else {
                mEditMacAddress.setText("FF:FF:FF:FF:FF:FF");
            }

        }

        @Override
        public String getTitle() {
            return mEditRecordName;
        }

        @Override
        public Drawable getIcon() {
            return mEditRecordIcon;
        }

    }

    /**
     * Converts one hex character to its value, for example 'c' to 12; any character that is not a
     * hex digit yields 0.
     */
    public static int hexDigitToInt(final char hexDigit) {
        if ((hexDigit >= '0') && (hexDigit <= '9'))
            return hexDigit - '0';
        if ((hexDigit >= 'a') && (hexDigit <= 'f'))
            return 10 + (hexDigit - 'a');
        if ((hexDigit >= 'A') && (hexDigit <= 'F'))
            return 10 + (hexDigit - 'A');
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild WifiRecord instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<WifiRecord> CREATOR = new Parcelable.Creator<WifiRecord>() {

        @Override
        public WifiRecord createFromParcel(Parcel in) {
            return new WifiRecord(in);
        }

        @Override
        public WifiRecord[] newArray(int size) {
            return new WifiRecord[size];
        }

    };
}
