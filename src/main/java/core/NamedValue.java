package core;

import ezvcard.parameter.VCardParameter;

/**
 * A value known by its name, as vCard parameter values are; ez-vcard's VCardParameter holds it.
 */
public class NamedValue extends VCardParameter {
    protected NamedValue(String value) {
        super(value);
    }

    protected NamedValue(String value, boolean preserveCase) {
        super(value, preserveCase);
    }
}
