/*
 * Callback that fills a pipe's write end with the data a URI addresses.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

interface TagHistoryProviderPipeDataWriter {

    void writeMimeDataToPipe(ParcelFileDescriptor parcelFileDescriptor, Uri uri);
}
