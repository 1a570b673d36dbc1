/*
 * Shows a two-row menu: erase a tag, or erase it and format it as NDEF. Erasing starts the writer
 * activity right away with the ERASE action. Formatting first asks in a dialog whether to pick a
 * custom DESFire NDEF file size or use the default format flow. Both writer launches set repeating
 * writes and take overwrite confirmation from the stored preference. Any child that returns
 * RESULT_OK ends this activity with RESULT_OK.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class EraseActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Both request codes are 0. onActivityResult never reads requestCode, so the two flows are
     * handled the same way.
     */
    private static final int REQUEST_ERASE = 0;
    private static final int REQUEST_FORMAT_AS_NDEF = 0;
    private ArrayAdapter<ActionEntry> mActionAdapter;
    private List<ActionEntry> mActions;

    enum ActionType {
        ERASE, FORMAT
    }

    /**
     * Holds the action, icon and title of one menu row, as used by the adapter in initScreen.
     */
    public static class ActionEntry {
        public ActionType actionId;
        public int iconRes;
        public int titleRes;

        public ActionEntry(ActionType actionId, int iconRes, int titleRes) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Ignores requestCode and the returned intent; any RESULT_OK from erase, format or file-size
     * selection closes this menu with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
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
     * The screen is built before the NFC check is turned off, and both happen before
     * super.onResume.
     */
    @Override
    protected void onResume() {
        initScreen();
        setDoNfcCheck(false);
        super.onResume();
    }

    /**
     * Sets the layout, action bar and a new list of the two actions on each call, then binds the
     * adapter and click listener to the dashboard list.
     */
    private void initScreen() {
        setContentView(R.layout.dashboard_menu);
        fitSystemWindow(findViewById(R.id.rootView));

        setActionBarTitle(R.string.dashboard_erase);
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_erase_tag));
        setActionBarUp(true);

        mActions = new ArrayList<>();
        mActions.add(new ActionEntry(ActionType.ERASE, R.drawable.nxp_icon_erase_tag, R.string.dashboard_erase_to_factory));
        mActions.add(new ActionEntry(ActionType.FORMAT, R.drawable.nxp_icon_format_tag, R.string.dashboard_erase_and_format_as_NDEF));
        setIgnoreNfcEvent(false);
        final ListView list = (ListView) findViewById(R.id.dashboard_list);
        mActionAdapter = new ArrayAdapter<ActionEntry>(this, R.layout.tag_add_record_list_item, mActions) {
            @Override
            public View getView(int position, final View convertView, final ViewGroup parent) {
                final ActionEntry action = getItem(position);

                View view;
                if (convertView == null) {
                    view = LayoutInflater.from(EraseActivity.this).inflate(R.layout.tag_add_record_list_item, parent, false);
                } else {
                    view = convertView;
                }

                final ImageView iconView = (ImageView) view.findViewById(R.id.image);
                iconView.setImageResource(action.iconRes);

                final TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(action.titleRes);

                return view;
            }
        };
        list.setAdapter(mActionAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ActionEntry item = mActionAdapter.getItem(position);
        switch (item.actionId) {
            case ERASE:
                startErase();
                break;
            case FORMAT:
                startFormatAsNDEF();
                break;
            default:
                return;
        }
    }

    private void startErase() {
        final Intent i = new Intent(this, WriterActivity.class);
        i.setAction("com.ralvelor.nfc.tagwriter.ERASE");
        i.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
        // Overwrite confirmation is turned off only when the stored preference is NEVER; any other
        // setting turns it on.
        if (TagWriterPreferences.getConfirmOverwrite(this) ==
                TagWriterPreferences.OverwriteOptions.NEVER)
            i.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
        else
            i.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
        startActivityForResult(i, REQUEST_ERASE);
    }

    private void startFormatAsNDEF() {

        alertForNDEFFormat();

    }

    /**
     * The dialog can't be dismissed without a choice. Yes opens the DESFire file-size screen, and
     * No runs the default NDEF format flow.
     */
    private void alertForNDEFFormat() {
        AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
        a_builder.setMessage(
                getResources().getString(R.string.erase_ndef)).setCancelable(
                false).setPositiveButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            userDefinedDESFireNdefFileSize();
                    }
                }).setNegativeButton(
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        defaultFlow();
                    }
                });
        AlertDialog alert = a_builder.create();
        alert.setTitle("TagWriter");
        alert.show();
    }

    /**
     * Uses the same writer setup as startErase, but with the FORMAT_AS_NDEF action.
     */
    private void defaultFlow(){
        final Intent i = new Intent(this, WriterActivity.class);
        i.setAction("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF");
        i.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
        if (TagWriterPreferences.getConfirmOverwrite(this) ==
                TagWriterPreferences.OverwriteOptions.NEVER)
            i.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);
        else
            i.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
        startActivityForResult(i, REQUEST_FORMAT_AS_NDEF);
    }

    /**
     * Opens the file-size screen; a RESULT_OK from it also closes this menu through
     * onActivityResult.
     */
    private void userDefinedDESFireNdefFileSize() {
        final Intent i = new Intent(this, UserDefinedDESFireNDEFFileSizeActivity.class);
        startActivityForResult(i, REQUEST_FORMAT_AS_NDEF);
    }
}
