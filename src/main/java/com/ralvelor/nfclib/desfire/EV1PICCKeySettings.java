/*
 * Converts between one key-settings byte and four boolean flags. The byte constructor keeps only
 * the low four bits and maps each bit to a flag, while toByteArray rebuilds the byte from the
 * flags. Two bits are stored inverted: a set bit means authentication is not required. Builder
 * collects the flags with every default true, then build() copies them onto an instance made by
 * the protected constructor, using the package-private setters.
 */
package com.ralvelor.nfclib.desfire;

public class EV1PICCKeySettings extends EV1KeySettings
{
    public boolean isAuthenticationRequiredForApplicationManagement() {
        return this.authenticationRequiredForApplicationManagement;
    }
    
    /**
     * The setters are package-private, so outside the package the flags can be set only through
     * the byte constructor or Builder.
     */
    void setAuthenticationRequiredForApplicationManagement(final boolean authenticationRequiredForApplicationManagement) {
        this.authenticationRequiredForApplicationManagement = authenticationRequiredForApplicationManagement;
    }
    
    public boolean isPiccKeySettingsChangeable() {
        return this.piccKeySettingsChangeable;
    }
    
    void setPiccKeySettingsChangeable(final boolean piccKeySettingsChangeable) {
        this.piccKeySettingsChangeable = piccKeySettingsChangeable;
    }
    
    public boolean isAuthenticationRequiredForDirectoryConfigurationData() {
        return this.authenticationRequiredForDirectoryConfigurationData;
    }
    
    void setAuthenticationRequiredForDirectoryConfigurationData(final boolean authenticationRequiredForDirectoryConfigurationData) {
        this.authenticationRequiredForDirectoryConfigurationData = authenticationRequiredForDirectoryConfigurationData;
    }
    
    public boolean isPiccMasterKeyChangeable() {
        return this.piccMasterKeyChangeable;
    }
    
    void setPiccMasterKeyChangeable(final boolean piccMasterKeyChangeable) {
        this.piccMasterKeyChangeable = piccMasterKeyChangeable;
    }
    
    /**
     * Leaves all four flags false until they are set, which Builder.build() does right after
     * calling it.
     */
    protected EV1PICCKeySettings() {
    }
    
    public EV1PICCKeySettings(final byte b) {
        // Bits above the low nibble are dropped, so a byte with high bits set does not survive a
        // round trip. For example 0xF5 becomes 0x05 here, and toByteArray later returns 0x05.
        final byte b2 = (byte)(b & 0xF);
        if ((b2 & EV1PICCKeySettings.PICC_KEYSETTINGS_CHANGEABLE) == EV1PICCKeySettings.PICC_KEYSETTINGS_CHANGEABLE) {
            this.setPiccKeySettingsChangeable(true);
        }
        else {
            this.setPiccKeySettingsChangeable(false);
        }
        if ((b2 & EV1PICCKeySettings.PICC_MASTERKEY_CHANGEABLE) == EV1PICCKeySettings.PICC_MASTERKEY_CHANGEABLE) {
            this.setPiccMasterKeyChangeable(true);
        }
        else {
            this.setPiccMasterKeyChangeable(false);
        }
        // This bit and the next one are inverted: when the bit is set, authentication is not
        // required. With 0x05, bit 4 is set, so application management needs no authentication.
        // Bit 2 is clear, so directory data does need authentication.
        if ((b2 & EV1PICCKeySettings.AUTH_NOT_REQUIRED_APP_MANAGEMENT) == EV1PICCKeySettings.AUTH_NOT_REQUIRED_APP_MANAGEMENT) {
            this.setAuthenticationRequiredForApplicationManagement(false);
        }
        else {
            this.setAuthenticationRequiredForApplicationManagement(true);
        }
        if ((b2 & EV1PICCKeySettings.AUTH_NOT_REQUIRED_APPDIRECTORY_DATA) == EV1PICCKeySettings.AUTH_NOT_REQUIRED_APPDIRECTORY_DATA) {
            this.setAuthenticationRequiredForDirectoryConfigurationData(false);
        }
        else {
            this.setAuthenticationRequiredForDirectoryConfigurationData(true);
        }
    }
    
