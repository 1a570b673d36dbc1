/*
 * Loads the tag history from a content provider on a background thread, turns the first record of
 * each stored NDEF message into a finished row view, and serves those rows to a list. doQuery
 * starts a NdefMessageViewResolverTask with a new cookie. The task posts retrieveStarted, then
 * each viewRetrieved, then retrieveDone to the thread that created it. The callback drops any
 * event whose cookie is no longer the latest, so a newer query supersedes an older one. The
 * adapter returns the prebuilt views from mViewList, and itemIds holds the matching database ids.
 * The rows can be narrowed by a list of selected content-type ordinals, which applyFilter checks
 * against each record's class and URI kind.
 */
package com.ralvelor.nfc.tagwriter.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.nfc.NdefMessage;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.ChooseContentTypeActivityDynamic.ContentType;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Manage ListView containing history records
 */
public class TagHistoryAdapter extends BaseAdapter {
    /**
     * Database ids kept in the same order as mViewList; getItemId reads them by position.
     */
    private final List<Integer> itemIds = new ArrayList<Integer>();
    /**
     * Static, so the static nested task can read it in applyFilter; each new adapter replaces the
     * list that every task sees.
     */
    private static ArrayList<Integer> mSelectedRecords;
    /**
     * Incremented once per doQuery; only the query holding the current value has its results
     * accepted.
     */
    private final AtomicInteger mLastCookie = new AtomicInteger(0);
    /**
     * Two worker threads, so two queries can run at once; the cookie check decides whose results
     * are kept.
     */
    private final ExecutorService mThreadPool;
    /**
     * Rows are built ahead of time by the task, so getView returns these instead of inflating new
     * ones.
     */
    private final List<View> mViewList = new ArrayList<View>();

    public TagHistoryAdapter(ArrayList<Integer> selectedReccords) {
        mThreadPool = Executors.newFixedThreadPool(2);
        this.mSelectedRecords = selectedReccords;
    }

    /**
     * Must run on a thread with a Looper, normally the UI thread, because the task's Handler is
     * created inside the task constructor called here and binds to this thread.
     */
    public void doQuery(Activity activity, View.OnClickListener viewClickListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThreadPool.execute(new NdefMessageViewResolverTask(mLastCookie.incrementAndGet(), activity, inflater,
                viewClickListener, new ViewResolverCallback() {
                    @Override
                    public void retrieveStarted(Object cookie) {
                        // At the start of retrieving records clear list
                        if (cookie.equals(mLastCookie.get())) {
                            // The list is cleared when the new query starts rather than when
                            // doQuery is called, so the old rows stay visible until then.
                            TagHistoryAdapter.this.clear();
                            TagHistoryAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void viewRetrieved(Object cookie, View v, int id) {
                        // Only add views resolved using the latest cookie, ignore everything else.
                        if (cookie.equals(mLastCookie.get())) {
                            TagHistoryAdapter.this.addView(v);
                            TagHistoryAdapter.this.itemIds.add(id);
                        }
                    }

                    @Override
                    public void retrieveDone(Object cookie) {
                        if (cookie.equals(mLastCookie.get())) {
                            TagHistoryAdapter.this.notifyDataSetChanged();
                        }
                        // This check runs only for the query whose cookie is still the latest.
                        if (cookie.equals(mLastCookie.get()) && TagHistoryAdapter.this.itemIds.size() == 0) {
                            // With no rows left, the empty-state text is shown and the list, its
                            // dividers and the button bar are hidden. This can happen even when
                            // the table has rows, if applyFilter rejects all of them.
                            activity.findViewById(R.id.history_list_divider_up).setVisibility(View.GONE);
                            activity.findViewById(R.id.history_list_divider_bottom).setVisibility(View.GONE);
                            activity.findViewById(R.id.text_view_no_records).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.single_button_layout).setVisibility(View.GONE);
                            activity.findViewById(R.id.tag_history_list).setVisibility(View.GONE);
                        }
                    }
                }));
    }

    private void clear() {
        mViewList.clear();
        itemIds.clear();
    }

    private void addView(View v) {
        mViewList.add(v);
    }

    /**
     * Returns the removed row view and does not call notifyDataSetChanged itself.
     */
    public View remove(int index) {
        return mViewList.remove(index);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are the tags carried by the prebuilt row views.
        return mViewList.get(position).getTag();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and returns the prebuilt row, so rows are never recycled.
        return mViewList.get(position);
    }

    /**
     * Every event carries the cookie of the task that produced it, so the receiver can ignore
     * events from queries that are no longer current.
     */
    interface ViewResolverCallback {
        void retrieveStarted(Object cookie);

        void retrieveDone(Object cookie);

        void viewRetrieved(Object cookie, View v, int id);
    }

    /*
     * Task run on a worker thread to retrieve records from local db
     */
    static class NdefMessageViewResolverTask implements Runnable {
        private final Object mCookie;
        private final ViewResolverCallback mCallback;
        private final Activity mContext;
        private final LayoutInflater mInflater;
        private final View.OnClickListener mViewClickListener;
        /**
         * Bound to the thread that constructed the task; every callback is delivered through it.
         */
        private final Handler mUIThreadHandler;

        public NdefMessageViewResolverTask(Object cookie, Activity context, LayoutInflater inflater,
                View.OnClickListener viewClickListener, ViewResolverCallback callback) {
            this.mCookie = cookie;
            this.mContext = context;
            this.mInflater = inflater;
            this.mViewClickListener = viewClickListener;
            this.mCallback = callback;
            mUIThreadHandler = new Handler();
        }

        @Override
        public void run() {
            // Column indexes are looked up by name from this array, so the order only matters for
            // the sProjection[n] references below.
            String[] sProjection = {/* 0 */"_id",
                    /* 1 */"date",
                    /* 2 */"title",
                    /* 3 */"bytes",
                    /* 4 */"description",
                    /* 5 */"mirrorparameter",};

            // Posted before the query runs; the handler runs posts in order, so the list is
            // cleared before any viewRetrieved from this run.
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.retrieveStarted(mCookie);
                }
            });

