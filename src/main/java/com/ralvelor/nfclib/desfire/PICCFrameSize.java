package com.ralvelor.nfclib.desfire;

/**
 * Largest frame the card takes; 128 and 256 allow extended-length ISO APDUs.
 */
enum PICCFrameSize {
	PICC_FRAME_SIZE_64, PICC_FRAME_SIZE_128, PICC_FRAME_SIZE_256
}