    @Override
    public byte[] toByteArray() {
        // Starts at zero, so a plain assignment for bit 8 below gives the same result as OR. For
        // Builder defaults the value becomes 8 | 1 = 0x09, because both authentication flags stay
        // true and add no bits.
        byte b = 0;
        if (this.isPiccKeySettingsChangeable()) {
            b = EV1PICCKeySettings.PICC_KEYSETTINGS_CHANGEABLE;
        }
        if (this.isPiccMasterKeyChangeable()) {
            b |= EV1PICCKeySettings.PICC_MASTERKEY_CHANGEABLE;
        }
        // Negated to match the inverted encoding used in the constructor, so the byte's bit layout
        // is kept on a round trip.
        if (!this.isAuthenticationRequiredForApplicationManagement()) {
            b |= EV1PICCKeySettings.AUTH_NOT_REQUIRED_APP_MANAGEMENT;
        }
        if (!this.isAuthenticationRequiredForDirectoryConfigurationData()) {
            b |= EV1PICCKeySettings.AUTH_NOT_REQUIRED_APPDIRECTORY_DATA;
        }
        // Returns a one-element array, which is the override's byte[] return type.
        return new byte[] { b };
    }
    
    private boolean authenticationRequiredForDirectoryConfigurationData;
    private boolean authenticationRequiredForApplicationManagement;
    private boolean piccKeySettingsChangeable;
    private boolean piccMasterKeyChangeable;
    /**
     * The four constants are the single-bit masks of the low nibble, and the constructor and
     * toByteArray share them. Changing a value changes both the parsing and the encoding.
     */
    protected static final byte PICC_MASTERKEY_CHANGEABLE = 1;
    protected static final byte AUTH_NOT_REQUIRED_APPDIRECTORY_DATA = 2;
    protected static final byte AUTH_NOT_REQUIRED_APP_MANAGEMENT = 4;
    protected static final byte PICC_KEYSETTINGS_CHANGEABLE = 8;
    
    public static class Builder
    {
        protected boolean piccMasterKeyChangeable;
        protected boolean authenticationRequiredForDirectoryConfigurationData;
        protected boolean authenticationRequiredForApplicationManagement;
        protected boolean piccKeySettingsChangeable;
        
        static {
            // Runs once when Builder is first initialized. If the library cannot be loaded, that
            // initialization fails, so no Builder can be created.
            System.loadLibrary("ee484e");
        }
        
        /**
         * Every flag defaults to true, so a Builder with no setter calls produces the byte 0x09:
         * both keys changeable and authentication required for both operations.
         */
        public Builder() {
            this.piccMasterKeyChangeable = true;
            this.authenticationRequiredForDirectoryConfigurationData = true;
            this.authenticationRequiredForApplicationManagement = true;
            this.piccKeySettingsChangeable = true;
        }

        public static native char j(final int n, final int n2);

        public static native byte l(final int p0);

        public static native int o(final int p0, final int p1);
        
        /**
         * Each setter returns this so that calls can be chained before build().
         */
        public Builder setPiccMasterKeyChangeable(final boolean piccMasterKeyChangeable) {
            this.piccMasterKeyChangeable = piccMasterKeyChangeable;
            return this;
        }
        
        public Builder setAuthenticationRequiredForDirectoryConfigurationData(final boolean authenticationRequiredForDirectoryConfigurationData) {
            this.authenticationRequiredForDirectoryConfigurationData = authenticationRequiredForDirectoryConfigurationData;
            return this;
        }
        
        public Builder setPiccKeySettingsChangeable(final boolean piccKeySettingsChangeable) {
            this.piccKeySettingsChangeable = piccKeySettingsChangeable;
            return this;
        }
        
        public Builder setAuthenticationRequiredForApplicationManagement(final boolean authenticationRequiredForApplicationManagement) {
            this.authenticationRequiredForApplicationManagement = authenticationRequiredForApplicationManagement;
            return this;
        }
        
        /**
         * Each call creates a new instance from the Builder's current values, so changing the
         * Builder afterwards does not affect instances already built.
         */
        public EV1PICCKeySettings build() {
            final EV1PICCKeySettings ev1PICCKeySettings = new EV1PICCKeySettings();
            ev1PICCKeySettings.setAuthenticationRequiredForApplicationManagement(this.authenticationRequiredForApplicationManagement);
            ev1PICCKeySettings.setAuthenticationRequiredForDirectoryConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
            ev1PICCKeySettings.setPiccKeySettingsChangeable(this.piccKeySettingsChangeable);
            ev1PICCKeySettings.setPiccMasterKeyChangeable(this.piccMasterKeyChangeable);
            return ev1PICCKeySettings;
        }
    }
}
