package com.ralvelor.nfclib.desfire;

/**
 * DESFire EV3; the card type of the MIFARE DUOX and DESFire EV3C families too.
 */
public interface IDESFireEV3 extends IDESFireEV2 {
}
