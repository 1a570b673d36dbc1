package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.io.UnsupportedEncodingException;

/**
 * The inherited option field decides which single setting toByteArray encodes. Each setter
 * overwrites it, so only the last setter called takes effect.
 */
public class EV2PICCConfigurationSettings extends EV1PICCConfigurationSettings {

  byte pdCap1_2;
  byte pdCap2_5;
  byte pdCap2_6;

  byte SAK1;
  byte SAK2;

  byte[] vcIID;

  byte[] isoDFName;

  byte[] oldIsoDFNameForDamApplication;
  byte[] newIsoDFNameForDamApplication;

  IKeyData piccDamMacKey;
  KeyType keyType;

  boolean authVCMandatory = false;
  boolean pcMandatory = false;
  boolean disableChainedWriting = false;
  boolean disableEV1SecureMessaging = false;
  boolean disableD40SecureMessaging = false;

  /**
   * Set Virtual Card Selection and PC (Proximity check) configurations.
   * 
   * @param authVCMandatory
   *                        true - Authentication for Virtual Card Selection is
   *                        mandatory.
   *                        false - Authentication for Virtual Card Selection
   *                        is not mandatory.
   * @param pcMandatory
   *                        true - Proximity check mandatory.
   *                        false - Proximity check not mandatory.
   */
  public void setVCAndPICConfigurations(boolean authVCMandatory, boolean pcMandatory) {
    this.authVCMandatory = authVCMandatory;
    this.pcMandatory = pcMandatory;
    // Option 0 also carries the inherited useRandomID and disableFormatCommand flags in the same
    // byte.
    option = (byte) 0x00;
  }

  /**
   * Set Secondary Activation Key (SAK).
   * 
   * @param SAK1
   *             Secondary Activation Key 1.
   * @param SAK2
   *             Secondary Activation Key 2.
   */
  public void setSAK(byte SAK1, byte SAK2) {
    this.SAK1 = SAK1;
    this.SAK2 = SAK2;
    option = (byte) 0x03;
  }

  /**
   * Set Secure Messaging configuration.
   * 
   * @param disableChainedWriting
   *                              Disable chained writing.
   * @param disableEV1SecureMessaging
   *                              Disable MIFARE DESFire EV1 secure messaging.
   * @param disableD40SecureMessaging
   *                              Disable MIFARE DESFire D40 secure messaging.
   */
  public void setSecureMessagingConfig(boolean disableChainedWriting, boolean disableEV1SecureMessaging,
      boolean disableD40SecureMessaging) {
    this.disableChainedWriting = disableChainedWriting;
    this.disableEV1SecureMessaging = disableEV1SecureMessaging;
    this.disableD40SecureMessaging = disableD40SecureMessaging;
    option = (byte) 0x04;
  }

  /**
   * Set PCD capabilities.
   * 
   * @param pdCap1_2
   *                 PDCap1 byte 2.
   * @param pdCap2_5
   *                 PDCap2 byte 5.
   * @param pdCap2_6
   *                 PDCap2 byte 6.
   */
  public void setPCDCap(byte pdCap1_2, byte pdCap2_5, byte pdCap2_6) {
    this.pdCap1_2 = pdCap1_2;
    this.pdCap2_5 = pdCap2_5;
    this.pdCap2_6 = pdCap2_6;
    option = (byte) 0x05;
  }

  /**
   * Set the VCIID, the Virtual Card Identifier used for EV2 Virtual Card
   * selection.
   * 
   * @param vcIID
   *              VCIID.
   */
  public void setVCIID(byte[] vcIID) {
    this.vcIID = vcIID;
    // Options 6 share one code. In toByteArray, a non-null vcIID wins over isoDFName, which in
    // turn wins over the DAM names, whichever setter was called last.
    option = (byte) 0x06;
  }

  /**
   * Set ISO DF name.
   *
   * @param isoDFName
   *                  ISO DF name.
   */
  public void setISODFName(byte[] isoDFName) {
    this.isoDFName = isoDFName;
    option = (byte) 0x06;
  }

