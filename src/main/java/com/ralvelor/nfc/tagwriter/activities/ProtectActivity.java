/*
 * Shows a list menu of five tag-protection actions and starts WriterActivity with a matching
 * action string for the one the user taps. Password protection first goes through
 * PasswordActivity, whose returned extras are passed on to the writer. Every writer launch uses
 * REQUEST_PROTECT. A successful result under that code is passed back to this activity's own
 * caller, and this activity then closes. The menu is rebuilt on every resume.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;

import java.util.ArrayList;
import java.util.List;

public class ProtectActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Each constant maps to one start method in onItemClick, so a new constant needs a new case
	 * there.
	 */
	enum ActionType {
		SOFT_PROTECT, PASSWORD_PROTECT, REMOVE_PROTECT, PERMANENT_PROTECT, ANTI_PROTECT
	}

	/**
	 * One menu row: the action it triggers plus the drawable and string resources the adapter
	 * shows for it.
	 */
	public static class ActionEntry {

		public ActionType	actionId;
		public int			iconRes;
		public int			titleRes;

		public ActionEntry(ActionType actionId, int iconRes, int titleRes) {
			super();
			this.actionId = actionId;
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell a finished password dialog from a finished
	 * writer run.
	 */
	private static final int		REQUEST_PASSWORD	= 1;
	private static final int		REQUEST_PROTECT		= 0;

	private List<ActionEntry>		mActions;
	private ArrayAdapter<ActionEntry>	mActionAdapter;

	/**
	 * A canceled or unmatched result does nothing, so the menu stays open for another choice.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if ((requestCode == REQUEST_PROTECT) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
			finish();
			return;
		} else if ((requestCode == REQUEST_PASSWORD) && (resultCode == RESULT_OK)) {
			// A missing operation_password extra becomes 0; both strings are passed on as
			// returned, null included.
			startPasswordProtect(data.getStringExtra("com.ralvelor.nfc.tagwriter.new_password"), data.getStringExtra("com.ralvelor.nfc.tagwriter.current_password"), data.getIntExtra(
					"com.ralvelor.nfc.tagwriter.operation_password", 0));
		}
	}

	/**
	 * Sets a left padding of 8 pixels on the platform home view found by id.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View view = findViewById(android.R.id.home);
		view.setPadding(8, 0, 0, 0);
	}

	@Override
	protected void onResume() {
		// The layout and list are built before the NFC check is switched off and before
		// super.onResume runs.
		initScreen();
		setDoNfcCheck(false);
		super.onResume();
	}

	/**
	 * Replaces the content view each time it is called. Any list state from earlier is dropped,
	 * and a new adapter is attached.
	 */
	private void initScreen() {
		setContentView(R.layout.dashboard_menu);
		fitSystemWindow(findViewById(R.id.rootView));
		setActionBarTitle(R.string.dashboard_protect);
		setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_protect_tags));
		setActionBarUp(true);

		// The order of the adds is the order of the rows on screen.
		mActions = new ArrayList<ProtectActivity.ActionEntry>();

		mActions.add(new ActionEntry(ActionType.SOFT_PROTECT, R.drawable.nxp_icon_soft_protect, R.string.dashboard_soft_protect));
		mActions.add(new ActionEntry(ActionType.PASSWORD_PROTECT, R.drawable.nxp_icon_password_protect, R.string.dashboard_password_protect));
		mActions.add(new ActionEntry(ActionType.REMOVE_PROTECT, R.drawable.nxp_icon_remove_protect, R.string.dashboard_remove_protect));
		mActions.add(new ActionEntry(ActionType.PERMANENT_PROTECT, R.drawable.nxp_icon_lock_tag, R.string.dashboard_permanent_protect));
		mActions.add(new ActionEntry(ActionType.ANTI_PROTECT, R.drawable.nxp_icon_anti_lock_tag, R.string.dashboard_ANTI_PROTECT));

		setIgnoreNfcEvent(false);

		final ListView listView = (ListView) findViewById(R.id.dashboard_list);
		mActionAdapter = new ArrayAdapter<ActionEntry>(this, R.layout.tag_add_record_list_item, mActions) {
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				final ActionEntry action = getItem(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(ProtectActivity.this).inflate(R.layout.tag_add_record_list_item, parent, false);
				}
				final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
				imageView.setImageResource(action.iconRes);
				final TextView textView = (TextView) convertView.findViewById(R.id.text);
				textView.setText(action.titleRes);
				return convertView;
			}
		};
		listView.setAdapter(mActionAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The row is looked up through the adapter by position and dispatched on its actionId, not on
	 * the position itself.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final ActionEntry action = mActionAdapter.getItem(position);
		switch (action.actionId) {
		case SOFT_PROTECT:
			startSoftProtect();
			break;
		case PASSWORD_PROTECT:
			startPasswordInsertion();
			break;
		case REMOVE_PROTECT:
			startRemoveProtect();
			break;
		case PERMANENT_PROTECT:
			startPermanentProtect();
			break;
		case ANTI_PROTECT:
			startAntiPermanentProtect();
			break;
		}
	}

	/**
	 * Every writer launch sets repeating_write to true and derives confirm_overwrite from the
	 * stored preference.
	 */
	private void startSoftProtect() {
		final Intent inten = new Intent(this, WriterActivity.class);
		inten.setAction("com.ralvelor.nfc.tagwriter.SOFT_PROTECT");
		inten.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
		// Only the NEVER setting turns confirmation off; every other overwrite option sends true.
		if (TagWriterPreferences.getConfirmOverwrite(this) == TagWriterPreferences.OverwriteOptions.NEVER) {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
		} else {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
		}
		startActivityForResult(inten, REQUEST_PROTECT);
	}

	/**
	 * Does not touch the tag; the writer is started later from onActivityResult once the password
	 * screen returns RESULT_OK.
	 */
	private void startPasswordInsertion() {
		final Intent intent = new Intent(this, PasswordActivity.class);
		startActivityForResult(intent, REQUEST_PASSWORD);
	}

	private void startPasswordProtect(final String newPassword, final String currentPassword, final int operationPassword) {
		final Intent inten = new Intent(this, WriterActivity.class);
		inten.setAction("com.ralvelor.nfc.tagwriter.PASSWORD_PROTECT");
		inten.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
		inten.putExtra("com.ralvelor.nfc.tagwriter.new_password", newPassword);
		inten.putExtra("com.ralvelor.nfc.tagwriter.current_password", currentPassword);
		inten.putExtra("com.ralvelor.nfc.tagwriter.operation_password", operationPassword);
		if (TagWriterPreferences.getConfirmOverwrite(this) == TagWriterPreferences.OverwriteOptions.NEVER) {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
		} else {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
		}
		startActivityForResult(inten, REQUEST_PROTECT);
	}

	/**
	 * Sends the password saved in preferences as current_password. No new password or operation
	 * code is set.
	 */
	private void startRemoveProtect() {
		final Intent inten = new Intent(this, WriterActivity.class);
		inten.setAction("com.ralvelor.nfc.tagwriter.REMOVE_PROTECT");
		inten.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
		inten.putExtra("com.ralvelor.nfc.tagwriter.current_password", TagWriterPreferences.getPassword(getApplicationContext()));
		if (TagWriterPreferences.getConfirmOverwrite(this) == TagWriterPreferences.OverwriteOptions.NEVER) {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
		} else {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
		}
		startActivityForResult(inten, REQUEST_PROTECT);
	}

	/**
	 * Carries no password extras, only the action string, repeating_write and confirm_overwrite.
	 */
	private void startPermanentProtect() {
		final Intent inten = new Intent(this, WriterActivity.class);
		inten.setAction("com.ralvelor.nfc.tagwriter.PERMANENT_PROTECT");
		inten.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
		if (TagWriterPreferences.getConfirmOverwrite(this) == TagWriterPreferences.OverwriteOptions.NEVER) {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
		} else {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
		}
		startActivityForResult(inten, REQUEST_PROTECT);
	}
	/**
	 * Built the same way as startPermanentProtect, with only the action string changed.
	 */
	private void startAntiPermanentProtect() {
		final Intent inten = new Intent(this, WriterActivity.class);
		inten.setAction("com.ralvelor.nfc.tagwriter.ANTI_PROTECT");
		inten.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
		if (TagWriterPreferences.getConfirmOverwrite(this) == TagWriterPreferences.OverwriteOptions.NEVER) {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
		} else {
			inten.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
		}
		startActivityForResult(inten, REQUEST_PROTECT);
	}
}
