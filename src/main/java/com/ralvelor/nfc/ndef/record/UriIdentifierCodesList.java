/*
 * Converts between URI text and NFC URI identifier codes for the record editor. removeUriType
 * splits text into a known prefix and the rest, and every prefix it can return is one of the
 * strings held in the two tables, or empty. getSelectionIndex and getUriIdentifierCode search the
 * list by code and fall back to its Custom URL entry at position 0. Both tables are filled once by
 * instance initializers of anonymous HashMap and ArrayList subclasses from the same string
 * constants, so changing one constant changes the map, the list and the splitter together.
 */
package com.ralvelor.nfc.ndef.record;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two tables keyed by NFC URI identifier code. URI_PREFIX_MAP maps a code to the prefix text.
 * sUriIdentifierCodesList pairs each code with its prefix, or with "Custom URL" for code 0.
 * The list has no codes 5 or 6 (tel: and mailto: have editors of their own), so list positions
 * stop matching codes from code 7 on; the map has them, for records read from tags.
 */
public class UriIdentifierCodesList {
    /**
     * All prefix constants are lower case: removeUriType compares them against a lower-cased copy
     * of the input and returns the constant itself, so the prefix it returns is always lower case
     * whatever the input's case.
     */
    private static final String URN = "urn:";
    private static final String URN_EPC = "urn:epc:";
    private static final String FTP_ANONYMOUS_ANONYMOUS = "ftp://anonymous:anonymous@";
    private static final String URN_EPC_ID = "urn:epc:id:";
    private static final String URN_EPC_TAG = "urn:epc:tag:";
    private static final String URN_EPC_PAT = "urn:epc:pat:";
    private static final String URN_EPC_RAW = "urn:epc:raw:";
    private static final String URN_NFC = "urn:nfc:";
    private static final String SFTP = "sftp://";
    private static final String SMB = "smb://";
    private static final String NFS = "nfs://";
    private static final String FTP_FTP = "ftp://ftp.";
    private static final String FTPS = "ftps://";
    private static final String FTP = "ftp://";
    private static final String DAV = "dav://";
    private static final String NEWS = "news:";
    private static final String TELNET = "telnet://";
    private static final String IMAP = "imap:";
    private static final String RTSP = "rtsp://";
    private static final String POP = "pop:";
    private static final String SIP = "sip:";
    private static final String SIPS = "sips:";
    private static final String TFTP = "tftp:";
    private static final String BTSPP = "btspp://";
    private static final String BTL2CAP = "btl2cap://";
    private static final String BTGOEP = "btgoep://";
    private static final String TCPOBEX = "tcpobex://";
    private static final String IRDAOBEX = "irdaobex://";
    private static final String FILE = "file://";
    /**
     * A display label, not a prefix: it names code 0 in the list and in the fallback entry of
     * getUriIdentifierCode, while the map gives code 0 the empty prefix.
     */
    private static final String CUSTOM = "Custom URL";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String HTTPS_WWW = "https://www.";
    private static final String HTTP_WWW = "http://www.";
    /**
     * Serves as the prefix for code 0 and as the "no prefix found" and null-input result of
     * removeUriType.
     */
    private static final String EMPTY_URL_PREFIX = "";

    /**
     * Returns the list position of the entry whose code equals id, found by a linear scan. Because
     * positions and codes differ from code 7 on, the result is not the code: id 7 gives 5, and id
     * 0x23 gives 33.
     */
    public static int getSelectionIndex(int id) {
        int i = 0;

        while (i < sUriIdentifierCodesList.size()) {
            if (sUriIdentifierCodesList.get(i).getCode() == id) {
                return i;
            }
            i++;
        }
        // Unknown codes fall back to position 0, the Custom URL entry. This includes 5 and 6,
        // which are in the map but not in the list, so tel: and mailto: codes select Custom URL
        // here.
        return 0;
    }

    /**
     * Same scan as getSelectionIndex, but returns the list entry itself, so callers get the code
     * together with its prefix label.
     */
    public static UriIdentifierCodes getUriIdentifierCode(int id) {
        int i = 0;
        while (i < sUriIdentifierCodesList.size()) {
            if (sUriIdentifierCodesList.get(i).getCode() == id) {
                return sUriIdentifierCodesList.get(i);
            }
            i++;
        }
        // A code not in the list, such as 5 or 36, yields a new code-0 Custom URL entry on each
        // call rather than the list's own entry at position 0.
        return new UriIdentifierCodes((byte) 0x00, CUSTOM);
    }

