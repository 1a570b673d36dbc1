/*
 * Holds one PICC configuration choice and serialises it for the card. Each setter stores its
 * values and switches option, so only the last setter called decides what toByteArray encodes.
 * Values from earlier setters stay in their fields but are ignored. With no setter called, the
 * output is {0, 0}.
 */
package com.ralvelor.nfclib.desfire;

import java.io.UnsupportedEncodingException;

public class EV1PICCConfigurationSettings {

    boolean useRandomID = false;
    boolean disableFormatCommand = false;
    byte[] appDefaultKey = null;
    byte appDefaultKeyVersion = 0;

    byte[] userDefinedATS = null;

    /**
     * The option values are 0 for the random-ID and format flags, 1 for the default application
     * key and 2 for a custom ATS. The first output byte repeats this value.
     */
    byte option = 0;

    public void setRandomIDAndFormatConfiguration(boolean useRandomID, boolean disableFormatCommand) {
        this.useRandomID = useRandomID;
        this.disableFormatCommand = disableFormatCommand;
        this.option = 0;
    }

    public void setAppDefaultKey(byte[] appDefaultKey, byte keyVersion) {
        this.appDefaultKey = appDefaultKey;
        this.appDefaultKeyVersion = keyVersion;
        this.option = 1;
    }

    public void setATS(byte[] userDefinedATS) {
        this.userDefinedATS = userDefinedATS;
        this.option = 2;
    }

    byte[] toByteArray() throws UnsupportedEncodingException {
        byte[] baArray = new byte[0];
        switch(this.option){
            case 0:
                // The output is two bytes. A random ID adds 0x02 and disabling format adds 0x01,
                // so both set gives {0, 0x03}.
                baArray = new byte[2];
                baArray[0] = this.option;
                int optionValue = 0;
                if(this.useRandomID){
                    optionValue = 2;
                }
                if(this.disableFormatCommand){
                    optionValue |= 1;
                }
                baArray[1] = (byte) optionValue;
                break;
            case 1:
                // The output is 26 bytes with the key starting at offset 1. A shorter key leaves
                // zeros before the version byte at offset 25. A 25-byte key has its last byte
                // overwritten by the version, a longer key throws, and a null key throws.
                baArray = new byte[26];
                baArray[0] = this.option;
                for (int i = 1; i <= this.appDefaultKey.length; i++) {
                    baArray[i] = this.appDefaultKey[i - 1];
                }
                baArray[25] = this.appDefaultKeyVersion;
                break;
            case 2:
                // The output length is the ATS length plus one, with the ATS copied after the
                // option byte. A null ATS throws here.
                baArray = new byte[this.userDefinedATS.length + 1];
                baArray[0] = this.option;
                for (int i = 1; i <= this.userDefinedATS.length; i++) {
                    baArray[i] = this.userDefinedATS[i - 1];
                }
                break;
        }
        return baArray;
    }

}
