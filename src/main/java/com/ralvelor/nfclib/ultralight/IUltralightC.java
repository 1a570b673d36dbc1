package com.ralvelor.nfclib.ultralight;

/**
 * MIFARE Ultralight C: 36 user pages; its dynamic lock bytes (page 40) lock pages 16 to 47.
 */
public interface IUltralightC extends IUltralight {

	/**
	 * Sets every lock bit, static and dynamic.
	 */
	void lockAllPages();
}
