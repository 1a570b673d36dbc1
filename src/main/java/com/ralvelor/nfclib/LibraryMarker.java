/*
 * A final class with no members; its protected constructor still permits instances from within
 * this package.
 */
package com.ralvelor.nfclib;

public final class LibraryMarker
{
    protected LibraryMarker() {
    }
}
