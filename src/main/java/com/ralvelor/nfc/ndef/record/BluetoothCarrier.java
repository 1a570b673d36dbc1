package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.Bytes;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Provides a carrier record for the BT OOB format
 */
public final class BluetoothCarrier extends RecordWrapper {

	/**
	 * mime type
	 */
	private static final byte[] mimeType = { 'a', 'p', 'p', 'l', 'i', 'c', 'a', 't', 'i', 'o', 'n', '/',
			'v', 'n', 'd', '.', 'b', 'l', 'u', 'e', 't', 'o', 'o', 't', 'h', '.', 'e', 'p', '.',
			'o', 'o', 'b' };
	/**
	 * MAC address
	 */
	private final String macAddress;
	/**
	 * device name
	 */
	private final String deviceName;
	
	/* (non-Javadoc)
	 * @see com.ralvelor.nfc.ndef.record.RecordWrapper#toNdefRecord()
	 */
	@Override
	public final NdefRecord toNdefRecord() {
		// Rebuilds the record from the stored MAC and name instead of returning the wrapped
		// record, so EIR entries other than the name are not kept.
		return createRecord(macAddress, deviceName);
	}

	/**
	 * Create new instance
	 * 
	 * @param macAddress mac address of device to report
	 * @param deviceName device name to report
	 * @param underlyingRecord underlying NDEF record
	 */
	private BluetoothCarrier(final String macAddress, final String deviceName, final NdefRecord underlyingRecord) {
		super(underlyingRecord);
		// The MAC is required; an empty device name leaves out the name entry when encoding.
		this.macAddress = Preconditions.checkNotNull(macAddress);
		this.deviceName = deviceName;
	}

	@Override
	public final int getCarrierType() {
		return 1;
	}

	/**
	 * Numeric value of a hex digit
	 * 
	 * @param c character
	 * @return value of the digit, 0 if c is not a hex digit
	 */
	private static int hexDigitValue(char c) {
		if (c >= '0' && c <= '9')
			return (c - '0');
		if (c >= 'a' && c <= 'f')
			return 10 + (c - 'a');
		if (c >= 'A' && c <= 'F')
			return 10 + (c - 'A');

		// Non-hex input gives 0; createRecord keeps only hex digits, so it never passes one here.
		return 0;
	}

