/*
 * EV2 level-1 card built on the EV1 level-1 wrapper with no modules. It declares a field typed as
 * the combined EV2 object, and it overrides the card status, UID, vendor check, memory size,
 * transceive and reader methods as final.
 */
package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.interfaces.IReader;

final class PlusEV2SL1Impl extends PlusEV1SL1Wrapper implements com.ralvelor.nfclib.plus.IPlusEV2SL1 {
   private PlusEV2Impl delegate;

   @Override
   public final short getCardStatus() {
      throw null;
   }

   @Override
   public final byte[] getUID() {
      throw null;
   }

   @Override
   public final boolean isNXP() {
      throw null;
   }

   @Override
   public final int getTotalMemory() {
      throw null;
   }

   @Override
   public final byte[] transceive(byte[] command) {
      throw null;
   }

   @Override
   public final IReader getCardReader() {
      throw null;
   }

   protected PlusEV2SL1Impl() {
      super(null);
   }
}
