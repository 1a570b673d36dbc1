package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

import com.ralvelor.nfc.util.TagWriterConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts vCard, MECARD or BIZCARD QR text into a MIME "text/vCard" NDEF record; MECARD and
 * BIZCARD are rewritten as vCard 2.1 first.
 */
public class CardParser implements QrToNdefParser
{
	static final byte MECARD_FORMAT = 1;
	static final byte BIZCARD_FORMAT = 2;
	/**
	 * Keyed by logical property, then by format, giving that format's property name; "" marks a
	 * format without that property. It is static, so every constructor rebuilds it with the same
	 * entries.
	 */
	private static final Map<String, Map<Byte, String>> PROPERTY_MAP = new HashMap<String, Map<Byte, String>>();
	static final byte VCARD_FORMAT = 0;

	static final String FULL_NAME = "FULL_NAME";
	static final String NAME_COMPONENTS = "NAME_COMPONENTS";
	static final String ADDRESS = "ADDRESS";
	static final String TELEPHONE = "TELEPHONE";
	static final String EMAIL = "EMAIL";

	/**
	 * The QR-code format identifier.
	 **/
	byte qrFormat;

	/**
	 * Finds the QR code format identifier.
	 * @param str the string that may contain a supported QR code format identifier.
	 * @return the QR code format identifier code if present and {@code null} otherwise.
	 */
	Byte findQrFormat(final String str)
	{
		// The prefixes do not overlap, so HashMap iteration order does not change the result.
		final Map<String, Byte> formats = new HashMap<String, Byte>();
		formats.put("BEGIN:VCARD", VCARD_FORMAT);
		formats.put("MECARD:", MECARD_FORMAT);
		formats.put("BIZCARD:", BIZCARD_FORMAT);

		boolean found = false;
		String head = null;
		final Iterator<String> itr = formats.keySet().iterator();
		while (itr.hasNext() && !found)
		{
			head = itr.next();
			// The match is case-insensitive on the input; the keys are already upper case.
			found = str.toUpperCase().startsWith(head);
		}
		return found? formats.get(head): null;
	}

	/**
	 * Initialize the properties map
	 */
	CardParser()
	{
		Map<Byte, String> m = new HashMap<Byte, String>();
		m.put(VCARD_FORMAT, "FN");
		m.put(BIZCARD_FORMAT, "N");
		m.put(MECARD_FORMAT, "");
		PROPERTY_MAP.put(FULL_NAME, m);

		m = new HashMap<Byte, String>();
		m.put(VCARD_FORMAT, "N");
		m.put(MECARD_FORMAT, "N");
		m.put(BIZCARD_FORMAT, "");
		PROPERTY_MAP.put(NAME_COMPONENTS, m);

		m = new HashMap<Byte, String>();
		m.put(VCARD_FORMAT, "ADR");
		m.put(MECARD_FORMAT, "ADR");
		m.put(BIZCARD_FORMAT, "A");
		PROPERTY_MAP.put(ADDRESS, m);

		m = new HashMap<Byte, String>();
		m.put(VCARD_FORMAT, "TEL");
		m.put(MECARD_FORMAT, "TEL");
		m.put(BIZCARD_FORMAT, "B");
		PROPERTY_MAP.put(TELEPHONE, m);

		m = new HashMap<Byte, String>();
		m.put(VCARD_FORMAT, "EMAIL");
		m.put(MECARD_FORMAT, "EMAIL");
		m.put(BIZCARD_FORMAT, "E");
		PROPERTY_MAP.put(EMAIL, m);
	}




	@Override
	public boolean isApplicable(String contents) {
		try{
			// Unboxing a null Byte into the byte field throws NullPointerException, so this
			// returns true only when a known header was found. It also sets qrFormat, which
			// parseVcardString relies on.
			qrFormat = findQrFormat(contents);
			return true;
		}catch (NullPointerException e){
			return false;
		}
	}

