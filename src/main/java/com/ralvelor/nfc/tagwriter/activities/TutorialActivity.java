package com.ralvelor.nfc.tagwriter.activities;

/**
 * Options menu "Tutorial": the general help page (HelpActivity's page when no help-page is given).
 */
public class TutorialActivity extends HelpActivity {
}
