package com.ralvelor.nfc.tagwriter;

/**
 * Collects what the vCard readers find: each contact goes to the handler.
 */
public class VCardParser {

    public interface ContactHandler {
        void onContact(VCardContact contact);
    }

    private final byte options;
    private ContactHandler handler;

    public VCardParser(byte options) {
        this.options = options;
    }

    public void setHandler(ContactHandler handler) {
        this.handler = handler;
    }

    void deliver(VCardContact contact) {
        if (handler != null) {
            handler.onContact(contact);
        }
    }
}
