package com.ralvelor.nfclib.desfire;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Result of a MIFARE DUOX ISO General Authenticate: the card's certificate chain (when it sent
 * one) and its PDcap2.
 */
public class GeneralAuthResponse {
	private List<X509Certificate> certB;
	private byte[] pdCap2;

	public List<X509Certificate> getCertB() {
		return certB;
	}

	public void setCertB(List<X509Certificate> certB) {
		this.certB = certB;
	}

	public byte[] getPdCap2() {
		return pdCap2;
	}

	public void setPdCap2(byte[] pdCap2) {
		this.pdCap2 = pdCap2;
	}
}
