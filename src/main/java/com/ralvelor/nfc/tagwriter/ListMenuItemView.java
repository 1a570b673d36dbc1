/*
 * Binds the vCard SORT-STRING property to ez-vcard's SortString and builds a new one from edited
 * text.
 */
package com.ralvelor.nfc.tagwriter;

import ezvcard.property.SortString;
import ezvcard.property.VCardProperty;

public final class ListMenuItemView extends dispatchSubMenuSelected {
    public ListMenuItemView() {
        super(SortString.class, "SORT-STRING");
    }

    @Override
    protected final VCardProperty notify(String editValue) {
        return new SortString(editValue);
    }
}
