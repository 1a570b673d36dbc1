/*
 * Lists the phone's paired Bluetooth devices plus a create-new row, and hands the chosen device,
 * or a blank record, to EditTagActivity to build a Bluetooth record. Each onResume rebuilds the
 * screen: it clears mBtDevs, refills it from the adapter's bonded devices and calls
 * fillBluetoothListView, whose list and click handlers use that same mBtDevs list. When Bluetooth
 * is off, the first resume offers to open the Bluetooth settings, and later resumes wait two
 * seconds and retry. The share-mode flag from the launching intent chooses the request code, and
 * so decides whether the editor's result data is passed back or only RESULT_OK.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.CustomBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothListActivity extends CustomBaseActivity {
	public static final String EXTRA_NEW_RECORD_INFO = "new_record_info";
	public static final int REQUEST_BT_EDIT = 11;
	public static final int REQUEST_BT_EDIT_RETURN = 12;
	/**
	 * Boolean extra read from the launching intent and forwarded to the editor; when true, the
	 * editor's result data is returned to this screen's caller.
	 */
	public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";
	public static final String EXTRA_SHOULD_BACKUP = "should-backup";

	BluetoothAdapter mBtAdapter;
	/**
	 * Backs the list adapter directly, so a list position indexes the same entry here; onResume
	 * clears it before refilling.
	 */
	final List<BtDevEntry> mBtDevs = new ArrayList<BtDevEntry>();
	/**
	 * True only until the Bluetooth-off dialog has been shown once; after that, resumes use the
	 * delayed retry instead.
	 */
	boolean showBtOffDialog;

	/**
	 * One list row: icon resource, device name (empty when the device has none), hardware address
	 * and the class code produced by getDevClass.
	 */
	public static class BtDevEntry {
		public BtDevEntry(int _iconRes, String _titleString,
				String _addressString, int devClass) {
			iconRes = _iconRes;
			titleString = _titleString;
			addressString = _addressString;
			deviceClass = devClass;
		}
		public int iconRes;
		public String titleString;
		public String addressString;
		public int deviceClass;
	}

	
	/**
	 * The delayed-retry timer; onPause cancels it.
	 */
	CountDownTimer counter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBtOffDialog = true;
		setDoNfcCheck(false);
	}

	public void onResume() {
		setActionBarTitle(R.string.bluetooth_carrier);
		setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_bluetooth));
		setActionBarUp(true);
		// The layout is set again on every resume, so fillBluetoothListView always works on fresh
		// views.
		setContentView(R.layout.bluetooth_list);
		fitSystemWindow(findViewById(R.id.rootView));
		super.onResume();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// Emptied first so that repeated resumes don't add the same paired devices twice.
		mBtDevs.clear();
		// With no Bluetooth adapter, nothing is filled in, not even the create-new row.
		if (mBtAdapter != null) {
			if (!mBtAdapter.isEnabled()) {
				// Show dialog on whether you should enable Bluetooth
				if (showBtOffDialog) {
					new AlertDialog.Builder(BluetoothListActivity.this)
							.setCancelable(false)
							.setMessage(R.string.bluetooth_off)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// open Bluetooth settings
											Intent launchBtSettings = new Intent(
													"android.settings.BLUETOOTH_SETTINGS");
											startActivity(launchBtSettings);
											dialog.dismiss();
										}
									})

							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Declining still shows the create-new row, with an
											// empty device list.
											fillBluetoothListView(mBtDevs);
										}
									}).create().show();
					// Cleared so that a resume after returning from the settings screen takes the
					// timer branch instead of asking again.
					showBtOffDialog = false;
				} else {
					// Waits 2000 ms and only acts in onFinish; the one-second ticks do nothing. If
					// Bluetooth is still off by then, the list stays empty until the next resume.
					counter = new CountDownTimer(2000, 1000) {

						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							if (mBtAdapter.isEnabled()) {
								Set<BluetoothDevice> pairedDevices = mBtAdapter
										.getBondedDevices();
								if (pairedDevices.size() > 0) {
									for (BluetoothDevice device : pairedDevices) {
										// A device without a reported class keeps code 0.
										int devClass = 0;
										if (device.getBluetoothClass() != null)
											devClass = getDevClass(device
													.getBluetoothClass()
													.getMajorDeviceClass());
										String szTitle = "";
										if (!TextUtils.isEmpty(device.getName()))
											szTitle = device.getName();

										mBtDevs.add(new BtDevEntry(
												R.drawable.nxp_icon_bluetooth,
												szTitle, device.getAddress(),
												devClass));
									}
								}
								// Called again so that the adapter is rebuilt over the now-filled
								// mBtDevs.
								fillBluetoothListView(mBtDevs);
							}
						}
					}.start();
					// Shows the create-new row and the empty list right away, while the timer is
					// still running.
					fillBluetoothListView(mBtDevs);
				}
			} else {
				// Fill Bluetooth list based on paired devices only
				Set<BluetoothDevice> pairedDevices = mBtAdapter
						.getBondedDevices();
				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						int devClass = 0;
						if (device.getBluetoothClass() != null)
							devClass = getDevClass(device.getBluetoothClass()
									.getMajorDeviceClass());
						String szTitle = "";
						if (!TextUtils.isEmpty(device.getName()))
							szTitle = device.getName();

						mBtDevs.add(new BtDevEntry(
								R.drawable.nxp_icon_bluetooth, szTitle, device
										.getAddress(), devClass));
					}
				}
				fillBluetoothListView(mBtDevs);
			}
		}
	}

	/**
	 * Reduces the Android major device class to a small code stored in the record. For example, a
	 * headset that reports AUDIO_VIDEO gets 4, a phone gets 3, an imaging device gets 1, and any
	 * other class gets 0.
	 */
	private int getDevClass(int MajorClass) {
		switch (MajorClass) {
		case BluetoothClass.Device.Major.PHONE:
			return 3;
		case BluetoothClass.Device.Major.AUDIO_VIDEO:
		case BluetoothClass.Device.Major.WEARABLE:
			return 4;
		case BluetoothClass.Device.Major.IMAGING:
			return 1;
		}
		return 0;
	}

	private void fillBluetoothListView(List<BtDevEntry> btDevList) {
		LinearLayout title = (LinearLayout) findViewById(R.id.bluetooth_new);
		// Removes the row added by an earlier call, because this method can run several times on
		// the same views (timer, dialog and resume paths).
		title.removeAllViews();
		RelativeLayout row = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.bluetooth_list_with_icon_entry_create_new, null);
		ImageView icon = (ImageView) row.findViewById(R.id.first_icon);
		icon.setImageResource(R.drawable.nxp_icon_bluetooth);
		final TextView titleView = (TextView) row.findViewById(R.id.Title);
		titleView.setText(getString(R.string.create_new_bluetooth_button));
		title.addView(row);
		// The create-new row opens the editor with an empty BluetoothEditNDEFRecordInfo,
		// forwarding the share-mode and backup flags from this screen's intent.
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isShareMode = false;
				if (getIntent() != null)
					isShareMode = getIntent().getBooleanExtra(
							EXTRA_RETURN_INSTEAD_OF_WRITE, false);
				boolean shouldBackup = false;
				if (getIntent() != null)
					shouldBackup = getIntent().getBooleanExtra(
							EXTRA_SHOULD_BACKUP, false);
				EditNDEFRecordInfo recordInfo = getIntent().getParcelableExtra(
						BluetoothListActivity.EXTRA_NEW_RECORD_INFO);

				BluetoothRecord.BluetoothEditNDEFRecordInfo newRecordInfo = new BluetoothRecord.BluetoothEditNDEFRecordInfo();
				// open EditTagActivity to create the record
				final Intent i = new Intent(getApplicationContext(),
						EditTagActivity.class);

				i.putExtra(BluetoothListActivity.EXTRA_RETURN_INSTEAD_OF_WRITE,
						isShareMode);
				i.putExtra(BluetoothListActivity.EXTRA_SHOULD_BACKUP,
						shouldBackup);
				i.putExtra(BluetoothListActivity.EXTRA_NEW_RECORD_INFO,
						newRecordInfo);
				i.setAction("com.ralvelor.nfc.tagwriter.CREATE");
				startActivityForResult(i, isShareMode ? REQUEST_BT_EDIT_RETURN
						: REQUEST_BT_EDIT);
			}
		});

		final ListView bluetoothList = (ListView) findViewById(R.id.bluetooth_list);
		ListAdapter adapter = new ArrayAdapter<BluetoothListActivity.BtDevEntry>(
				this, R.layout.bluetooth_list_with_icon_entry, btDevList) {
			@Override
			public View getView(int position, View referanceView,
					ViewGroup parent) {
				// Reuses referanceView when the list recycles a row and inflates a new one only
				// when none is given.
				BtDevEntry data = getItem(position);
				if (referanceView == null) {
					referanceView = LayoutInflater.from(
							BluetoothListActivity.this).inflate(
							R.layout.bluetooth_list_with_icon_entry,
							parent, false);
				}
				ImageView icon = (ImageView) referanceView
						.findViewById(R.id.first_icon);
				icon.setImageResource(data.iconRes);

				TextView title = (TextView) referanceView
						.findViewById(R.id.Title);
				title.setText(data.titleString);
				TextView address = (TextView) referanceView
						.findViewById(R.id.Address);
				// Hides the address line when the entry has no address.
				if (TextUtils.isEmpty(data.addressString))
					address.setVisibility(View.GONE);
				else {
					address.setVisibility(View.VISIBLE);
					address.setText(data.addressString);
				}
				return referanceView;
			}
		};
		bluetoothList.setAdapter(adapter);
		bluetoothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					final View referanceView, int position, long id) {
				boolean isShareMode = false;
				if (getIntent() != null)
					isShareMode = getIntent().getBooleanExtra(
							EXTRA_RETURN_INSTEAD_OF_WRITE, false);
				boolean shouldBackup = false;
				if (getIntent() != null)
					shouldBackup = getIntent().getBooleanExtra(
							EXTRA_SHOULD_BACKUP, false);

				EditNDEFRecordInfo recordInfo = getIntent().getParcelableExtra(
						BluetoothListActivity.EXTRA_NEW_RECORD_INFO);

				final TextView titleView = (TextView) referanceView
						.findViewById(R.id.Title);
				final TextView addressView = (TextView) referanceView
						.findViewById(R.id.Address);
				// The class comes from mBtDevs by position, while the address and label are read
				// back from the tapped row's text views.
				int devClass = mBtDevs.get(position).deviceClass;
				String address = addressView.getText().toString();
				CharSequence bluetoothLabel = titleView.getText();
				BluetoothRecord.BluetoothEditNDEFRecordInfo info = new BluetoothRecord.BluetoothEditNDEFRecordInfo(
						address, bluetoothLabel.toString(), devClass);

				// open EditTagActivity with the selected device
				final Intent i = new Intent(getApplicationContext(),
						EditTagActivity.class);
				i.putExtra(BluetoothListActivity.EXTRA_RETURN_INSTEAD_OF_WRITE,
						isShareMode);
				i.putExtra(BluetoothListActivity.EXTRA_SHOULD_BACKUP,
						shouldBackup);
				i.putExtra(BluetoothListActivity.EXTRA_NEW_RECORD_INFO, info);
				i.setAction("com.ralvelor.nfc.tagwriter.CREATE");
				startActivityForResult(i, isShareMode ? REQUEST_BT_EDIT_RETURN
						: REQUEST_BT_EDIT);
			}
		});
	}

	@Override
	public void onPause() {
		// Stops a pending retry so that onFinish does not fill the list after the activity has
		// left the foreground.
		if (counter != null)
			counter.cancel();
		super.onPause();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// In write mode, a successful edit only finishes with RESULT_OK; in share mode, the
		// editor's data is passed on to the caller. Other results leave the list open.
		if (requestCode == REQUEST_BT_EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode == REQUEST_BT_EDIT_RETURN && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
