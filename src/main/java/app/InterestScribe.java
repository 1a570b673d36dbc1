/*
 * Binds TextPropertyScribe to the Interest class and the property name INTEREST; newProperty wraps
 * each text value in a new Interest.
 */
package app;

import ezvcard.property.Interest;
import ezvcard.property.VCardProperty;

public final class InterestScribe extends TextPropertyScribe {
    @Override
    protected final VCardProperty newProperty(String value) {
        return new Interest(value);
    }

    public InterestScribe() {
        super(Interest.class, "INTEREST");
    }
}
