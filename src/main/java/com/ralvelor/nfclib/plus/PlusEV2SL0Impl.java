/*
 * EV2 level-0 card that adds the EV2 level-0 interface to the EV1 level-0 object and changes
 * nothing else.
 */
package com.ralvelor.nfclib.plus;

final class PlusEV2SL0Impl extends PlusEV1SL0Impl implements IPlusEV2SL0 {
}
