package com.ralvelor.nfclib.desfire;

/**
 * Settings of a delegated application: the DAM slot number and version and the quota limit,
 * the same as those of an MI smart application.
 */
public class DelegatedApplicationSettings extends MISmartApplicationSettings {
}
