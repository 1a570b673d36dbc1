package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

import guard.LibraryState;

/**
 * Factory of the ICODE and NTAG 5 card objects. The shared instance, like the NTAG factory's, is
 * handed out only when the library is ready; the getters build a card object for the modules of
 * the tag.
 */
public class ICodeFactory {

	private static ICodeFactory instance;

	private ICodeFactory() {
	}

	/**
	 * @return the shared instance
	 * @throws NxpNfcLibException when the library is not ready
	 */
	public static ICodeFactory getInstance() {
		if (!LibraryState.isReady()) {
			throw new NxpNfcLibException("The library is not ready");
		}
		if (instance == null) {
			instance = new ICodeFactory();
		}
		return instance;
	}

	public static IICodeSLI getICodeSLI(CustomModules modules) {
		return new ICodeSLI(modules);
	}

	public static IICodeSLIS getICodeSLIS(CustomModules modules) {
		return new ICodeSLIS(modules);
	}

	public static IICodeSLIL getICodeSLIL(CustomModules modules) {
		return new ICodeSLIL(modules);
	}

	public static IICodeSLIX getICodeSLIX(CustomModules modules) {
		return new ICodeSLIX(modules);
	}

	public static IICodeSLIXS getICodeSLIXS(CustomModules modules) {
		return new ICodeSLIXS(modules);
	}

	public static IICodeSLIXL getICodeSLIXL(CustomModules modules) {
		return new ICodeSLIXL(modules);
	}

	public static IICodeSLIX2 getICodeSLIX2(CustomModules modules) {
		return new ICodeSLIX2(modules);
	}

	public static IICodeDNA getICodeDNA(CustomModules modules) {
		return new ICodeDNA(modules);
	}

	public static IICode3 getICode3(CustomModules modules) {
		return new ICode3(modules);
	}

	public static IICode3TT getICode3TT(CustomModules modules) {
		return new ICode3TT(modules);
	}

	public static INTAG5Boost getNTAG5Boost(CustomModules modules) {
		return new NTAG5BoostImpl(modules);
	}

	public static INTAG5Link getNTAG5Link(CustomModules modules) {
		return new NTAG5LinkImpl(modules);
	}

	public static INTAG5Switch getNTAG5Switch(CustomModules modules) {
		return new NTAG5SwitchImpl(modules);
	}
}
