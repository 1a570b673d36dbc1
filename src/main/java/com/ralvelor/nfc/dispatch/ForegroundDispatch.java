/*
 * Sends NFC tag intents back to the given activity while it is in the foreground, and records in
 * the static isFgDispatchEnabled whether dispatch was turned on. setupForegroundDispatch runs an
 * NfcCheck to get the adapter, then enables dispatch with a pending intent that reopens the same
 * activity class. stopForegroundDispatch and stopTagSharing each disable dispatch for the
 * activity.
 */
package com.ralvelor.nfc.dispatch;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;

public class ForegroundDispatch {
   /**
    * Set only once an adapter was found and dispatch enabled; stopForegroundDispatch clears it,
    * but stopTagSharing leaves it unchanged.
    */
   public static boolean isFgDispatchEnabled;

   public static void setupForegroundDispatch(Activity activity, boolean isDecode) {
      Intent intent = new Intent(activity, activity.getClass());
      intent.setFlags(536870912);
      int flag;
      // The PendingIntent flag value passed at creation is chosen by platform version, with a
      // separate value from API level 31 upward.
      if (Build.VERSION.SDK_INT >= 31) {
         flag = 167772160;
      } else {
         flag = 134217728;
      }

      PendingIntent pendingIntent = null;
      NfcCheck nfcCheck = new NfcCheck(activity, isDecode);
      nfcCheck.start();
      NfcAdapter adapter = nfcCheck.getAdapter();
      // Without an adapter, no pending intent is created and the flag keeps its earlier value.
      if (adapter != null) {
         pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, flag);
         adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
         isFgDispatchEnabled = true;
      }

   }

   public static void stopForegroundDispatch(Activity activity) {
      NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
      if (adapter != null) {
         adapter.disableForegroundDispatch(activity);
         isFgDispatchEnabled = false;
      }

   }

   public static void shareTagForeground(Activity activity, NdefMessage message) {
      NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(activity);
   }

   public static void stopTagSharing(Activity activity) {
      NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(activity);
      if (null != defaultAdapter) {
         defaultAdapter.disableForegroundDispatch(activity);
      }

   }
}
