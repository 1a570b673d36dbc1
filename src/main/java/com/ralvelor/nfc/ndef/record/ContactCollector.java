/*
 * Gathers every contact a vCard parse reports into a list the caller supplies and reads
 * afterwards.
 */
package com.ralvelor.nfc.ndef.record;

import com.ralvelor.nfc.tagwriter.VCardContact;
import com.ralvelor.nfc.tagwriter.VCardParser;

import java.util.ArrayList;

/**
 * Collects every contact of a vCard.
 */
class ContactCollector implements VCardParser.ContactHandler {
    private final ArrayList<VCardContact> contacts;

    ContactCollector(ArrayList<VCardContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onContact(VCardContact contact) {
        // Appends in the order the parser reports contacts, duplicates included.
        contacts.add(contact);
    }
}
