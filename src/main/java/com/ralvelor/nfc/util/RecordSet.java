package com.ralvelor.nfc.util;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvelor.nfc.ndef.record.RecordWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a message as the history and share screens show them; the screens call init
 * when they open so the record code can reach the app's resources through the application
 * context.
 */
public class RecordSet {

    private static Context sContext;

    private final NdefMessage message;
    private final List<RecordWrapper> wrappers;
    private boolean backedUp;

    public RecordSet(NdefMessage message, List<RecordWrapper> wrappers) {
        this.message = message;
        this.wrappers = new ArrayList<>(wrappers);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public List<RecordWrapper> getWrappers() {
        return wrappers;
    }

    public List<RecordWrapper> getRecords() {
        return wrappers;
    }

    /** The first record's name, or "" for an empty message. */
    public String getTitle(Context context) {
        return wrappers.isEmpty() ? "" : wrappers.get(0).getDisplayName(context);
    }

    /** Editable when every record has an editor. */
    public boolean isEditable() {
        for (RecordWrapper wrapper : wrappers) {
            if (wrapper.createEditInfo() == null) {
                return false;
            }
        }
        return !wrappers.isEmpty();
    }

    /** Whether the message has been saved to the history since it was read. */
    public boolean isBackedUp() {
        return backedUp;
    }

    /** The records' views, one under the other. */
    public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent,
            View.OnClickListener listener, Object tag) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (RecordWrapper wrapper : wrappers) {
            View view = wrapper.createView(activity, inflater, layout, listener, tag);
            if (view != null) {
                layout.addView(view);
            }
        }
        layout.setTag(tag);
        return layout;
    }
}
