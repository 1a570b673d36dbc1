package com.ralvelor.nfclib.desfire;

/**
 * Tag tamper status of an NTAG 424 DNA TT: the permanent and the current state of the tamper
 * loop, each one ASCII byte ('C' closed, 'O' open, 'I' invalid).
 */
public class TagTamper {

	public enum Status {
		CLOSED, OPEN, INVALID;

		static Status get(byte value) {
			switch (value) {
			case 'C':
				return CLOSED;
			case 'O':
				return OPEN;
			default:
				return INVALID;
			}
		}
	}

	private final Status permanentStatus;
	private final Status currentStatus;

	public TagTamper(byte[] response) {
		permanentStatus = response != null && response.length > 0 ? Status.get(response[0]) : Status.INVALID;
		currentStatus = response != null && response.length > 1 ? Status.get(response[1]) : Status.INVALID;
	}

	public Status getPermanentStatus() {
		return permanentStatus;
	}

	public Status getCurrentStatus() {
		return currentStatus;
	}
}
