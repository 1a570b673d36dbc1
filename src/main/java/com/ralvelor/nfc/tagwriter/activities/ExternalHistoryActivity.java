/*
 * Offers two actions, merge and import, for an external tag history file whose URI arrives as the
 * data of the launching intent, and runs the chosen one as a background task. onResume builds the
 * two-row list. A tap in onItemClick starts TagHistoryImport or TagHistoryMerge on that URI and
 * records in mAction which one was started. The task calls back processFinish with a success flag,
 * and mAction picks the toast to show. A second path through onActivityResult handles a file
 * returned by ImportFileActivity and asks the user to confirm before importing or merging from the
 * result's data URI.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.providers.AsyncResponse;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryImport;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryMerge;
import com.ralvelor.nfc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Activity which displays a screen from which the user can choose to import or merge an external tag history.
 */

public class ExternalHistoryActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener, AsyncResponse {

    /**
     * Adapter backing the action list; onItemClick reads the tapped ActionEntry back from it by
     * position.
     */
    private ArrayAdapter<ActionEntry> mActionAdapter;

    /**
     * Rows of the list in display order, merge first and then import, rebuilt on every resume.
     */
    private List<ActionEntry> mActions;

    /**
     * Request codes passed to startFileChooser; onActivityResult acts only on these two, and only
     * together with RESULT_OK.
     */
    public static final int REQ_CHOOSE_IMPORT = 20;
    public static final int REQ_CHOOSE_MERGE = 21;
    /**
     * Values stored in mAction so processFinish can tell an import result from a merge result.
     */
    public static final int ACTION_CHOOSE_IMPORT = 30;
    public static final int ACTION_CHOOSE_MERGE = 31;
    /**
     * Operation most recently started by startImport or startMerge; while it is still 0,
     * processFinish shows no toast.
     */
    public int mAction = 0;
    /**
     * Path of the File extra returned by the chooser, set in onActivityResult before the
     * confirmation dialog appears.
     */
    String fileLocation;

