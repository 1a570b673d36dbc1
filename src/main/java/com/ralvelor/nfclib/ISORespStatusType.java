/*
 * Value type for a two-byte status word: equals compares both bytes, and hashCode puts sw1,
 * sign-extended, above sw2 read as unsigned, so 90 00 hashes to 0xFFFF9000.
 */
package com.ralvelor.nfclib;

public class ISORespStatusType {

	public final byte sw1;
	public final byte sw2;
	
	public ISORespStatusType(byte sw1, byte sw2) {
		this.sw1 = sw1;
		this.sw2 = sw2;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else {
			if (((ISORespStatusType) obj).sw1 == sw1 && ((ISORespStatusType) obj).sw2 == sw2) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		return sw1<<8 | ((int)sw2 & 0xFF);
	}
}
