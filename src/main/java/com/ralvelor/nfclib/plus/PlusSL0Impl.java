/*
 * Plain level-0 card built on the shared card base with no custom modules.
 */
package com.ralvelor.nfclib.plus;

final class PlusSL0Impl extends PlusCardBase implements IPlusSL0 {
   protected PlusSL0Impl() {
      super(null);
   }
}
