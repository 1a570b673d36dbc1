package o;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Layout direction of a locale: 0 left to right, 1 right to left (the View constants).
 */
final class LayoutDirections {
    private LayoutDirections() {
    }

    static int fromLocale(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
