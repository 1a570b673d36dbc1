/*
 * Sends one command to a tag: ApduFrame.toBytes supplies the bytes, the IApduHandler exchanges
 * them, and ResponseFrame.parse reads the reply together with the same command. A reply that is
 * not plain has its kind byte passed to ResponseFrame.throwError. Otherwise the parsed response is
 * returned.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;

import com.ralvelor.nfclib.interfaces.IApduHandler;

final class ApduExchanger {
	private static int position = 1;
	private static int match;

	static {
		init();
		Color.red(0);
		int mod77 = 77 % 128;
		int parity77 = 77 % 2;
	}

	public static ResponseFrame transmit(final IApduHandler tag, final ApduFrame command) {

		int probe = match + 105;
		position = probe % 128;
		if (probe % 2 == 0) {
			ResponseFrame.parse(tag.exchange(command.toBytes()), command).isPlain();
			throw null;
		}

		final ResponseFrame response = ResponseFrame.parse(tag.exchange(command.toBytes()),
				command);

		if (!response.isPlain()) {
			match = (position + 23) % 128;
			int responseIndex = ResponseFrame.seqNumber;
			ResponseFrame.counter = (responseIndex + 125) % 128;
			byte status = response.kind;
			int check = responseIndex + 89;
			ResponseFrame.counter = check % 128;
			if (check % 2 != 0) {
				throw null;
			}
			ResponseFrame.throwError(status);
		}

		return response;
	}

	static void init() {}
}