    /**
     * {@inheritDoc}
     */
    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIgnoreNfcEvent(false);
    }

    /**
     * One row of the action list: the action it triggers, plus drawable and string resource ids
     * for its icon, title and subtitle.
     */
    public static class ActionEntry {
        public ActionType actionId;
        public int iconRes;
        public int titleRes;
        public int subtitleRes;

        public ActionEntry(final ActionType actionId, final int iconRes, final int titleRes,
                final int subtitleRes) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
        }
    }

    enum ActionType {IMPORT, MERGE}

    /**
     * {@inheritDoc}
     * <p/>
     * Builds the list of merge and import actions, or finishes when there is no intent.
     */
    @Override
    protected void onResume() {
        // Without an intent there is no source URI to import or merge from, so the activity closes
        // at once.
        if (getIntent() == null) {
            finish();
        } else {
            // The layout must be set before findViewById below, or the list view would not be
            // found.
            initScreen();
            mActions = new ArrayList<>();
            mActions.add(new ActionEntry(ActionType.MERGE, R.drawable.nxp_icon_new_datasets,
                    R.string.history_merge, R.string.history_merge_sub));
            mActions.add(new ActionEntry(ActionType.IMPORT, R.drawable.nxp_icon_my_datasets,
                    R.string.history_import, R.string.history_import_sub));


            final ListView listView = (ListView) findViewById(R.id.action_list);
            // getView binds the left icon, title and subtitle from the entry and hides the second
            // icon; a recycled convertView is reused, so every field is set again on each call.
            mActionAdapter = new ArrayAdapter<ActionEntry>(this, R.layout.action_list_with_icon_entry, mActions) {
                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    final ActionEntry item = getItem(position);
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ExternalHistoryActivity.this).inflate(R.layout.action_list_with_icon_entry, parent, false);
                    }
                    ((ImageView) convertView.findViewById(R.id.first_icon)).setImageResource(item.iconRes);
                    final TextView title = (TextView) convertView.findViewById(R.id.Title);
                    final TextView subTitle = (TextView) convertView.findViewById(R.id.Subtitle);
                    ((ImageView) convertView.findViewById(R.id.icon)).setVisibility(View.INVISIBLE);
                    title.setText(item.titleRes);
                    subTitle.setText(item.subtitleRes);
                    return convertView;
                }
            };
            listView.setAdapter(mActionAdapter);
            listView.setOnItemClickListener(this);
            setDoNfcCheck(false);

            // The flags above are set before the base resume runs, so its logic sees them already
            // applied.
            super.onResume();
        }
    }

    private void initScreen() {
        setContentView(R.layout.external_history);
        setActionBarUp(false);
        setActionBarTitle(R.string.history_title);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Callback on an item has been clicked on in the list, starts the selected import or merge.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes mActions directly, so 0 is merge and 1 is import.
        final ActionEntry actionEntry = mActionAdapter.getItem(position);
        NDEFUriRecord.parseFileLocationFromFileUri(getIntent().getDataString());

        switch (actionEntry.actionId) {
            case IMPORT:
                // The source is the launching intent's data URI passed through Utils.validateUri;
                // requireNonNull throws NullPointerException when the intent carries no data.
                startImport(Utils.validateUri(Objects.requireNonNull(getIntent().getData())));
                break;
            case MERGE:
                startMerge(Utils.validateUri(Objects.requireNonNull(getIntent().getData())));
                break;
        }
    }

    /**
     * Opens ImportFileActivity to pick a file; the request code goes both into the
     * file_request_code extra and into startActivityForResult, so onActivityResult can tell import
     * from merge.
     */
    private void startFileChooser(final int request) {
        Intent intent = new Intent(this, ImportFileActivity.class);
        intent.putExtra("file_request_code", request);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled results and other request codes only reach the base class call at the end.
        if ((requestCode == REQ_CHOOSE_IMPORT || requestCode == REQ_CHOOSE_MERGE) && resultCode == RESULT_OK) {
            // The chosen file comes back as a File under the key held in the file_location string
            // resource; its path is kept in fileLocation.
            File file = (File) (data.getExtras().get(getString(R.string.file_location)));
            fileLocation = file.getPath();
            if (requestCode == REQ_CHOOSE_IMPORT) {
                // Yes imports from the result's data URI, no reopens the chooser so another file
                // can be picked, and cancelling with back or an outside touch finishes the
                // activity.
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setMessage(R.string.restore_file_remove_old)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                startFileChooser(REQ_CHOOSE_IMPORT);
                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startImport(Utils.validateUri(Objects.requireNonNull(data.getData())));
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface confirmationDialog) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else if (requestCode == REQ_CHOOSE_MERGE) {
                // Same three-way dialog for merge: yes merges from the result's data URI, no
                // reopens the merge chooser, and cancel finishes.
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setMessage(R.string.import_file_remove_old)
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            // no, choose another file
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                startFileChooser(REQ_CHOOSE_MERGE);
                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startMerge(Utils.validateUri(Objects.requireNonNull(data.getData())));
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface confirmationDialog) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else {
                startSend(fileLocation);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * mAction is set before the task starts, so processFinish, called back through delegate,
     * reports the right operation.
     */
    private void startImport(final Uri srcUri) {
        mAction = ACTION_CHOOSE_IMPORT;

        TagHistoryImport taskImport = new TagHistoryImport(ExternalHistoryActivity.this, srcUri);
        taskImport.delegate = this;
        taskImport.execute("");

    }

    private void startMerge(final Uri srcUri) {
        mAction = ACTION_CHOOSE_MERGE;

        // The activity serves both as the task's context and as its delegate for processFinish.
        TagHistoryMerge taskMerge = new TagHistoryMerge(ExternalHistoryActivity.this, srcUri);
        taskMerge.delegate = this;
        taskMerge.execute("");
    }

    public void startSend(final String location) {
        final Intent mResult = new Intent(Intent.ACTION_SEND);
        mResult.setType("message/rfc822");
        mResult.putExtra(Intent.EXTRA_SUBJECT, "NXP TagWriter database");
        mResult.putExtra(Intent.EXTRA_TEXT, "Database which can be imported in TagWriter");
        Uri attachmentUri = Uri.parse("file://" + location);
        mResult.putExtra(Intent.EXTRA_STREAM, attachmentUri);
        startActivity(Intent.createChooser(mResult, null));
    }

    @Override
    public void processFinish(boolean result) {
        // The toast depends on both result and mAction; for example, a false result after
        // startMerge shows merge_failed, and any other mAction shows nothing.
        if (result) {
            if (mAction == ACTION_CHOOSE_IMPORT) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_ok), Toast.LENGTH_SHORT).show();
            } else if (mAction == ACTION_CHOOSE_MERGE) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.merge_ok), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mAction == ACTION_CHOOSE_IMPORT) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
            } else if (mAction == ACTION_CHOOSE_MERGE) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.merge_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
