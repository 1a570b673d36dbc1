package com.ralvelor.nfclib.interfaces;

/**
 * Byte-array and text helpers; the varargs methods take any number of parts, including none.
 */
public interface IUtility
{
    byte[] prependByte(byte value, byte data[]);
    byte[] prependAndConcatenate(byte header, byte[]... parts);
    int indexOf(byte data[]);
    int sizeOf(byte data[]);
    String trimText(String text);
    byte[] appendByte(byte data[], byte value);
    byte[] stringToBytes(String text);
    byte[] buildCommand(byte first, byte second);
    byte[] combine(byte first[], byte second[]);
    boolean isValid(byte data[]);
    boolean inRange(int value, int min, int max);
    /**
     * The two single bytes come before the varargs parts in the parameter list.
     */
    byte[] buildFrame(byte first, byte second, byte[]... parts);
    byte[] intToBytes(int value, int length);
    String formatString(byte data[], String first, String second);
    byte[] concat(byte[]... parts);
    byte[] concatAll(byte[]... parts);
    byte[] trimBytes(byte data[]);
    byte[] copyBytes(byte data[]);
    byte[] reverseBytes(byte data[]);
    int computeCrc32(byte data[]);
    String toHex(byte value);
    String toHexString(byte data[]);
    String toText(byte data[]);
    byte[] hexToBytes(String hex);
    boolean isEmpty(byte data[]);
    /**
     * Takes two arrays; how their lengths are matched is left to the implementor.
     */
    byte[] xor(byte first[], byte second[]);
    /**
     * Little-endian value of up to four bytes, the reverse of intToBytes.
     */
    int bytesToInt(byte data[]);
    /**
     * Shifts the whole array left by one bit.
     */
    byte[] shiftLeft(byte data[]);
    /**
     * Writes the bytes in hex to the debug log.
     */
    void logBytes(byte data[]);
}
