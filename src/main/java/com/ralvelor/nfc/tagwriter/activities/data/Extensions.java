/*
 * Loads extension-to-MIME-type pairs from a string array resource and answers lookups by
 * extension.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.content.Context;

import com.ralvelor.nfc.tagwriter.R;

import java.util.HashMap;

public class Extensions {

    private static HashMap<String, String> MIME_TYPE_BY_EXTENSION_MAP = new HashMap<String, String>();

    public Extensions(Context context){
        String[] extensions = context.getResources().getStringArray(R.array.extension);
        for(String extension:extensions){
            // Each entry has the form extension|#|mimeType; the map is static, so every instance
            // shares it and a later construction overwrites equal keys.
            String[] extensionSet = extension.split("\\|#\\|");
            MIME_TYPE_BY_EXTENSION_MAP.put(extensionSet[0],extensionSet[1]);
        }
    }

    public String getMimeType(String extension){
        return MIME_TYPE_BY_EXTENSION_MAP.get(extension);
    }
}
