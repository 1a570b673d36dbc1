/*
 * Builds the ChangeKey command (CLA 0x90, INS 0xC4), whose header is the key number and whose data
 * is derived from the new key. Key 0 sends the new key in the clear, while other keys send it
 * masked with the current key plus a CRC32. The command always goes Encrypted and the response
 * comes back Plain. A successful response is reported to MFPSecureMessagingManager.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class MFPChangeKeyCommand extends AbstractMIFAREPrimeCommand {

   private final int keyNumber;
   private final byte newKeyVersion;
   /**
    * Used only for keys other than 0, as the XOR mask for the new key.
    */
   private final byte[] currentKey;
   private final byte[] newKey;

   MFPChangeKeyCommand(final int $keyNumber, final byte[] $currentKey, final byte[] $newKey, final byte newKeyVersion) {
      super();
      this.keyNumber = $keyNumber;
      this.currentKey = $currentKey;
      this.newKey = $newKey;
      this.newKeyVersion = newKeyVersion;
   }

   @Override
   public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat format) {
      final MIFAREPrimeAPDU $apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xC4, (byte) 0x00, (byte) 0x00);
      $apdu.setCommandHeader(new byte[] { (byte) keyNumber }).setCommandData(getKeydata());
      return $apdu;
   }

   /*
    * Key 0 sends the new key with its version; other keys send the new key
    * XORed with the current key, the version and a checksum of the new key.
    */
   private byte[] getKeydata() {
      byte[] resultantKey;
      if (keyNumber == 0) {
         // Gives newKey followed by the version byte, so a 16-byte key yields 17 bytes.
         resultantKey = CustomModules.getUtility().appendByte(newKey, newKeyVersion);
      } else {

         // The CRC is taken over the unmasked new key, not over the XOR result.
         final int crc_nk = CustomModules.getUtility().computeCrc32(newKey);

         final byte[] x = CustomModules.getUtility().xor(newKey, currentKey);
         final byte[] y = CustomModules.getUtility().appendByte(x, newKeyVersion);

         final byte[] z = CustomModules.getUtility().intToBytes(crc_nk, 4);

         // The layout is (newKey xor currentKey) || version || 4-byte CRC, so a 16-byte key yields
         // 21 bytes.
         resultantKey = CustomModules.getUtility().concat(new byte[][] { y, z });
      }
      return resultantKey;
   }

   @Override
   public MFPCard.CommunicationMode getCommandCommunicationMode(boolean urgent) {
      return MFPCard.CommunicationMode.Encrypted;
   }

   @Override
   public MFPCard.CommunicationMode getResponseCommunicationMode(boolean urgent) {
      return MFPCard.CommunicationMode.Plain;
   }

   @Override
   public Object returnResponse() {
      return null;
   }

   @Override
   public void handleResponse(final ResponseAPDU $res) {
      // An error status throws here, so the manager is told of the key change only after a
      // successful response.
      Error.checkForISO7816Error($res.getResponseCode());
      setExecutionOver(true);
      MFPSecureMessagingManager.getIns().onChangeKeySuccessful(keyNumber);
   }

   @Override
   public boolean isAuthenticationRequired() {
      return true;
   }

}
