/*
 * Turns a card's file-settings response into a typed settings object for one of four file types,
 * logs the decoded fields at debug level, and reads file data in one or two read commands.
 * getFileSettings switches on the type byte at index 0; each branch unpacks the communication
 * mode, access-right nibbles and type-specific fields, then builds a log line. The log labels come
 * from decodeString, which draws consecutive segments of a static char table that the static
 * initializer fills once. The two read helpers share the same chunking logic, with a per-command
 * limit that depends on whether the secure messaging session is authenticated.
 */
package com.ralvelor.nfclib.desfire;

import com.runtime.support.IndexHolder;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

class DESFireLightHelper {

    private static final String TAG = DESFireLightHelper.class.getSimpleName();
    /**
     * Used here only for its logger; utility calls go through the static
     * CustomModules.getUtility() instead.
     */
    private final CustomModules customModules;

    /**
     * Per-command read limit while a session is authenticated, 8 bytes smaller than the
     * unauthenticated limit (247 - 239 = 8).
     */
    private final int MAX_READ_LENGTH_WITH_AUTH = 239;
    private final int MAX_READ_LENGTH_WITHOUT_AUTH = 247;

    DESFireLightHelper(CustomModules cModules) {
        this.customModules = cModules;
    }

    /**
     * Index 0 selects the file type and the branch decides how the bytes after it are read; the
     * result stays null for any type outside the four cases, since the switch has no default.
     */
    public MFPDESFireFile.FileSettings getFileSettings(byte[] response) {
        MFPDESFireFile.FileType fileType = MFPDESFireFile.FileType.get(response[0]);
        MFPDESFireFile.FileSettings fileSettings = null;
        MFPCard.CommunicationMode cMode;
        byte accesRights1, accesRights2;
        byte readAccess, writeAccess, readWriteAccess, changeAccess;
        int fileSize;
        // Log message parts are decoded from charTable
        Object[] part = new Object[1];
        StringBuilder message;

        switch (fileType) {
            case DATA_FILE:
                cMode = MFPCardHelper.getCommunicationModeForFile(response[1]);
                // Byte 3 carries read (high nibble) and write (low nibble), byte 2 carries
                // read-write and change; the & 0xF masks the sign bits that >> copies in, so 0xE3
                // gives (-29 >> 4) & 0xF = 14 rather than a negative value.
                accesRights1 = response[3];
                accesRights2 = response[2];
                readAccess = (byte) ((accesRights1 >> 4) & 0XF);
                writeAccess = (byte) (accesRights1 & 0XF);
                readWriteAccess = (byte) ((accesRights2 >> 4) & 0XF);
                changeAccess = (byte) (accesRights2 & 0XF);
                // File size is the three bytes at indexes 4 to 6.
                fileSize = CustomModules.getUtility()
                        .bytesToInt(Arrays.copyOfRange(response, 4, 7));
                MFPDESFireFile.DataFileSettings dataFileSettings =
                        new MFPDESFireFile.DataFileSettings(cMode, readAccess, writeAccess, readWriteAccess,
                                changeAccess);
                dataFileSettings.setFileSize(fileSize);
                fileSettings = dataFileSettings;
                message = new StringBuilder();
                // Each call's offset is the previous offset plus the previous length (0, 53, 87,
                // 118, 153, 186), and the segments across all four branches cover the whole
                // 1327-char table, ending at 1288 + 39 = 1327; a changed length must shift every
                // later offset.
                decodeString(53, 0, (char) 39719, part);
                message.append(((String) part[0]).intern()).append(dataFileSettings.fileSize);
                decodeString(34, 53, (char) 0, part);
                message.append(((String) part[0]).intern()).append(dataFileSettings.changeAccess);
                decodeString(31, 87, (char) 0, part);
                message.append(((String) part[0]).intern()).append(dataFileSettings.readAccess);
                decodeString(35, 118, (char) 29813, part);
                message.append(((String) part[0]).intern()).append(dataFileSettings.readWriteAccess);
                decodeString(33, 153, (char) 0, part);
                message.append(((String) part[0]).intern()).append(dataFileSettings.writeAccess);
                decodeString(39, 186, (char) 0, part);
                message.append(((String) part[0]).intern())
                        .append(MFPCardHelper.getCommunicationModeForFile(response[1]));
                this.customModules.logger.log(ILogger.LogLevel.DEBUG, TAG, message.toString());
                break;
            case VALUE_FILE:
                cMode = MFPCardHelper.getCommunicationModeForFile(response[1]);
                accesRights1 = response[3];
                accesRights2 = response[2];
                readAccess = (byte) ((accesRights1 >> 4) & 0XF);
                writeAccess = (byte) (accesRights1 & 0XF);
                readWriteAccess = (byte) ((accesRights2 >> 4) & 0XF);
                changeAccess = (byte) (accesRights2 & 0XF);

                // Value files use four-byte fields: lower limit at 4 to 7, upper limit at 8 to 11,
                // limited credit value at 12 to 15.
                int lowerLimit =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 4, 8));

