/*
 * Plain level-3 card on the shared card base, built with no custom modules.
 */
package com.ralvelor.nfclib.plus;

final class PlusSL3Impl extends PlusCardBase implements IPlusSL3 {
   protected PlusSL3Impl() {
      super(null);
   }
}
