/*
 * Turns one delimited text line tagged VCARD_RECORD into an NDEF MIME record whose payload is
 * vCard 2.1 text. isApplicable and parse split the line the same way. parse maps columns by
 * position to vCard properties and builds one CRLF-terminated string per property group. It then
 * passes these strings to fillPayload, which joins their UTF-8 bytes into one array. A line with
 * no delimiter, or an exception while parsing, yields a TNF_UNKNOWN placeholder record instead,
 * and the class keeps no state between calls.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.util.TagWriterConstants;

public class VCardRecordCSVParser implements CSVToNdefParser {

    @Override
    public boolean isApplicable(String line) {

        String[] tokens = null;

        // The delimiter is chosen by presence: any semicolon in the line, even an escaped one,
        // selects semicolon splitting, and commas are tried only when there is none. The
        // lookbehind skips a delimiter preceded by a backslash, so "a\;b" stays one token.
        if (line.contains(";")) {
            tokens = line.split("(?<!\\\\);");
        } else if (line.contains(",")) {
            tokens = line.split("(?<!\\\\),");
        }

        // A line containing neither delimiter produces no tokens and is never accepted.
        if (tokens == null) {
            return false;
        }

        // Quotes are stripped only for this comparison, so a quoted, lower-case type still
        // matches. String.split drops trailing empty strings, so "VCARD_RECORD;" yields one token
        // and is rejected.
        String type = tokens[0].replace("\"", "");

        // 2nd token should be the name
        if (type.equalsIgnoreCase("VCARD_RECORD")
                && tokens.length >= 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public NdefRecord parse(String line) {

        try {
            String[] tokens = null;

            // Splits exactly as isApplicable does, so a line that passed it yields at least two
            // tokens here.
            if (line.contains(";")) {
                tokens = line.split("(?<!\\\\);");
            } else if (line.contains(",")) {
                tokens = line.split("(?<!\\\\),");
            }
            byte[] mimeType = "text/vcard"
                    .getBytes(TagWriterConstants.ASCII);

            // Reached when parse gets a line with no delimiter; it returns a placeholder with an
            // empty type, a one-byte id and no payload rather than failing.
            if (tokens == null) {
                byte[] type = new byte[0];
                byte[] id = { (byte) 0x0 };
                NdefRecord record = new NdefRecord(
                        NdefRecord.TNF_UNKNOWN, type, id, null);

                return record;
            }

            // Columns are positional: 1 full name, 2 first name, 3 cell, 4 home, 5 work phone, 6
            // fax, 7 voice, 8 and 9 home and work email, 10 and 11 home and work address, 12
            // organisation, 13 title, 14 URL, 15 birthday, 16 note. Columns past 16 are ignored.
            String name = "";
            String firstName = "";
            String cellNo = "";
            String homeNo = "";
            String officeNo = "";
            String faxNo = "";
            String voiceNo = "";
            String homeEmail = "";
            String officeEmail = "";
            String homeAdr = "";
            String cellNoString = "";
            String homeNoString = "";
            String phoneString = "";
            String emailString = "";
            String adrString = "";
            String orgName = "";
            String orgString = "";
            String title = "";
            String webUrl = "";
            String webString = "";
            String birthDay = "";
            String birthDayString = "";
            String noteName = "";
            String noteString = "";
            String footerBlock = "END:VCARD\r\n";

            // Each value is unescaped with literal, not regex, replacements. Three quote
            // characters become one, and a backslash followed by a comma or semicolon becomes
            // that delimiter.
            if (tokens.length > 1) {
                name = tokens[1].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            if (tokens.length > 2) {
                firstName = tokens[2].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            if (tokens.length > 3) {
                cellNo = tokens[3].replace("\"\"\"", "\"").replace("\\,", ",")
                        .replace("\\;", ";");
                cellNoString = "TEL;CELL:" + cellNo + "\r\n";
                // Seeding homeNoString with the cell line keeps the cell entry first in
                // phoneString whether or not a home column follows.
                homeNoString = cellNoString;
            }

            // the home number is only written when the home column is present
            if (tokens.length > 4) {
                homeNo = tokens[4].replace("\"\"\"", "\"").replace("\\,", ",")
                        .replace("\\;", ";");
                homeNoString = cellNoString + "TEL;HOME:" + homeNo + "\r\n";
            }

            if (tokens.length > 5) {
                officeNo = tokens[5].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }
            // TEL;WORK is emitted even when column 5 is absent, with an empty value. Example: a
            // line with four tokens gives "TEL;CELL:555\r\nTEL;WORK:\r\n", because homeNoString
            // then holds only the cell line; with three tokens only "TEL;WORK:\r\n" remains.
            phoneString = homeNoString + "TEL;WORK:" + officeNo + "\r\n";

            if (tokens.length > 6) {
                faxNo = tokens[6].replace("\"\"\"", "\"").replace("\\,", ",")
                        .replace("\\;", ";");
                phoneString = phoneString + "TEL;TYPE_FAX_WORK:" + faxNo
                        + "\r\n";
            }

            if (tokens.length > 7) {
                voiceNo = tokens[7].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
                phoneString = phoneString + "TEL;VOICE:" + voiceNo + "\r\n";
            }

            if (tokens.length > 8) {
                homeEmail = tokens[8].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            // The home email, home address, organisation, URL, birthday and note lines are always
            // written, empty when their column is missing. The work email, work address and title
            // lines are added only when their column exists.
            emailString = "EMAIL;HOME:" + homeEmail + "\r\n";

            if (tokens.length > 9) {
                officeEmail = tokens[9].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
                emailString = emailString + "EMAIL;WORK:"
                        + officeEmail + "\r\n";
            }

            if (tokens.length > 10) {
                homeAdr = tokens[10].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            adrString = "ADR;HOME:" + homeAdr + "\r\n";

            if (tokens.length > 11) {
                String officeAdr = tokens[11].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
                adrString = adrString + "ADR;WORK:" + officeAdr
                        + "\r\n";
            }

            if (tokens.length > 12) {
                orgName = tokens[12].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            orgString = "ORG:" + orgName + "\r\n";

            if (tokens.length > 13) {
                title = tokens[13].replace("\"\"\"", "\"").replace("\\,", ",")
                        .replace("\\;", ";");
                orgString = orgString + "TITLE:" + title + "\r\n";
            }

            if (tokens.length > 14) {
                webUrl = tokens[14].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            webString = "URL:" + webUrl + "\r\n";

            if (tokens.length > 15) {
                birthDay = tokens[15].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            birthDayString = "BDAY:" + birthDay + "\r\n";

            if (tokens.length > 16) {
                noteName = tokens[16].replace("\"\"\"", "\"")
                        .replace("\\,", ",").replace("\\;", ";");
            }

            noteString = "NOTE:" + noteName + "\r\n";

            String endString = footerBlock;
            String headerBlock = "BEGIN:VCARD\r\nVERSION:2.1\r\n";
            // N places the first-name column in the given-name slot and leaves the family name
            // empty, while FN takes column 1 as is.
            String nameBlock = "N:;" + firstName + ";;;\r\nFN:" + name + "\r\n";
            // The photo block is empty, so fillPayload contributes no bytes for it.
            String photo = "";

            // The final 0 is the offset of the first write into the new array.
            byte[] payload = fillPayload(headerBlock, endString, nameBlock,
                    adrString, phoneString, emailString, orgString, webString,
                    noteString, photo, birthDayString, 0);

            // The MIME type bytes are ASCII and the record id is empty; the whole vCard text is
            // the payload.
            NdefRecord ndefRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                    mimeType, new byte[0], payload);
            return ndefRecord;

        } catch (Exception e) {
            // Any exception in the try block is logged and replaced by the same placeholder record
            // as the no-delimiter case.
            Log.e("Error",
                    "Exception while parsing :"
                            + e.getMessage());

            byte[] type = new byte[0];
            byte[] id = { (byte) 0x0 };
            NdefRecord record = new NdefRecord(
                    NdefRecord.TNF_UNKNOWN, type, id, null);

            return record;
        }
    }

    /**
     * Joins the blocks into one byte array in the fixed order header, name, phone, email, address,
     * organisation, URL, note, birthday, photo, footer, which differs from the parameter order.
     * length is the offset of the first write and advances after each copy.
     */
    private byte[] fillPayload(String headerBlock, String endString,
                               String nameBlock, String adrBlock, String phoneBlock,
                               String emailBlock, String orgBlock, String urlBlock,
                               String note, String photo, String birthDayBlock,
                               int length) {
        // Sizes are UTF-8 byte counts, not character counts, so a value containing "é" adds two
        // bytes for one character. An empty block counts as zero and its copy is skipped below.
        int headerLength = headerBlock.length() != 0 ? headerBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int nameLength = nameBlock.length() != 0 ? nameBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int phoneLength = phoneBlock.length() != 0 ? phoneBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int emailLength = emailBlock.length() != 0 ? emailBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int adrLength = adrBlock.length() != 0 ? adrBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int orgLength = orgBlock.length() != 0 ? orgBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int urlLength = urlBlock.length() != 0 ? urlBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int noteLength = note.length() != 0 ? note
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int birthDayLength = birthDayBlock.length() != 0 ? birthDayBlock
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int photoLength = photo.length() != 0 ? photo
                .getBytes(TagWriterConstants.UTF_8).length : 0;
        int footerLength = endString.length() != 0 ? endString
                .getBytes(TagWriterConstants.UTF_8).length : 0;

        // The array is sized to the exact sum, so with a starting offset of 0 the last copy ends
        // on its final byte.
        byte[] payload = new byte[headerLength + footerLength + nameLength
                + adrLength + phoneLength + emailLength + orgLength
                + urlLength + noteLength + photoLength + birthDayLength];

        if (headerLength != 0) {
            System.arraycopy(headerBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, headerLength);
            length += headerLength;
        }

        if (nameLength != 0) {
            System.arraycopy(nameBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, nameLength);
            length += nameLength;
        }

        if (phoneLength != 0) {
            System.arraycopy(phoneBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, phoneLength);
            length += phoneLength;
        }

        if (emailLength != 0) {
            System.arraycopy(emailBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, emailLength);
            length += emailLength;
        }

        if (adrLength != 0) {
            System.arraycopy(adrBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, adrLength);
            length += adrLength;
        }

        if (orgLength != 0) {
            System.arraycopy(orgBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, orgLength);
            length += orgLength;
        }

        if (urlLength != 0) {
            System.arraycopy(urlBlock.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, urlLength);
            length += urlLength;
        }

        if (noteLength != 0) {
            System.arraycopy(note.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, noteLength);
            length += noteLength;
        }

        if (birthDayLength != 0) {
            System.arraycopy(birthDayBlock.getBytes(TagWriterConstants.UTF_8),
                    0, payload, length, birthDayLength);
            length += birthDayLength;
        }

        if (photoLength != 0) {
            System.arraycopy(photo.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, photoLength);
            length += photoLength;
        }

        // The offset is not advanced after the footer because nothing is written after it.
        if (footerLength != 0) {
            System.arraycopy(endString.getBytes(TagWriterConstants.UTF_8), 0,
                    payload, length, footerLength);
        }

        return payload;
    }

    @Override
    public boolean isTTMessageMirrorRequested(String line) {
        // Returns false for every line, whatever its content.
        return false;
    }

    @Override
    public boolean isNfcCounterRequested(String line) {
        return false;
    }

}
