/*
 * Rebuilds the edit info's SMS or mail link each time a watched field changes, choosing the scheme
 * by the edit info's link type.
 */
package com.ralvelor.nfc.ndef.record;

import android.net.Uri;
import android.widget.EditText;

/**
 * Builds the sms: or mailto: link from the recipient, body and (for mail) subject fields.
 */
class FieldWatcher extends UriEditWatcher {
    private final EditText to;
    private final EditText body;
    private final EditText subject;

    FieldWatcher(UriRecord$UriAndPosterRecordEditInfo editInfo, EditText to, EditText body, EditText subject) {
        super(editInfo);
        this.to = to;
        this.body = body;
        this.subject = subject;
    }

    @Override
    void update() {
        String bodyText = body.getText().toString();
        if (UriType.SMS.equals(editInfo.type)) {
            // The body is added only when it is non-empty; to "123" with body "hi there" gives
            // "sms:123?body=hi%20there".
            editInfo.uri = "sms:" + to.getText() + (bodyText.isEmpty() ? "" : "?body=" + Uri.encode(bodyText));
        } else {
            // Without a subject field the subject is empty, yet still written, giving
            // "?subject=&body=...".
            String subjectText = subject == null ? "" : subject.getText().toString();
            editInfo.uri = "mailto:" + to.getText() + "?subject=" + Uri.encode(subjectText) + "&body=" + Uri.encode(bodyText);
        }
    }
}
