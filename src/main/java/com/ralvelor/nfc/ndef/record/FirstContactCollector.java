/*
 * Fills a caller's list with at most one contact, the first the vCard parser reports, so later
 * contacts of a multi-contact vCard are dropped.
 */
package com.ralvelor.nfc.ndef.record;

import com.ralvelor.nfc.tagwriter.VCardContact;
import com.ralvelor.nfc.tagwriter.VCardParser;

import java.util.ArrayList;

/**
 * Keeps only the first contact of a vCard.
 */
class FirstContactCollector implements VCardParser.ContactHandler {
    private final ArrayList<VCardContact> contacts;

    FirstContactCollector(ArrayList<VCardContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onContact(VCardContact contact) {
        // A list that already holds an entry when passed in takes no contact at all.
        if (contacts.isEmpty()) {
            contacts.add(contact);
        }
    }
}
