package com.ralvelor.nfc.tagwriter.activities;

/**
 * Options menu "Terms and notices": the licence agreement, with its button to the open-source
 * licences; accepting or going back only closes it.
 */
public class TagWriterTermsNotices extends ConfirmLicenseActivity {
}
