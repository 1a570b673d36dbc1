package com.ralvelor.nfclib.interfaces;

/**
 * Read-only identity and capacity data for a card.
 */
public interface ICard
{
    byte[] getManufacturerUID();
    byte[] getUID();
    int getTotalMemory();
    boolean isNXP();
}