    // Splits a URI into its identifier prefix and the remaining text.
    public static String[] removeUriType(String str) {
        // Null gives two empty strings, so callers always get a two-element array and never null.
        if (str == null) {
            return new String[]{EMPTY_URL_PREFIX, EMPTY_URL_PREFIX};
        }
        // The lower-cased copy is only for matching; the remainder is cut from the trimmed
        // original so its case survives.
        String lowerCase = str.trim().toLowerCase();
        String trim = str.trim();
        String[] strArr = {EMPTY_URL_PREFIX, EMPTY_URL_PREFIX};
        if (lowerCase.startsWith("http")) {
            if (lowerCase.startsWith(HTTPS_WWW)) {
                strArr[0] = HTTPS_WWW;
                strArr[1] = trim.substring(12);
                return strArr;
            } else if (lowerCase.startsWith(HTTP_WWW)) {
                strArr[0] = HTTP_WWW;
                strArr[1] = trim.substring(11);
                return strArr;
            } else if (lowerCase.startsWith(HTTPS)) {
                strArr[0] = HTTPS;
                strArr[1] = trim.substring(8);
                return strArr;
            } else if (lowerCase.startsWith(HTTP)) {
                strArr[0] = HTTP;
                strArr[1] = trim.substring(7);
                return strArr;
            }
        } else if (lowerCase.startsWith("ftp")) {
            if (lowerCase.startsWith(FTP_ANONYMOUS_ANONYMOUS)) {
                strArr[0] = FTP_ANONYMOUS_ANONYMOUS;
                strArr[1] = trim.substring(26);
                return strArr;
            } else if (lowerCase.startsWith(FTP_FTP)) {
                strArr[0] = FTP_FTP;
                strArr[1] = trim.substring(10);
                return strArr;
            } else if (lowerCase.startsWith(FTPS)) {
                strArr[0] = FTPS;
                strArr[1] = trim.substring(7);
                return strArr;
            } else if (lowerCase.startsWith(FTP)) {
                strArr[0] = FTP;
                strArr[1] = trim.substring(6);
                return strArr;
            }
        } else if (lowerCase.startsWith("urn")) {
            // From most to least specific: the four "urn:epc:xxx:" forms, then "urn:epc:", then
            // "urn:nfc:", then "urn:". For example "urn:epc:foo" returns prefix "urn:epc:" and
            // remainder "foo".
            if (lowerCase.startsWith(URN_EPC_ID)) {
                strArr[0] = URN_EPC_ID;
                strArr[1] = trim.substring(11);
                return strArr;
            } else if (lowerCase.startsWith(URN_EPC_TAG)) {
                strArr[0] = URN_EPC_TAG;
                strArr[1] = trim.substring(12);
                return strArr;
            } else if (lowerCase.startsWith(URN_EPC_PAT)) {
                strArr[0] = URN_EPC_PAT;
                strArr[1] = trim.substring(12);
                return strArr;
            } else if (lowerCase.startsWith(URN_EPC_RAW)) {
                strArr[0] = URN_EPC_RAW;
                strArr[1] = trim.substring(12);
                return strArr;
            } else if (lowerCase.startsWith(URN_EPC)) {
                strArr[0] = URN_EPC;
                strArr[1] = trim.substring(8);
                return strArr;
            } else if (lowerCase.startsWith(URN_NFC)) {
                strArr[0] = URN_NFC;
                strArr[1] = trim.substring(8);
                return strArr;
            } else if (lowerCase.startsWith(URN)) {
                strArr[0] = URN;
                strArr[1] = trim.substring(4);
                return strArr;
            }
        } else if (lowerCase.startsWith(SFTP)) {
            strArr[0] = SFTP;
            strArr[1] = trim.substring(7);
            return strArr;
        } else if (lowerCase.startsWith(SMB)) {
            strArr[0] = SMB;
            strArr[1] = trim.substring(6);
            return strArr;
        } else if (lowerCase.startsWith(NFS)) {
            strArr[0] = NFS;
            strArr[1] = trim.substring(6);
            return strArr;
        } else if (lowerCase.startsWith(DAV)) {
            strArr[0] = DAV;
            strArr[1] = trim.substring(6);
            return strArr;
        } else if (lowerCase.startsWith(NEWS)) {
            strArr[0] = NEWS;
            strArr[1] = trim.substring(5);
            return strArr;
        } else if (lowerCase.startsWith(TELNET)) {
            strArr[0] = TELNET;
            strArr[1] = trim.substring(9);
            return strArr;
        } else if (lowerCase.startsWith(IMAP)) {
            strArr[0] = IMAP;
            strArr[1] = trim.substring(5);
            return strArr;
        } else if (lowerCase.startsWith(RTSP)) {
            strArr[0] = RTSP;
            strArr[1] = trim.substring(7);
            return strArr;
        } else if (lowerCase.startsWith(POP)) {
            strArr[0] = POP;
            strArr[1] = trim.substring(4);
            return strArr;
        } else if (lowerCase.startsWith(SIP)) {
            strArr[0] = SIP;
            strArr[1] = trim.substring(4);
            return strArr;
        } else if (lowerCase.startsWith(SIPS)) {
            strArr[0] = SIPS;
            strArr[1] = trim.substring(5);
            return strArr;
        } else if (lowerCase.startsWith(TFTP)) {
            strArr[0] = TFTP;
            strArr[1] = trim.substring(5);
            return strArr;
        } else if (lowerCase.startsWith(BTSPP)) {
            strArr[0] = BTSPP;
            strArr[1] = trim.substring(8);
            return strArr;
        } else if (lowerCase.startsWith(BTL2CAP)) {
            strArr[0] = BTL2CAP;
            strArr[1] = trim.substring(10);
            return strArr;
        } else if (lowerCase.startsWith(BTGOEP)) {
            strArr[0] = BTGOEP;
            strArr[1] = trim.substring(9);
            return strArr;
        } else if (lowerCase.startsWith(TCPOBEX)) {
            strArr[0] = TCPOBEX;
            strArr[1] = trim.substring(10);
            return strArr;
        } else if (lowerCase.startsWith(IRDAOBEX)) {
            strArr[0] = IRDAOBEX;
            strArr[1] = trim.substring(11);
            return strArr;
        } else if (lowerCase.startsWith(FILE)) {
            strArr[0] = FILE;
            strArr[1] = trim.substring(7);
            return strArr;
        }
        // No known prefix: keep the whole text
        strArr[0] = EMPTY_URL_PREFIX;
        // Besides text with no known prefix, this also covers tel: and mailto: text, which no
        // branch tests; for "tel:123" the prefix is empty and the remainder is "tel:123".
        strArr[1] = trim;
        return strArr;
    }


