/*
 * Groups a contact's name, photo and vCard bytes as public fields.
 */
package com.ralvelor.nfc.ndef.record;

import android.graphics.drawable.Drawable;

public class ContactData {
	public String mName;
	public Drawable mPhoto;
	public byte[] mVcard;
}
