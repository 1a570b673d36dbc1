package com.ralvelor.nfc.ndef;

import android.nfc.tech.IsoDep;

import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An NFC Forum Type 4 tag reached through IsoDep: its NDEF tag application, capability container
 * and NDEF file, read with the commands of Type4TagCommandAPDUGenerator.
 */
public class Type4Tag {

    private static final byte[] SW_OK = {(byte) 0x90, 0x00};

    private final IsoDep isoDep;
    private Type4TagCapabilityContainer capabilityContainer;

    private Type4Tag(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Connects, selects the NDEF tag application and reads the capability container; null when
     * the tag has no IsoDep.
     */
    public static Type4Tag create(IsoDep isoDep) throws IOException {
        if (isoDep == null) {
            return null;
        }
        Type4Tag tag = new Type4Tag(isoDep);
        if (!isoDep.isConnected()) {
            isoDep.connect();
        }
        tag.selectTagApplication();
        tag.transceive(Type4TagCommandAPDUGenerator.generateAPDUForSelectCCFile());
        // CCLEN (2), mapping version (1), MLe (2), MLc (2), then the file control TLVs
        byte[] header = tag.transceive(Type4TagCommandAPDUGenerator.generateAPDUForReadBinaryForVersion2(0, 7));
        int ccLength = (header[0] & 0xFF) << 8 | (header[1] & 0xFF);
        Type4TagVersion version = Type4TagVersion.fromMappingVersion(header[2]);
        int maxRAPDUSize = (header[3] & 0xFF) << 8 | (header[4] & 0xFF);
        int maxCAPDUSize = (header[5] & 0xFF) << 8 | (header[6] & 0xFF);
        byte[] tlvs = tag.transceive(Type4TagCommandAPDUGenerator.generateAPDUForReadBinaryForVersion2(7, ccLength - 7));
        tag.capabilityContainer = new Type4TagCapabilityContainer(ccLength, version, maxRAPDUSize, maxCAPDUSize,
                FileTLVUtility.createFileTLVsFromData(tlvs, version.getMappingVersion()));
        return tag;
    }

    public Type4TagCapabilityContainer getCapabilityContainer() {
        return capabilityContainer;
    }

    public void selectTagApplication() throws IOException {
        transceive(Type4TagCommandAPDUGenerator.generateAPDUForSelectNDEFTagApplication());
    }

    public void selectFile(byte[] fileId) throws IOException {
        transceive(Type4TagCommandAPDUGenerator.generateAPDUForSelectNDEFOrProprietaryFile(fileId));
    }

    /**
     * Reads the selected NDEF file: its length field (NLEN, or ENLEN for version 3.0), then the
     * message in pieces no longer than the tag's MLe.
     */
    public INdefMessage readNDEF() throws IOException {
        boolean extended = capabilityContainer.getTagVersion() == Type4TagVersion.VERSION_3_0;
        int lengthSize = extended ? 4 : 2;
        byte[] lengthField = read(0, lengthSize);
        int length = 0;
        for (byte b : lengthField) {
            length = length << 8 | (b & 0xFF);
        }
        int chunk = Math.max(1, Math.min(capabilityContainer.getMaxRAPDUSize(), 255) - 2);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        for (int offset = 0; offset < length; offset += chunk) {
            byte[] part = read(lengthSize + offset, Math.min(chunk, length - offset));
            message.write(part, 0, part.length);
        }
        return new NdefMessageWrapper(message.toByteArray());
    }

    public void closeType4TagConnectionIfOpen() {
        try {
            if (isoDep.isConnected()) {
                isoDep.close();
            }
        } catch (IOException e) {
            // already gone
        }
    }

    private byte[] read(int offset, int length) throws IOException {
        boolean extended = capabilityContainer.getTagVersion() == Type4TagVersion.VERSION_3_0;
        return transceive(extended
                ? Type4TagCommandAPDUGenerator.generateAPDUForReadBinaryForVersion3(offset, length)
                : Type4TagCommandAPDUGenerator.generateAPDUForReadBinaryForVersion2(offset, length));
    }

    /**
     * Sends the command and returns the response data without its status word; anything but
     * 90 00 is an IOException.
     */
    private byte[] transceive(byte[] apdu) throws IOException {
        byte[] response = isoDep.transceive(apdu);
        if (response == null || response.length < 2
                || !Arrays.equals(Arrays.copyOfRange(response, response.length - 2, response.length), SW_OK)) {
            throw new IOException("Type 4 tag command failed");
        }
        return Arrays.copyOf(response, response.length - 2);
    }
}
