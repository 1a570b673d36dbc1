/*
 * Turns CSV lines tagged Link or LINK_RECORD, whose field 2 is URL, URI or File, into an NDEF URI
 * record with an optional title. parse takes the address from field 1 and rewrites SMSTO:,
 * URL:/URLTO: and MEBKM: forms into plain URIs through the handler table. It then appends one
 * mirror suffix chosen from the yes flags in fields 5 to 7. Field 3 becomes the title, and the two
 * request queries split the same line again to read fields 4 and 7.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

public class UriCSVParser implements CSVToNdefParser {

    /**
     * The seven suffixes cover every non-empty combination of the UID, counter and TT-message
     * mirror flags, and parse appends at most one of them.
     */
    private static final String TT_MESSAGE_MIRROR_VALUE = "?t=00000000";
    private static final String UID_MIRROR_VALUE = "?m=00000000000000";
    private static final String COUNTER_MIRROR_VALUE = "?c=000000";
    private static final String COUNTER_AND_TT_MESSAGE_MIRROR_VALUE = "?c=000000x00000000";
    private static final String UID_AND_COUNTER_MIRROR_VALUE = "?m=00000000000000x000000";
    private static final String UID_AND_TT_MESSAGE_MIRROR_VALUE = "?m=00000000000000x00000000";
    private static final String UID_AND_COUNTER_AND_TT_MESSAGE_MIRROR_VALUE = "?m=00000000000000x000000x00000000";
    private static final SpecialCaseHandler SMSTO_HANDLER = new SpecialCaseHandler() {
        @Override
        public boolean isValid(String iUri) {
            // The match ignores case, so smsto: and SmsTo: are handled too.
            return iUri.toUpperCase().startsWith("SMSTO:");
        }

        @Override
        public String fixUri(String iUri) {
            if (!isValid(iUri)) {
                return iUri;
            }
            StringBuilder builder = new StringBuilder();
            // SMSTO:<number>:<text>
            builder.append("sms:");
            // "SMSTO:+32 (0)1:Hi" becomes "sms:+32(0)1?body=Hi". The number keeps only digits and
            // + ( ) - . while the body is percent-encoded. Input without a second colon gets an
            // empty body.
            String msgDetails = iUri.substring(iUri.indexOf(':') + 1);
            // Appending a colon guarantees the next indexOf finds one. Without it, SMSTO:123 would
            // reach substring(0, -1) and throw.
            if (msgDetails.indexOf(':') < 0) {
                msgDetails += ":";
            }
            String phoneNumber = msgDetails.substring(0, msgDetails.indexOf(':'));
            builder.append(phoneNumber.replaceAll("[^0-9+()\\-.]", ""));
            String msgText = msgDetails.substring(msgDetails.indexOf(':') + 1);
            builder.append("?body=");
            builder.append(Uri.encode(msgText));
            return builder.toString();
        }

        @Override
        public String getTitle(String iUri) {
            return null;
        }
    };
    private static final SpecialCaseHandler URL_HANDLER = new SpecialCaseHandler() {
        @Override
        public boolean isValid(String iUri) {
            // URLTO: does not start with URL: because its fourth character is T, so both prefixes
            // need their own check.
            return iUri.toUpperCase().startsWith("URL:") || iUri.toUpperCase().startsWith("URLTO:");
        }

        @Override
        public String fixUri(String iUri) {
            if (!isValid(iUri)) {
                return iUri;
            }
            StringBuilder builder = new StringBuilder();
            // URL:<address> or URLTO:<address>
            String urlDetails = iUri.substring(iUri.indexOf(':') + 1);
            if (!urlDetails.startsWith("http://") && !urlDetails.startsWith("https://")) {
                builder.append("http://");
            }
            builder.append(urlDetails);

            return builder.toString();
        }

        @Override
        public String getTitle(String iUri) {
            return null;
        }
    };
    private static final SpecialCaseHandler MEBKM_HANDLER = new SpecialCaseHandler() {
        @Override
        public boolean isValid(String iUri) {
            return iUri.toUpperCase().startsWith("MEBKM:");
        }

        @Override
        public String fixUri(String iUri) {
            if (!isValid(iUri)) {
                return iUri;
            }
            StringBuilder builder = new StringBuilder();
            // MEBKM:TITLE:<title>;URL:<address>;;
            String urlDetails = iUri.substring(iUri.indexOf(':') + 1);
            String upperDetails = urlDetails.toUpperCase();
            int urlStart = upperDetails.startsWith("URL:") ? 0 : upperDetails.indexOf(";URL:") + 1;
            urlDetails = urlDetails.substring(urlStart + "URL:".length());
            urlDetails = urlDetails.substring(0, urlDetails.indexOf(';'));
            if (!urlDetails.startsWith("http://") && !urlDetails.startsWith("https://")) {
                builder.append("http://");
            }
            builder.append(urlDetails);
            return builder.toString();
        }

        @Override
        public String getTitle(String iUri) {
            if (!isValid(iUri)) {
                return iUri;
            }
            // MEBKM:TITLE:<title>;URL:<address>;;
            String title = null;
            if (iUri.contains("TITLE:")) {
                String urlDetails = iUri.substring(iUri.indexOf("TITLE:") + "TITLE:".length());
                urlDetails = urlDetails.substring(0, urlDetails.indexOf(';'));
                title = urlDetails;
            }
            return title;

        }
    };
    /**
     * The first handler whose isValid matches rewrites the address. The four prefixes cannot
     * overlap, so at most one applies.
     */
    private static final SpecialCaseHandler[] SPECIAL_CASE_HANDLERS = new SpecialCaseHandler[]{
            SMSTO_HANDLER,
            URL_HANDLER,
            MEBKM_HANDLER};

    @Override
    public boolean isApplicable(String iStringToParse) {
        String[] items;
        if (iStringToParse.contains(";")) {
            items = iStringToParse.split("(?<!\\\\);");
        } else if (iStringToParse.contains(",")) {
            items = iStringToParse.split("(?<!\\\\),");
        } else {
            items = null;
        }
        String itemName = items == null ? "" : items[0].replace("\"", "");
        // Field 0 names the type and field 2 the link kind, both compared case-insensitively after
        // double quotes are dropped. A line needs at least three fields.
        if (itemName.equalsIgnoreCase("Link") || itemName.equalsIgnoreCase("LINK_RECORD")) {
            if (items.length >= 3) {
                if (items[2].replace("\"", "").equalsIgnoreCase("URL")
                        || items[2].replace("\"", "").equalsIgnoreCase("URI")
                        || items[2].replace("\"", "").equalsIgnoreCase("File")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public NdefRecord parse(String iCsvToParse) {
        String[] items;
        if (iCsvToParse.contains(";")) {
            // No exception is caught here, so errors from a short line, or from one with no
            // separator, reach the caller instead of yielding a placeholder record.
            items = iCsvToParse.split("(?<!\\\\);");
        } else if (iCsvToParse.contains(",")) {
            items = iCsvToParse.split("(?<!\\\\),");
        } else {
            items = null;
        }
        // Triple quotes collapse to one and escaped separators are restored before the
        // special-case rewrite sees the address.
        String url_String = items[1].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");

        url_String = handleSpecialCases(url_String);
        String firstLine = "";

        // Field 3, when present, becomes the title; otherwise the title stays empty.
        if (items.length >= 4) {
            firstLine = items[3].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
        }


        boolean isUidMirrorRequest = false, isCounterMirrorRequest = false, isTTMessageMirrorRequest = false;
        // A flag is set only when its field exists and reads yes, in any case, after quotes are
        // removed. Any other text, including an empty field, leaves it false.
        if (items.length >= 6) {
            if (items[5].replace("\"", "").equalsIgnoreCase("yes")) {
                isUidMirrorRequest = true;
            }
        }

        if (items.length >= 7) {
            if (items[6].replace("\"", "").equalsIgnoreCase("yes")) {
                isCounterMirrorRequest = true;
            }
        }

        if (items.length >= 8) {
            if (items[7].replace("\"", "").equalsIgnoreCase("yes")) {
                isTTMessageMirrorRequest = true;
            }
        }

        // The chain tests all three flags first, then the pairs, then the single flags. With UID
        // and TT set and counter unset, it picks UID_AND_TT_MESSAGE_MIRROR_VALUE.
        if (isUidMirrorRequest && isCounterMirrorRequest && isTTMessageMirrorRequest) {
            url_String += UID_AND_COUNTER_AND_TT_MESSAGE_MIRROR_VALUE;
        } else if (isUidMirrorRequest && isCounterMirrorRequest) {
            url_String += UID_AND_COUNTER_MIRROR_VALUE;
        } else if (isUidMirrorRequest && isTTMessageMirrorRequest) {
            url_String += UID_AND_TT_MESSAGE_MIRROR_VALUE;
        } else if (isCounterMirrorRequest && isTTMessageMirrorRequest) {
            url_String += COUNTER_AND_TT_MESSAGE_MIRROR_VALUE;
        } else if (isUidMirrorRequest) {
            url_String += UID_MIRROR_VALUE;
        } else if (isCounterMirrorRequest) {
            url_String += COUNTER_MIRROR_VALUE;
        } else if (isTTMessageMirrorRequest) {
            url_String += TT_MESSAGE_MIRROR_VALUE;
        }
        return new NDEFUriRecord.UriAndPosterEditNDEFRecordInfo(url_String, firstLine).getValue();
    }

    @Override
    public boolean isNfcCounterRequested(String iCsvToParse) {
        String[] items = null;
        if (iCsvToParse.contains(";")) {
            items = iCsvToParse.split("(?<!\\\\);");
        } else if (iCsvToParse.contains(",")) {
            items = iCsvToParse.split("(?<!\\\\),");
        }
        // Field 4 answers the counter query. A line with no separator, or one shorter than five
        // fields, answers false.
        if (items != null && items.length >= 5 && items[4].replace("\"", "").equalsIgnoreCase("yes")) {
            return true;
        } else {
            return false;
        }
    }

    private String handleSpecialCases(String iUri) {
        // Only fixUri is applied here, and an address that matches no handler is returned
        // unchanged.
        for (SpecialCaseHandler handler : SPECIAL_CASE_HANDLERS) {
            if (handler.isValid(iUri)) {
                return handler.fixUri(iUri);
            }
        }
        return iUri;
    }

    /**
     * Field 7 set to "yes" answers true. parse reads the same field as its TT-message mirror flag.
     */
    @Override
    public boolean isTTMessageMirrorRequested(String iCsvToParse) {
        String[] items = null;
        if (iCsvToParse.contains(";")) {
            items = iCsvToParse.split("(?<!\\\\);");
        } else if (iCsvToParse.contains(",")) {
            items = iCsvToParse.split("(?<!\\\\),");
        }

        if (items != null && items.length >= 8
                && items[7].replace("\"", "").equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }


    /**
     * Each handler recognises one prefix with isValid and maps it to a plain address with fixUri.
     * fixUri also returns its input unchanged when isValid fails.
     */
    interface SpecialCaseHandler {
        boolean isValid(String iUri);

        String fixUri(String iUri);

        String getTitle(String iUri);
    }
}
