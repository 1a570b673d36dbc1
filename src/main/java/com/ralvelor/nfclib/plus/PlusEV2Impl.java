/*
 * EV2 card object on the EV1 core, built with no modules, that serves both the level-1 and the
 * level-3 EV2 interfaces.
 */
package com.ralvelor.nfclib.plus;

final class PlusEV2Impl extends PlusEV1Core implements com.ralvelor.nfclib.plus.IPlusEV2SL1, com.ralvelor.nfclib.plus.IPlusEV2SL3 {
   protected PlusEV2Impl() {
      super(null);
   }
}
