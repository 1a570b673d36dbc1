/*
 * Sets up a secure messaging session in two round trips. Part 1 builds a command from the key
 * number, key set version and key. Its response yields the part 2 command together with the random
 * values, and the part 2 response is checked with randomA and randomB. Session keys are then
 * derived from those two randoms.
 */
package com.ralvelor.nfclib.desfire;

/**
 * Runs the two-part authentication that sets up a secure messaging session.
 */
interface ISecureMessagingTypeInitializer {

	void initialize(byte keyNumber, byte[] keySetVersion, Object authKey);

	CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] keySetVersion, Object authKey);

	Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU part1Response);

	void handleSecureMessagingPart2Response(byte[] randomA, byte[] randomB, ResponseAPDU part2Response);

	byte[] generateSessionKeysForSecureMessaging(byte[] randomA, byte[] randomB);
}
