/*
 * Declares an empty package-private interface with no members.
 */
package com.ralvelor.nfclib.icode;

interface DecodeContext {
}
