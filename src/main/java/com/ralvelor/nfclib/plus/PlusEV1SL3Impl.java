/*
 * Security-level-3 EV1 card object that passes its modules to the shared base and then switches
 * that base into level-3 mode.
 */
package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.CustomModules;

class PlusEV1SL3Impl extends PlusEV1CardBase implements IPlusEV1SL3 {
   PlusEV1SL3Impl(CustomModules modules) {
      super(modules);
      this.sl3Mode = true;
   }
}
