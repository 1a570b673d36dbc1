package com.ralvelor.nfc.tagwriter;

import ezvcard.property.VCardProperty;

/**
 * Turns the text value of one vCard property into its property object (a property scribe).
 */
public abstract class isGroupDividerEnabled {

    protected final Class<?> propertyClass;
    protected final String propertyName;

    protected isGroupDividerEnabled(Class<?> propertyClass, String propertyName) {
        this.propertyClass = propertyClass;
        this.propertyName = propertyName;
    }

    /**
     * Parses the (still escaped) value of the property.
     */
    protected abstract VCardProperty INotificationSideChannel$Default(String value, createRadioButton dataType,
                                                                      getOrdering parameters, createRatingBar version);

    /**
     * The value type written when none is given.
     */
    protected abstract createRadioButton notify(createAutoCompleteTextView version);
}
