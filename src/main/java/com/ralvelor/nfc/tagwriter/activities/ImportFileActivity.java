/*
 * Lists the plain files of the public Documents/TagWriter folder by name; folders are skipped. A
 * tap returns the chosen file and finishes the screen. mFiles holds the File objects in the same
 * order as the names shown, so a list position indexes both, in whatever order listFiles gave with
 * no sorting.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.R;

import java.io.File;

/**
 * Lets the user pick one of the files in Documents/TagWriter (backups, exported datasets). Returns
 * RESULT_OK with the file as data URI and as a File extra keyed by the file_location string.
 */
public class ImportFileActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {

    private File[] mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_menu);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter");
        // listFiles gives null when the folder is missing or cannot be read. The empty array below
        // then shows an empty list instead of failing.
        mFiles = folder.listFiles(File::isFile);
        if (mFiles == null) {
            mFiles = new File[0];
        }
        String[] names = new String[mFiles.length];
        for (int i = 0; i < mFiles.length; i++) {
            names[i] = mFiles[i].getName();
        }
        ListView list = (ListView) findViewById(R.id.dashboard_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setActionBarUp(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The result carries the file both as a URI and as the File itself under a string-resource
        // key, so the caller can read either.
        result.setData(Uri.fromFile(mFiles[position]));
        result.putExtra(getString(R.string.file_location), mFiles[position]);
        setResult(RESULT_OK, result);
        finish();
    }
}