	@Override
	public NdefRecord parse(String string) {
		// Calling isApplicable here sets qrFormat for this input before parseVcardString reads it.
		if(!isApplicable(string)) throw new IllegalArgumentException();

		final String vcardString = parseVcardString(string);
		// null when the content yields no properties or no full name.
		if (vcardString == null)
		{
			return null;
		}

		final byte[] payload  = vcardString.getBytes(TagWriterConstants.UTF_8);
		byte[] mimType = "text/vCard".getBytes(TagWriterConstants.UTF_8);
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimType, new byte[0], payload);
	}

	/**
	 * Parse the contact information from the specified result.
	 *
	 * @param contents the result of QR-code scanner.
	 * @return the contact information.
	 */
	public String parseVcardString(final String contents)
	{
		Map<String, String> properties;
		// Uses the qrFormat stored by the last isApplicable call, not a format detected from
		// contents.
		switch (qrFormat)
		{
		case VCARD_FORMAT:
			// vCard text is passed through unchanged.
			return contents;
		case MECARD_FORMAT:
			properties = mecardToMap(contents);
			break;
		case BIZCARD_FORMAT:
			properties = bizcardToMap(contents);
			break;
		default:
			return null;
		}
		return buildVcardString(properties);
	}

	/**
	 * Creates a string with vCard format from the specified name/value pairs.
	 * Following vCard format rules the property names and values are separated using the ':' character, all properties must be grouped between two
	 * properties: "BEGIN" and "END".
	 * @param properties the name/value pairs.
	 * @return a string with vCard format.
	 */
	String buildVcardString(final Map<String, String> properties)
	{
		if (properties == null || properties.isEmpty())
		{
			return null;
		}

		// Example: {FULL_NAME="John Doe ", TELEPHONE="123"} becomes
		// "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:John Doe \r\nTEL:123\r\nEND:VCARD", with line order
		// following HashMap iteration.
		final StringBuilder buildVcard = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
		boolean hasNames = false;
		Iterator<String> pItr = properties.keySet().iterator();
		String name = null;
		String value = null;
		while (pItr.hasNext())
		{
			name = pItr.next();
			value = properties.get(name);
			if (value == null)
			{
				continue;
			}
			// Output without FN is rejected below, even when other properties exist.
			if (name.equals(FULL_NAME))
			{
				hasNames = true;
			}
			// Names not in PROPERTY_MAP, such as X-NOTE, are written as they are.
			if (PROPERTY_MAP.containsKey(name))
			{
				final Map<Byte, String> values = PROPERTY_MAP.get(name);
				name = values.get(VCARD_FORMAT);
			}
			buildVcard.append(name);
			buildVcard.append(':');
			buildVcard.append(value);
			buildVcard.append("\r\n");
		}
		if (!hasNames)
		{
			return null;
		}
		buildVcard.append("END:VCARD");
		return buildVcard.toString();
	}

	/**
	 * Associates the property name for one vCard format with its equivalent in other format.
	 * @param name the name of the source property.
	 * @param format the name of the source vCard format that represent the first argument.
	 * @return the property name for the VCARD format.
	 */
	String getPropertyName(final String name, final byte format)
	{
		final Iterator<String> itr = PROPERTY_MAP.keySet().iterator();
		String key = null;
		while (itr.hasNext())
		{
			key = itr.next();
			final Map<Byte, String> values = PROPERTY_MAP.get(key);
			// An empty name matches the format whose entry is "": FULL_NAME for MECARD,
			// NAME_COMPONENTS for BIZCARD.
			if (name.equalsIgnoreCase(values.get(format)))
			{
				return key;
			}
		}
		return null;
	}

	/**
	 * Parse text with MECARD format and converts it into a Map with name/value pairs that can be used to create a vCard. All property names are
	 * converted to that valid for vCard format (e.g TEL to TEL; EMAIL to EMAIL...). If the property name has not defined in vCard the property
	 * name is prepended with 'X-'. If the value is formed by subvalues (e.g. N for MECARD property can be parsed with NAME_COMPONENTS property)
	 * multiple properties are added for the different sub values.
	 *
	 * @param mecardString the contact information with MECARD format.
	 * @return a Map with name/value pairs formed by VCARD property name and its value.
	 */
	Map<String, String> mecardToMap(final String mecardString)
	{
		// Drops everything up to the first ':', which is the MECARD: header.
		final String content = mecardString.substring(mecardString.indexOf(':') + 1);
		// split drops trailing empty segments, so the usual ";;" terminator adds nothing.
		final String[] segments = content.split(";");
		String propertyName = null;
		final Map<String, String> values = new HashMap<String, String>();
		for (String segment : segments)
		{
			String propertyMcName = "";
			final int index = segment.indexOf(':');
			if (index != -1)
			{
				propertyMcName = segment.substring(0, index);	// get the property name
			}
			// Names match case-insensitively: MECARD N maps to NAME_COMPONENTS and TEL to
			// TELEPHONE.
			propertyName = getPropertyName(propertyMcName, MECARD_FORMAT);	// find its equivalent in VCARD format
			if (propertyName == null)
			{
				propertyName = "X-" + propertyMcName;
			}
			// Only the first ':' separates name and value, so values may contain ':'.
			final int i = segment.indexOf(':');	// get the value
			if (i != -1)
			{
				final String v = segment.substring(i + 1);
				if (propertyName.equals(NAME_COMPONENTS))
				{
					final StringBuilder buildV = new StringBuilder();
					final String[] names = v.split(",");
					// Components are reversed and joined with spaces: "Doe,John" gives FULL_NAME
					// "John Doe " with a trailing space.
					for (int j = names.length - 1; j>= 0; j--)
					{
						buildV.append(names[j]);
						buildV.append(' ');
					}
					values.put(FULL_NAME, buildV.toString());
				}
				values.put(propertyName, v);
			}
		}
		return values;
	}

	/**
	 * Parse text with BIZCARD format and converts it into a Map with name/value pairs that can be used to create a vCard. All property names are
	 * converted to that valid for vCard format (e.g B to TEL; E to EMAIL...).
	 *
	 * @param bizcardString the contact information with BIZCARD format.
	 * @return a Map with name/value pairs formed by VCARD property name and its value.
	 */
	Map<String, String> bizcardToMap(final String bizcardString)
	{
		// Drops the BIZCARD: header.
		final String content = bizcardString.substring(bizcardString.indexOf(':') + 1);
		final String[] segments = content.split(";");
		String propertyName = null;
		String mcName = null;
		final Map<String, String> values = new HashMap<String, String>();
		for (String segment : segments)
		{
			int i = segment.indexOf(':');
			// Each segment is expected to contain ':'; the name is the text before the first one.
			mcName = segment.substring(0, i);
			propertyName = getPropertyName(mcName, BIZCARD_FORMAT);
			if (propertyName == null)
			{
				propertyName = "X-" + mcName;
			}
			i = segment.indexOf(':');
			final String v = segment.substring(i + 1);
			// N maps to FULL_NAME, B to TELEPHONE, E to EMAIL and A to ADDRESS. Unknown names are
			// prefixed with "X-", and a later segment with the same key overwrites an earlier one.
			values.put(propertyName, v);
		}
		return values;
	}
}
