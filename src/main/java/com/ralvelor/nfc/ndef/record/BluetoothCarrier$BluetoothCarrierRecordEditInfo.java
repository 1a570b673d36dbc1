/*
 * Holds the editable MAC address and device name of a Bluetooth carrier record, binds them to two
 * text fields, and builds the NDEF record from whatever the fields currently hold. Both text
 * fields share this one watcher, so any edit re-reads both into the current values and notifies
 * the edit listener. The original values form a baseline that isModified compares against and that
 * reset moves forward. The Parcel constructor and writeToParcel must read and write the two
 * strings in the same order, after the base class data.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralvelor.nfc.tagwriter.R;

/**
 * Record edit info for BT carrier records
 */
public class BluetoothCarrier$BluetoothCarrierRecordEditInfo
  extends RecordEditInfo
  implements TextWatcher
{
  /**
   * Parcelable creator that Android uses to rebuild instances from a Parcel written by
   * writeToParcel.
   */
  public static final Parcelable.Creator CREATOR = new BluetoothCarrierEditInfoCreator();
  private String originalMacAddress;
  private String originalDeviceName;
  private String macAddress;
  private String deviceName;
  EditText macAddressField;
  EditText deviceNameField;

  public BluetoothCarrier$BluetoothCarrierRecordEditInfo()
  {
    this("", "");
  }

  public BluetoothCarrier$BluetoothCarrierRecordEditInfo(String macAddress, String deviceName)
  {
    super("BluetoothCarrier");
    this.macAddress = macAddress;
    this.deviceName = deviceName;
    // The originals start equal to the current values, so a fresh instance reports not modified.
    this.originalMacAddress = this.macAddress;
    this.originalDeviceName = this.deviceName;
  }

  protected BluetoothCarrier$BluetoothCarrierRecordEditInfo(Parcel parcel) {
    super(parcel);
    this.macAddress = parcel.readString();
    this.deviceName = parcel.readString();
    this.originalMacAddress = this.macAddress;
    this.originalDeviceName = this.deviceName;
  }

  /**
   * Measured as the serialized length of a one-record NDEF message, so it counts the record header
   * as well as the payload.
   */
  public final long getSize(Context context)
  {
    return new NdefMessage(new NdefRecord[] { toNdefRecord() }).toByteArray().length;
  }

  public final Intent createIntent(boolean newRecordIntent)
  {
    return null;
  }

  public final NdefRecord toNdefRecord()
  {
    // createRecord keeps only hex digits: "00:1A:7D:DA:71:13" yields twelve digits and so six
    // bytes, while any other digit count gives six zero bytes.
    return BluetoothCarrier.createRecord(this.macAddress, this.deviceName);
  }

  public final View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, RecordEditListener controlsListener)
  {
    
    View view = super.inflateLayout(inflater, R.layout.tag_edit_bluetooth_carrier, parent, controlsListener);
    this.deviceNameField = ((EditText)view.findViewById(R.id.device_name));
    // The text is set before the watcher is attached, so filling the field does not call
    // afterTextChanged.
    this.deviceNameField.setText(this.deviceName);
    this.deviceNameField.addTextChangedListener(this);

    this.macAddressField = ((EditText)view.findViewById(R.id.mac_address));
    this.macAddressField.setText(this.macAddress);
    this.macAddressField.addTextChangedListener(this);

    editListener.onEditChanged();

    ((Button)view.findViewById(R.id.use_this_phones_bdaddr)).setOnClickListener(new UsePhoneAddressListener(this, activity));
    return view;
  }

  public final String getHelpKey()
  {
    return "help_edit_bluetooth";
  }

  /**
   * Makes the current values the new baseline, so isModified is false until the next edit.
   */
  public final void reset() {
    this.originalMacAddress = this.macAddress;
    this.originalDeviceName = this.deviceName;
  }

  public final void writeRecord(Activity activity, RecordSink applyTarget) {
    applyTarget.accept(toNdefRecord());
  }

  public final void readResult(Intent intent)
  {
  }

  public final boolean isModified() {
    // True when any value is null or either pair differs, except that all four being null counts
    // as unmodified.
    return ((this.originalMacAddress == null) || (this.macAddress == null) || (this.originalDeviceName == null) || (this.deviceName == null) || (!this.originalMacAddress.equals(this.macAddress)) || (!this.originalDeviceName.equals(this.deviceName)))
        && ((this.originalMacAddress != null) || (this.macAddress != null) || (this.originalDeviceName != null) || (this.deviceName != null));
  }

  public void afterTextChanged(Editable editable)
  {
    // Reads both fields because the same watcher serves both and the callback does not say which
    // one changed.
    this.deviceName = this.deviceNameField.getText().toString();
    this.macAddress = this.macAddressField.getText().toString();


    editListener.onEditChanged();
  }

  public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
  {
  }

  public int describeContents() {
    return 0;
  }

  public void onTextChanged(CharSequence sequence, int start, int before, int count)
  {
  }

  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    parcel.writeString(this.macAddress);
    parcel.writeString(this.deviceName);
  }
}
