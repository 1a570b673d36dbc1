package core;

import ezvcard.util.CaseClasses;

/**
 * Instances of valueClass looked up by a key; ez-vcard's CaseClasses keeps them, and a subclass
 * says how to make one and how one matches a key.
 */
public abstract class CaseRegistry<T, V> extends CaseClasses<T, V> {
    protected final Class<T> valueClass;

    public CaseRegistry(Class<T> valueClass) {
        super(valueClass);
        this.valueClass = valueClass;
    }
}
