package com.ralvelor.nfc.ndef;

/**
 * The mapping version of a Type 4 tag, from its capability container: 2.0 uses short (2-byte)
 * offsets and lengths, 3.0 extended ones.
 */
public enum Type4TagVersion {
    VERSION_2_0((byte) 0x20),
    VERSION_3_0((byte) 0x30);

    private final byte mappingVersion;

    Type4TagVersion(byte mappingVersion) {
        this.mappingVersion = mappingVersion;
    }

    public byte getMappingVersion() {
        return mappingVersion;
    }

    /**
     * Major version 3 reads as 3.0, anything else as 2.0.
     */
    public static Type4TagVersion fromMappingVersion(byte mappingVersion) {
        return (mappingVersion & 0xF0) == 0x30 ? VERSION_3_0 : VERSION_2_0;
    }
}