    /**
     * Code 0 maps to the empty prefix here, while the list labels code 0 "Custom URL". For every
     * other code in the list both tables must hold the same prefix.
     */
    public static final HashMap<Byte, String> URI_PREFIX_MAP = new HashMap<Byte, String>() {
        {
            // Keys are boxed Byte values, so a lookup has to use a Byte key; an Integer key such
            // as 5 is not equal to Byte 5 and finds nothing. Codes above 35 are absent, so get
            // returns null for them.
            put(Byte.valueOf((byte) 0), EMPTY_URL_PREFIX);
            put(Byte.valueOf((byte) 1), HTTP_WWW);
            put(Byte.valueOf((byte) 2), HTTPS_WWW);
            put(Byte.valueOf((byte) 3), HTTP);
            put(Byte.valueOf((byte) 4), HTTPS);
            // Codes 5 and 6 exist only in this map, so a record carrying them can be expanded to
            // full text even though the list cannot select them.
            put(Byte.valueOf((byte) 5), "tel:");
            put(Byte.valueOf((byte) 6), "mailto:");
            put(Byte.valueOf((byte) 7), FTP_ANONYMOUS_ANONYMOUS);
            put(Byte.valueOf((byte) 8), FTP_FTP);
            put(Byte.valueOf((byte) 9), FTPS);
            put(Byte.valueOf((byte) 10), SFTP);
            put(Byte.valueOf((byte) 11), SMB);
            put(Byte.valueOf((byte) 12), NFS);
            put(Byte.valueOf((byte) 13), FTP);
            put(Byte.valueOf((byte) 14), DAV);
            put(Byte.valueOf((byte) 15), NEWS);
            put(Byte.valueOf((byte) 16), TELNET);
            put(Byte.valueOf((byte) 17), IMAP);
            put(Byte.valueOf((byte) 18), RTSP);
            put(Byte.valueOf((byte) 19), URN);
            put(Byte.valueOf((byte) 20), POP);
            put(Byte.valueOf((byte) 21), SIP);
            put(Byte.valueOf((byte) 22), SIPS);
            put(Byte.valueOf((byte) 23), TFTP);
            put(Byte.valueOf((byte) 24), BTSPP);
            put(Byte.valueOf((byte) 25), BTL2CAP);
            put(Byte.valueOf((byte) 26), BTGOEP);
            put(Byte.valueOf((byte) 27), TCPOBEX);
            put(Byte.valueOf((byte) 28), IRDAOBEX);
            put(Byte.valueOf((byte) 29), FILE);
            put(Byte.valueOf((byte) 30), URN_EPC_ID);
            put(Byte.valueOf((byte) 31), URN_EPC_TAG);
            put(Byte.valueOf((byte) 32), URN_EPC_PAT);
            put(Byte.valueOf((byte) 33), URN_EPC_RAW);
            put(Byte.valueOf((byte) 34), URN_EPC);
            put(Byte.valueOf((byte) 35), URN_NFC);
        }
    };

