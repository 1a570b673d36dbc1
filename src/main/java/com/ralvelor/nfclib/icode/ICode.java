package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.FormatException;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;
import com.ralvelor.nfclib.ntag.Type2Ndef;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * An ICODE card (NFC Forum Type 5): ISO/IEC 15693 commands, sent through the APDU handler of the
 * card's modules as frames of request flags, command code, the NXP manufacturer code for the
 * custom commands, the UID when the address flag is set, then the parameters. The NDEF message
 * follows the capability container of block 0.
 */
public class ICode implements IICode {

	static final byte READ_SINGLE_BLOCK = 0x20;
	static final byte WRITE_SINGLE_BLOCK = 0x21;
	static final byte LOCK_BLOCK = 0x22;
	static final byte GET_SYSTEM_INFORMATION = 0x2B;
	static final byte GET_MULTIPLE_BLOCK_SECURITY_STATUS = 0x2C;
	/** Request flags: high data rate. */
	static final byte FLAGS = 0x02;
	static final byte ADDRESS_FLAG = 0x20;
	/** IC manufacturer code of NXP; the custom commands (A0h to DFh) carry it. */
	static final byte NXP = 0x04;
	/** Magic numbers of the capability container: 4 bytes (E1h) or 8 bytes (E2h). */
	static final byte CC_MAGIC = (byte) 0xE1, CC_MAGIC_8 = (byte) 0xE2;

	protected CustomModules customModules;
	protected CardType cardType;
	protected int blockSize = 4;
	protected int blockCount;

	ICode(CustomModules customModules) {
		this.customModules = customModules;
		if (customModules != null && customModules.logger != null) {
			ICodeLogging.logger = customModules.logger;
			LoggerHolder.logger = customModules.logger;
		}
	}

	/**
	 * Sends the command and returns the answer without its response flags; an answer with the
	 * error flag fails.
	 */
	byte[] sendCommand(byte command, byte flags, byte[] parameters) {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		int code = command & 0xFF;
		if (code >= 0xA0 && code <= 0xDF) {
			payload.write(NXP);
		}
		byte[] header = HeaderBuilder.buildHeader(flags, getUID());
		payload.write(header, 0, header.length);
		if (parameters != null) {
			payload.write(parameters, 0, parameters.length);
		}
		ApduFrame frame = new ApduFrame(flags, command, payload.toByteArray());
		return ApduExchanger.transmit(customModules.apduHandler, frame).getBody();
	}

	@Override
	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	/**
	 * @return the UID as the reader gives it, least significant byte first.
	 */
	@Override
	public byte[] getUID() {
		return getReader().getProtocolDetails().uid;
	}

	@Override
	public byte[] getManufacturerUID() {
		return getUID();
	}

	@Override
	public boolean isNXP() {
		return getUID()[6] == NXP;
	}

	@Override
	public int getTotalMemory() {
		return blockCount * blockSize;
	}

	@Override
	public int getBlockCount() {
		return blockCount;
	}

	@Override
	public byte[] readSingleBlock(byte flags, byte blockNumber) {
		return sendCommand(READ_SINGLE_BLOCK, flags, new byte[] { blockNumber });
	}

	@Override
	public void writeSingleBlock(byte flags, byte blockNumber, byte[] data) {
		if (data == null || data.length != blockSize) {
			throw new UsageException("A block holds " + blockSize + " bytes");
		}
		byte[] parameters = Arrays.copyOf(new byte[] { blockNumber }, data.length + 1);
		System.arraycopy(data, 0, parameters, 1, data.length);
		sendCommand(WRITE_SINGLE_BLOCK, flags, parameters);
	}

	/**
	 * LOCK BLOCK: the block becomes read-only for good.
	 */
	@Override
	public byte[] lockBlock(byte blockNumber) {
		return sendCommand(LOCK_BLOCK, FLAGS, new byte[] { blockNumber });
	}

	@Override
	public byte[] getSystemInformation(byte flags) {
		return sendCommand(GET_SYSTEM_INFORMATION, flags, null);
	}

