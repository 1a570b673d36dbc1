/*
 * Shows a numeric field and a format button, both built in code; a size that parses starts
 * WriterActivity for a result, and whatever comes back is passed on unchanged as this screen
 * closes. The size travels as an int extra under APPLICATION_SIZE, with repeating write on and
 * confirmation taken from the overwrite setting.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvelor.nfc.tagwriter.R;

/**
 * Erase and format as NDEF, "Yes" in EraseActivity: asks for the size of the NDEF file to create on a
 * DESFire card, then formats with WriterActivity (FORMAT_AS_NDEF, size in APPLICATION_SIZE) and hands
 * the writer's result back.
 */
public class UserDefinedDESFireNDEFFileSizeActivity extends CustomBaseActivity {

    /**
     * Extra key under which the typed size is passed to the writer as an int.
     */
    public static final String APPLICATION_SIZE = "com.ralvelor.nfc.tagwriter.application_size";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText size = new EditText(this);
        // Brings up a digits keyboard; an empty field still reaches the parse below.
        size.setInputType(InputType.TYPE_CLASS_NUMBER);
        size.setHint("NDEF file size (bytes)");
        Button format = new Button(this);
        format.setText(R.string.confirm_content_ndef_format_ok_button);
        format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserDefinedDESFireNDEFFileSizeActivity.this, WriterActivity.class);
                i.setAction("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF");
                i.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", true);
                // Confirmation is on for ASK and ALWAYS and off only for NEVER.
                i.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", TagWriterPreferences.getConfirmOverwrite(
                        UserDefinedDESFireNDEFFileSizeActivity.this) != TagWriterPreferences.OverwriteOptions.NEVER);
                // An empty field or a number beyond int range throws here; the error is shown on
                // the field and the writer is not started.
                try {
                    i.putExtra(APPLICATION_SIZE, Integer.parseInt(size.getText().toString()));
                } catch (NumberFormatException e) {
                    size.setError("Enter a size in bytes");
                    return;
                }
                startActivityForResult(i, 0);
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(size);
        layout.addView(format);
        setContentView(layout);
        setActionBarTitle(R.string.dashboard_erase_and_format_as_NDEF);
        setActionBarUp(true);
    }

    /**
     * The request code is not checked because request 0 is the only one this screen starts; the
     * writer's result code and data, including a cancel, go back to the caller and this screen
     * closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
