package com.ralvelor.nfc.ndef;

/**
 * A file control TLV of a Type 4 tag's capability container: the file's id, its maximum size, its
 * kind and its read and write access conditions.
 */
public class FileTLV {

    public enum Type {
        NDEF,
        PROPRIETARY
    }

    private final byte[] fileIdentifier;
    private final int size;
    private final Type fileType;
    private final byte readAccess;
    private final byte writeAccess;

    public FileTLV(byte[] fileIdentifier, int size, Type fileType, byte readAccess, byte writeAccess) {
        this.fileIdentifier = fileIdentifier;
        this.size = size;
        this.fileType = fileType;
        this.readAccess = readAccess;
        this.writeAccess = writeAccess;
    }

    public byte[] getFileIdentifier() {
        return fileIdentifier;
    }

    public int getSize() {
        return size;
    }

    public Type getFileType() {
        return fileType;
    }

    public byte getReadAccess() {
        return readAccess;
    }

    public byte getWriteAccess() {
        return writeAccess;
    }
}
