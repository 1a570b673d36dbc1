package com.ralvelor.nfclib.interfaces;

/**
 * A marker type with no members, so implementors share only the type.
 */
public interface ICardLite {}
