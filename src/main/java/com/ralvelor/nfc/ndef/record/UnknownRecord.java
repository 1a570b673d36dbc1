/*
 * Fallback parsed NDEF record for records that have no more specific type. It keeps the NdefRecord
 * through the superclass and round-trips through a Parcel via CREATOR and the protected Parcel
 * constructor. It renders a row showing the MIME type and size. It reports size 0 and produces no
 * NdefRecord. Its title and icon stay "" and null, since nothing in this class assigns them.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;

/**
 * This is a default implementation of a ParsedNdefRecord.
 * 
 */
public class UnknownRecord extends ParsedNdefRecord {

	public static final Parcelable.Creator<UnknownRecord> CREATOR = new Parcelable.Creator<UnknownRecord>() {
		public UnknownRecord createFromParcel(Parcel parcel) {
			return new UnknownRecord(parcel);
		}

		public UnknownRecord[] newArray(int size) {
			return new UnknownRecord[size];
		}
	};

	private String mRecordName = "";
	private Drawable mRecordIcon;

	public UnknownRecord(NdefRecord nrecord) {
		// Passes null as the superclass's second constructor argument.
		super(nrecord, null);
	}

	protected UnknownRecord(Parcel parcel) {
		super(parcel);
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public NdefRecord toNdefRecord() {
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes no fields of its own, matching the Parcel constructor, which reads only through
		// super.
		super.writeToParcel(dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater,
			ViewGroup parent, int offset,
			View.OnClickListener onClickListener, Object view_holder) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.tag_unknown_record, parent, false);
		TextView text_primary = (TextView) layout.findViewById(R.id.primary);
		TextView text_secondary = (TextView) layout.findViewById(R.id.secondary);

		// The primary line reads "<mime type> (<size>)". The secondary line is set only when the
		// holder is a TagHistoryRecordTag whose message is not an AAR message but has an AAR
		// record. It then reads "<mime type> + AAR (<size>)". Any other holder type triggers the
		// caught ClassCastException.
		text_primary.setText(getMimeType(activity) + " (" + getSizeStringAfterTagReplacement(activity, view_holder) + ")");
		try {
			TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
			if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
				if (hRecord.parsedMessage.hasAarRecord()) {
					text_secondary.setText(getMimeType(activity) + " + AAR"
							+ " (" + getSizeStringAfterTagReplacement(activity, view_holder) + ")");
				}
			}
		} catch (ClassCastException e) {

		}
		if (onClickListener != null) {
			layout.setOnClickListener(onClickListener);
		}
		layout.setTag(view_holder);
		return layout;
	}

	@Override
	public String getTitle() {
		return mRecordName;
	}

	@Override
	public Drawable getIcon() {
		return mRecordIcon;
	}
}
