package com.ralvelor.nfclib.interfaces;

/**
 * A marker type with no members, so it declares no contract.
 */
public interface IKeyStoreAdapter {}