            // No selection, so every row is read, newest date first.
            Cursor c = mContext.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, sProjection,
                    "", null, "date desc");

            // A null cursor goes straight to retrieveDone, which then finds no rows and shows the
            // empty state.
            if (c != null) {
                try {
                    // Counted here, as the cursor is closed on this thread before the post below may run
                    final int historyCount = c.getCount();

                    // Show the list or the "no records" text depending on whether the history has rows
                    mUIThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView textView = (TextView) mContext.findViewById(R.id.text_view_no_records)
                                    ;
                            LinearLayout singleButtonLayout = (LinearLayout) mContext
                                    .findViewById(R.id.single_button_layout);
                            ListView historyListView = (ListView) mContext.findViewById(R.id.tag_history_list);

                            // This count covers every row in the table before filtering;
                            // retrieveDone hides the list again if filtering leaves nothing.
                            if (historyCount == 0) {
                                textView.setVisibility(android.view.View.VISIBLE);
                                singleButtonLayout.setVisibility(android.view.View.GONE);
                                historyListView.setVisibility(android.view.View.GONE);
                            } else {
                                historyListView.setVisibility(android.view.View.VISIBLE);
                                singleButtonLayout.setVisibility(android.view.View.VISIBLE);
                                textView.setVisibility(android.view.View.GONE);
                            }
                        }
                    });

                    if (c.getCount() > 0) {
                        int nMsgId = c.getColumnIndex(sProjection[3]);
                        int nIndex = c.getColumnIndex(sProjection[0]);
                        int nDescription = c.getColumnIndex(sProjection[4]);
                        int nMirrorParameter = c.getColumnIndex(sProjection[5]);

                        if (c.moveToFirst()) {
                            do {
                                byte[] bytes = c.getBlob(nMsgId);
                                final int id = c.getInt(nIndex);
                                String desc = c.getString(nDescription);
                                String mirrorParameter = c.getString(nMirrorParameter);
                                // Rows without a stored mirror parameter keep a default
                                // MirrorParameter; stored ones are parsed from JSON with Gson and
                                // then have their string fields converted to enums.
                                MirrorParameter parameter = new MirrorParameter();
                                if (mirrorParameter != null && !mirrorParameter.isEmpty()) {
                                    parameter = new Gson().fromJson(mirrorParameter, MirrorParameter.class);
                                    parameter.convertStringToEnum();
                                }
                                // The shared cache is overwritten for each row, so after the loop
                                // it holds the last row's parameter; each row's parameter is also
                                // passed in its own TagHistoryRecordTag.
                                MirrorConfigCache.INS.setMirrorParameter(parameter);

                                NdefMessage msg = null;
                                try {
                                    msg = new NdefMessage(bytes);
                                    ParsedNdefMessage parseNdefMessage = NdefMessageParser.parse(msg);
                                    List<ParsedNdefRecord> records = parseNdefMessage.getRecords();
                                    // Only the first record of each message decides both filtering
                                    // and what the row shows.
                                    if (applyFilter(records.get(0))) {
                                        if ((records.size() > 0) && (records.get(0) != null)) {
                                            // The row is inflated and assembled on the worker
                                            // thread and handed to the UI thread only once it is
                                            // complete.
                                            final RelativeLayout layout = (RelativeLayout) mContext.getLayoutInflater()
                                                    .inflate(R.layout.history_list_entry, null);
                                            records.get(0).setDescription(desc);
                                            final View recordView = records.get(0).getView(mContext, mInflater, null, 0,
                                                    mViewClickListener, new TagHistoryRecordTag(id, msg, parseNdefMessage,
                                                            parameter));
                                            final LinearLayout entryView = (LinearLayout) layout
                                                    .findViewById(R.id.history_entry_view);
                                            entryView.addView(recordView);
                                            // Each finished row is posted on its own, so rows
                                            // appear in the list in cursor order as they are
                                            // built.
                                            mUIThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mCallback.viewRetrieved(NdefMessageViewResolverTask.this.mCookie,
                                                            layout, id);
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure in one row is logged and the loop moves on, so one
                                    // bad blob does not stop the rows after it.
                                    Log.e("TagHistoryAdapter:", "Unable to show history entry", e);
                                }
                            }
                            while (c.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    // A failure outside a single row, such as a missing column, ends the loop, but
                    // retrieveDone is still posted below.
                    Log.e("TagHistoryAdapter:", "Unable to read history", e);
                } finally {
                    // Closed on this worker thread; the earlier post uses the copied historyCount,
                    // not the cursor.
                    c.close();
                }
            }

            // Posted after every viewRetrieved of this run, so it runs once all of this query's
            // rows have been added.
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.retrieveDone(mCookie);
                }
            });

        }

        /**
         * An empty selection accepts every record. Otherwise a record passes only if the
         * ContentType ordinal for its kind is in mSelectedRecords. A smart poster is judged by its
         * inner URI record in the same way as a plain URI record: geo, email, sms and tel map to
         * their own types, file and http both map to LINK, and any other URI or record class is
         * rejected. For example, a selection of [LINK] accepts an http URI but rejects a tel URI.
         */
        private boolean applyFilter(ParsedNdefRecord record) {
            if (mSelectedRecords.size() > 0) {
                if (record instanceof BusinessCard) {
                    if (mSelectedRecords.contains(ContentType.VCARD.ordinal()))
                        return true;
                    else
                        return false;
                } else if (record instanceof WifiRecord) {
                    if (mSelectedRecords.contains(ContentType.WIFI.ordinal()))
                        return true;
                    else
                        return false;

                } else if (record instanceof BluetoothRecord) {
                    if (mSelectedRecords.contains(ContentType.BLUETOOTH_CARRIER.ordinal()))
                        return true;
                    else
                        return false;
                } else if (record instanceof AarRecord) {
                    if (mSelectedRecords.contains(ContentType.AAR.ordinal()))
                        return true;
                    else
                        return false;
                } else if (record instanceof NDEFTextRecord) {
                    if (mSelectedRecords.contains(ContentType.PLAINTEXT.ordinal()))
                        return true;
                    else
                        return false;
                } else if (record instanceof NDEFSmartPosterRecord) {
                    NDEFUriRecord uriRecord = ((NDEFSmartPosterRecord) record).getUriRecord();
                    if (uriRecord.isGeo()) {
                        if (mSelectedRecords.contains(ContentType.GEO.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isEmail()) {
                        if (mSelectedRecords.contains(ContentType.MAIL.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isFile()) {
                        if (mSelectedRecords.contains(ContentType.LINK.ordinal()))
                            return true;
                        else
                            return false;
                    } else if (uriRecord.isHttp()) {
                        if (mSelectedRecords.contains(ContentType.LINK.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isSms()) {
                        if (mSelectedRecords.contains(ContentType.SMS.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isTel()) {
                        if (mSelectedRecords.contains(ContentType.TELEPHONE.ordinal()))
                            return true;
                        else
                            return false;
                    } else
                        return false;
                } else if (record instanceof NDEFUriRecord) {
                    NDEFUriRecord uriRecord = (NDEFUriRecord) record;
                    if (uriRecord.isGeo()) {
                        if (mSelectedRecords.contains(ContentType.GEO.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isEmail()) {
                        if (mSelectedRecords.contains(ContentType.MAIL.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isFile()) {
                        if (mSelectedRecords.contains(ContentType.LINK.ordinal()))
                            return true;
                        else
                            return false;
                    } else if (uriRecord.isHttp()) {
                        if (mSelectedRecords.contains(ContentType.LINK.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isSms()) {
                        if (mSelectedRecords.contains(ContentType.SMS.ordinal()))
                            return true;
                        else
                            return false;

                    } else if (uriRecord.isTel()) {
                        if (mSelectedRecords.contains(ContentType.TELEPHONE.ordinal()))
                            return true;
                        else
                            return false;
                    } else
                        return false;
                }
            } else {
                return true;
            }
            return false;

        }
    }
}
