/*
 * Shows four fixed entries, each an icon and title resource pair from ENTRIES, and starts the
 * screen that matches the tapped entry. The list and its adapter are built in each onResume rather
 * than in onCreate. onCreate only checks for an NFC adapter; when there is none, it starts the
 * notice screen without finishing this one.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.nfc.NfcAdapter;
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

/**
 * The main screen, opened by WelcomeScreen: read, write, erase or protect a tag. A phone without NFC
 * first gets the no-NFC notice.
 */
public class DashboardActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Each row is {icon, title}. The title id also picks the action in onItemClick, so rows can be
     * reordered without changing what each one opens. A row whose title matches no case falls to
     * the default and opens ProtectActivity.
     */
    private static final int[][] ENTRIES = {
            {R.drawable.nxp_icon_read_tags, R.string.dashboard_inspect},
            {R.drawable.nxp_icon_write, R.string.dashboard_write},
            {R.drawable.nxp_icon_erase_tag, R.string.dashboard_erase},
            {R.drawable.nxp_icon_protect_tags, R.string.dashboard_protect}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            startActivity(new Intent(this, ConfirmNoNfcActivity.class));
        }
    }

    @Override
    protected void onResume() {
        // The layout is set again on every resume, so the list, adapter and listener below are
        // fresh each time.
        setContentView(R.layout.dashboard_menu);
        fitSystemWindow(findViewById(R.id.rootView));
        setActionBarTitle("TagWriter");
        ListView list = (ListView) findViewById(R.id.dashboard_list);
        list.setAdapter(new ArrayAdapter<int[]>(this, R.layout.tag_add_record_list_item, ENTRIES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(DashboardActivity.this).inflate(R.layout.tag_add_record_list_item, parent, false);
                ((ImageView) view.findViewById(R.id.image)).setImageResource(getItem(position)[0]);
                ((TextView) view.findViewById(R.id.text)).setText(getItem(position)[1]);
                return view;
            }
        });
        list.setOnItemClickListener(this);
        // Set before super.onResume, so the setting is in place when the base class's resume step
        // runs.
        setDoNfcCheck(false);
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches by title id, not by position. For example, position 2 has title
        // dashboard_erase and opens EraseActivity, while the protect row reaches the default.
        switch (ENTRIES[position][1]) {
            case R.string.dashboard_inspect:
                // Reading goes to WriterActivity with the INSPECT action rather than to a screen
                // of its own.
                Intent read = new Intent(this, WriterActivity.class);
                read.setAction("com.ralvelor.nfc.tagwriter.INSPECT");
                startActivity(read);
                break;
            case R.string.dashboard_write:
                startActivity(new Intent(this, DatasetSourceActivity.class));
                break;
            case R.string.dashboard_erase:
                startActivity(new Intent(this, EraseActivity.class));
                break;
            default:
                startActivity(new Intent(this, ProtectActivity.class));
                break;
        }
    }
}
