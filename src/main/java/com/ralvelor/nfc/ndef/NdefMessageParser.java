/*
 * Converts an NdefMessage or record array into ParsedNdefRecord objects in input order, at most
 * one per record, and wraps them with the message in a ParsedNdefMessage. Each record is tested
 * against the record types in a fixed order and the first match parses it. A record that matches
 * none becomes an EmptyRecord or an UnknownRecord.
 */
package com.ralvelor.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EmptyRecord;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.UnknownRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;

import java.util.ArrayList;
import java.util.List;

public class NdefMessageParser {
   private NdefMessageParser() {
   }

   public static ParsedNdefMessage parse(NdefMessage message) {
      return new ParsedNdefMessage(getRecords(message), message);
   }

   public static List<ParsedNdefRecord> getRecords(NdefMessage message) {
      return getRecords(message.getRecords());
   }

   public static List<ParsedNdefRecord> getRecords(NdefRecord[] records) {
      List<ParsedNdefRecord> elements = new ArrayList<>();
      NdefRecord[] allRecords = records;
      int count = records.length;

      for(int i = 0; i < count; ++i) {
         NdefRecord record = allRecords[i];
         // A null entry still yields an UnknownRecord, so null records keep their place in the
         // list.
         if (record == null) {
            elements.add(new UnknownRecord(null));
         } else if (NDEFUriRecord.isUriRecord(record)) {
            elements.add(NDEFUriRecord.parseURIRecord(record));
         } else if (NDEFTextRecord.isNDEFTextRecord(record)) {
            elements.add(NDEFTextRecord.parseTextRecord(record));
         } else if (AarRecord.isAar(record)) {
            elements.add(AarRecord.parse(record));
         } else if (NDEFSmartPosterRecord.isPoster(record)) {
            elements.add(NDEFSmartPosterRecord.parseSmartPoster(record));
         } else if (BusinessCard.isVCard(record)) {
            elements.add(BusinessCard.parse(record));
         } else {
            WifiRecord wrecord;
            // The Wi-Fi test looks at this record alone, while the Bluetooth test below gets a
            // message built from the whole records array.
            if (WifiRecord.isWifiRecord(new NdefMessage(new NdefRecord[]{record}))) {
               wrecord = WifiRecord.parse(record);
               if (wrecord != null) {
                  // The stored original size is the byte length of the message built from all
                  // records, not of this record alone; a null parse result adds nothing for this
                  // record.
                  wrecord.setOriginalSize((new NdefMessage(records)).toByteArray().length);
                  elements.add(wrecord);
               }
            } else if (BluetoothRecord.isBluetoothRecord(new NdefMessage(records))) {
               BluetoothRecord btRecord = BluetoothRecord.parse(record);
               if (btRecord != null) {
                  btRecord.setOriginalSize((new NdefMessage(records)).toByteArray().length);
                  elements.add(btRecord);
               }
            } else if (EmptyRecord.isEmptyRecord(record)) {
               elements.add(new EmptyRecord());
            } else {
               elements.add(new UnknownRecord(record));
            }
         }
      }

      return elements;
   }
}
