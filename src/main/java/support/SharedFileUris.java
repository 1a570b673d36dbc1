package support;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Content URIs for files the app shares with other apps, through the file provider of the given authority. */
public final class SharedFileUris {
    private SharedFileUris() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
