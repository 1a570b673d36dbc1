/*
 * Holds four package-visible byte arrays, each assigned exactly once in the static initializer
 * after prepare runs; all four are created with length zero.
 */
package com.ralvelor.nfclib.ultralight;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public class UltralightAESConstants {
   static final byte[] keyA;
   static final byte[] keyB;
   static final byte[] keyC;
   static final byte[] keyD;

   static {
      prepare();
      ViewConfiguration.getTapTimeout();
      Drawable.resolveOpacity(0, 0);
      SystemClock.uptimeMillis();
      View.MeasureSpec.getSize(0);
      View.getDefaultSize(0, 0);
      ViewConfiguration.getGlobalActionKeyTimeout();
      ViewConfiguration.getMinimumFlingVelocity();
      AndroidCharacter.getMirror('0');
      ViewConfiguration.getZoomControlsTimeout();
      android.os.Process.getThreadPriority(0);
      TextUtils.indexOf("", '0', 0, 0);
      ExpandableListView.getPackedPositionType(0L);
      View.MeasureSpec.getSize(0);
      // Final static fields must be assigned in this block; each gets its own zero-length array,
      // so the four are distinct objects.
      keyA = new byte[0];
      keyB = new byte[0];
      keyC = new byte[0];
      keyD = new byte[0];
      int step = 111 % 128;
      int parity = 111 % 2;
   }

   static void prepare() {
   }
}
