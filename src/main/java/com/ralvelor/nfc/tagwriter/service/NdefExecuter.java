/*
 * Acts on NDEF content read from a tag. It picks a handler by record type and opens it: a URI or
 * smart poster intent, the Bluetooth pairing screen, a Wi-Fi join dialog, or a vCard import. It
 * then stores the message in the tag history through backupMessage. The doLaunch overloads
 * dispatch the content, doImport saves vCards, URIs and smart posters into a viewer or bookmarks
 * instead of opening them, and doLaunchWifiRecord reports the user's answer through
 * IDialogCallbacks. All members are static and share no state.
 */
package com.ralvelor.nfc.tagwriter.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.BtPairConnectActivity;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NdefExecuter {

    /**
     * Lets a caller learn when the Wi-Fi confirmation dialog from doLaunchWifiRecord is closed by
     * either button; onButtonPressed runs after the dialog is dismissed and, for Yes, after the
     * network has been added and the reconnect requested.
     */
    public interface IDialogCallbacks {
        public void onButtonPressed();
    }
    private final static String TAG = "NdefExecuter";

    /**
     * Launches a single record and then backs it up. The record is wrapped into a one-record
     * NdefMessage because the Bluetooth and Wi-Fi checks take a whole message while the other
     * checks take the record. Checks run in the order vCard, URI, smart poster, Bluetooth, Wi-Fi,
     * so the first match wins, and a record matching none is still backed up.
     */
    public static void doLaunch(final Context context, final ParsedNdefRecord record) {
        NdefRecord ndefRecord = record.getNdefRecord();
        NdefRecord[] ndefRecs = new NdefRecord[1];
        ndefRecs[0] = ndefRecord;
        NdefMessage msg = new NdefMessage(ndefRecs);

        if (BusinessCard.isVCard(record.getNdefRecord())) {
            doImport(context, record);
            // doImport does its own backup, so returning here keeps a vCard from being saved to
            // history twice.
            return;
        } else if (NDEFUriRecord.isUriRecord(record.getNdefRecord())) {
            launchUri(context, record.getNdefRecord());
        } else if (NDEFSmartPosterRecord.isPoster(record.getNdefRecord())) {
            launchSmartPoster(context, record.getNdefRecord());
        } else if (BluetoothRecord.isBluetoothRecord(msg)) {
            launchBluetoothRecord(context, record.getNdefRecord());
        } else if (WifiRecord.isWifiRecord(msg)) {
            launchWifiRecord(context, record.getNdefRecord());
        }

        // backup the message
        List<ParsedNdefRecord> list = new ArrayList<ParsedNdefRecord>();
        list.add(record);

        // The one-record message built above is stored, so history holds what was launched, not
        // any larger message the record came from.
        backupMessage(context, new ParsedNdefMessage(list, msg));
    }

    /**
     * Bluetooth and Wi-Fi records are looked for anywhere in the message, and the matching record
     * is extracted and launched while the whole message is backed up. Other messages go through
     * the single-record overload, so the message must hold at least one record or get(0) throws.
     */
    public static void doLaunch(final Context context, ParsedNdefMessage msg) {
        if (BluetoothRecord.isBluetoothRecord(msg.getNdefMessage())) {
            launchBluetoothRecord(context,
                    BluetoothRecord.getBluetoothRecord(msg.getNdefMessage()));
            backupMessage(context, msg);
        } else if (WifiRecord.isWifiRecord(msg.getNdefMessage())) {
            launchWifiRecord(context, WifiRecord.getWifiRecord(msg.getNdefMessage()));
            backupMessage(context, msg);
        } else {
            // naively try to open first element, works for most cases
            final ParsedNdefRecord parsedRec = msg.getRecords().get(0);
            // Only the first record is launched, and only that record is backed up by the
            // overload.
            doLaunch(context, parsedRec);
        }

    }



    /**
     * Stores msg in the history, passing the user's history size as the limit; for null nothing is
     * saved and no toast is shown.
     */
    private static void backupMessage(final Context context, final ParsedNdefMessage msg) {
        final int historySize = TagWriterPreferences.getHistorySize(context);
        if (msg != null) {
            TagHistoryService.saveMessagesWithMaxRemoveDupes(context,
                    new ParsedNdefMessage[] {
                        msg
                    }, null, historySize,
                    null, null);
            Toast.makeText(context, R.string.writer_backed_up_toast, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Imports only the first record, so the message must not be empty.
     */
    public static void doImport(Context context, ParsedNdefMessage msg)
    {
        final ParsedNdefRecord record = msg.getRecords().get(0);
        doImport(context, record);
    }

    /**
     * Imports rather than launches: a vCard goes to an external viewer, and a URI or a smart
     * poster's URI becomes a bookmark. Any other record type is not imported, but the record is
     * still backed up as a one-record message, as it is after a failed vCard import.
     */
    public static void doImport(Context context, ParsedNdefRecord record) {

        if (BusinessCard.isVCard(record.getNdefRecord())) {
            // first write out to a temp file, then share it

            try {
                // The payload is copied to a temp file in the external cache so a viewer can read
                // it through a file URI; if getExternalCacheDir returns null, createTempFile falls
                // back to the default temp directory.
                final File file = File.createTempFile("vcard", "dat", context.getExternalCacheDir());
                final OutputStream fos = new FileOutputStream(file);
                // The inner finally closes the stream even when the write fails; that IOException
                // then reaches the catch below.
                try {
                    fos.write(record.getNdefRecord().getPayload());

                    fos.flush();
                } finally {
                    fos.close();
                }

                // trigger vCard viewer to import the card
                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(file), "text/vcard");
                // Checking for a handler first avoids an ActivityNotFoundException from
                // startActivity when no app accepts text/vcard.
                if (i.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(i);
                } else {
                    String errormsg = context.getString(R.string.content_context_menu_error);
                    Log.w(TAG, errormsg);
                    Toast.makeText(context, R.string.content_context_menu_error, Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (IOException e) {
                Log.w(TAG, "IOException has occurred due to: " + e.getMessage());
                Toast.makeText(context, R.string.content_context_menu_error, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.w(TAG, "Exception has occurred due to: " + e.getMessage());
                Toast.makeText(context, R.string.content_context_menu_error, Toast.LENGTH_SHORT).show();
            }
        } else if (NDEFUriRecord.isUriRecord(record.getNdefRecord())) {
            // import the URI bookmark
            final NDEFUriRecord uriRecord = NDEFUriRecord.parseURIRecord(record
                    .getNdefRecord());
            Utils.saveBookmark(context, uriRecord.getUri().toString());
        } else if (NDEFSmartPosterRecord.isPoster(record.getNdefRecord())) {
            // import the URI contained in the Smart Poster as a bookmark
            final NDEFSmartPosterRecord smartPosRecord = NDEFSmartPosterRecord
                    .parseSmartPoster(record.getNdefRecord());

            // The smart poster's embedded URI record supplies the bookmark address.
            final String url = smartPosRecord.getUriRecord().getUri().toString();
            String title = null;
            if (smartPosRecord.getTextRecordTitle() != null) {
                title = smartPosRecord.getTextRecordTitle().getTextData();
            }
            Utils.saveBookmark(context, url);
        }
        // Rebuilds a one-record message around the record so the backup stores exactly what was
        // imported.
        final List<ParsedNdefRecord> list = new ArrayList<ParsedNdefRecord>();
        list.add(record);
        NdefRecord ndefRecord = record.getNdefRecord();
        NdefRecord[] ndefRecs = new NdefRecord[1];
        ndefRecs[0] = ndefRecord;
        NdefMessage msg = new NdefMessage(ndefRecs);

        backupMessage(context, new ParsedNdefMessage(list, msg));
    }

    /**
     * Prefers an activity for the URI's intent and falls back to a service when only a service
     * matches. If getIntentForUri returns null, or neither an activity nor a service matches,
     * nothing happens and no error is shown.
     */
    private static void launchUri(final Context context, final NdefRecord record) {
        NDEFUriRecord curRec = NDEFUriRecord.parseURIRecord(record);
        Intent intent = curRec.getIntentForUri(context);
        if(intent != null) {
            final PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = (intent != null) ? pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER)
                    : new ArrayList<ResolveInfo>();
            if (resInfo.size() > 0) {
                context.startActivity(intent);
            } else {
                final List<ResolveInfo> resInfoServices = pm.queryIntentServices(intent,
                        PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
                if (resInfoServices.size() > 0) {
                    context.startService(intent);
                }
            }

        }

    }

    /**
     * Opens the smart poster's URI with startActivity, without the resolve checks used by
     * launchUri. Parse errors and a missing handler are both caught here, logged and reported by a
     * toast.
     */
    private static void launchSmartPoster(final Context context, final NdefRecord record) {
        try {
            NDEFSmartPosterRecord postRec = NDEFSmartPosterRecord.parseSmartPoster(record);
            NDEFUriRecord uriRec = postRec.getUriRecord();
            Intent intent = uriRec.getIntentForUri(context);
            if(intent != null){
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception has occurred due to: " + e.getMessage());
            Toast.makeText(context, R.string.content_context_menu_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the pairing screen only when the record's MAC address is valid; an invalid address
     * ends silently. The address is upper-cased first because
     * BluetoothAdapter.checkBluetoothAddress accepts only upper-case hex, so 00:1a:7d:da:71:13
     * passes only as 00:1A:7D:DA:71:13.
     */
    private static void launchBluetoothRecord(final Context context, final NdefRecord ndefRecord) {
        BluetoothRecord btRecord = BluetoothRecord.parse(ndefRecord);
        if (BluetoothAdapter.checkBluetoothAddress(btRecord.getMacAddress().toUpperCase())) {
            // open the pairing screen for this MAC address
            Intent intent = new Intent(context, BtPairConnectActivity.class);
            // The whole parsed record travels as an extra, so BluetoothPairConnect reads it back
            // under the key "BluetoothRecord".
            intent.putExtra("BluetoothRecord", btRecord);
            context.startActivity(intent);
        }

    }

    /**
     * Asks the user to join the network named by the record, and nothing changes unless Yes is
     * pressed. doLaunch calls this with only a Context, so that context must be able to show a
     * dialog window, as an Activity can.
     */
    private static void launchWifiRecord(final Context context, final NdefRecord ndefRecord) {
        final WifiRecord wifiRecord = WifiRecord.parse(ndefRecord);
        final String networkSsid = wifiRecord.getNetworkSsid();
        final String networkKey = wifiRecord.getNetworkKey();

        // confirmation
        String msg = String.format(
                context.getResources().getString(R.string.wifi_pair_device), networkSsid);

        AlertDialog alert = new AlertDialog.Builder(context).setMessage(msg).setNegativeButton(
                context.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WifiManager wifiManager = (WifiManager) context.getSystemService(
                                        Context.WIFI_SERVICE);

                                wifiManager.setWifiEnabled(true);

                                WifiConfiguration config = new WifiConfiguration();

                                // WifiConfiguration expects an ASCII SSID and passphrase wrapped
                                // in double quotes, so an SSID of MyNet is stored as "MyNet".
                                config.SSID = String.format("\"%s\"", networkSsid);
                                // An empty key means an open network, so key management is set to
                                // NONE instead of storing a pre-shared key.
                                if (networkKey.equals(""))
                                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                else
                                    config.preSharedKey = String.format("\"%s\"", networkKey);

                                // addNetwork returns the new network id, or -1 on failure. The
                                // device then disconnects, enables that id with attemptConnect
                                // true, which disables the other saved networks, and reconnects so
                                // it switches to the new network.
                                int netId = wifiManager.addNetwork(config);
                                wifiManager.disconnect();
                                wifiManager.enableNetwork(netId, true);
                                wifiManager.reconnect();
                            }
                        }).create();

        alert.show();
    }


    /**
     * Variant for callers that need to know when the user has answered. Only a Wi-Fi message is
     * handled: its Wi-Fi record is launched and the message is backed up. Any other message is
     * ignored, and the callback is never called.
     */
    public static void doLaunchWifiRecord(final Activity activity, final ParsedNdefMessage msg, final IDialogCallbacks dlgCallback) {
        if (WifiRecord.isWifiRecord(msg.getNdefMessage())) {
            launchWifiRecord(activity,
                    WifiRecord.getWifiRecord(msg.getNdefMessage()), dlgCallback);
            backupMessage(activity, msg);
        }
    }

    /**
     * Same dialog and network setup as the Context overload, but each button dismisses the dialog
     * itself and then calls dlgCallback if it is not null.
     */
    private static void launchWifiRecord(final Activity activity, final NdefRecord ndefRecord, final IDialogCallbacks dlgCallback) {
        final WifiRecord wifiRecord = WifiRecord.parse(ndefRecord);
        final String networkSsid = wifiRecord.getNetworkSsid();
        final String networkKey = wifiRecord.getNetworkKey();

        // confirmation
        String msg = String.format(
                activity.getResources().getString(R.string.wifi_pair_device), networkSsid);

        AlertDialog alert = new AlertDialog.Builder(activity).setMessage(msg)
                .setNegativeButton(activity.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                if (dlgCallback != null) {
                    dlgCallback.onButtonPressed();
                }
                    }
                }).setPositiveButton(activity.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                                        .getSystemService(Context.WIFI_SERVICE);

                                wifiManager.setWifiEnabled(true);

                                WifiConfiguration config = new WifiConfiguration();

                                config.SSID = String.format("\"%s\"", networkSsid);
                                if (networkKey.equals("")) {
                                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                                } else {
                                    config.preSharedKey = String.format("\"%s\"", networkKey);
                                }

                                int netId = wifiManager.addNetwork(config);

                                wifiManager.disconnect();
                                wifiManager.enableNetwork(netId, true);
                                wifiManager.reconnect();
                // The callback runs only after the reconnect request has been issued.
                if (dlgCallback != null) {
                    dlgCallback.onButtonPressed();
                }
                            }
                        }).create();

        alert.show();

    }
}
