/*
 * Turns a scanned QR string into an NDEF URI record, with a title when the string is a MEBKM
 * bookmark. isApplicable defers to NDEFUriRecord.hasValidPrefix, and parse refuses anything that
 * fails it. Prefix handlers rewrite SMSTO:, URL:/URLTO: and MEBKM: content into plain addresses.
 * The title is taken from the raw string before any rewrite, because the rewritten address no
 * longer holds the TITLE field.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

import java.net.URI;

public class UriParser implements QrToNdefParser {

    private static final SpecialCaseHandler SMSTO_HANDLER = new SpecialCaseHandler() {
        @Override
        public boolean isValid(String iUri) {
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
            String msgDetails = iUri.substring(iUri.indexOf(':') + 1);
            int numberEnd = msgDetails.indexOf(':');
            String phoneNumber = numberEnd < 0 ? msgDetails : msgDetails.substring(0, numberEnd);
            // Everything except digits and + ( ) - . is stripped from the number. The body after
            // the second colon is percent-encoded.
            builder.append(phoneNumber.replaceAll("[^0-9+()\\-.]", ""));
            // SMSTO:123 has no second colon, so it ends here as sms:123 without a body query.
            // SMSTO:123:Hi continues and gives sms:123?body=Hi.
            if (numberEnd < 0) {
                return builder.toString();
            }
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
            // The address runs to the first ';' after the URL field name. An input with no ';' there
            // makes substring throw.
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
            // The TITLE: search is case-sensitive and stops at the next semicolon.
            // MEBKM:TITLE:Home;URL:x;; gives Home, and a bookmark without TITLE: gives null.
            if (iUri.contains("TITLE:")) {
                String urlDetails = iUri.substring(iUri.indexOf("TITLE:") + "TITLE:".length());
                urlDetails = urlDetails.substring(0, urlDetails.indexOf(';'));
                title = urlDetails;
            }
            return title;
        }
    };
    /**
     * The first matching handler wins. The prefixes do not overlap, so at most one matches a given
     * string.
     */
    private static final SpecialCaseHandler[] SPECIAL_CASE_HANDLERS = new SpecialCaseHandler[]{
            SMSTO_HANDLER,
            URL_HANDLER,
            MEBKM_HANDLER};
    URI uri;

    @Override
    public boolean isApplicable(String iStringToParse) {
        return NDEFUriRecord.hasValidPrefix(iStringToParse);
    }

    @Override
    public NdefRecord parse(String aStringToParse) {
        // Input without a valid prefix raises IllegalArgumentException rather than producing a
        // placeholder record.
        if (!isApplicable(aStringToParse)) {
            throw new IllegalArgumentException();
        }

        // The title must be read before handleSpecialCases, because the rewritten MEBKM address no
        // longer contains TITLE:. Input that is not a bookmark gives a null title.
        String title = getSpecialCasesTitle(aStringToParse);
        // handle special cases
        String uri = handleSpecialCases(aStringToParse);
        return new NDEFUriRecord.UriAndPosterEditNDEFRecordInfo(uri, title).getValue();
    }

    private String handleSpecialCases(String iUri) {
        for (SpecialCaseHandler handler : SPECIAL_CASE_HANDLERS) {
            if (handler.isValid(iUri)) {
                return handler.fixUri(iUri);
            }
        }
        return iUri;
    }

    private String getSpecialCasesTitle(String iUri) {
        // Uses the same handler order as handleSpecialCases, so the title and the rewrite always
        // come from the same handler. With no match the title is null.
        for (SpecialCaseHandler handler : SPECIAL_CASE_HANDLERS) {
            if (handler.isValid(iUri)) {
                return handler.getTitle(iUri);
            }
        }
        return null;
    }

    interface SpecialCaseHandler {
        boolean isValid(String iUri);

        String fixUri(String iUri);

        String getTitle(String iUri);
    }
}
