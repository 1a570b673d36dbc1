package com.ralvelor.nfc.tagwriter;

import ezvcard.VCard;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from a vCard: its name and photos.
 */
public class VCardContact {

    private final VCard card;

    public VCardContact(VCard card) {
        this.card = card;
    }

    /** The formatted name, else the given and family names; "" when the card has neither. */
    public String getDisplayName() {
        if (card.getFormattedName() != null && card.getFormattedName().getValue() != null) {
            return card.getFormattedName().getValue();
        }
        StructuredName name = card.getStructuredName();
        if (name == null) {
            return "";
        }
        return ((name.getGiven() != null ? name.getGiven() : "") + " "
                + (name.getFamily() != null ? name.getFamily() : "")).trim();
    }

    /** The embedded photos (photos given only by a URL are left out). */
    public List<ContactPhoto> getPhotos() {
        List<ContactPhoto> photos = new ArrayList<>();
        for (Photo photo : card.getPhotos()) {
            if (photo.getData() != null) {
                photos.add(new ContactPhoto(photo.getData()));
            }
        }
        return photos;
    }
}