                int upperLimit =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 8, 12));

                int limitedCreditValue1 =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 12, 16));
                // Bit 0 and bit 1 of byte 16 become the two trailing booleans passed to the
                // constructor; for example 0x03 sets both, and 0x02 sets only the second.
                byte limitedCreditEnabled = response[16];
                boolean valued = (limitedCreditEnabled & 0x01) == 0x01;
                boolean valued1 = (limitedCreditEnabled & 0x02) == 0x02;
                MFPDESFireFile.ValueFileSettings valueFileSettings = new MFPDESFireFile.ValueFileSettings(cMode, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit, upperLimit, limitedCreditValue1, valued, valued1);
                fileSettings = valueFileSettings;
                message = new StringBuilder();
                // Value-file labels continue the table from offset 225, right after the last
                // data-file segment (186 + 39).
                decodeString(58, 225, (char) 29884, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.lowerLimit);
                decodeString(31, 283, (char) 9754, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.upperLimit);
                decodeString(35, 314, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.changeAccess);
                decodeString(32, 349, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.readAccess);
                decodeString(36, 381, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.readWriteAccess);
                decodeString(34, 417, (char) 38330, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.writeAccess);
                decodeString(34, 451, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.limitedCreditValue);
                decodeString(45, 485, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.limitedCreditValueEnabled);
                decodeString(37, 530, (char) 0, part);
                message.append(((String) part[0]).intern()).append(valueFileSettings.getValueEnabled);
                decodeString(40, 567, (char) 41045, part);
                message.append(((String) part[0]).intern())
                        .append(MFPCardHelper.getCommunicationModeForFile(response[1]));
                this.customModules.logger.log(ILogger.LogLevel.DEBUG, TAG, message.toString());
                break;
            case RECORD_FILE:
                cMode = MFPCardHelper.getCommunicationModeForFile(response[1]);
                accesRights1 = response[3];
                accesRights2 = response[2];
                readAccess = (byte) ((accesRights1 >> 4) & 0XF);
                writeAccess = (byte) (accesRights1 & 0XF);
                readWriteAccess = (byte) ((accesRights2 >> 4) & 0XF);
                changeAccess = (byte) (accesRights2 & 0XF);

                int maxNumberOfRecord, currentNumberOfRecord, recordSize;

                // Record files hold three three-byte fields: record size at 4 to 6, maximum record
                // count at 7 to 9, current record count at 10 to 12.
                recordSize =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 4, 7));

                maxNumberOfRecord =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 7, 10));

                currentNumberOfRecord =
                        CustomModules.getUtility()
                                .bytesToInt(Arrays.copyOfRange(response, 10, 13));

                MFPDESFireFile.RecordFileSettings recordFileSettings = new MFPDESFireFile.RecordFileSettings(cMode, readAccess, writeAccess,
                        readWriteAccess, changeAccess);

                recordFileSettings.setRecordSize(recordSize);
                recordFileSettings.setMaxNumberOfRecords(maxNumberOfRecord);
                recordFileSettings.setCurrentNumberOfRecords(currentNumberOfRecord);
                fileSettings = recordFileSettings;
                message = new StringBuilder();
                // Record-file labels start at 607, right after the last value-file segment (567 +
                // 40).
                decodeString(63, 607, (char) 56096, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.maxNumberOfRecords);
                decodeString(32, 670, (char) 2304, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.recordSize);
                decodeString(43, 702, (char) 0, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.currentNumberOfRecords);
                decodeString(35, 745, (char) 30600, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.changeAccess);
                decodeString(33, 780, (char) 0, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.readAccess);
                decodeString(37, 813, (char) 0, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.readWriteAccess);
                decodeString(35, 850, (char) 13911, part);
                message.append(((String) part[0]).intern()).append(recordFileSettings.writeAccess);
                this.customModules.logger.log(ILogger.LogLevel.DEBUG, TAG, message.toString());
                break;
            case TRANSACTION_MAC_FILE:
                // Byte 1 is widened with sign extension, but the masks test only bits 5 and 4, so
                // 0x31 yields true for both flags whatever the sign.
                int tmacOptions = (int) response[1];

                boolean tmacRefInputEnable = ((tmacOptions & 0x20) >> 5) == 1;
                boolean limitedCreditEnable =
                        ((tmacOptions & 0x10) >> 4) == 1;
                // The same option byte also supplies the communication mode, as byte 1 does in the
                // other branches.
                cMode = MFPCardHelper.getCommunicationModeForFile(response[1]);

                // Same nibble layout as the other file types, with the shifts written out; >> 0
                // leaves the value as it is.
                readAccess = (byte) ((response[3] >> 4) & 0xf);
                readWriteAccess = (byte) ((response[2] >> 4) & 0xf);
                writeAccess = (byte) ((response[3] >> 0) & 0xf);
                changeAccess = (byte) ((response[2] >> 0) & 0xf);
                // Only key type 2 maps to AES in the check below; any other value is recorded as
                // Unknown.
                int keyType = response[4];
                byte tmkeyVersion = response[5];
                // Everything from index 6 to the end is the limit configuration, an empty array
                // when the response is exactly 6 bytes long.
                byte[] limitConfig = Arrays.copyOfRange(response, 6, response.length);

                MFPDESFireFile.TransactionMACFileSettings tmacFileSettings =
                        new MFPDESFireFile.TransactionMACFileSettings(cMode, tmacRefInputEnable, limitedCreditEnable,
                                readAccess, readWriteAccess, writeAccess, changeAccess, limitConfig);
                if (keyType == 2)
                    tmacFileSettings.setKeyType(MFPCard.KeyType.AES);
                else
                    tmacFileSettings.setKeyType(MFPCard.KeyType.Unknown);
                tmacFileSettings.setTmKeyVersion(tmkeyVersion);
                fileSettings = tmacFileSettings;
                message = new StringBuilder();
                // TMAC labels start at 885, right after the last record-file segment (850 + 35).
                decodeString(78, 885, (char) 62477, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.changeAccess);
                decodeString(41, 963, (char) 0, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.readAccess);
                decodeString(45, 1004, (char) 34991, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.readWriteAccess);
                decodeString(43, 1049, (char) 0, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.writeAccess);
                decodeString(37, 1092, (char) 54649, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.keyType);
                decodeString(43, 1129, (char) 0, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.mTmKeyVersion);
                decodeString(52, 1172, (char) 0, part);
                message.append(((String) part[0]).intern()).append(tmacFileSettings.isTMCLimitConfigEnabled);
                decodeString(64, 1224, (char) 39168, part);
                message.append(((String) part[0]).intern())
                        .append(tmacFileSettings.isExcludeUnAuthenticatedOpEnabled);
                decodeString(39, 1288, (char) 0, part);
                // The TMC limit bytes are logged in hex rather than as a number.
                message.append(((String) part[0]).intern())
                        .append(CustomModules.getUtility().toHexString(tmacFileSettings.getTMCLimit()));
                this.customModules.logger.log(ILogger.LogLevel.DEBUG, TAG, message.toString());
                break;
        }

        return fileSettings;
    }

    /**
     * A size from 1 up to the current limit takes one command; size 0 or a larger size takes
     * exactly two. The first command reads the full limit, and the second reads at offset + limit,
     * asking for size minus the limit, or for 8 bytes (16 when authenticated) when size is 0. For
     * example, unauthenticated with size 300 at offset 0, it asks for 247 bytes at 0 and then 53
     * at 247.
     */
    public byte[] readDataHelper(int fNum, int size, int nOffset, MFPDESFireFile.FileSettings fileSystem) {
        // The authentication state decides which limit and which size-0 tail length apply to every
        // command in this call.
        if (!MFPSecureMessagingManager.getIns().isAuthenticated()) {
            if (!(size > MAX_READ_LENGTH_WITHOUT_AUTH) && size != 0)
                return (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, size, fileSystem));
            byte[] bArr = null;

            int SIZE = MAX_READ_LENGTH_WITHOUT_AUTH;

            for (int i = 0; i < 2; i++) {
                // Holds the chunks read so far; on the first pass it is null and is passed to
                // concat as the leading part.
                byte[] tmpArr = bArr;
                bArr = (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, SIZE, fileSystem));
                bArr = CustomModules.getUtility().concat(new byte[][]{tmpArr, bArr});
                // Computed after each read for the next pass; the value set on the second pass is
                // never used.
                SIZE = size == 0 ? 8 : size - MAX_READ_LENGTH_WITHOUT_AUTH;
                // The offset moves by the full limit, not by how many bytes the card actually
                // returned.
                nOffset += MAX_READ_LENGTH_WITHOUT_AUTH;

            }
            return bArr;

        } else {
            if (!(size > MAX_READ_LENGTH_WITH_AUTH) && size != 0)
                return (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, size, fileSystem));
            byte[] bArr = null;

            int SIZE = MAX_READ_LENGTH_WITH_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tmpArr = bArr;
                bArr = (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, SIZE, fileSystem));
                bArr = CustomModules.getUtility().concat(new byte[][]{tmpArr, bArr});
                // Authenticated variant: the tail for size 0 is 16 bytes and the offset steps by
                // 239.
                SIZE = size == 0 ? 16 : size - MAX_READ_LENGTH_WITH_AUTH;
                nOffset += MAX_READ_LENGTH_WITH_AUTH;

            }
            return bArr;

        }
    }


    /**
     * Uses the same splitting as readDataHelper, but each command is built from an explicit
     * communication mode, access rights, key number and encryption key type instead of a settings
     * object.
     */
    public byte[] readDataWithCommModeAndAccessRightsHelper(int fNum, int size, int nOffset, MFPCard.CommunicationMode cMode, byte accessRights, byte keyNo, int encKeyType) {
        if (!MFPSecureMessagingManager.getIns().isAuthenticated()) {
            if (!(size > MAX_READ_LENGTH_WITHOUT_AUTH) && size != 0)
                return (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, size, cMode, accessRights, keyNo, encKeyType));
            byte[] bArr = null;

            int SIZE = MAX_READ_LENGTH_WITHOUT_AUTH;

            for (int i = 0; i < 2; i++) {
                byte[] tmpArr = bArr;
                bArr = (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, SIZE, cMode, accessRights, keyNo, encKeyType));
                bArr = CustomModules.getUtility().concat(new byte[][]{tmpArr, bArr});
                // As in readDataHelper, a size-0 read asks for an 8-byte tail after the first 247
                // bytes.
                SIZE = size == 0 ? 8 : size - MAX_READ_LENGTH_WITHOUT_AUTH;
                nOffset += MAX_READ_LENGTH_WITHOUT_AUTH;
            }
            return bArr;

        } else {
            if (!(size > MAX_READ_LENGTH_WITH_AUTH) && size != 0)
                return (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, size, cMode, accessRights, keyNo, encKeyType));
            byte[] bArr = null;
            int SIZE = MAX_READ_LENGTH_WITH_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tmpArr = bArr;

                bArr = (byte[]) MIFAREPrimeCommandController.INS
                        .executeCommand(new MFPReadDataCommand((byte) fNum, nOffset, SIZE, cMode, accessRights, keyNo, encKeyType));

                bArr = CustomModules.getUtility().concat(new byte[][]{tmpArr, bArr});
                // Authenticated tail: 16 bytes for size 0, otherwise what is left after the first
                // 239.
                SIZE = size == 0 ? 16 : size - MAX_READ_LENGTH_WITH_AUTH;
                nOffset += MAX_READ_LENGTH_WITH_AUTH;

            }
            return bArr;
        }
    }


    private static int cycleIndexB = 1;

    private static int cycleIndexA;

    /**
     * Encoded label characters; filled once by initCharTable and only read afterwards.
     */
    private static char[] charTable;

    /**
     * Mixed into each character's position-dependent mask in decodeString; set in initCharTable.
     */
    private static long xorKey;

    static {
        // Runs once when the class loads, so charTable and xorKey are ready before any
        // getFileSettings call reaches decodeString.
        initCharTable();
    }

    // Decodes length chars of charTable starting at offset and stores the resulting string in out[0].
    private static void decodeString(int length, int offset, char key, Object[] out) {
        // Both loops share this holder as their index and reset it to 0 when they start.
        IndexHolder counter = new IndexHolder();
        long[] decryptedChars = new long[length];
        for (counter.index = 0; counter.index < length; counter.index++) {
            cycleIndexB = (cycleIndexA + 99) % 128;
            // The cast to char applies only to the first XOR term; the result then widens to long
            // for the position term and key, so each character depends on its index, xorKey and
            // the per-call key, and a key of 0 leaves only the first two.
            decryptedChars[counter.index] = (char) (int) (charTable[counter.index + offset] ^ 0xa616c08ee57f916bL)
                    ^ counter.index * (0xa616c08ee57f916bL ^ xorKey) ^ key;
            cycleIndexB = (cycleIndexA + 5) % 128;
        }
        // The second pass narrows each long back to char, keeping its low 16 bits.
        char[] charArray = new char[length];
        for (counter.index = 0; counter.index < length; counter.index++) {
            cycleIndexA = (cycleIndexB + 69) % 128;
            charArray[counter.index] = (char) decryptedChars[counter.index];
        }
        // Returned through out[0]; callers cast it to String and intern it.
        out[0] = new String(charArray);
    }

    static void initCharTable() {
        char[] table = new char[1327];
        // ISO-8859-1 turns each char of the literal into one byte; the char view then pairs bytes
        // big-endian, as ByteBuffer does by default, and the first 1327 chars are copied.
        ByteBuffer byteBuffer = ByteBuffer.wrap("".getBytes(Charset.forName("ISO-8859-1")));
        byteBuffer.asCharBuffer().get(table, 0, 1327);
        charTable = table;
        // Assigned after the table so both are set before the initializer returns.
        xorKey = 7437587325212672430L;
    }

}
