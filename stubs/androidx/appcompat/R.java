package androidx.appcompat;

/**
 * Stand-in for the androidx.appcompat library's R class, which is not served here: only the
 * styleable that o.CompatPopupWindow reads, pointing at the platform's own attributes.
 */
public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] PopupWindow = {android.R.attr.popupBackground, android.R.attr.overlapAnchor};
        public static final int PopupWindow_android_popupBackground = 0;
        public static final int PopupWindow_overlapAnchor = 1;
    }
}
