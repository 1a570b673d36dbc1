package app;

import ezvcard.io.scribe.StringPropertyScribe;
import ezvcard.property.TextProperty;
import ezvcard.property.VCardProperty;

/**
 * Base of the scribes for text-valued vCard properties. ez-vcard's StringPropertyScribe reads and
 * writes the value; a subclass builds its property from the text in newProperty.
 */
public abstract class TextPropertyScribe extends StringPropertyScribe<TextProperty> {
    @SuppressWarnings("unchecked")
    protected TextPropertyScribe(Class<? extends TextProperty> propertyClass, String propertyName) {
        super((Class<TextProperty>) propertyClass, propertyName);
    }

    protected abstract VCardProperty newProperty(String value);

    @Override
    protected TextProperty _parseValue(String value) {
        return (TextProperty) newProperty(value);
    }
}
