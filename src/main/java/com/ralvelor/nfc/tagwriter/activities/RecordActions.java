package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.nfc.NdefMessage;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.util.RecordSet;

/**
 * The record set and message behind a record view of the share screen, kept as the view's tag for
 * its context menu; import and execute hand the message to NdefExecuter.
 */
public class RecordActions {
	public final RecordSet recordSet;
	public final NdefMessage message;

	public RecordActions(RecordSet recordSet, NdefMessage message) {
		this.recordSet = recordSet;
		this.message = message;
	}

	public static void importContent(Context context, NdefMessage message) {
		NdefExecuter.doImport(context, NdefMessageParser.parse(message));
	}

	/** Execute is offered for link records: the message's first record is opened. */
	public static void execute(Context context, NdefMessage message) {
		NdefExecuter.doLaunch(context, NdefMessageParser.parse(message).getRecords().get(0));
	}
}
