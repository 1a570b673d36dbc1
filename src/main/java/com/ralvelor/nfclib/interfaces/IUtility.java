package com.ralvelor.nfclib.interfaces;

/**
 * Byte-array and text helpers; the varargs methods take any number of parts, including none.
 */
public interface IUtility
{
    byte[] prefix(byte value, byte data[]);
    byte[] wrapWithHeader(byte header, byte[]... parts);
    int indexOf(byte data[]);
    int sizeOf(byte data[]);
    String trimText(String text);
    byte[] appendByte(byte data[], byte value);
    byte[] stringBytes(String text);
    byte[] pairBytes(byte first, byte second);
    byte[] mergeBytes(byte first[], byte second[]);
    boolean isValid(byte data[]);
    boolean inRange(int value, int min, int max);
    /**
     * The two single bytes come before the varargs parts in the parameter list.
     */
    byte[] buildFrame(byte first, byte second, byte[]... parts);
    byte[] encodeInts(int first, int second);
    String formatString(byte data[], String first, String second);
    byte[] concat(byte first[], byte second[]);
    byte[] concatAll(byte[]... parts);
    byte[] trimBytes(byte data[]);
    byte[] copyBytes(byte data[]);
    byte[] reverse(byte data[]);
    int checksum(byte data[]);
    String toHex(byte value);
    String toHexString(byte data[]);
    String toText(byte data[]);
    byte[] fromHex(String hex);
    boolean isEmpty(byte data[]);
    /**
     * Takes two arrays; how their lengths are matched is left to the implementor.
     */
    byte[] xorBytes(byte first[], byte second[]);
}
