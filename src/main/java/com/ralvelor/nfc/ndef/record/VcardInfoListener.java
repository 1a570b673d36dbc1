/*
 * Fills the vCard editor's name and photo from the first contact the parser reports, then redraws
 * the editor; later contacts are ignored.
 */
package com.ralvelor.nfc.ndef.record;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ralvelor.nfc.tagwriter.ContactPhoto;
import com.ralvelor.nfc.tagwriter.VCardContact;
import com.ralvelor.nfc.tagwriter.VCardParser;

import java.util.List;

/**
 * Shows the name and the first photo of the vCard's first contact in the vCard editor.
 */
class VcardInfoListener implements VCardParser.ContactHandler {
    private final VCardRecord$VCardRecordEditInfo editInfo;
    private final Context context;

    VcardInfoListener(VCardRecord$VCardRecordEditInfo editInfo, Context context) {
        this.editInfo = editInfo;
        this.context = context;
    }

    @Override
    public void onContact(VCardContact contact) {
        // A display name already set marks the editor as filled; a contact whose display name is
        // null leaves it open for the next contact.
        if (editInfo.displayName != null) {
            return;
        }
        editInfo.displayName = contact.getDisplayName();
        List<ContactPhoto> photos = contact.getPhotos();
        if (!photos.isEmpty()) {
            byte[] data = photos.get(0).data;
            // Only the first photo is decoded; for bytes that are no decodable image,
            // decodeByteArray returns null and the drawable holds no bitmap.
            editInfo.photo = new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
        }
        editInfo.updateView(context);
    }
}
