package com.ralvelor.nfc.tagwriter;

/**
 * A card-emulation handler (AppCompatActivity extends it); it adds no member of its own.
 */
public interface onMenuItemSelected {
}
