package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IReader;

import java.util.Arrays;

/**
 * Base of the NTAG 5 cards: the ISO/IEC 15693 commands, sent as an ICODE card sends them, with
 * the extended commands that address blocks by two bytes.
 */
abstract class ReaderBase {

	static final byte READ_EXTENDED_SINGLE_BLOCK = 0x30;
	static final byte WRITE_EXTENDED_SINGLE_BLOCK = 0x31;

	protected final CustomModules customModules;
	protected final ILogger logger;
	private final ICode transport;

	ReaderBase(CustomModules customModules) {
		this.customModules = customModules;
		this.logger = customModules.logger;
		this.transport = new ICode(customModules);
	}

	public IReader getReader() {
		return customModules.apduHandler.getReader();
	}

	public IReader getReaderInstance() {
		return getReader();
	}

	/**
	 * Sends the request flags, the command (its code first) and the data; returns the answer
	 * without its response flags.
	 */
	public byte[] sendCommand(byte requestFlags, byte[] command, byte[] data) {
		byte[] payload = Arrays.copyOfRange(command, 1, command.length + data.length);
		System.arraycopy(data, 0, payload, command.length - 1, data.length);
		return ApduExchanger.transmit(customModules.apduHandler, new ApduFrame(requestFlags, command[0], payload)).getBody();
	}

	public byte[] readSingleBlock(byte flags, byte blockNumber) {
		return transport.readSingleBlock(flags, blockNumber);
	}

	public void writeSingleBlock(byte flags, byte blockNumber, byte[] data) {
		byte[] parameters = Arrays.copyOf(new byte[] { blockNumber }, data.length + 1);
		System.arraycopy(data, 0, parameters, 1, data.length);
		transport.sendCommand(ICode.WRITE_SINGLE_BLOCK, flags, parameters);
	}

	public byte[] getSystemInformation(byte flags) {
		return transport.getSystemInformation(flags);
	}

	/**
	 * READ EXTENDED SINGLE BLOCK; the address is the block number, least significant byte first.
	 */
	public byte[] readExtendedBlock(byte flags, byte[] address) {
		return transport.sendCommand(READ_EXTENDED_SINGLE_BLOCK, flags, address);
	}

	/**
	 * WRITE EXTENDED SINGLE BLOCK; the address is the block number, least significant byte first.
	 */
	public void writeExtendedBlock(byte flags, byte[] address, byte[] data) {
		byte[] parameters = Arrays.copyOf(address, address.length + data.length);
		System.arraycopy(data, 0, parameters, address.length, data.length);
		transport.sendCommand(WRITE_EXTENDED_SINGLE_BLOCK, flags, parameters);
	}

	/**
	 * @return whether the capability container allows no writing (access bits of byte 1).
	 */
	public boolean isLocked() {
		return (readSingleBlock(ICode.FLAGS, (byte) 0)[1] & 0x03) != 0;
	}

	public abstract boolean isNdefFormatted();
}
