/*
 * Receives position fixes from the location service and hands each one to the URI editor's static
 * location update; provider status changes need no handling.
 */
package com.ralvelor.nfc.ndef.record;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Fills the location fields of the geo link editor with each position fix.
 */
class LocationUpdateListener implements LocationListener {
    private final UriRecord$UriAndPosterRecordEditInfo editInfo;

    LocationUpdateListener(UriRecord$UriAndPosterRecordEditInfo editInfo) {
        this.editInfo = editInfo;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix refreshes the fields, even one at the same position as the last.
        UriRecord$UriAndPosterRecordEditInfo.updateLocationFields(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
