/*
 * Lets the user build a bookmark record for an NFC tag, either by picking a browser bookmark from
 * a list or by typing a title and URL. Each onResume rebuilds the layout from intent extras and
 * chooses between the edit view and the bookmark list. It then pushes the current field values
 * into the RecordEditInfo through applyRecordEdit, queries the browser bookmarks and wires the
 * list and buttons. editMode and newBookmark survive recreation through the instance state. While
 * newBookmark is set, onPause stores the typed fields in preferences and showEditView reloads
 * them.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.record.RecordEditInfo;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.BaseActivity;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.RecordSet;

public class BookmarkListActivity extends BaseActivity {
	/**
	 * Record being edited; stays null unless the intent carries a "record" extra, in which case
	 * applyRecordEdit does nothing.
	 */
	RecordEditInfo recordEditInfo;
	/**
	 * True only when the edit view was opened directly by an initial value or a disabled list; it
	 * decides whether the show-list button is visible.
	 */
	private boolean editMode;
	/**
	 * When true, the edit fields are reloaded from and saved to preferences; a RESULT_OK from the
	 * write activity clears it.
	 */
	boolean newBookmark;
	TextView urlField;
	TextView titleField;
	/**
	 * Kept so the cursor can be closed on destroy or replaced on the next resume while the
	 * adapters read from it.
	 */
	private Cursor bookmarkCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bookmarkCursor != null) {
			bookmarkCursor.close();
			// Cleared after closing so a later onResume does not close the same cursor again.
			bookmarkCursor = null;
		}
	}
	
	@Override
	protected void onResume() {
		// The layout is set on every resume, so the views fetched below are fresh instances and
		// listeners from an earlier resume are not attached to them.
		RecordSet.init(getApplicationContext());setContentView(R.layout.bookmark_list);
		
		TextView fixedPart = (TextView) findViewById(R.id.value_fixedpart);
		urlField = (TextView) findViewById(R.id.value);
		titleField = (TextView) findViewById(R.id.title_field);
		
		OnBookmarkEditUpdate editUpdateListener = new OnBookmarkEditUpdate(this, fixedPart);
		
		titleField.setText("");
		titleField.append(getIntent().getStringExtra("initial-title"));
		// The listener is added only after the initial text is filled in, so filling the field
		// does not fire it.
		titleField.addTextChangedListener(editUpdateListener);
		
		urlField.setText("");
		urlField.append(getIntent().getStringExtra("initial-value"));
		urlField.addTextChangedListener(editUpdateListener);
		
		// The prefix is shown as a fixed, non-editable part and is joined in front of the URL when
		// the record is updated.
		fixedPart.setText(getIntent().getStringExtra("prefix"));
		
		// An initial value or a disabled list opens the edit view directly
		if(getIntent().getStringExtra("initial-value").length() > 0 || getIntent().getBooleanExtra("disable-list", false))
		{
			editMode = true;
			showEditView();			
		} else
		{
			// A new bookmark in progress continues in the edit view, otherwise show the list
			if(newBookmark)
			{
				// editMode stays false here, so the show-list button is hidden even though the
				// edit view is shown.
				editMode = false;
				showEditView();
			} else 
			{
				editMode = false;
				showBookmarkList();
			}			
		}
		
		// The record is read before applyRecordEdit below, which needs it to be non-null.
		if(getIntent().hasExtra("record")) {
			recordEditInfo = getIntent().getParcelableExtra("record");
		}
		
		if(getIntent().hasExtra("header"))
		{
			((TextView)findViewById(R.id.edit_field_header)).setText(getIntent().getIntExtra("header", 0));
		}
		
		if(getIntent().hasExtra("help-text"))
		{
			((TextView)findViewById(R.id.edit_field_help_text)).setText(getIntent().getIntExtra("help-text", 0));
		}
		
		if(getIntent().hasExtra("hint"))
		{
			((EditText)findViewById(R.id.value)).setHint(getIntent().getIntExtra("hint", 0));
		}
		
		applyRecordEdit(titleField.getText().toString(), fixedPart.getText().toString() + urlField.getText().toString());
		
		super.onResume();
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Find bookmarks...
		if(bookmarkCursor != null) {
			// The old cursor is closed before it is replaced, so each resume leaves only one
			// cursor open.
			bookmarkCursor.close();
		}
		// BOOKMARK = 1 keeps only rows flagged as bookmarks in the browser provider.
		Cursor cursor = getContentResolver().query(Browser.BOOKMARKS_URI, new String[] { Browser.BookmarkColumns._ID, Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON, Browser.BookmarkColumns.TITLE }, Browser.BookmarkColumns.BOOKMARK + " = 1", null, null);
		bookmarkCursor = cursor;
		
        // With a null cursor, the list, the next button and the show-list button get no adapter or
        // listeners.
        if(cursor != null) {
        	
        	int urlIndex = cursor.getColumnIndex(Browser.BookmarkColumns.URL);
        	int titleIndex = cursor.getColumnIndex(Browser.BookmarkColumns.TITLE);

        	BookmarkCursorAdapter cursorAdapter = new BookmarkCursorAdapter(this, cursor, layoutInflater, urlIndex, titleIndex);
        	
        	// Create list view adapter
        	BookmarkListAdapter listViewAdapter = new BookmarkListAdapter(cursorAdapter, layoutInflater);
        	    		        	
        	Button buttonNext = (Button) findViewById(R.id.first_button);
        	
        	// An initial value means an existing entry is being edited, so the button reads Save;
        	// otherwise it reads Next.
        	if(getIntent().getStringExtra("initial-value").length() > 0)
        	{
        		buttonNext.setText(R.string.bookmark_list_save_button);
        	} else
        	{
        		buttonNext.setText(R.string.bookmark_list_next_button);
        	}
        	
        	buttonNext.setOnClickListener(new NextButtonListener(this));
        	
        	ListView list = (ListView) findViewById(R.id.bookmark_list);
        	list.setAdapter(listViewAdapter);
        	
        	list.setOnItemClickListener(new BookmarkItemClickListener(this));
        	
        	Button showListButton = (Button) findViewById(R.id.bookmark_list_button);
        	// The list can be reopened only from the edit view and only when the caller has not
        	// disabled it.
        	if(editMode && !getIntent().getBooleanExtra("disable-list", false))
    		{
    			showListButton.setVisibility(View.VISIBLE);
    		} else
    		{
    			showListButton.setVisibility(View.GONE);
    		}
        	showListButton.setOnClickListener(new ShowListButtonListener(this));
    	}
	}
	
	/**
	 * Swaps the bookmark list for the edit fields, reloads any saved in-progress values and
	 * selects the help page for that view.
	 */
	void showEditView()
	{
		View editField = findViewById(R.id.container_edit_field);
		View bookmarkList = findViewById(R.id.container_bookmark_list);
		
		editField.setVisibility(View.VISIBLE);
		bookmarkList.setVisibility(View.GONE);
		
		// If we're in new-edit-mode, then setup using previous values
		if(newBookmark) 
		{
			// Get any previous value from the preferences
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    		String prevUrlValue = prefs.getString("UrlEditField", "");
    		String prevTitleValue = prefs.getString("TitleField", "");
    		
    		urlField.setText(prevUrlValue);
    		titleField.setText(prevTitleValue);
    	} 
		
		// Pick the help topic depending on whether a prefix is set
		if(getIntent() != null && getIntent().getStringExtra("prefix") != null && getIntent().getStringExtra("prefix").length() > 0)
		{
			// A non-empty prefix selects the bookmark-edit help; otherwise the plain URI help is
			// used.
			setHelpPage("help_edit_bookmark_edit");
		} else
		{
			setHelpPage("help_edit_uri");
		}		
	}
	
	final void showBookmarkList()
	{
		View editField = findViewById(R.id.container_edit_field);
		View bookmarkList = findViewById(R.id.container_bookmark_list);
		
		editField.setVisibility(View.GONE);
		bookmarkList.setVisibility(View.VISIBLE);
		
		setHelpPage("help_edit_bookmark_list");
	}
	
	// Converts the record while a progress dialog is shown
	private void convertRecord()
	{
		// The dialog is passed to the convert listener, which receives the outcome of writeRecord.
		ProgressDialog dialog = ProgressDialog.show(this, getResources().getString(R.string.ndef_converting_title), getResources().getString(R.string.ndef_converting));
		recordEditInfo.writeRecord(this, new RecordConvertListener(this, dialog));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the write flow; success ends this activity with RESULT_OK and stops
		// saving in-progress fields.
		if(requestCode == 0) {
			if(RESULT_OK == resultCode) {
				newBookmark = false;
				setResult(RESULT_OK);
				finish();
			} else if(resultCode == RESULT_CANCELED) {
				// A cancel after the write had started resets the record.
				if(data.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_write_started", false)) {
					recordEditInfo.reset();
				}
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// Save URL preference...
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
				
		// Fields are saved only for a new bookmark; otherwise they are blanked so showEditView
		// does not reload stale values later.
		if(newBookmark) {
			editor.putString("UrlEditField", urlField.getText().toString());
			editor.putString("TitleField", titleField.getText().toString());
		}
		else {
			editor.putString("UrlEditField", "");
			editor.putString("TitleField", "");
		}
		
		editor.commit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores both flags so onResume sees the same mode after the activity is recreated.
		outState.putBoolean("mEditMode", editMode);
		outState.putBoolean("mNewBookmark", newBookmark);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		editMode = savedInstanceState.getBoolean("mEditMode");
		newBookmark = savedInstanceState.getBoolean("mNewBookmark");		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		
		// Unsaved changes trigger a discard confirmation; otherwise back works as usual.
		if(recordEditInfo != null && recordEditInfo.isModified()) {
			new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.discard_message).setNegativeButton(R.string.discard_nok_button, new DiscardCancelListener()).setPositiveButton(R.string.discard_ok_button, new DiscardConfirmListener(this)).create().show();
		}
		else {
			super.onBackPressed();
		}

	}
	
	
	void applyRecordEdit(String title, String text) {

		if(recordEditInfo != null) {
			Intent data = new Intent();
			// The title is sent as empty when the device does not support titles.
			data.putExtra("out-title", DeviceCapabilities.supportsTitle(getApplicationContext()) ? title : "");
			data.putExtra("out-uri", text);
			
			// The record reads the same kind of intent a result would carry, then the size label
			// is refreshed from the updated record.
			recordEditInfo.readResult(data);
			TextView tv = ((TextView) findViewById(R.id.recordSize));		
			tv.setText(getResources().getString(R.string.message_size_prefix) + recordEditInfo.getSize(this));
		}
	}
}
