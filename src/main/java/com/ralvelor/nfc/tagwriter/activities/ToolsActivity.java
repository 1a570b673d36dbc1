/*
 * Presents a list of tag maintenance tools and hands the chosen one to WriterActivity. onResume
 * builds the tool list, adding secure erase only when the device supports it, and binds it to the
 * dashboard list with this activity as the click listener. onItemClick turns the chosen tool into
 * a WriterActivity intent with a matching action string, repeated writing switched on, and
 * overwrite confirmation taken from the preferences. An OK result from a started writer closes
 * this screen with OK as well.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.DashboardItem;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.RecordSet;

import java.util.ArrayList;
import java.util.List;

public class ToolsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Rebuilt in onResume; adapter positions index this list, so onItemClick reads the chosen tool
	 * from the adapter.
	 */
	private List actions;
	private ArrayAdapter actionAdapter;

	/**
	 * Any OK result from a writer is passed up and this screen finishes; other results keep it
	 * open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Every tool sets repeating_write, and confirm_overwrite is true only when the confirm mode is
	 * OverwritePolicy.ALWAYS. Erase and secure erase use request 1 and the two protect tools use
	 * request 0. Clean is started without a result, so finishing Clean never closes this screen.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		DashboardItem item = (DashboardItem) actionAdapter.getItem(position);

		Intent writerIntent;

		switch (item.action) {
		case ERASE: {
			writerIntent = new Intent(this, WriterActivity.class);
			writerIntent.setAction("com.ralvelor.nfc.tagwriter.ERASE");
			writerIntent.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);

			if (TagWriterPreferences.getConfirmMode(this) == OverwritePolicy.ALWAYS) {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						true);
			} else {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						false);
			}

			startActivityForResult(writerIntent, 1);
			break;
		}
		case SOFT_PROTECT: {
			writerIntent = new Intent(this, WriterActivity.class);
			writerIntent.setAction("com.ralvelor.nfc.tagwriter.SOFT_PROTECT");
			writerIntent.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);

			if (TagWriterPreferences.getConfirmMode(this) == OverwritePolicy.ALWAYS) {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						true);
			} else {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						false);
			}

			startActivityForResult(writerIntent, 0);
			break;
		}
		case PERMANENT_PROTECT: {
			writerIntent = new Intent(this, WriterActivity.class);
			writerIntent.setAction("com.ralvelor.nfc.tagwriter.PERMANENT_PROTECT");
			writerIntent.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);

			if (TagWriterPreferences.getConfirmMode(this) == OverwritePolicy.ALWAYS) {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						true);
			} else {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						false);
			}

			startActivityForResult(writerIntent, 0);
			break;
		}
		case CLEAN: {
			writerIntent = new Intent(this, WriterActivity.class);
			writerIntent.setAction("com.ralvelor.nfc.tagwriter.CLEAN");
			writerIntent.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);

			if (TagWriterPreferences.getConfirmMode(this) == OverwritePolicy.ALWAYS) {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						true);
			} else {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						false);
			}

			startActivity(writerIntent);
			break;
		}
		case SECURE_ERASE: {
			writerIntent = new Intent(this, WriterActivity.class);
			writerIntent.setAction("com.ralvelor.nfc.tagwriter.SEC_ERASE");
			writerIntent.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);

			if (TagWriterPreferences.getConfirmMode(this) == OverwritePolicy.ALWAYS) {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						true);
			} else {
				writerIntent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",
						false);
			}

			startActivityForResult(writerIntent, 1);
			break;
		}
		default:
			// Silently ignore
		}
	}

	/**
	 * The list is built fresh on each resume, so the secure-erase capability is checked again
	 * every time; when present, secure erase sits right after erase.
	 */
	@Override
	protected void onResume() {

		RecordSet.init(getApplicationContext());

		setContentView(R.layout.dashboard);
		setHeaderText(R.string.dashboard_title);

		setHelpPage("help_tools");

		actions = new ArrayList<DashboardItem>();

		actions.add(new DashboardItem(ToolAction.ERASE,
				R.drawable.main_menu_erase, R.string.dashboard_erase,
				R.string.dashboard_erase_sub));
		if (DeviceCapabilities.supportsSecureErase(this)) {
			actions.add(new DashboardItem(ToolAction.SECURE_ERASE,
					R.drawable.main_menu_erase,
					R.string.dashboard_secure_erase,
					R.string.dashboard_secure_erase_sub));
		}
		actions.add(new DashboardItem(ToolAction.SOFT_PROTECT,
				R.drawable.main_menu_soft_protect,
				R.string.dashboard_soft_protect,
				R.string.dashboard_soft_protect_sub));
		actions.add(new DashboardItem(ToolAction.PERMANENT_PROTECT,
				R.drawable.main_menu_permanent_protect,
				R.string.dashboard_permanent_protect,
				R.string.dashboard_permanent_protect_sub));
		actions.add(new DashboardItem(ToolAction.CLEAN,
				R.drawable.main_menu_clean, R.string.dashboard_clean,
				R.string.dashboard_clean_sub));

		setHomeVisible(false);

		ListView actionList = (ListView) findViewById(R.id.action_list);
		actionAdapter = new DashboardAdapter(this, this, actions);
		actionList.setAdapter(actionAdapter);
		actionList.setOnItemClickListener(this);

		super.onResume();

	}

}
