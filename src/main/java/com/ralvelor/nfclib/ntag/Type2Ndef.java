package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.ndef.FormatException;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The NDEF message of an NFC Forum Type 2 tag (NTAG, MIFARE Ultralight): the capability container
 * in page 3 and the TLVs of the data area, read four pages at a time and written page by page.
 */
public final class Type2Ndef {

	/** READ of four pages (16 bytes) from a page on. */
	public interface Pages {
		byte[] read(int page);

		void write(int page, byte[] data);
	}

	/** Magic number of the capability container of an NDEF formatted tag. */
	private static final int NDEF_MAGIC = 0xE1;

	private Type2Ndef() {
	}

	private static byte[] capabilityContainer(Pages pages) {
		byte[] cc = Arrays.copyOf(pages.read(3), 4);
		if ((cc[0] & 0xFF) != NDEF_MAGIC) {
			throw new FormatException("The tag is not NDEF formatted");
		}
		return cc;
	}

	/**
	 * @return whether the capability container grants write access (lower nibble of byte 3).
	 */
	public static boolean isWritable(Pages pages) {
		byte[] cc = pages.read(3);
		return (cc[0] & 0xFF) == NDEF_MAGIC && (cc[3] & 0x0F) == 0;
	}

	/**
	 * Reads four more pages after the bytes already read from the NDEF page on, until needed bytes
	 * are there.
	 */
	private static byte[] extend(Pages pages, int ndefPage, byte[] area, int needed) {
		while (area.length < needed) {
			byte[] more = pages.read(ndefPage + area.length / 4);
			byte[] joined = Arrays.copyOf(area, area.length + more.length);
			System.arraycopy(more, 0, joined, area.length, more.length);
			area = joined;
		}
		return area;
	}

	/**
	 * Walks the TLVs of the data area from the NDEF page on and returns the first NDEF message
	 * TLV, or null when the tag holds none or an empty one.
	 */
	public static INdefMessage read(Pages pages, int ndefPage) {
		int dataAreaSize = (capabilityContainer(pages)[2] & 0xFF) * 8;
		byte[] area = new byte[0];
		int i = 0;
		while (i < dataAreaSize) {
			area = extend(pages, ndefPage, area, i + 1);
			int type = area[i] & 0xFF;
			if (type == 0x00) {
				i++;
				continue;
			}
			if (type == 0xFE) {
				return null;
			}
			area = extend(pages, ndefPage, area, i + 2);
			int length = area[i + 1] & 0xFF;
			int offset = i + 2;
			if (length == 0xFF) {
				area = extend(pages, ndefPage, area, i + 4);
				length = ((area[i + 2] & 0xFF) << 8) | (area[i + 3] & 0xFF);
				offset = i + 4;
			}
			if (offset + length > dataAreaSize) {
				throw new FormatException("The TLV runs past the data area");
			}
			if (type == 0x03) {
				if (length == 0) {
					return null;
				}
				area = extend(pages, ndefPage, area, offset + length);
				return new NdefMessageWrapper(Arrays.copyOfRange(area, offset, offset + length));
			}
			i = offset + length;
		}
		return null;
	}

	/**
	 * Writes the message as an NDEF message TLV from the NDEF page on, followed by a terminator TLV
	 * when there is room for it.
	 */
	public static void write(Pages pages, int ndefPage, INdefMessage message) {
		if (message == null) {
			throw new UsageException("No NDEF message");
		}
		byte[] cc = capabilityContainer(pages);
		if ((cc[3] & 0x0F) != 0) {
			throw new UsageException("The NDEF message is read-only");
		}
		byte[] bytes = message.toBytes();
		int dataAreaSize = (cc[2] & 0xFF) * 8;
		ByteArrayOutputStream tlv = messageTlv(bytes);
		if (tlv.size() > dataAreaSize) {
			throw new UsageException("The NDEF message is larger than the tag");
		}
		if (tlv.size() < dataAreaSize) {
			tlv.write(0xFE);
		}
		writeArea(pages, ndefPage, tlv.toByteArray());
	}

	/**
	 * The NDEF message TLV (as Type 2 and Type 5 tags hold it): type 03, the length in one byte, or
	 * FF and two bytes from 255 on, then the message.
	 */
	public static ByteArrayOutputStream messageTlv(byte[] bytes) {
		ByteArrayOutputStream tlv = new ByteArrayOutputStream();
		tlv.write(0x03);
		if (bytes.length < 0xFF) {
			tlv.write(bytes.length);
		} else {
			tlv.write(0xFF);
			tlv.write(bytes.length >> 8);
			tlv.write(bytes.length);
		}
		tlv.write(bytes, 0, bytes.length);
		return tlv;
	}

	/**
	 * Leaves an empty NDEF message in place of the present one.
	 */
	public static void clear(Pages pages, int ndefPage) {
		byte[] cc = capabilityContainer(pages);
		if ((cc[3] & 0x0F) != 0) {
			throw new UsageException("The NDEF message is read-only");
		}
		writeArea(pages, ndefPage, new byte[] { 0x03, 0x00, (byte) 0xFE });
	}

	/**
	 * Writes the bytes page by page from the NDEF page on, the last page padded with zeros.
	 */
	private static void writeArea(Pages pages, int ndefPage, byte[] data) {
		byte[] padded = Arrays.copyOf(data, (data.length + 3) / 4 * 4);
		for (int i = 0; i < padded.length; i += 4) {
			pages.write(ndefPage + i / 4, Arrays.copyOfRange(padded, i, i + 4));
		}
	}
}
