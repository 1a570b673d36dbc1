package com.ralvelor.nfclib.desfire;

/**
 * A prime command APDU together with the communication modes its command and response travel in;
 * the secure messaging reads them to MAC or encrypt.
 */
class MIFAREPrimeAPDU extends CommandAPDU {
	private MFPCard.CommunicationMode commandCommunicationMode = MFPCard.CommunicationMode.Plain;
	private MFPCard.CommunicationMode responseCommunicationMode = MFPCard.CommunicationMode.Plain;

	MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2) {
		super(cla, ins, p1, p2);
	}

	MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2, byte le) {
		super(cla, ins, p1, p2, le);
	}

	MFPCard.CommunicationMode getCommandCommunicationMode() {
		return commandCommunicationMode;
	}

	void setCommandCommunicationMode(MFPCard.CommunicationMode mode) {
		commandCommunicationMode = mode;
	}

	MFPCard.CommunicationMode getResponseCommunicationMode() {
		return responseCommunicationMode;
	}

	void setResponseCommunicationMode(MFPCard.CommunicationMode mode) {
		responseCommunicationMode = mode;
	}
}
