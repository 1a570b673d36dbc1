/*
 * Fills NDEF records with values from TagFillInValues. applyTagsToMessages walks parsed messages,
 * has each URI, smart poster and text record apply the values, and re-encodes the record. It then
 * increments the shared counters according to the returned bit flags. doEmptyTagsInMessages works
 * on raw NdefMessages instead and builds a new message only when a URI or smart poster record was
 * processed. The counters live in the single TagFillInValues instance, so counts accumulate across
 * every record and message of a call.
 */
package com.ralvelor.nfc.util;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;

import java.util.ArrayList;
import java.util.List;

public class UriTagReplacer {
	public static ParsedNdefMessage[] applyTagsToMessages(Context context,
			ParsedNdefMessage[] messages, TagFillInValues newTagFillinValues) {
        // The returned array holds the same ParsedNdefMessage objects as the input; modified
        // messages are changed in place, not copied.
        ParsedNdefMessage[] newMessages = new ParsedNdefMessage[messages.length];
		for (int i = 0; i < messages.length; i++) {
            boolean messageModified = false;
            ParsedNdefMessage msg = messages[i];
            List<ParsedNdefRecord> records = msg.getRecords();
            List<ParsedNdefRecord> newRecords = new ArrayList<>();

			for (int j = 0; j < records.size(); j++) {
				// Records with TNF_ABSOLUTE_URI are neither processed nor added to newRecords, so
				// the list passed to updateRecords omits them and later records move down.
				if (records.get(j).getNdefRecord().getTnf() != NdefRecord.TNF_ABSOLUTE_URI) {
					ParsedNdefRecord record = records.get(j);
                    // bit flags telling which counters to increment
                    int errorCode = 0;

					if (record instanceof NDEFUriRecord) {
						NDEFUriRecord mUriNdefRecord = (NDEFUriRecord) record;
						errorCode = mUriNdefRecord.applyTags(context, newTagFillinValues);
                        // Re-encodes the record after applyTags so its wrapped NdefRecord reflects
                        // the filled values.
                        record.updateNdefRecord(((NDEFUriRecord) record).toNdefRecord());
                        // newRecords gains at most one entry per input record, which keeps the
                        // records in input order.
                        if(newRecords.size() <= j ) {
                            newRecords.add(record);
                        }
                        else {
                            newRecords.set(j, record);
                        }
                        messageModified = true;

                    } else if (record instanceof NDEFSmartPosterRecord) {
						NDEFSmartPosterRecord mNDEFSmartPosterRecord = (NDEFSmartPosterRecord) record;
						errorCode = mNDEFSmartPosterRecord.applyTags(context,
                                newTagFillinValues, true);
                        record.updateNdefRecord(((NDEFSmartPosterRecord) record).toNdefRecord());
                        if(newRecords.size() <= j ) {
                            newRecords.add(record);
                        }
                        else {
                            newRecords.set(j, record);
                        }
                        messageModified = true;
					} else if (record instanceof NDEFTextRecord) {
						NDEFTextRecord textRecord = (NDEFTextRecord) record;
						errorCode = textRecord.applyTags(context, newTagFillinValues, true);
                        record.updateNdefRecord(((NDEFTextRecord) record).toNdefRecord());
                        if(newRecords.size() <= j ) {
                            newRecords.add(record);
                        }
                        else {
                            newRecords.set(j, record);
                        }
                        messageModified = true;
					}
					else {
						// Other record types are carried over unchanged and do not mark the
						// message as modified.
						if(newRecords.size() <= j ) {
							newRecords.add(records.get(j));
						}
						else
							newRecords.set(j,records.get(j));
					}
					
					// errorCode is a bit mask: 1 counts mCounter1, 2 counts mCounter2 and 4 counts
					// mCounter3. For example, 5 = 1|4 increments mCounter1 and mCounter3, while 0
					// or any value outside 1 to 7 changes nothing.
					switch (errorCode) {
					case 1:
                        newTagFillinValues.mCounter1++;
						break;
					case 2:
                        newTagFillinValues.mCounter2++;
						break;
					case 3:
                        newTagFillinValues.mCounter1++;
                        newTagFillinValues.mCounter2++;
						break;
					case 4:
                        newTagFillinValues.mCounter3++;
						break;
					case 5:
                        newTagFillinValues.mCounter1++;
                        newTagFillinValues.mCounter3++;
						break;
					case 6:
                        newTagFillinValues.mCounter2++;
                        newTagFillinValues.mCounter3++;
						break;
					case 7:
                        newTagFillinValues.mCounter1++;
                        newTagFillinValues.mCounter2++;
                        newTagFillinValues.mCounter3++;
						break;
					}
				}
			}
            // Both branches store the same message; only a modified one has its record list
            // replaced.
            if (messageModified) {
                newMessages[i] = msg;
                msg.updateRecords(newRecords);
            } else {
                newMessages[i] = msg;
            }
		}
		return newMessages;
	}

	/**
	 * Unlike applyTagsToMessages, this leaves the input messages alone and builds new NdefMessage
	 * objects. Only URI and smart poster records are rewritten; all other records are copied as
	 * they are.
	 */
	public static NdefMessage[] doEmptyTagsInMessages(Context context,
			NdefMessage[] messages) {

		NdefMessage[] newMessages = new NdefMessage[messages.length];

		for (int i = 0; i < messages.length; i++) {

			NdefMessage msg = messages[i];
			NdefRecord[] records = msg.getRecords();
			NdefRecord[] newRecords = new NdefRecord[msg.getRecords().length];
			// Parsed record j must line up with raw record j; if the parser yields fewer records,
			// get(j) throws IndexOutOfBoundsException.
			ParsedNdefMessage parsedMessage = NdefMessageParser.parse(msg);
			boolean messageModified = false;
			for (int j = 0; j < records.length; j++) {
				ParsedNdefRecord record = parsedMessage.getRecords().get(j);

				if (record instanceof NDEFUriRecord) {
					NDEFUriRecord mUriNdefRecord = (NDEFUriRecord) record;
					mUriNdefRecord.applyEmptyTags(context);
					newRecords[j] = mUriNdefRecord.toNdefRecord();
					messageModified = true;
				} else if (record instanceof NDEFSmartPosterRecord) {
					NDEFSmartPosterRecord mNDEFSmartPosterRecord = (NDEFSmartPosterRecord) record;
					mNDEFSmartPosterRecord.applyEmptyTags(context);
					newRecords[j] = mNDEFSmartPosterRecord.toNdefRecord();
					messageModified = true;
				} else {
					newRecords[j] = records[j];
				}

			}

			if (messageModified) {
				// Every index j was assigned above, so the new message mixes rewritten and
				// original records with no empty slots.
				newMessages[i] = new NdefMessage(newRecords);
			} else {
				newMessages[i] = msg;
			}
		}
		return newMessages;
	}

	/**
	 * A mutable holder passed to each record's applyTags; its public counters are incremented
	 * after each record, so callers read the totals from the same instance afterward.
	 */
	public static class TagFillInValues {

        public long mCounter1, mCounter2, mCounter3;
        public byte[] mTagId;

        public TagFillInValues() {

        }

	}

}
