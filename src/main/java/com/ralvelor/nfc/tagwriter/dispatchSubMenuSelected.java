/*
 * Base scribe for vCard properties with text values: its parse hook passes the raw value through
 * MediaSessionCompat$MediaSessionImplBase$MessageHandler.cancel and builds the property with the
 * subclass's notify(String), and it reports cancelAll as the data type for every version.
 */
package com.ralvelor.nfc.tagwriter;

import ezvcard.property.VCardProperty;

/**
 * Scribe of a vCard property whose value is plain text.
 */
public abstract class dispatchSubMenuSelected extends isGroupDividerEnabled {

    protected dispatchSubMenuSelected(Class<?> propertyClass, String propertyName) {
        super(propertyClass, propertyName);
    }

    /**
     * The data type, parameters and version are ignored; only the value, after
     * MediaSessionCompat$MediaSessionImplBase$MessageHandler.cancel, reaches the subclass.
     */
    @Override
    protected VCardProperty INotificationSideChannel$Default(String value, createRadioButton dataType,
                                                             getOrdering parameters, createRatingBar version) {
        return notify(MediaSessionCompat$MediaSessionImplBase$MessageHandler.cancel(value));
    }

    /**
     * The version is not looked at, so the answer is always cancelAll, the text type.
     */
    @Override
    protected createRadioButton notify(createAutoCompleteTextView version) {
        return createRadioButton.cancelAll;
    }

    /**
     * Builds the property from its unescaped text.
     */
    protected abstract VCardProperty notify(String value);
}
