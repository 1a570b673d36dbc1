package core;

import ezvcard.parameter.VCardParameterCaseClasses;

/**
 * The NamedValue instances of one class, looked up by name; ez-vcard's VCardParameterCaseClasses
 * does the lookup and makes unknown values on request.
 */
public class ValueRegistry<T extends NamedValue> extends VCardParameterCaseClasses<T> {
    public ValueRegistry(Class<T> valueClass) {
        super(valueClass);
    }
}
