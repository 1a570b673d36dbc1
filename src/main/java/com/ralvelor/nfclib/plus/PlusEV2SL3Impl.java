/*
 * EV2 level-3 card on the EV1 level-3 object; readData is overridden as final and passes the mode
 * and block number straight to the parent.
 */
package com.ralvelor.nfclib.plus;

final class PlusEV2SL3Impl extends PlusEV1SL3Impl implements IPlusEV2SL3 {
   @Override
   public final byte[] readData(IPlusSL3.ReadMode mode, int blockNumber) {
      return super.readData(mode, blockNumber);
   }

   protected PlusEV2SL3Impl() {
      super(null);
   }
}
