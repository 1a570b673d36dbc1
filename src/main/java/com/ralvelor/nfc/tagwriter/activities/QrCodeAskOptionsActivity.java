/*
 * Lets the user choose what to do with an NDEF message handed in by a QR-code flow: launch or
 * import it, create a new entry, create and edit one, or write it to a tag. The choice is returned
 * to the caller through setResult. The screen previews the first message's records. It also lists
 * known tag types whose capacity is at least the message's byte size. The selected action is kept
 * in mQrCodeAction across pause and recreation, because onResume rebuilds the layout and restores
 * the radio selection from that field.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;

import java.util.ArrayList;
import java.util.List;

public class QrCodeAskOptionsActivity extends CustomBaseActivity implements android.view.View.OnClickListener {

	/**
	 * A tag type entry: a string resource id for its name and its capacity in bytes. It is
	 * Parcelable so the filtered list can be put into the saved-instance Bundle.
	 */
	static final class NfcItem implements Parcelable {

		public static final Parcelable.Creator<NfcItem>	CREATOR	= new Parcelable.Creator<NfcItem>() {

																	@Override
																	public NfcItem createFromParcel(final Parcel in) {
																		return new NfcItem(in);
																	}

																	@Override
																	public NfcItem[] newArray(final int size) {
																		return new NfcItem[size];
																	}
																};
		private final long								mMaxNdefSize;
		private final int								mNameId;

		public NfcItem(final int nameId, final long size) {
			mNameId = nameId;
			mMaxNdefSize = size;
		}

		/**
		 * Fields must be read in the same order writeToParcel writes them, int first and then
		 * long, or the values come back swapped or corrupt.
		 */
		public NfcItem(final Parcel in) {
			mNameId = in.readInt();
			mMaxNdefSize = in.readLong();
		}

		public final int getNameId() {
			return mNameId;
		}

		public final long getMaxNdefSize() {
			return mMaxNdefSize;
		}

		@Override
		public final void writeToParcel(final Parcel dest, final int flags) {
			dest.writeInt(mNameId);
			dest.writeLong(mMaxNdefSize);
		}

		@Override
		public final int describeContents() {
			return 0;
		}

	}

	public static final String													EXTRA_NDEF_MESSAGE	= "com.ralvelor.nfc.tagwriter.ndef_message";
	public static final String													QR_CODE_ACTION		= "com.ralvelor.nfc.tagwriter.qr_code_action";
	/**
	 * Static table shared by all instances, listed by ascending capacity; two types share 137
	 * bytes and both survive or both drop together.
	 */
	private static List<NfcItem>											mAllNfcItems		= new ArrayList<>();
	static {
		mAllNfcItems.add(new NfcItem(R.string.icode_sli_l, 26));
		mAllNfcItems.add(new NfcItem(R.string.mifare_ul, 46));
		mAllNfcItems.add(new NfcItem(R.string.icode_sli, 106));
		mAllNfcItems.add(new NfcItem(R.string.ntag203, 137));
		mAllNfcItems.add(new NfcItem(R.string.mifare_ulc, 137));
		mAllNfcItems.add(new NfcItem(R.string.icode_sli_s, 154));
		mAllNfcItems.add(new NfcItem(R.string.mifare_classic_1k, 716));
		mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_2k, 2046));
		mAllNfcItems.add(new NfcItem(R.string.mifare_classic_4k, 3356));
		mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_4k, 4094));
		mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_8k, 7678));
	}
	private ArrayList<NfcItem>								mLargeEnoughNfcItems;
	private NdefMessage[]												mWriteMsgs			= null;

	private TagWriterPreferences.QrCodeActionOptions				mQrCodeAction		= null;

	/**
	 * Measures only the first message, by its serialized byte length, and keeps each table entry
	 * whose capacity is at least that size. For example, a 120-byte message keeps the eight
	 * entries from 137 bytes upward. With no usable message the size stays 0, so all eleven
	 * entries are kept.
	 */
	void populateLargeEnoughItems() {
		int messageSize = 0;
		if(mWriteMsgs!=null && mWriteMsgs.length>0 && mWriteMsgs[0]!=null) {
			messageSize = mWriteMsgs[0].toByteArray().length;
		}
		
		mLargeEnoughNfcItems = new ArrayList<NfcItem>();
		for (NfcItem item : mAllNfcItems) {
			if(item.getMaxNdefSize()>=messageSize) {
				mLargeEnoughNfcItems.add(item);
			}
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation the saved Bundle refills mWriteMsgs in onRestoreInstanceState, which runs
		// before onResume, so the intent is read only on a fresh start.
		if (savedInstanceState == null) {
			final Intent intent = getIntent();
			mWriteMsgs = new NdefMessage[] { (NdefMessage) intent.getParcelableExtra(QrCodeAskOptionsActivity.EXTRA_NDEF_MESSAGE) };
		}
	}

	private void initScreen() {
		setContentView(R.layout.qr_code_ask_options);
		setActionBarTitle(R.string.qr_code_ask_options_title);
		setIgnoreNfcEvent(false);

		final Button done = (Button) findViewById(R.id.first_button);
		done.setText(R.string.qr_code_ask_options_button_next);
		done.setOnClickListener(this);

		final ListView nfcItemList = (ListView) findViewById(R.id.supported_items);
		populateLargeEnoughItems();
		// Resource id 0 is never inflated by the adapter because getView inflates the row layout
		// itself.
		final ArrayAdapter<NfcItem> adapter = new ArrayAdapter<NfcItem>(this, 0, mLargeEnoughNfcItems) {
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(QrCodeAskOptionsActivity.this);
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.nfc_item_entry, parent, false);
				}
				final NfcItem item = getItem(position);
				final TextView text1 = (TextView) convertView.findViewById(R.id.item_name);
				final TextView text2 = (TextView) convertView.findViewById(R.id.item_size);
				text1.setText(Html.fromHtml(getString(item.getNameId())));
				text1.setMovementMethod(new LinkMovementMethod());
				// The capacity is passed as a long, so the format string's placeholder has to
				// accept a long.
				text2.setText(String.format(getResources().getString(R.string.qr_code_ask_options_nfc_item_size), item.getMaxNdefSize()));
				return convertView;
			}
		};
		nfcItemList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		initScreen();

		if (mWriteMsgs != null && mWriteMsgs.length > 0 && mWriteMsgs[0] != null) {
			// Only the first record of the first message decides whether the button reads as
			// import for a vCard or launch for anything else.
			final NdefRecord record = mWriteMsgs[0].getRecords()[0];
			if (record != null) {
				final RadioButton launchButton = (RadioButton) findViewById(R.id.radioLaunch);
				if (BusinessCard.isVCard(record)) {
					launchButton.setText(R.string.qr_code_import);
				} else {
					launchButton.setText(R.string.qr_code_launch);
				}
			}
		}

		final RadioGroup group = (RadioGroup) findViewById(R.id.qrCodeAskOptionsradioGroup);
		// A null default adapter means the device has no NFC.
		final boolean isNfcAvailable = NfcAdapter.getDefaultAdapter(getApplicationContext()) != null;
		if (!isNfcAvailable) {
			// Hide the write option when the device has no NFC
			findViewById(R.id.radioWrite).setVisibility(View.GONE);
		}

		RadioButton radioButton = null;
		// Restores the earlier choice after initScreen reset the layout. WRITE falls back to NEW
		// without NFC and also rewrites the stored choice, so the hidden button is never reported
		// back.
		if (mQrCodeAction != null) {
			switch (mQrCodeAction) {
			case LAUNCH:
				radioButton = (RadioButton) findViewById(R.id.radioLaunch);
				break;
			case NEWEDIT:
				radioButton = (RadioButton) findViewById(R.id.radioNewEdit);
				break;
			case WRITE:
				if (isNfcAvailable) {
					radioButton = (RadioButton) findViewById(R.id.radioWrite);
				} else {
					radioButton = (RadioButton) findViewById(R.id.radioNew);
					mQrCodeAction = TagWriterPreferences.QrCodeActionOptions.NEW;
				}
				break;
			default:
				radioButton = (RadioButton) findViewById(R.id.radioNew);
				break;
			}
		} else {
			radioButton = (RadioButton) findViewById(R.id.radioNew);
			mQrCodeAction = TagWriterPreferences.QrCodeActionOptions.NEW;
		}

		radioButton.setChecked(true);

		// Clears the last-seen tag, its messages and the shared-tag override, so state from an
		// earlier scan does not mix with this message.
		AppStore.get().setLastSeenTag(null);
		AppStore.get().setLastSeenTagMessages(null);
		AppStore.get().setOverrideLastSharedTag(this, null);

		displayNewTagContent(mWriteMsgs);

		setDoNfcCheck(false);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Captures the selection before leaving so that the next onResume, which rebuilds the
		// layout, can check the same button again.
		mQrCodeAction = getSelectedQRCodeAction();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		mQrCodeAction = getSelectedQRCodeAction();
		// mQrCodeAction is never null at this point because getSelectedQRCodeAction falls back to
		// NEW.
		outState.putString("mQrCodeAction", mQrCodeAction.toString());
		outState.putParcelableArray("mWriteMsgs", mWriteMsgs);
		outState.putParcelableArrayList("mLargeEnoughNfcItems", mLargeEnoughNfcItems);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs between onCreate and onResume, so the restored action and messages are ready when
	 * onResume rebuilds the screen.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mQrCodeAction = TagWriterPreferences.QrCodeActionOptions.valueOf(savedInstanceState.getString("mQrCodeAction"));
			mLargeEnoughNfcItems = savedInstanceState.getParcelableArrayList("mLargeEnoughNfcItems");
			final Parcelable[] parcelables = savedInstanceState.getParcelableArray("mWriteMsgs");
			if (parcelables != null) {
				// Copies element by element because a Parcelable[] from the Bundle cannot be cast
				// straight to NdefMessage[].
				mWriteMsgs = new NdefMessage[parcelables.length];
				for (int i = 0; i < parcelables.length; i++) {
					mWriteMsgs[i] = (NdefMessage) parcelables[i];
				}
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Parses the first message and replaces the preview container's children with one view per
	 * parsed record; null or empty input leaves the container untouched.
	 */
	private void displayNewTagContent(final NdefMessage[] messages) {
		if (messages == null || (messages.length == 0)) {
			return;
		}

		// Ignore all messages after the first one.
		final NdefMessage message = messages[0];
		if (message != null) {
			final ParsedNdefMessage parsedMsg = NdefMessageParser.parse(message);

			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout content1 = (LinearLayout) findViewById(R.id.new_tag_content_descr);
			content1.removeAllViews();

			for (final ParsedNdefRecord record : parsedMsg.getRecords()) {
				content1.addView(record.getView(this, inflater, content1, 0, null, null));
			}
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.first_button:
			final TagWriterPreferences.QrCodeActionOptions qrCodeAction = getSelectedQRCodeAction();

			final boolean setAsDefault = ((CheckBox) findViewById(R.id.save_as_default_checkbox)).isChecked();
			// Saving as default happens before the result is set, so the preference is written
			// even though the activity then finishes at once.
			if (setAsDefault)
				TagWriterPreferences.setQRCodeAction(getApplicationContext(), qrCodeAction);

			final Intent intent = new Intent();
			// Returns only the first message, together with the action name as a string the caller
			// can turn back with valueOf.
			intent.putExtra(EXTRA_NDEF_MESSAGE, mWriteMsgs[0]);
			intent.putExtra(QR_CODE_ACTION, qrCodeAction.toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Maps the checked radio id to an action. When no button is checked the id is -1, so the
	 * result falls through to NEW.
	 */
	private TagWriterPreferences.QrCodeActionOptions getSelectedQRCodeAction() {
		final RadioGroup group = (RadioGroup) findViewById(R.id.qrCodeAskOptionsradioGroup);
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radioLaunch:
			return TagWriterPreferences.QrCodeActionOptions.LAUNCH;
		case R.id.radioNewEdit:
			return TagWriterPreferences.QrCodeActionOptions.NEWEDIT;
		case R.id.radioWrite:
			return TagWriterPreferences.QrCodeActionOptions.WRITE;
		default:
			return TagWriterPreferences.QrCodeActionOptions.NEW;
		}
	}

}
