/*
 * Security-level-0 card object for the EV1 line, built on the shared EV1 card base with no custom
 * modules.
 */
package com.ralvelor.nfclib.plus;

class PlusEV1SL0Impl extends PlusEV1CardBase implements IPlusEV1SL0 {
   protected PlusEV1SL0Impl() {
      super(null);
   }
}
