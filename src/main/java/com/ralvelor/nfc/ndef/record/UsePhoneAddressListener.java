/*
 * On click, copies the device's Bluetooth adapter address into the carrier editor's MAC address
 * field.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

/**
 * Puts this phone's Bluetooth address into the carrier editor's MAC address field.
 */
class UsePhoneAddressListener implements View.OnClickListener {
    private final BluetoothCarrier$BluetoothCarrierRecordEditInfo editInfo;
    private final Activity activity;

    UsePhoneAddressListener(BluetoothCarrier$BluetoothCarrierRecordEditInfo editInfo, Activity activity) {
        this.editInfo = editInfo;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter; the field is then left as it is.
        if (adapter != null) {
            editInfo.macAddressField.setText(adapter.getAddress());
        }
    }
}
