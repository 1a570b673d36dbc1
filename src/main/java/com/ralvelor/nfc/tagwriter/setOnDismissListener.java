package com.ralvelor.nfc.tagwriter;

/**
 * The logger of the bundled ISO 15693 tag driver.
 */
public interface setOnDismissListener {

    /**
     * Log levels; the driver logs its trace at INotificationSideChannel (debug).
     */
    enum cancelAll {
        INotificationSideChannel
    }

    void notify(cancelAll level, String tag, String message);

    void cancelAll(cancelAll level, String tag, String message, Throwable error);
}
