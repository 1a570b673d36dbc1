/*
 * Declares an empty package-private final class with no members.
 */
package com.ralvelor.nfclib.icode;

final class ICodeConstants {}
