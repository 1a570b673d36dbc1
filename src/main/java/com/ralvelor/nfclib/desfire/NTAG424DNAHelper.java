/*
 * Reads file data through the shared command controller. A request is split into two
 * MFPReadDataCommand calls when its length is 0 or above the per-frame limit: 239 bytes with an
 * active secure session, 247 without. The two results are concatenated in order. Both methods
 * apply the same splitting; they differ only in passing a FileSettings object or explicit
 * communication mode, read key, size-length and file size values. Whether the session is
 * authenticated is looked up anew on each call, so the limit follows the current session state.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class NTAG424DNAHelper {
    private static final String TAG = "";

    NTAG424DNAHelper(CustomModules customModules) {

    }

    // Reads longer than one frame, or of the whole file (length 0), are split into two commands
    public byte[] readDataHelper(int fileNo, int length, int offset, MFPDESFireFile.FileSettings fileSettings) {
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        byte[] recievedData = null;

        // The loop always runs twice. The first chunk is 239 bytes at offset, and the second
        // starts 239 bytes later. Example: length 300 gives 239 and then 61 bytes. Length 0 gives
        // 239 and then 16 bytes.
        if (authenticated && (length > MAX_READ_LENGTH_WITH_AUTH || length == 0)) {
            int chunkLength = MAX_READ_LENGTH_WITH_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tempArr = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, chunkLength, fileSettings));
                recievedData = CustomModules.getUtility().concat(new byte[][]{recievedData, tempArr});
                chunkLength = length != 0 ? length - MAX_READ_LENGTH_WITH_AUTH : 16;
                offset += MAX_READ_LENGTH_WITH_AUTH;
            }
        } else if (!authenticated && (length > MAX_READ_LENGTH_WITHOUT_AUTH || length == 0)) {
            int chunkLength = MAX_READ_LENGTH_WITHOUT_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tempArr = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, chunkLength, fileSettings));
                recievedData = CustomModules.getUtility().concat(new byte[][]{recievedData, tempArr});
                chunkLength = length != 0 ? length - MAX_READ_LENGTH_WITHOUT_AUTH : 8;
                offset += MAX_READ_LENGTH_WITHOUT_AUTH;
            }

        } else {
            // A nonzero length within the limit goes out as a single command, and its result is
            // returned as-is.
            recievedData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, length, fileSettings));
        }
        return recievedData;
    }


    /**
     * This uses the same chunking rules as readDataHelper, with identical limits and fallback
     * second-chunk sizes of 16 and 8 bytes.
     */
    public byte[] readDataWithCommModeAndAccessRightsHelper(int fileNo, int length, int offset, MFPCard.CommunicationMode communicationMode, byte readAccessRightsKey,
                                                      byte fileSizeLength, int fileSize) {
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        byte[] recievedData = null;

        // Example with authentication: length 500 reads 239 bytes and then 261 bytes. The second
        // chunk always takes the whole remainder.
        if (authenticated && (length > MAX_READ_LENGTH_WITH_AUTH || length == 0)) {
            int chunkLength = MAX_READ_LENGTH_WITH_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tempArr = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, chunkLength,
                        communicationMode, readAccessRightsKey, fileSizeLength, fileSize));
                recievedData = CustomModules.getUtility().concat(new byte[][]{recievedData, tempArr});
                chunkLength = length != 0 ? length - MAX_READ_LENGTH_WITH_AUTH : 16;
                offset += MAX_READ_LENGTH_WITH_AUTH;
            }

        } else if (!authenticated && (length > MAX_READ_LENGTH_WITHOUT_AUTH || length == 0)) {
            int chunkLength = MAX_READ_LENGTH_WITHOUT_AUTH;
            for (int i = 0; i < 2; i++) {
                byte[] tempArr = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, chunkLength,
                        communicationMode, readAccessRightsKey, fileSizeLength, fileSize));
                recievedData = CustomModules.getUtility().concat(new byte[][]{recievedData, tempArr});
                chunkLength = length != 0 ? length - MAX_READ_LENGTH_WITHOUT_AUTH : 8;
                offset += MAX_READ_LENGTH_WITHOUT_AUTH;
            }
        } else {
            recievedData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, offset, length,
                    communicationMode, readAccessRightsKey, fileSizeLength, fileSize));
        }
        return recievedData;
    }

    /**
     * These limits drive both the split decision and the size of the first chunk.
     */
    private final int MAX_READ_LENGTH_WITH_AUTH = 239;
    private final int MAX_READ_LENGTH_WITHOUT_AUTH = 247;
}
