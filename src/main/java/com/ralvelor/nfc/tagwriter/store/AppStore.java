/*
 * Keeps app-wide tag state in one enum instance. The last tag seen and its parsed messages live
 * only in fields. The last shared message, an override message and the sharing switch go to the
 * default SharedPreferences. Messages are stored as strings that SerializationUtils builds from
 * the NDEF byte array, and they are read back by reversing that path. Read failures become null
 * rather than exceptions.
 */
package com.ralvelor.nfc.tagwriter.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.preference.PreferenceManager;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.util.SerializationUtils;
import com.ralvelor.nfc.util.TagWrapper;

import java.io.IOException;

public enum AppStore
{
    /**
     * Sole instance. The JVM creates an enum constant once per class loader, and get() hands back
     * this same object.
     */
    INSTANCE;

    /**
     * Both this field and messages are held in memory only, so they are gone when the process
     * ends. Their setters are independent, so nothing keeps the two describing the same tag.
     */
    private TagWrapper lastSeenTag;
    private ParsedNdefMessage[] messages;


    public static AppStore get()
    {
        return INSTANCE;
    }


    public final TagWrapper getLastSeenTag()
    {
        return lastSeenTag;
    }


    public final void setLastSeenTag(TagWrapper tag)
    {
        this.lastSeenTag = tag;
    }


    public final ParsedNdefMessage[] getLastSeenTagMessages()
    {
        return messages;
    }


    public final void setLastSeenTagMessages(ParsedNdefMessage[] messages)
    {
        this.messages = messages;
    }


    /*
     * returns the last tag that was shared
     */
    public final ParsedNdefMessage getLastSharedTag(Context context)
    {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final String serializedTag = sharedPref.getString("lastSharedTag", null);

        // A missing key yields null. A stored string that fails to deserialize, or that does not
        // form a valid NDEF message, also yields null, so callers cannot tell an absent value from
        // an unreadable one.
        if (serializedTag != null) {
            try {
                final byte[] message = (byte[]) SerializationUtils.deserializeFromString(serializedTag);
                return NdefMessageParser.parse(new NdefMessage(message));
            }
            catch (IOException | ClassNotFoundException | FormatException ignore) {
                return null;
            }
        }
        return null;
    }


    /*
     * sets the last tag that was shared - pass null to reset
     */
    public final void setLastSharedTag(Context context, ParsedNdefMessage message)
    {
        try {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String serializedMessage = null;
            // A null message leaves serializedMessage null, and putString with null removes the
            // key, which is how passing null resets the stored tag.
            if (message != null) {
                serializedMessage = SerializationUtils.serializeToString(message.toByteArray());
            }

            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("lastSharedTag", serializedMessage);
            // commit writes synchronously and its boolean result is ignored. If serialization
            // threw above, no editor was opened, so the previous value stays.
            editor.commit();
        }
        catch (IOException ignore) {
        }
    }


    public final void setOverrideLastSharedTag(Context context, NdefMessage ndefMessage)
    {
        try {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            final String overrideNdefMessages;
            final SharedPreferences.Editor editor = sharedPref.edit();

            // Stores the raw NDEF bytes under its own key, so this value and the one from
            // setLastSharedTag never overwrite each other.
            if (ndefMessage != null) {
                overrideNdefMessages = SerializationUtils.serializeToString(ndefMessage.toByteArray());
                editor.putString("overrideLastSharedTag", overrideNdefMessages);
            } //Nullify the override last shared tag value
            else {
                editor.putString("overrideLastSharedTag", null);
            }
            editor.commit();

        }
        catch (IOException e) {
            //Do nothing...
        }
    }


    public final NdefMessage getOverrideLastSharedTag(Context context)
    {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final String serializedTag = sharedPref.getString("overrideLastSharedTag", null);

        if (serializedTag != null) {
            try {
                final byte[] message;
                message = (byte[]) SerializationUtils.deserializeFromString(serializedTag);
                // Returned as a plain NdefMessage, without the NdefMessageParser step that
                // getLastSharedTag applies.
                return new NdefMessage(message);
            }
            catch (IOException | ClassNotFoundException | FormatException ignore) {
                return null;
            }
        }
        return null;
    }


    public final void setLocalTagShareEnabled(Context context, boolean isEnabled)
    {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPref.edit();

        editor.putBoolean("tagSharingEnabled", isEnabled);
        editor.commit();
    }


    public final boolean getLocalTagShareEnabled(Context context)
    {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads false until setLocalTagShareEnabled has committed a value.
        return sharedPref.getBoolean("tagSharingEnabled", false);
    }
}
