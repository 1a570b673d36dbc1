/*
 * Builds the ChangeFileSettings command (CLA 0x90, INS 0x5F) from a file number and new settings,
 * and reads back its response. The settings become a bitmap, then gain transaction-MAC flags and
 * limit bytes, then extensions from the NTAG424 helpers when the settings are instances of classes
 * named by decodeName. Whether the exchange is Encrypted or Plain depends on the change-access
 * value of the current settings, not the new ones.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

class MFPChangeFileSettings extends AbstractMIFAREPrimeCommand {
   private static final byte[] ENCODED_NAMES = {};
   private static final int ENCODED_NAMES_TAG;
   /**
    * Set only by handleResponse after a successful status check; null until then.
    */
   private byte[] responseBytes;
   private final int fileNumber;
   private final MFPDESFireFile.FileSettings fileSettings;
   private final MFPDESFireFile.FileSettings currentFileSettings;

   static {
      ENCODED_NAMES_TAG = 199;
   }

   MFPChangeFileSettings(final int $fileNumber, final MFPDESFireFile.FileSettings $fileSettings,
         final MFPDESFireFile.FileSettings $currentFileSettings) {
      super();
      this.fileNumber = $fileNumber;
      this.fileSettings = $fileSettings;
      this.currentFileSettings = $currentFileSettings;
   }

   @Override
   public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat format) {
      try {
         final MIFAREPrimeAPDU $apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x5F, (byte) 0x00, (byte) 0x00);
         // The file number goes in the header as its low byte only.
         $apdu.setCommandHeader(new byte[] { (byte) fileNumber });

         byte[] $bitmap = generateFileSettingsBitMapForChangeFileSettings(fileSettings);

         // add TMC specific settings
         if (fileSettings.getFileType() == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE) {
            final MFPDESFireFile.TransactionMACFileSettings info = (MFPDESFireFile.TransactionMACFileSettings) fileSettings;

            if (info.isExcludeUnAuthenticatedOpEnabled()) {
               // Bit 4 of the first bitmap byte marks that unauthenticated operations are
               // excluded.
               $bitmap[0] |= 0x10;
            }
            if (info.isTMCLimitConfigEnabled()) {
               $bitmap[0] |= 0x20;
            }
            if (info.isTMCLimitConfigEnabled()) {
               // The limit bytes are appended after the bitmap, and only when limit configuration
               // is enabled.
               $bitmap = CustomModules.getUtility().concat(new byte[][] { $bitmap, info.getTMCLimit() });
            }
         }

         final Object[] $firstName = new Object[1];
         decodeName((byte) (ENCODED_NAMES[5] - 1), ENCODED_NAMES[5], ENCODED_NAMES[43], $firstName);
         // When the settings are an instance of the named class, the NTAG424 DNA helper extends
         // the bitmap further.
         if (Class.forName((String) $firstName[0]).isInstance(fileSettings)) {
            $bitmap = NTAG424DNAFileSettingsHelper.generateFileSettingBitMapForNTAG424DNA($bitmap, fileSettings);
         }

         final byte $offset = (byte) (ENCODED_NAMES[5] - 1);
         final Object[] $secondName = new Object[1];
         decodeName($offset, $offset, (byte) ($offset | 0x2b), $secondName);
         if (Class.forName((String) $secondName[0]).isInstance(fileSettings)) {
            $bitmap = NTAG424DNATTFileSettingsHelper.generateFileSettingBitMapForNTAG424DNATT($bitmap, fileSettings);
         }

         $apdu.setCommandData($bitmap);

         return $apdu;
      } catch (Throwable $thrown) {
         // Checked exceptions such as those from Class.forName are rethrown without a throws
         // clause.
         throw sneakyThrow($thrown);
      }
   }

   @Override
   public boolean isAuthenticationRequired() {
      // Only a current change-access value of 14 lets the change go without authentication, which
      // also makes both directions Plain.
      return currentFileSettings.getChangeAccess() != 14;
   }

   @Override
   public MFPCard.CommunicationMode getCommandCommunicationMode(boolean $urgent) {
      return isAuthenticationRequired() ? MFPCard.CommunicationMode.Encrypted : MFPCard.CommunicationMode.Plain;
   }

   @Override
   public MFPCard.CommunicationMode getResponseCommunicationMode(boolean $urgent) {
      return isAuthenticationRequired() ? MFPCard.CommunicationMode.Encrypted : MFPCard.CommunicationMode.Plain;
   }

   @Override
   public Object returnResponse() {
      return responseBytes;
   }

   @Override
   public void handleResponse(final ResponseAPDU $res) {
      // The status is checked first, so a failed response leaves responseBytes unset and the
      // command not marked finished.
      Error.checkForISO7816Error($res.getResponseCode());
      responseBytes = $res.getResponseData();
      setExecutionOver(true);
   }

   private byte[] generateFileSettingsBitMapForChangeFileSettings(final MFPDESFireFile.FileSettings settings) {
      return MFPDESFireFile.FileSettings.toByteArray(settings);
   }

   // Decodes a class name from the embedded byte table.
   private static void decodeName(final int $start, final short $lengthOffset, final int $position, final Object[] $out) {
      int $index = $position + 4;
      int $value = 99 - $start * 3;
      final byte[] $table = ENCODED_NAMES;
      final int $doubled = $lengthOffset << 1;
      // The output length is 47 - 2*$lengthOffset bytes. Each next byte is the previous one minus
      // the next table byte minus one.
      final byte[] $chars = new byte[47 - $doubled];
      final int $last = 46 - $doubled;
      int $count = 0;
      if ($table == null) {
         $value = $last - $index - 1;
      }
      while (true) {
         $chars[$count] = (byte) $value;
         if ($count == $last) {
            $out[0] = new String($chars, 0);
            return;
         }
         $index++;
         final byte $delta = $table[$index];
         $count++;
         $value = $value - $delta - 1;
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable $thrown) throws T {
      throw (T) $thrown;
   }

}
