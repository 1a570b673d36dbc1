/*
 * Lets the user choose a message to share over NFC, shows its records, and toggles a stored share
 * flag that controls the sharing service. onResume rebuilds the screen, applies any pending share
 * toggle, honours a share-off action, stops the sharing service when sharing is off, redraws the
 * records, and warns if NFC is missing or disabled. onActivityResult stores a message picked in
 * another screen as the shared message. The context menu is built from the type of the first
 * record, and its item ids are routed back to onContextItemSelected through selectedView.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.ContactRecord;
import com.ralvelor.nfc.ndef.record.RecordWrapper;
import com.ralvelor.nfc.ndef.record.UriRecord;
import com.ralvelor.nfc.ndef.record.UriRecordWrapper;
import com.ralvelor.nfc.tagwriter.NdefParser;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.service.TagServiceHub;
import com.ralvelor.nfc.util.RecordSet;

import java.util.Locale;

/**
 * Activity to place a tag into sharing mode
 */
public class ShareActivity extends BaseActivity {

	/**
	 * the currently selected view
	 */
	private View selectedView = null;

	/**
	 * the shared next state
	 */
	boolean shareValue = false;
	/**
	 * indicates if a new share is pending
	 */
	boolean pendingShare = false;
	
	/**
	 * Show tag contents and displays
	 */
	private void showTagContent(final NdefMessage ndef) {
		// The checkbox, the header text and the sharing indicator all follow the stored flag, not
		// the checkbox's previous state.
		final boolean isSharing = AppStore.get().getLocalTagShareEnabled(this);
		final TextView tagContentHeader = (TextView) findViewById(R.id.share_tag_content_header);

		final CheckBox CheckBox = (CheckBox) findViewById(R.id.enable_sharing);
		CheckBox.setChecked(isSharing);

		if(isSharing) {
			tagContentHeader.setText(R.string.share_tag_current_ndef_sharing);

			showSharingIndicator();
		} else {
			tagContentHeader.setText(R.string.share_tag_current_ndef_notsharing);

			hideSharingIndicator();
		}

		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CheckBox enableSharing = (CheckBox) findViewById(R.id.enable_sharing);
		final TextView header = (TextView) findViewById(R.id.share_tag_content_header);
		final LinearLayout recordsLayout = (LinearLayout) findViewById(R.id.share_tag_current_ndef);
		recordsLayout.removeAllViews();
		if (ndef != null) {
			final RecordSet recordSet = NdefParser.parse(ndef);
			// The RecordActions passed here is read back through the view's tag by the context
			// menu methods, which cast getTag to that type.
			final View view = recordSet.createView(this, layoutInflater, recordsLayout, null, new RecordActions(recordSet,
					ndef));
			recordsLayout.addView(view);
			registerForContextMenu(view);
			view.setBackgroundDrawable(null);
			enableSharing.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
			recordsLayout.setVisibility(View.VISIBLE);
		} else {
			enableSharing.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
			recordsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks that onResume should write shareValue to the stored flag; onResume applies it once and
	 * then clears the mark.
	 */
	static void markSharePending(ShareActivity activity) {
		activity.pendingShare = true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request 1 (My datasets) returns the chosen message under "parsed-ndef-message"; it becomes the shared message
		// and is added to history. onResume runs afterward and shows it.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			final NdefMessage ndef = ((ParsedNdefMessage) data.getParcelableArrayExtra("parsed-ndef-message")[0]).getNdefMessage();
			AppStore.get().setOverrideLastSharedTag(this, ndef);
			// The history type comes from preferences, as it does for the backup menu item.
			final int historyType = TagWriterPreferences.getHistoryType(this);
			TagHistoryService.addMessages(this, new NdefMessage[] { ndef }, historyType, null);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean rval = false;
		// Without a view from onCreateContextMenu there is no message to act on, so the item is
		// reported as not handled.
		if (selectedView == null) {
			rval = false;
		} else {
			final RecordActions tag = (RecordActions) selectedView.getTag();

			// The ids match onCreateContextMenu: 1 is backup, 2 is vCard import, 3 is bookmark
			// import and 4 is execute; 2 and 3 share one import path that works from the message.
			switch (item.getItemId()) {
			case 3:
			case 2:
				RecordActions.importContent(this, tag.message);
				rval = true;
				break;
			case 4:
				RecordActions.execute(this, tag.message);
				rval = true;
				break;
			case 1:
				final int historyType = TagWriterPreferences.getHistoryType(this);
				TagHistoryService.addMessages(this, new NdefMessage[] { tag.message }, historyType, null);
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, R.string.writer_backed_up_toast, 0).show();
				rval = true;
				break;
			}
		}

		return rval;
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfc.tagwriter.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		// Kept for onContextItemSelected, which receives only the menu item.
		selectedView = v;
		final RecordActions tag = (RecordActions) selectedView.getTag();
		// Only the first record of the set decides which items appear.
		final RecordWrapper record = tag.recordSet.getRecords().get(0);

		final Boolean isUri = record instanceof UriRecord;
		final Boolean isUriWrapper = record instanceof UriRecordWrapper;
		// Execute is offered for both URI record types. Bookmark import needs a web URI for
		// UriRecord or isBookmarkable for the wrapper, and vCard import needs a contact record.
		if(isUri || isUriWrapper) {
			menu.add(0, 4, 0, getResources().getString(
					R.string.content_context_menu_execute));
		}

		// Backup appears only while the set is not yet backed up.
		if (!tag.recordSet.isBackedUp()) {
			menu.add(0, 1, 0, getResources().getString(
					R.string.content_context_menu_backup));
		}
		if (record instanceof ContactRecord) {
			menu.add(0, 2, 0, getResources().getString(
					R.string.content_context_menu_import_vcard));
		} else if (isUri) {
			if (((UriRecord) record).isWebUri()) {
				menu.add(0, 3, 0, getResources().getString(
						R.string.content_context_menu_import_bookmark));
			}
		} else if(isUriWrapper && ((UriRecordWrapper)record).isBookmarkable()) {
			menu.add(0, 3, 0, getResources().getString(
					R.string.content_context_menu_import_bookmark));			
		}
		final Locale locale = Locale.getDefault();
		menu.setHeaderTitle(record.getDisplayName(this));
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfc.tagwriter.activities.BaseActivity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		
		if((intent != null) && (intent.getAction() != null)) {
			// A share-off action that arrives while the activity exists turns sharing off in the
			// store before the base class handles the intent.
			if(intent.getAction().equals("share-off")) {
				AppStore.get().setLocalTagShareEnabled(this, false);
			}
		}
		super.onNewIntent(intent);
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfc.tagwriter.activities.BaseActivity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see com.ralvelor.nfc.tagwriter.activities.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		RecordSet.init(getApplicationContext());
		setContentView(R.layout.share);

		setHeaderText(R.string.sharing_title);

		setHelpPage("help_share");

		initHeader();
		
		// The content is drawn here and again below, after a pending toggle or share-off has
		// changed the stored flag, so the final screen matches the flag.
		showTagContent(AppStore.get().getOverrideLastSharedTag(this));

		setSharingMode(true);
		

		final CheckBox sharingCheckBox = (CheckBox) findViewById(R.id.enable_sharing);
		// The value is set before the listener is attached, so this initial state does not count
		// as a user change.
		sharingCheckBox.setChecked(AppStore.get().getLocalTagShareEnabled(this));
		sharingCheckBox.setOnCheckedChangeListener(new SharingCheckedListener(this));

		final Button button = (Button) findViewById(R.id.select_tag_button);
		button.setOnClickListener(new SelectTagClickListener(this));

		final TextView tagContentHeader = (TextView) findViewById(R.id.share_tag_content_header);
		tagContentHeader.setText(R.string.share_tag_current_ndef_notsharing);
		
		// finish does not end this method, so the steps below still run before the activity
		// closes.
		if ((getIntent() != null) && (getIntent().getAction() != null)) {
			if(getIntent().getAction().equals("share-off")) {
				AppStore.get().setLocalTagShareEnabled(this, false);
				hideSharingIndicator();
				finish();
			}
		}

		// A pending toggle is applied once here, and the mark is cleared even when nothing was
		// pending.
		if(pendingShare) {
			AppStore.get().setLocalTagShareEnabled(this, shareValue);
		}
		pendingShare = false;
		
		// When sharing is off, the sharing service is stopped and the indicator is hidden, however
		// sharing was turned off.
		if (!AppStore.get().getLocalTagShareEnabled(this)) {
			TagServiceHub.stopSharingService(this);

			hideSharingIndicator();					
		}
		showTagContent(AppStore.get().getOverrideLastSharedTag(this));
		
		final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		// A null adapter means the device has no NFC; that dialog cannot be cancelled, so the user
		// must press OK. A disabled adapter instead gets a cancelable yes/no dialog.
		if (nfcAdapter == null) {
			new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.no_nfc_support).setPositiveButton(
					R.string.no_nfc_support_ok_button, new NoNfcOkListener(this)).create().show();
			super.onResume();
		} else {
			if (!nfcAdapter.isEnabled()) {
				new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.nfc_disabled_go_to_preferences)
						.setNegativeButton(R.string.nfc_disabled_dialog_no_button, new NfcDisabledNoListener(this)).setPositiveButton(
								R.string.nfc_disabled_dialog_yes_button, new NfcDisabledYesListener(this)).setOnCancelListener(
								new NfcDisabledCancelListener(this)).create().show();
			}
			super.onResume();
		}
	}
	

}
