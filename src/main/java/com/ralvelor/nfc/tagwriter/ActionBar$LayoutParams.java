package com.ralvelor.nfc.tagwriter;

/**
 * The NTAG 5 variant that PlaybackStateCompatApi22 hands out under this name: the same 2 KB
 * memory and commands as Keep.
 */
final class ActionBar$LayoutParams extends Keep implements getOnBackPressedDispatcher {

    ActionBar$LayoutParams(ParcelableVolumeInfo session) {
        super(session);
    }
}
