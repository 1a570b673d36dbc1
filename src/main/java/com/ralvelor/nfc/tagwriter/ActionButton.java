package com.ralvelor.nfc.tagwriter;

/**
 * The entry of the older history list's create section: a new dataset.
 */
public class ActionButton {
	public final int iconRes = R.drawable.nxp_icon_new_datasets;
	public final int titleRes = R.string.write_new_dataset;
}
