/*
 * Extends BaseActivity with a custom action bar view and a timed title sequence.
 * seActionBarTitleSeq stores the title resource ids and posts UpdateHeaderTask on a handler, and
 * each run advances the index, sets the title and reposts itself every 1000 ms. stopHeaderUpdates
 * and startHeaderUpdates override BaseActivity hooks; both reset the index to -1, so the next run
 * starts at the first entry.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;

public class CustomBaseActivity extends BaseActivity {

	private static final int HEADER_SEQUENCE_DELAY = 1000;
	/**
	 * Created during construction, so the handler uses the looper of the thread that creates the
	 * activity and its posted tasks run there.
	 */
	private final Handler mHandler = new Handler();
	private final UpdateHeaderTask mUpdateHeaderTask = new UpdateHeaderTask();
	/**
	 * -1 means no entry has been shown yet; UpdateHeaderTask increments the index before reading
	 * it, so the first run uses index 0.
	 */
	private int mHeaderIndex = -1;
	private int[] mHeaderResourceIds;
	private boolean mHeaderInclEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adds 12 pixels of left padding to the home view, which must already exist when
		// super.onCreate returns.
		findViewById(android.R.id.home).setPadding(12, 0, 0, 0);

		mActionBar.setCustomView(R.layout.custom_bar);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	protected void setActionBarTitle(final int titleId) {
		setActionBarTitle(this.getString(titleId));
	}

	protected void setActionBarLogo(boolean visible) {
		ImageView logoView = (ImageView) findViewById(R.id.custom_logo);
		if (visible)
			logoView.setVisibility(View.VISIBLE);
		else
			logoView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The title click listener that cancels and finishes is installed whether up is true or false.
	 */
	protected void setActionBarUp(boolean up) {
		mActionBar.setDisplayHomeAsUpEnabled(up);

		TextView titleView = (TextView) findViewById(R.id.custom_title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	protected void setActionBarTitle(final String title) {
		TextView titleView = (TextView) findViewById(R.id.custom_title);
		// A null or empty title falls back to a fixed literal; UpdateHeaderTask relies on this by
		// passing "" to show the default.
		if (TextUtils.isEmpty(title))
			titleView.setText("TagWriter");
		else
			titleView.setText(title);
	}

	/**
	 * Example: with ids {A, B} and includeEmpty true, successive titles are A, B, default, A, and
	 * so on; with includeEmpty false they are A, B, A, B.
	 */
	protected void seActionBarTitleSeq(final boolean includeEmpty,
			final int... headerResIds) {
		mHeaderResourceIds = headerResIds;
		mHeaderInclEmpty = includeEmpty;
		mHeaderSequenceRunning = true;
		// Removing pending runs before posting keeps repeated calls from stacking two
		// self-reposting loops.
		mHandler.removeCallbacks(mUpdateHeaderTask);
		mHandler.post(mUpdateHeaderTask);
	}

	protected void setActionBarIcon(Drawable icon) {
		mActionBar.setIcon(icon);
	}

	@Override
	protected void stopHeaderUpdates() {
		mHeaderIndex = -1;
		mHandler.removeCallbacks(mUpdateHeaderTask);
	}

	@Override
	protected void startHeaderUpdates() {
		mHeaderIndex = -1;
		mHandler.post(mUpdateHeaderTask);
	}

	/**
	 * Cycles the action bar title through the header sequence, optionally
	 * showing the default title after the last entry.
	 */
	class UpdateHeaderTask implements Runnable {

		@Override
		public void run() {
			mHeaderIndex++;

			// With no sequence set, each run shows the default title and resets the index, but the
			// task keeps rescheduling itself.
			if (mHeaderResourceIds == null) {
				setActionBarTitle("");
				mHeaderIndex = -1;
			} else {
				if (mHeaderIndex >= mHeaderResourceIds.length && mHeaderInclEmpty) {
					setActionBarTitle("");
					mHeaderIndex = -1;
				} else {
					// Wrapping to 0 restarts the sequence when no default-title step is wanted.
					if (mHeaderIndex >= mHeaderResourceIds.length)
						mHeaderIndex = 0;
					setActionBarTitle(mHeaderResourceIds[mHeaderIndex]);
				}
			}
			// Rescheduling is unconditional, so only removeCallbacks, as in stopHeaderUpdates,
			// ends the loop.
			mHandler.postDelayed(this, HEADER_SEQUENCE_DELAY);
		}
	}

}