    /**
     * Drives getSelectionIndex and getUriIdentifierCode; each entry pairs a code byte with its
     * prefix text, and position 0 holds the Custom URL entry that both methods fall back to.
     */
    public static final ArrayList<UriIdentifierCodes> sUriIdentifierCodesList = new ArrayList<UriIdentifierCodes>() {
        {
            // Each add index equals the current size, so these calls simply append in order; an
            // index out of sequence would throw IndexOutOfBoundsException while the class
            // initializes.
            add(0, new UriIdentifierCodes((byte) 0x00, CUSTOM));
            add(1, new UriIdentifierCodes((byte) 0x01, HTTP_WWW));
            add(2, new UriIdentifierCodes((byte) 0x02, HTTPS_WWW));
            add(3, new UriIdentifierCodes((byte) 0x03, HTTP));
            add(4, new UriIdentifierCodes((byte) 0x04, HTTPS));
            // From here on the position is the code minus 2, because codes 5 and 6 are skipped:
            // position 5 holds code 7, position 33 holds code 0x23.
            add(5, new UriIdentifierCodes((byte) 0x07, FTP_ANONYMOUS_ANONYMOUS));
            add(6, new UriIdentifierCodes((byte) 0x08, FTP_FTP));
            add(7, new UriIdentifierCodes((byte) 0x09, FTPS));
            add(8, new UriIdentifierCodes((byte) 0x0A, SFTP));
            add(9, new UriIdentifierCodes((byte) 0x0B, SMB));
            add(10, new UriIdentifierCodes((byte) 0x0C, NFS));
            add(11, new UriIdentifierCodes((byte) 0x0D, FTP));
            add(12, new UriIdentifierCodes((byte) 0x0E, DAV));
            add(13, new UriIdentifierCodes((byte) 0x0F, NEWS));
            add(14, new UriIdentifierCodes((byte) 0x10, TELNET));
            add(15, new UriIdentifierCodes((byte) 0x11, IMAP));
            add(16, new UriIdentifierCodes((byte) 0x12, RTSP));
            add(17, new UriIdentifierCodes((byte) 0x13, URN));
            add(18, new UriIdentifierCodes((byte) 0x14, POP));
            add(19, new UriIdentifierCodes((byte) 0x15, SIP));
            add(20, new UriIdentifierCodes((byte) 0x16, SIPS));
            add(21, new UriIdentifierCodes((byte) 0x17, TFTP));
            add(22, new UriIdentifierCodes((byte) 0x18, BTSPP));
            add(23, new UriIdentifierCodes((byte) 0x19, BTL2CAP));
            add(24, new UriIdentifierCodes((byte) 0x1A, BTGOEP));
            add(25, new UriIdentifierCodes((byte) 0x1B, TCPOBEX));
            add(26, new UriIdentifierCodes((byte) 0x1C, IRDAOBEX));
            add(27, new UriIdentifierCodes((byte) 0x1D, FILE));
            add(28, new UriIdentifierCodes((byte) 0x1E, URN_EPC_ID));
            add(29, new UriIdentifierCodes((byte) 0x1F, URN_EPC_TAG));
            add(30, new UriIdentifierCodes((byte) 0x20, URN_EPC_PAT));
            add(31, new UriIdentifierCodes((byte) 0x21, URN_EPC_RAW));
            add(32, new UriIdentifierCodes((byte) 0x22, URN_EPC));
            add(33, new UriIdentifierCodes((byte) 0x23, URN_NFC));
        }
    };


}
