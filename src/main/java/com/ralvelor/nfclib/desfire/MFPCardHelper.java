/*
 * Maps between the communication-setting byte of a file and MFPCard.CommunicationMode, in both
 * directions, and keeps a cached process id.
 */
package com.ralvelor.nfclib.desfire;

public final class MFPCardHelper {
   /**
    * Only the low two bits count, so 0x83 maps to Encrypted and 0x02 maps to Unknown.
    */
   static MFPCard.CommunicationMode getCommunicationModeForFile(final byte $comm_mode) {
      MFPCard.CommunicationMode $comm_mode_obj;
      final byte $comm_mode_local = (byte)($comm_mode & 0x03);
      switch ($comm_mode_local) {
         case 0x00:
            $comm_mode_obj = MFPCard.CommunicationMode.Plain;
            break;
         case 0x01:
            $comm_mode_obj = MFPCard.CommunicationMode.MAC;
            break;
         case 0x03:
            $comm_mode_obj = MFPCard.CommunicationMode.Encrypted;
            break;
         default:
            $comm_mode_obj = MFPCard.CommunicationMode.Unknown;
            break;
      }
      return $comm_mode_obj;
   }

   /**
    * Plain and Unknown both give 0x00, so an Unknown mode comes back as Plain after a round trip.
    */
   static byte getCommunicationCodeValue(final MFPCard.CommunicationMode $comm_mode_obj) {
      byte $comm_mode;
      switch ($comm_mode_obj) {
         case MAC:
            $comm_mode = 0x01;
            break;
         case Encrypted:
            $comm_mode = 0x03;
            break;
         default:
            $comm_mode = 0x00;
            break;
      }
      return $comm_mode;
   }

   MFPCardHelper() {
   }

   public static int $processId;
   public static int $callCounter;

   // Returns the cached process id, refreshing it every 9588341 calls.
   public static int currentProcessId() {
      // The counter is post-incremented, so the first call (count 0) reads myPid; before that
      // $processId holds 0.
      if ($callCounter++ % 9588341 != 0) {
         return $processId;
      }
      return $processId = android.os.Process.myPid();
   }


}
