package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;

public abstract class RecordEditInfo implements Parcelable, View.OnClickListener {

    protected RecordEditListener editListener;
    private final String recordType;

    protected RecordEditInfo(Parcel in) {
        this.recordType = in.readString();
    }

    public RecordEditInfo(String recordType) {
        this.recordType = recordType;
    }

    public abstract View createView(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, RecordEditListener editListener);

    public abstract Intent getIntent();

    public abstract Drawable getIcon();

    public abstract long getSize(Context context);

    public String getSizeText(Context context) {
        return String.format(context.getResources().getString(R.string.content_size_bytes), new Object[]{Long.valueOf(getSize(context))});
    }

    public abstract String getTitle();

    protected final View inflateLayout(LayoutInflater inflater, int layoutId, ViewGroup root, RecordEditListener editListener) {
        View view = inflater.inflate(layoutId, root, false);
        view.setTag(this);
        this.editListener = editListener;
        return view;
    }

    public abstract boolean isModified();

    public void onClick(View view) {
    }

    public abstract void onNdefRead(String encodedMessage);

    public abstract void onNewIntent(Intent intent);

    public abstract void onResume(Activity activity);

    public abstract void reset();

    public abstract void save(Activity activity, NdefWriter ndefWriter);

    public abstract NdefRecord toNdefRecord();

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.recordType);
    }
}