	/**
	 * Create message to transmit BT device data
	 * 
	 * @param macAddress MAC address
	 * @param deviceName device name
	 * @return NDEF record
	 */
	public static NdefRecord createRecord(final String macAddress, final String deviceName) {
		final StringBuilder builder = new StringBuilder();
		// Keep only hex digits so any separator drops out: "01:23:45:67:89:ab" becomes
		// "0123456789ab".
		for (int i = 0; i < macAddress.length(); ++i) {
			final char c = macAddress.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F'))
				builder.append(c);
		}
		final String macAddressBytes = builder.toString();


		byte[] macBytes = new byte[6];
        // Exactly 12 digits are needed; any other count leaves all six bytes zero.
        if (macAddressBytes.length() == 12) {
            // Byte i takes digit 2i as the high nibble and digit 2i+1 as the low one, so "AB"
            // gives 0xAB.
            for (int i = 0; i < 6; ++i)
                macBytes[i] = (byte) ((hexDigitValue(macAddressBytes.charAt(i << 1)) << 4) | hexDigitValue(macAddressBytes.charAt((i << 1) + 1)));
        }
        else
            macBytes = new byte[6]; // defaults to "00:00:00:00:00:00";


		// Characters outside US-ASCII are replaced during encoding.
		byte[] deviceNameBytes = deviceName.getBytes(Charset.forName("US-ASCII"));
		byte[] deviceNameAd = null;

		// The name entry is length, type, name, and the length counts the type byte: "Car" gives
		// 04 09 43 61 72.
		if (deviceName != null && deviceName.length() > 0)
			deviceNameAd = Bytes.concat(new byte[] { (byte) ((deviceNameBytes.length + 1)), 0x09/*AD complete name*/},
                deviceNameBytes);


		// Two-byte little-endian length of what follows the MAC, with only the low byte set. With
		// "Car" the payload is 05 00, six MAC bytes, then the 5-byte entry: 13 bytes.
		byte[] payload = Bytes.concat(new byte[] { (byte) (deviceNameAd != null ? deviceNameAd.length : 0), 0x00 }, macBytes);

		if (deviceNameAd != null)
			payload = Bytes.concat(payload, deviceNameAd);

		// Empty record id.
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType, new byte[0], payload);
	}

    
	/**
	 * Create new instance from NDEF record
	 * 
	 * @param record
	 * @return new instance
	 */
	public static BluetoothCarrier fromRecord(final NdefRecord record) {
		Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_MIME_MEDIA);
		Preconditions.checkArgument(Arrays.equals(record.getType(), mimeType));

		// Stays empty when there is no Complete Local Name entry.
		String deviceName = "";
		final byte[] payload = record.getPayload();
		// Needs at least the two length bytes before reading them.
		if (payload == null || payload.length < 2)
			throw new IllegalArgumentException("Record too short");
        
        // two byte little endian length of the data following the 6 byte MAC address
		int pairingHashDataLength = (payload[0] & 0xFF) | ((payload[1] & 0xFF) << 8);
        // Total must be length + 2 + 6. The length is never negative, so this also guarantees the
        // six MAC bytes at offsets 2 to 7.
        if (pairingHashDataLength + 8 != payload.length)
            throw new IllegalArgumentException("Length incorrect");
        
        // 6byte MAC address
        final StringBuilder builder = new StringBuilder();
        final char[] hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Formats as uppercase pairs joined by colons, e.g. "01:23:45:67:89:AB"; the trailing
        // colon is removed below.
        for (int i=0;i<6;i++) {
            builder.append(hexDigits[(payload[i+2]>>4) & 0xF]);
            builder.append(hexDigits[payload[i+2] & 0xF]);
            builder.append(":");
        }
        builder.deleteCharAt(builder.length()-1);
        String macAddress = builder.toString();
        
        // EIR entries (length, type, data) follow the length field and the MAC address
        for (int i=8;i<pairingHashDataLength+6+2;) {
            // Entry length, counting the type byte and the data.
            int v = payload[i] & 0xFF;
            i++;
            
            // A zero length consumes only that byte.
            if (v == 0)
                continue;
            
            // The entry must end inside the stated length; as v is at least 1 here, the type byte
            // is in range.
            if (i+v>pairingHashDataLength+6+2)
                throw new IllegalArgumentException("Invalid EIR record");
            
			byte dataType = payload[i];

            switch (dataType)
            {
                case 0x09: //Complete Local Name
                    // v - 1 data bytes follow the type byte. A later name entry replaces an
                    // earlier one, and other types are skipped.
                    byte[] bytes = new byte[v-1];
                    System.arraycopy(payload, i+1, bytes, 0, v-1);
                    deviceName = new String(bytes, Charset.forName("US-ASCII"));
                    
                    break;
            }
            
            // Skip over the type and data to the next length byte.
            i += v;
        }
        
		return new BluetoothCarrier(macAddress, deviceName, record);
	}

	/**
	 * Check if a record is a valid instance of this record wrapper
	 * 
	 * @param record
	 * @return true if record is an instance
	 */
	public static boolean isValidRecord(final NdefRecord record) {
		boolean rval = false;
		try {
			// Valid means fromRecord throws no IllegalArgumentException; any other exception, such
			// as a NullPointerException for a null record, propagates.
			fromRecord(record);
			rval = true;
		} catch (IllegalArgumentException e) {
		}
		return rval;
	}

	@Override
	public final View createView(final Activity activity, final LayoutInflater inflater, final ViewGroup parent,
			final View.OnClickListener handler, final Object viewTag) {
		// Not attached to the parent; the caller adds the returned view.
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.tag_bluetooth_carrier, parent, false);
		final TextView primary = (TextView) layout.findViewById(R.id.primary);
		final TextView secondary = (TextView) layout.findViewById(R.id.secondary);
		final TextView tertiary = (TextView) layout.findViewById(R.id.tertiary);
		final Locale locale = Locale.getDefault();
		primary.setText(getDisplayName(activity));
		secondary.setText(R.string.bluetooth_carrier);
		tertiary.setText(getSizeDescription(activity));
		if (handler != null) {
			layout.setOnClickListener(handler);
		}
		layout.setTag(viewTag);
		return layout;
	}

	/**
	 * Create instance of {@link RecordEditInfo} for this record type
	 */
	@Override
	public final RecordEditInfo createEditInfo() {
		// The current values become the editor's originals, which hasChanges compares against.
		return new BluetoothCarrier$BluetoothCarrierRecordEditInfo(macAddress, deviceName);
	}

	/**
	 * Get device MAC address
	 * 
	 * @return device MAC address
	 */
	public final String getMacAddress() {
		return macAddress;
	}

	@Override
	public final String getDisplayName(final Context context) {
		// An empty name leaves a trailing space.
		return macAddress + " " + deviceName;
	}
}
