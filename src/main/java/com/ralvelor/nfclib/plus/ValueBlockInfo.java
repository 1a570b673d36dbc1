/*
 * Public class in the plus package that declares no fields or methods.
 */
package com.ralvelor.nfclib.plus;

public class ValueBlockInfo {
}
