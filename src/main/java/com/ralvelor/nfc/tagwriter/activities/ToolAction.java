package com.ralvelor.nfc.tagwriter.activities;

/**
 * The entries of the tools screen; each one starts WriterActivity with its own action.
 */
public enum ToolAction {
	ERASE, SECURE_ERASE, SOFT_PROTECT, PERMANENT_PROTECT, CLEAN
}
