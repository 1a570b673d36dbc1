/*
 * Holds an NdefMessage with its parsed records and answers display, query and Parcelable requests
 * from them. The snippet, description and view come from the first record, except that when the
 * first record is a URI, the snippet comes from the first smart poster after it. The query methods
 * scan the record list for AAR records or Hs-type Wi-Fi and Bluetooth records. updateRecords
 * replaces the list while the NdefMessage stays fixed, so toByteArray keeps returning the original
 * message's bytes.
 */
package com.ralvelor.nfc.ndef;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;
import com.ralvelor.nfc.ndef.record.EmptyRecord;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ParsedNdefMessage implements Parcelable {
   private final NdefMessage mParsedNdefMessage;
   private List<ParsedNdefRecord> mRecords;
   private final int PARCEL_NDEF_MESSAGE = 2;
   public static final Creator<ParsedNdefMessage> CREATOR = new Creator<ParsedNdefMessage>() {
      public ParsedNdefMessage createFromParcel(Parcel in) {
         return new ParsedNdefMessage(in);
      }

      public ParsedNdefMessage[] newArray(int size) {
         return new ParsedNdefMessage[size];
      }
   };

   public ParsedNdefMessage(List<ParsedNdefRecord> records, NdefMessage parsedNdefMessage) {
      this.mRecords = records;
      this.mParsedNdefMessage = parsedNdefMessage;
   }

   public NdefMessage getNdefMessage() {
      return this.mParsedNdefMessage;
   }

   public List<ParsedNdefRecord> getRecords() {
      return this.mRecords;
   }

   public void updateRecords(List<ParsedNdefRecord> records) {
      this.mRecords = records;
   }

   public byte[] toByteArray() {
      return this.mParsedNdefMessage.toByteArray();
   }

   /**
    * For records [URI, text, smart poster], the search finds index 2 and the poster's snippet is
    * returned; with no poster, the URI record's own snippet is returned.
    */
   public String getSnippet(Context context, Locale locale) {
      if (this.mRecords.isEmpty()) {
         return context.getString(R.string.tag_empty);
      } else {
         ParsedNdefRecord tag = this.mRecords.get(0);
         if (tag instanceof NDEFUriRecord) {
            int smactPosterIndex = -1;
            int recSize = this.mRecords.size();

            // The search starts at 1 because index 0 is the URI record itself.
            for(int i = 1; i < recSize; ++i) {
               if (this.mRecords.get(i) instanceof NDEFSmartPosterRecord) {
                  smactPosterIndex = i;
                  break;
               }
            }

            if (smactPosterIndex != -1) {
               return this.mRecords.get(smactPosterIndex).getSnip(context, locale);
            }
         }

         return tag.getSnip(context, locale);
      }
   }

   public String getDescription() {
      if (this.mRecords.isEmpty()) {
         return "";
      } else {
         String desc = this.mRecords.get(0).getDescription();
         return !TextUtils.isEmpty(desc) ? desc : "";
      }
   }

   public boolean isEmpty() {
      // A null list, no records, or exactly one EmptyRecord count as empty, while [EmptyRecord,
      // text] does not.
      return this.mRecords == null || this.mRecords.size() == 0 || this.mRecords.size() == 1 && this.mRecords.get(0) instanceof EmptyRecord;
   }

   public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset, View.OnClickListener listener, Object tag) {
      // Only the first record is rendered, so the list must not be empty here.
      return this.mRecords.get(0).getView(activity, inflater, parent, offset, listener, tag);
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The message is written before the list, the same order the Parcel constructor reads them in.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeParcelable(this.mParsedNdefMessage, 2);
      dest.writeList(this.mRecords);
   }

   /**
    * Records are read into a fresh ArrayList with this class's loader, so each record must be a
    * type that writeList and readList can handle.
    */
   private ParsedNdefMessage(Parcel in) {
      this.mParsedNdefMessage = (NdefMessage)in.readParcelable(this.getClass().getClassLoader());
      this.mRecords = new ArrayList();
      in.readList(this.mRecords, this.getClass().getClassLoader());
   }

   public boolean isBluetoothHSRecord() {
      Iterator iterator = this.mRecords.iterator();

      ParsedNdefRecord record;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         // Returns true at the first BluetoothRecord whose NdefRecord, parsed again, has type Hs;
         // the type is taken from the fresh parse, not from the stored object.
         record = (ParsedNdefRecord)iterator.next();
      } while(!(record instanceof BluetoothRecord) || BluetoothRecord.parse(record.getNdefRecord()).getBtType() != BluetoothTypes.BTTypes.Hs);

      return true;
   }

   public boolean isWifiHSRecord() {
      Iterator iterator = this.mRecords.iterator();

      ParsedNdefRecord record;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         record = (ParsedNdefRecord)iterator.next();
      } while(!(record instanceof WifiRecord) || WifiRecord.parse(record.getNdefRecord()).getWifiType() != WifiRecord.WifiTypes.Hs);

      return true;
   }

   public boolean isAarMessage() {
      // Only the first record counts: [text, AAR] gives false here, while hasAarRecord gives true.
      return this.mRecords != null && this.mRecords.size() != 0 ? this.mRecords.get(0) instanceof AarRecord : false;
   }

   public boolean hasAarRecord() {
      Iterator iterator = this.mRecords.iterator();

      ParsedNdefRecord record;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         record = (ParsedNdefRecord)iterator.next();
      } while(record == null || !(record instanceof AarRecord));

      return true;
   }

   /**
    * Returns the package name of the first AarRecord, or an empty string when the list has none.
    */
   public String getAarPackagename() {
      Iterator iterator = this.mRecords.iterator();

      ParsedNdefRecord record;
      do {
         if (!iterator.hasNext()) {
            return "";
         }

         record = (ParsedNdefRecord)iterator.next();
      } while(!(record instanceof AarRecord));

      return ((AarRecord)record).getPackageName();
   }
}
