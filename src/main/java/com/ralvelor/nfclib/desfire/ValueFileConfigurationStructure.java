/*
 * Holds the settings of a value file without allowing changes: the file number, the lower and
 * upper limits, the value, and two access flags. An instance is created only through getInstance,
 * which forwards its arguments to the private constructor. The static block loads a native library
 * when the class is first used, and z is declared native.
 */
package com.ralvelor.nfclib.desfire;

public final class ValueFileConfigurationStructure {
    private final int    fileNumber;
    private final int    lowerLimit;
    private final int    upperLimit;
    private final int    value;
    private final boolean enableLimitedCreditCommand;
    private final boolean setFreeAccessToGetValueCommand;


    static {    System.loadLibrary("");  }
    /**
     * The two flags come in the order free GetValue access, then limited credit, in both this
     * constructor and getInstance. This differs from the order of the field declarations, so
     * callers must follow the parameter list.
     */
    private ValueFileConfigurationStructure(int fileNumber, int lowerLimit, int upperLimit, int value, boolean setFreeAccessToGetValueCommand, boolean enableLimitedCreditCommand) {

        this.fileNumber = fileNumber;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.value = value;
        this.setFreeAccessToGetValueCommand = setFreeAccessToGetValueCommand;
        this.enableLimitedCreditCommand = enableLimitedCreditCommand;

    }

    public final int getFileNumber() {
        return fileNumber;
    }

    public final int getLowerLimit() {
        return lowerLimit;
    }

    public final int getUpperLimit() {
        return upperLimit;
    }

    public final int getValue() {
        return value;
    }

    public final boolean isSetFreeAccessToGetValueCommand() {
        return setFreeAccessToGetValueCommand;
    }

    public final boolean isEnableLimitedCreditCommand() {
        return enableLimitedCreditCommand;
    }

    /**
     * The arguments are passed on as they are, with no check of the limits against each other or
     * against the value.
     */
    public static ValueFileConfigurationStructure getInstance(int fileNumber, int lowerLimit, int upperLimit, int value, boolean setFreeAccessToGetValueCommand, boolean enableLimitedCreditCommand) {
        return new ValueFileConfigurationStructure(fileNumber, lowerLimit, upperLimit, value, setFreeAccessToGetValueCommand, enableLimitedCreditCommand);
    }
    public static native char z(int maxLength, int align);

    public final byte[] generateByteArrayRepresentation() {
        return null;
    }
}