  /**
   * Set New ISO DF name for MiSmart application.
   * 
   * @param piccDamMacKey Picc level mac key
   * @param keyType       type of the mac key
   * @param oldIsoDFNameForDamApplication - current ISO DF name of the MiSmart application.
   * @param newIsoDFNameForDamApplication - new ISO DF name of the MiSmart application.
   */
  public void setISODFNameForMiSmartApplication(IKeyData piccDamMacKey, KeyType keyType,
      byte[] oldIsoDFNameForDamApplication,
      byte[] newIsoDFNameForDamApplication) {
    this.piccDamMacKey = piccDamMacKey;
    this.keyType = keyType;
    this.oldIsoDFNameForDamApplication = oldIsoDFNameForDamApplication;
    this.newIsoDFNameForDamApplication = newIsoDFNameForDamApplication;
    option = (byte) 0x06;
  }

  @Override
  byte[] toByteArray() throws UnsupportedEncodingException {
    // Returned unchanged, as an empty array, for an option value with no case below.
    byte[] data = new byte[] {};

    switch (option) {
      case 0:
        // For example, authVCMandatory and useRandomID set gives 0x08 | 0x02 = 0x0A.
        byte pc = 0x00;
        if (authVCMandatory) {
          pc |= 0x08;
        }
        if (pcMandatory) {
          pc |= 0x04;
        }

        if (useRandomID) {
          pc |= 0x02;
        }

        // if disableFormatCommand is true add 0x01 to pc
        if (disableFormatCommand) {
          pc |= 0x01;
        }
        data = new byte[] { option, pc }; // no padding
        break;

      case 1:
        data = new byte[26];
        data[0] = option;

        // appDefaultKey may be at most 24 bytes, so it fits in indexes 1 to 24. Shorter keys leave
        // zero bytes before the version at index 25.
        for (int i = 1; i <= appDefaultKey.length; i++) {
          data[i] = appDefaultKey[i - 1];
        }

        data[25] = appDefaultKeyVersion;
        break;

      case 2:
        data = new byte[1 + userDefinedATS.length];
        data[0] = option;

        for (int i = 1; i <= userDefinedATS.length; i++) {
          data[i] = userDefinedATS[i - 1];
        }
        break;

      case 3:
        data = new byte[] { option, SAK1, SAK2 };
        break;
      case 4:
        data = new byte[] { option, 0x00, 0x00 };
        break;
      case 5:
        // Eleven bytes: pdCap1_2 goes at index 4, pdCap2_5 at index 9 and pdCap2_6 at index 10.
        // All the other positions stay zero.
        data = new byte[] { option, 0x00, 0x00, 0x00, pdCap1_2, 0x00, 0x00, 0x00, 0x00, pdCap2_5,
            pdCap2_6 };
        break;

      case 6: {
        if (vcIID != null) {
          // Index 0 holds the option, index 1 the length, and the identifier starts at index 2.
          // More than 16 bytes makes arraycopy throw IndexOutOfBoundsException.
          data = new byte[18];
          data[0] = option;
          data[1] = (byte) vcIID.length;
          System.arraycopy(vcIID, 0, data, 2, vcIID.length);
        } else if (isoDFName != null) {
          data = new byte[18];
          data[0] = option;
          data[1] = (byte) isoDFName.length;
          System.arraycopy(isoDFName, 0, data, 2, isoDFName.length);
        } else if (oldIsoDFNameForDamApplication != null && newIsoDFNameForDamApplication != null) {
          // Only the new name is written, starting at index 2, with room for up to 24 bytes.
          data = new byte[26];
          data[0] = option;
          data[1] = (byte) newIsoDFNameForDamApplication.length;
          System.arraycopy(newIsoDFNameForDamApplication, 0, data, 2, newIsoDFNameForDamApplication.length);
        }
      }
        break;
    }
    return data;
  }

}
