/*
 * Shows the stored tag history as a list and lets the user act on one entry through a context
 * menu: delete, write, share back to the caller, edit, clone, import, run, export as a link, or
 * copy. onCreateContextMenu picks which item ids to offer from the type of the entry's first
 * record wrapper. onContextItemSelected handles those same ids, often by starting another activity
 * with a request code. onActivityResult then routes each request code: it finishes with the
 * result, forwards a message, or converts and saves the edited record. The entry being edited and
 * its database id are kept in fields between those steps and survive recreation through the saved
 * instance state.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BluetoothCarrier;
import com.ralvelor.nfc.ndef.record.ContactRecord;
import com.ralvelor.nfc.ndef.record.RecordEditInfo;
import com.ralvelor.nfc.ndef.record.RecordWrapper;
import com.ralvelor.nfc.ndef.record.TextRecord;
import com.ralvelor.nfc.ndef.record.UriRecord;
import com.ralvelor.nfc.ndef.record.UriRecordWrapper;
import com.ralvelor.nfc.ndef.record.VCardRecord$VCardRecordEditInfo;
import com.ralvelor.nfc.tagwriter.ActionButton;
import com.ralvelor.nfc.tagwriter.PosterType;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.service.CrashHandler;
import com.ralvelor.nfc.tagwriter.service.HistoryChangeListener;
import com.ralvelor.nfc.tagwriter.service.ServiceEvent;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.service.TagServiceHub;
import com.ralvelor.nfc.util.HistoryItem;
import com.ralvelor.nfc.util.RecordSet;

import java.util.List;
import java.util.Locale;

import support.HistoryUrlCodec;

public class TagHistoryActivity extends BaseActivity implements
		HistoryChangeListener {
	/**
	 * A single create-content entry shown above the history list; onResume hands it to
	 * ActionListAdapter.
	 */
	private final ActionButton[] actionItems = new ActionButton[] { new ActionButton() };

	private ArrayAdapter actionAdapter;

	/**
	 * Edit info of the entry chosen for Edit or Clone. It is set in onContextItemSelected and read
	 * back in onActivityResult for request codes 3 and 4. Request codes 5 and 6 replace it with
	 * the info that comes back.
	 */
	private RecordEditInfo recordInfo;
	/**
	 * Database id of the entry being edited; only request 9 uses it, so a contact edit overwrites
	 * that row instead of adding one.
	 */
	long recordDatabaseId;

	/**
	 * Dispatches on the request code. The checks run in order and each matching branch returns, so
	 * a code is handled by at most one branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Share mode comes from the intent that opened this screen, so request code 1 is handled
		// in two different ways.
		boolean sharedMode = false;
		if (getIntent() != null && getIntent().getBooleanExtra("share-mode", false)) {
			sharedMode = true;
		}

		// A result code of 1 or RESULT_OK is passed on and the screen closes; any other result
		// leaves the user in the history list.
		if ((requestCode == 1 && !sharedMode) || requestCode == 2
				|| requestCode == 7) {
			switch (resultCode) {
			case 1:
				setResult(resultCode);
				finish();
				break;
			case Activity.RESULT_OK:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
			return;
		}

		// If shared-mode was on before we have to propagate the data back
		if (requestCode == 1 && sharedMode) {
			// Only the ndef-message extra is copied into a fresh intent, so other extras from the
			// child are dropped; on a non-OK result nothing is forwarded.
			Intent resultIntent = new Intent();
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("ndef-message")) {
					NdefMessage ndefMessage = data
							.getParcelableExtra("ndef-message");
					resultIntent.putExtra("ndef-message", ndefMessage);
				}
				setResult(resultCode, resultIntent);
			} else {
				setResult(resultCode);
			}
			finish();
			return;
		}

		// Codes 4 (edit) and 3 (clone) come from an editor started via recordInfo.createIntent.
		// The returned data updates the info already held in recordInfo, so that field must be set
		// before the child starts.
		if ((requestCode == 4 || requestCode == 3) && resultCode == RESULT_OK) {
			// From Edit or "From Clone" of the context menu

			recordInfo.onNewIntent(data);

			// The dialog stays up while save converts the info; ConvertCallbackAlt gets the
			// request code so it can tell an edit from a clone.
			ProgressDialog pd = ProgressDialog.show(TagHistoryActivity.this,
					getResources().getString(R.string.ndef_converting_title),
					getResources().getString(R.string.ndef_converting));
			recordInfo.save(this, new ConvertCallbackAlt(this, pd,
					requestCode));

			return;
		}

		// Codes 6 (edit) and 5 (clone) come from EditTagActivity, which returns a whole new edit
		// info rather than data to apply to the old one.
		if ((requestCode == 5 || requestCode == 6) && resultCode == RESULT_OK) {
			// Get the edited record info from the result
			recordInfo = (RecordEditInfo) data.getParcelableExtra("create_tag_result");

			ProgressDialog pd = ProgressDialog.show(TagHistoryActivity.this,
					getResources().getString(R.string.ndef_converting_title),
					getResources().getString(R.string.ndef_converting));

			recordInfo.save(this, new ConvertCallback(this, pd, requestCode));

			return;
		}

		// Codes 9 (edit) and 8 (clone) come from ContactOptionsActivity and return a finished
		// message.
		if ((requestCode == 8 || requestCode == 9)
				&& resultCode == RESULT_OK) {

			// From Edit or "From Clone" of the context menu
			NdefMessage message = data
					.getParcelableExtra("create_tag_result");

			// An edit overwrites the stored row at recordDatabaseId. A clone is saved as a new
			// one-message entry, with the default record count preference passed as the length
			// argument.
			if (requestCode == 9) {

				TagHistoryService.saveRecord(this,
						recordDatabaseId, message, this);

			} else {
				int length = TagWriterPreferences.getDefaultRecordCount(this);
				NdefMessage[] messages = new NdefMessage[1];
				messages[0] = message;
				TagHistoryService.saveRecords(this,
						messages, length, this);

			}

			return;
		}
	}

	/**
	 * Handles the item ids added in onCreateContextMenu; the adapter and the menu info locate the
	 * long-pressed entry. Unknown ids return false so the framework can look for another handler.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		ListView listView = (ListView) findViewById(R.id.tag_history_list);
		PosterType adapter = (PosterType) listView
				.getAdapter();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case 1:
			// Deletes by the adapter's row id, with this activity passed as the
			// HistoryChangeListener.
			TagHistoryService.deleteRecord(this,
					adapter.getItemId(info.position), this);
			return true;
		case 6: {
			// Write
			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);
			NdefMessage message = historyItem.message;
			Intent intent = new Intent(this, WriteParametersActivity.class);
			// The same one-element parsed array goes in as both the message to write and its
			// backup; the result comes back as request code 2.
			Parcelable[] parsed = new ParsedNdefMessage[] {NdefMessageParser.parse(message)};
			intent.putExtra(WriteParametersActivity.EXTRA_PARSED_NDEF_MESSAGE, parsed);
			intent.putExtra(WriteParametersActivity.EXTRA_BACKUP_PARSED_NDEF_MESSAGE, parsed);
			startActivityForResult(intent, 2);
			return true;
		}
		case 7: {
			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);

			NdefMessage message = historyItem.message;

			// In share mode the raw message goes back to the caller under the ndef-message key and
			// the screen closes.
			Intent result = new Intent();
			result.putExtra("ndef-message", message);
			setResult(Activity.RESULT_OK, result);
			finish();
			return true;
		}
		case 2: {
			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);

			long itemId = adapter.getItemId(info.position);

			// Only the first wrapper is edited; an entry with no wrappers does nothing but the
			// item is still reported as handled.
			if (historyItem.recordSet.getWrappers().size() > 0) {
				RecordWrapper wrapper = historyItem.recordSet.getWrappers()
						.get(0);
				recordInfo = wrapper.getEditInfo();
				recordDatabaseId = itemId;

				Intent intent = recordInfo.createIntent(true);

				// Contact info
				if (recordInfo instanceof VCardRecord$VCardRecordEditInfo) {
					Intent contactOptionIntent = new Intent(
							getApplicationContext(),
							ContactOptionsActivity.class);
					contactOptionIntent.putExtra("RequestCode", 7);
					contactOptionIntent.putExtra("edit_record_info",
							(Parcelable) this.recordInfo);
					startActivityForResult(contactOptionIntent, 9);
					return true;
				}

				// When the edit info supplies its own editor intent, the result returns as request
				// 4. Otherwise EditTagActivity edits it in share mode and returns as request 6.
				if (intent != null) {
					startActivityForResult(intent, 4);
				} else {
					Intent editTextIntent = new Intent(this,
							EditTagActivity.class);
					editTextIntent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
					editTextIntent.putExtra("new_record_info",
							(Parcelable) recordInfo);
					editTextIntent.putExtra("buttonTextOverride", getResources()
							.getString(R.string.edit_done_button));
					editTextIntent.putExtra("share-mode", true);
					startActivityForResult(editTextIntent, 6);
				}
			}
			return true;
		}
		// Clone mirrors Edit but leaves recordDatabaseId untouched and uses request codes 8, 3 and
		// 5, so the result is saved as a new entry.
		case 3: {
			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);

			if (historyItem.recordSet.getWrappers().size() > 0) {
				RecordWrapper wrapper = historyItem.recordSet.getWrappers()
						.get(0);
				recordInfo = wrapper.getEditInfo();

				Intent intent = this.recordInfo.createIntent(true);

				// Contact info
				if (recordInfo instanceof VCardRecord$VCardRecordEditInfo) {
					Intent contactOptionIntent = new Intent(
							getApplicationContext(),
							ContactOptionsActivity.class);
					contactOptionIntent.putExtra("RequestCode", 7);
					contactOptionIntent.putExtra("edit_record_info",
							(Parcelable) this.recordInfo);
					startActivityForResult(contactOptionIntent, 8);
					return true;
				}

				if (intent != null) {
					startActivityForResult(intent, 3);
				} else {
					Intent editTextIntent = new Intent(this,
							EditTagActivity.class);
					editTextIntent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
					editTextIntent.putExtra("new_record_info",
							(Parcelable) recordInfo);
					editTextIntent.putExtra("buttonTextOverride", getResources()
							.getString(R.string.edit_done_button));
					editTextIntent.putExtra("share-mode", true);

					startActivityForResult(editTextIntent, 5);
				}

			}
			return true;
		}
		case 4: {
			// Import and Execute act on every record of the entry, not only the first.
			importRecords(((HistoryItem) adapter.getItem(info.position)).message);
			return true;
		}
		case 5: {
			executeRecords(((HistoryItem) adapter.getItem(info.position)).message);
			return true;
		}
		case 8: {
			// Export as a link by e-mail
			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);
			NdefMessage message = historyItem.message;
			RecordSet recordSet = historyItem.recordSet;
			// The serialized message gets one leading byte of value 1 before encoding; a 20-byte
			// message becomes 21 bytes for HistoryUrlCodec, whose output forms the last path
			// segment of the link.
			byte[] messBytes = message.toByteArray();
			byte[] local = new byte[messBytes.length + 1];
			local[0] = 1;

			System.arraycopy(messBytes, 0, local, 1, messBytes.length);

			String poster = HistoryUrlCodec.encode(local);
			String link = "http://www.acme.example/tagwriter_history/".concat(poster);

			Locale.getDefault();

			String name = recordSet.getTitle(this);

			String subject = "Acme TagWriter: " + name;
			// The export_email string is a format with two slots, filled with the entry title and
			// the link, and is sent as HTML text through ACTION_SEND.
			String body = String.format(getResources().getString(
					R.string.export_email), name, link);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

			// If no app can handle ACTION_SEND, the item is still reported as handled.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app can send the export; ignored
			}
			return true;
		}
		case 9: {
			HistoryItem clipboardItem = (HistoryItem) adapter
					.getItem(info.position);
			NdefMessage message = clipboardItem.message;
			// Only the first record is copied, and only for URI or text wrappers; other types
			// leave the clipboard as it is.
			RecordWrapper wrapper = clipboardItem.recordSet.getWrappers().get(0);
			if (wrapper instanceof UriRecordWrapper) {
				String str = UriRecord.uriToString(UriRecordWrapper
						.fromRecord(message.getRecords()[0]).getUriRecord()
						.getUri());
				// API 11 added ClipData and the content ClipboardManager; older releases fall back
				// to the plain-text clipboard. The same split repeats in each branch below.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					android.content.ClipboardManager clipboardOld = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData
							.newPlainText("", str);
					clipboardOld.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					clipboard.setText(str);
				}
			} else if (wrapper instanceof UriRecord) {
				String str = UriRecord.uriToString(UriRecord.fromNdefRecord(
						message.getRecords()[0]).getUri());
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					android.content.ClipboardManager clipboardOld = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData
							.newPlainText("", str);
					clipboardOld.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					clipboard.setText(str);
				}
			} else if (wrapper instanceof TextRecord) {
				String str = TextRecord.parseRecord(message.getRecords()[0]).getText();
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					android.content.ClipboardManager clipboardOld = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					android.content.ClipData clip = android.content.ClipData
							.newPlainText("", str);
					clipboardOld.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
					clipboard.setText(str);
				}
			}
			return true;
		}
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the menu for the long-pressed entry. Delete and Export are always offered; the rest
	 * depend on whether the entry is editable, on share mode and on the type of its first record
	 * wrapper. The item ids must match the cases in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.tag_history_list) {

			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			ListView listView = (ListView) findViewById(R.id.tag_history_list);
			PosterType adapter = (PosterType) listView
					.getAdapter();

			menu.add(0, 1, 0, getResources().getString(
					R.string.tag_history_menu_delete));

			HistoryItem historyItem = (HistoryItem) adapter
					.getItem(info.position);

			RecordSet recordSet = historyItem.recordSet;
			List<RecordWrapper> wrappers = recordSet.getWrappers();
			// An entry with no wrappers leaves every type flag false, so only Delete, Write or
			// Share (when editable) and Export appear.
			RecordWrapper wrapper = null;
			if (wrappers.size() > 0) {
				wrapper = wrappers.get(0);
			}

			boolean editable = recordSet.isEditable();
			boolean isText = false;
			boolean isContact = false;
			boolean isUriWrapper = false;
			boolean isUri = false;
			boolean isBluetooth = false;

			if (wrapper != null) {
				isText = wrapper instanceof TextRecord;
				isContact = wrapper instanceof ContactRecord;
				isUriWrapper = wrapper instanceof UriRecordWrapper;
				isUri = wrapper instanceof UriRecord;
				isBluetooth = wrapper instanceof BluetoothCarrier;
			}

			// A first record with an absolute-URI TNF clears isUri, so that entry loses every
			// option gated on isUri.
			if (isUri
					&& historyItem.message.getRecords()[0].getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
				isUri = false;
			}

			if (editable) {

				// Share mode swaps Write (6) for Share (7), which hands the message back instead
				// of writing it.
				if (getIntent() != null && getIntent().getBooleanExtra("share-mode", false)) {
					menu.add(0, 7, 0, getResources().getString(
							R.string.tag_history_menu_share));
				} else {
					menu.add(0, 6, 0, getResources().getString(
							R.string.tag_history_menu_write));
				}

				if (isText || isUri || isUriWrapper || isBluetooth
						|| isContact) {
					menu.add(0, 2, 0, getResources().getString(
							R.string.tag_history_menu_edit));
					menu.add(0, 3, 0, getResources().getString(
							R.string.tag_history_menu_clone));
				}

				if (isText || isUri || isUriWrapper) {
					Boolean addMenu = false;

					if (isText) {
						addMenu = true;
					}

					if (isUri || isUriWrapper) {

						UriRecord uriRecord = null;

						NdefMessage message = historyItem.message;

						if (isUriWrapper) {
							uriRecord = UriRecordWrapper.fromRecord(
									message.getRecords()[0]).getUriRecord();
						} else {
							uriRecord = UriRecord.fromNdefRecord(message
									.getRecords()[0]);
						}

						// Copy is not offered for SMS or mailto URIs, while text records always
						// get it.
						if (uriRecord != null && !uriRecord.isSms() && !uriRecord.isMailto())
							addMenu = true;
					}

					if (addMenu)
						menu.add(0, 9, 0, getResources().getString(
								R.string.tag_history_menu_copy));
				}
			}

			if (isUri || isUriWrapper) {
				menu.add(0, 5, 0, getResources().getString(
						R.string.tag_history_menu_execute_uri));
			}

			if (isContact) {
				menu.add(0, 4, 0, getResources().getString(
						R.string.tag_history_menu_import_vcard));
			}

			if (isUri) {

				// Both import items use id 4, which imports every record of the message.
				if (((UriRecord) wrapper).isWebUri()) {

					menu.add(0, 4, 0, getResources().getString(
							R.string.tag_history_menu_import_uri));
				}
			}

			if (isUriWrapper) {

				if (((UriRecordWrapper) wrapper).canImportUri()) {

					menu.add(0, 4, 0, getResources().getString(
							R.string.tag_history_menu_import_uri));
				}
			}

			menu.add(0, 8, 0, getResources().getString(
					R.string.tag_history_menu_export));

			Locale.getDefault();

			menu.setHeaderTitle(recordSet.getTitle(this));
		}
	}

	/**
	 * Restores the default uncaught-exception handler that onResume replaced. The cast expects the
	 * current handler to be the CrashHandler installed there, so the two calls must stay paired.
	 */
	@Override
	protected void onPause() {
		Thread.UncaughtExceptionHandler currentHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) currentHandler)
				.getPreviousHandler());

		super.onPause();
	}

	/**
	 * Brings back the edit state kept by onSaveInstanceState, so a result arriving after
	 * recreation still finds recordInfo and the database id.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			this.recordInfo = (RecordEditInfo) savedInstanceState.getParcelable("mRecord");
			this.recordDatabaseId = savedInstanceState.getLong("mRecordDatabaseId");

		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Rebuilds the whole screen on every resume: content view, action list, create area, context
	 * menu registration and a new history adapter.
	 */
	@Override
	protected void onResume() {

		RecordSet.init(getApplicationContext());

		setContentView(R.layout.history_list);
		setHeaderText(R.string.history_list_title);

		if (getIntent() != null && getIntent().hasExtra("help-page")) {
			setHelpPage(getIntent().getStringExtra("help-page"));
		} else {
			setHelpPage("");
		}

		setHomeVisible(true);

		// Notify that we detected tag
		if (this.getIntent() != null) {
			// The tag-detected event is posted on every resume while the intent carries
			// doNotification.
			if (getIntent().getBooleanExtra("doNotification", false)) {
				TagServiceHub.getInstance(this).post(
						ServiceEvent.NOTIFY_TAG_DETECTED);
			}
		}

		ListView actionList = (ListView) findViewById(R.id.create_content_action_list);
		actionAdapter = new ActionListAdapter(this, this, actionItems);
		actionList.setAdapter(actionAdapter);
		actionList.setOnItemClickListener(new ActionClickListener(this));

		View createContainer = findViewById(R.id.create_container);

		// noCreate set to true hides the create area; without the extra it stays visible.
		if (getIntent() != null && getIntent().hasExtra("noCreate")
				&& getIntent().getBooleanExtra("noCreate", false)) {

			createContainer.setVisibility(View.GONE);

		} else {
			createContainer.setVisibility(View.VISIBLE);
		}

		registerForContextMenu(findViewById(R.id.tag_history_list));

		// Installed here and removed again in onPause.
		CrashHandler handler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(handler);

		final ListView listView = (ListView) findViewById(R.id.tag_history_list);
		final PosterType adapter = new PosterType();
		listView.setAdapter(adapter);
		// Registered as the adapter's HistoryChangeListener.
		adapter.setHistoryListener(this);

		listView.setOnItemClickListener(new HistoryClickListener(this));

		super.onResume();
	}

	/**
	 * Keeps recordInfo and recordDatabaseId across recreation while a child editor is open;
	 * onRestoreInstanceState reads them back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putParcelable("mRecord", this.recordInfo);
		outState.putLong("mRecordDatabaseId", this.recordDatabaseId);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The refresh runs through runOnUiThread, so a call from any thread updates the list on the UI
	 * thread.
	 */
	@Override
	public final void refreshHistory() {

		this.runOnUiThread(new RefreshTask(this));
	}

	/**
	 * Wraps each record in its own one-record message so RecordActions handles them one at a time;
	 * a message with three records triggers three imports.
	 */
	private void importRecords(final NdefMessage message) {
		for (NdefRecord record : message.getRecords()) {
			RecordActions.importContent(this, new NdefMessage(record));
		}
	}

	/**
	 * Uses the same per-record split as importRecords, running each record's action in turn.
	 */
	private void executeRecords(final NdefMessage message) {
		for (NdefRecord record : message.getRecords()) {
			RecordActions.execute(this, new NdefMessage(record));
		}
	}
}
