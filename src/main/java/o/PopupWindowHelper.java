package o;

import android.os.Build;
import android.widget.PopupWindow;

/**
 * PopupWindow settings that the platform has from API 23 on; older platforms skip them.
 */
final class PopupWindowHelper {
    private PopupWindowHelper() {
    }

    static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        if (Build.VERSION.SDK_INT >= 23) {
            popupWindow.setOverlapAnchor(overlapAnchor);
        }
    }
}
