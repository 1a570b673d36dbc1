package com.ralvelor.nfc.tagwriter;

/**
 * The tag a screen hands to a record's view: whether a launch-app (AAR) record goes with the
 * message, and whether the message already holds one.
 */
public class ActivityTagState {

    public final Aar aar = new Aar();
    public final Details details = new Details();

    public static class Aar {
        public String packageName = "";
        public boolean enabled;

        public boolean isEmpty() {
            return packageName == null || packageName.isEmpty();
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class Details {
        public android.nfc.NdefMessage message;

        public boolean isEmpty() {
            return message == null;
        }

        public boolean hasAar() {
            if (message != null) {
                for (android.nfc.NdefRecord record : message.getRecords()) {
                    if (record.getTnf() == android.nfc.NdefRecord.TNF_EXTERNAL_TYPE
                            && "android.com:pkg".equals(new String(record.getType()))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
