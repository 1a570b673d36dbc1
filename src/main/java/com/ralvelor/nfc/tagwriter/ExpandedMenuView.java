/*
 * Turns a vCard place value into a property that the subclass creates. The superclass hook passes
 * only the value and text type to convert and ignores group and language. convert fills a property
 * from the subclass factory with the value after a helper transforms it: as text by default, or,
 * for one text type, as a geo URI, falling back to a plain URI when parsing throws
 * IllegalArgumentException. createRadioButton.cancelAll is reported as the data type for any item
 * type.
 */
package com.ralvelor.nfc.tagwriter;

import ezvcard.property.PlaceProperty;
import ezvcard.property.VCardProperty;

public abstract class ExpandedMenuView<T extends PlaceProperty> extends isGroupDividerEnabled
{
	public ExpandedMenuView(Class clazz, String kind)
	{
		super(clazz, kind);
	}
    
    @Override
    protected final VCardProperty INotificationSideChannel$Default(String geolocation, createRadioButton textType, getOrdering group, createRatingBar language)
    {
        return convert(geolocation, textType);
    }

    @Override
    protected final createRadioButton notify(createAutoCompleteTextView itemType)
    {
        return createRadioButton.cancelAll;
    }
    
    private T convert(String geolocation, createRadioButton textType)
    {
        T property = INotificationSideChannel$Default();
        geolocation = MediaSessionCompat$MediaSessionImplBase$MessageHandler.cancel(geolocation);
        if (textType == createRadioButton.cancelAll)
        {
            property.setText(geolocation);
        }
        else if (textType == createRadioButton.cancel)
        {
            try
            {
                property.setGeoUri(isQwertyMode.notify(geolocation));
            }
            catch (IllegalArgumentException e)
            {
                property.setUri(geolocation);
            }
        }
        else
        {
            property.setText(geolocation);
        }
        
        return property;
    }
    
    /**
     * Factory that convert calls for the property it fills and returns.
     */
    protected abstract T INotificationSideChannel$Default();
}
