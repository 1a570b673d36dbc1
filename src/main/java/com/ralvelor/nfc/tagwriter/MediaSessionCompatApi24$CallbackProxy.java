package com.ralvelor.nfc.tagwriter;

/**
 * The tag variants the bundled ISO 15693 driver tells apart (PlaybackStateCompatApi22.notify_6
 * reads them from the UID); getServiceComponent is a tag it does not know.
 */
public enum MediaSessionCompatApi24$CallbackProxy {
    unsubscribe, getItem, sendCustomAction, MediaBrowserCompat$ConnectionCallback, setCallbacksMessenger,
    getNotifyChildrenChangedOptions, handleMessage, MediaBrowserCompat$CallbackHandler, onConnected,
    onConnectionSuspended, onConnectionFailed, getServiceComponent;

    public String INotificationSideChannel() {
        return name();
    }
}