	/**
	 * GET MULTIPLE BLOCK SECURITY STATUS of the first count blocks: one byte a block, 1 when
	 * locked.
	 */
	public byte[] getMultipleBlockSecurityStatus(int count) {
		return sendCommand(GET_MULTIPLE_BLOCK_SECURITY_STATUS, FLAGS, new byte[] { 0x00, (byte) (count - 1) });
	}

	/**
	 * @return whether block 0 holds a capability container.
	 */
	boolean isNdefFormatted() {
		byte magic = readSingleBlock(FLAGS, (byte) 0)[0];
		return magic == CC_MAGIC || magic == CC_MAGIC_8;
	}

	/**
	 * Writes a capability container for the whole memory (read and write access) and an empty
	 * NDEF message after it.
	 */
	@Override
	public void formatT5T() {
		writeSingleBlock(FLAGS, (byte) 0, new byte[] { CC_MAGIC, 0x40, (byte) (getTotalMemory() / 8), 0x00 });
		writeSingleBlock(FLAGS, (byte) 1, new byte[] { 0x03, 0x00, (byte) 0xFE, 0x00 });
	}

	/**
	 * @return the first block after the capability container.
	 */
	private int dataBlock() {
		byte magic = readSingleBlock(FLAGS, (byte) 0)[0];
		if (magic == CC_MAGIC) {
			return 1;
		}
		if (magic == CC_MAGIC_8) {
			return 2;
		}
		throw new FormatException("The tag is not NDEF formatted");
	}

	/**
	 * Walks the TLVs after the capability container and returns the first NDEF message TLV, or
	 * null when there is none or an empty one.
	 */
	@Override
	public INdefMessage readNDEF() {
		int block = dataBlock();
		ByteArrayOutputStream area = new ByteArrayOutputStream();
		int i = 0;
		while (true) {
			while (area.size() < i + 4 && block < blockCount) {
				area.write(readSingleBlock(FLAGS, (byte) block++), 0, blockSize);
			}
			byte[] bytes = area.toByteArray();
			if (i >= bytes.length || (bytes[i] & 0xFF) == 0xFE) {
				return null;
			}
			if (bytes[i] == 0x00) {
				i++;
				continue;
			}
			if (i + 1 >= bytes.length) {
				return null;
			}
			int length = bytes[i + 1] & 0xFF;
			int offset = i + 2;
			if (length == 0xFF) {
				length = ((bytes[i + 2] & 0xFF) << 8) | (bytes[i + 3] & 0xFF);
				offset = i + 4;
			}
			if (bytes[i] != 0x03) {
				i = offset + length;
				continue;
			}
			if (length == 0) {
				return null;
			}
			while (area.size() < offset + length && block < blockCount) {
				area.write(readSingleBlock(FLAGS, (byte) block++), 0, blockSize);
			}
			if (area.size() < offset + length) {
				throw new FormatException("The NDEF TLV runs past the memory");
			}
			return new NdefMessageWrapper(Arrays.copyOfRange(area.toByteArray(), offset, offset + length));
		}
	}

	@Override
	public void writeNDEF(INdefMessage message) {
		if (message == null) {
			throw new UsageException("No NDEF message");
		}
		int block = dataBlock();
		byte[] bytes = message.toBytes();
		ByteArrayOutputStream tlv = Type2Ndef.messageTlv(bytes);
		tlv.write(0xFE);
		byte[] data = tlv.toByteArray();
		if (data.length - 1 > (blockCount - block) * blockSize) {
			throw new UsageException("The NDEF message is larger than the tag");
		}
		data = Arrays.copyOf(data, Math.min((data.length + blockSize - 1) / blockSize, blockCount - block) * blockSize);
		for (int i = 0; i < data.length; i += blockSize) {
			writeSingleBlock(FLAGS, (byte) block++, Arrays.copyOfRange(data, i, i + blockSize));
		}
	}

	public CardType getCardType() {
		return cardType;
	}
}
