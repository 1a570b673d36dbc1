/*
 * Popup window that reads the overlapAnchor and popupBackground attributes from a style when built
 * and applies them. Both constructors pass their style arguments to init. init sets overlap only
 * when the attribute is present, and sets the background to whatever drawable the style yields. As
 * ANCHOR_OFFSET_ENABLED is fixed false, overlap requests go to PopupWindowHelper, and the show and
 * update overrides pass their offsets through unchanged.
 */
package o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.R;

class CompatPopupWindow extends PopupWindow {
  // When set, anchor overlap is emulated by shifting the vertical offset.
  private static final boolean ANCHOR_OFFSET_ENABLED;
  private boolean anchorOverlapped;

  static {
      ANCHOR_OFFSET_ENABLED = false;
  }

  public CompatPopupWindow(Context context, AttributeSet attributeSet, int n) {
    super(context, attributeSet, n);
    // The three-argument form has no style resource, so 0 is passed as the default style.
    init(context, attributeSet, n, 0);
  }

  public CompatPopupWindow(Context context, AttributeSet attributeSet, int n, int n2) {
    super(context, attributeSet, n, n2);
    init(context, attributeSet, n, n2);
  }

  private void init(Context context, AttributeSet attributeSet, int n, int n2) {
    StyledAttributes attributes = StyledAttributes.obtain(context, attributeSet, R.styleable.PopupWindow, n, n2);
    if (attributes.hasValue(R.styleable.PopupWindow_overlapAnchor)) {
      this.setOverlapAnchorCompat(attributes.getBoolean(R.styleable.PopupWindow_overlapAnchor, false));
    }
    this.setBackgroundDrawable(attributes.getDrawable(R.styleable.PopupWindow_android_popupBackground));
    attributes.recycle();
  }

  @Override
  public void showAsDropDown(View view, int n, int n2) {
    if (ANCHOR_OFFSET_ENABLED && this.anchorOverlapped) {
      // When emulation is on, subtracting the anchor height lifts the popup onto the anchor: a
      // 48-pixel anchor with offset 10 gives -38.
      n2 -= view.getHeight();
    }
    super.showAsDropDown(view, n, n2);
  }

  @Override
  public void showAsDropDown(View view, int n, int n2, int n3) {
    if (ANCHOR_OFFSET_ENABLED && this.anchorOverlapped) {
      n2 -= view.getHeight();
    }
    super.showAsDropDown(view, n, n2, n3);
  }

  @Override
  public void update(View view, int n, int n2, int n3, int n4) {
    if (ANCHOR_OFFSET_ENABLED && this.anchorOverlapped) {
      n2 -= view.getHeight();
    }
    super.update(view, n, n2, n3, n4);
  }

  private void setOverlapAnchorCompat(boolean bl) {
    if (!ANCHOR_OFFSET_ENABLED) {
      PopupWindowHelper.setOverlapAnchor(this, bl);
    } else {
      this.anchorOverlapped = bl;
    }
  }
}
