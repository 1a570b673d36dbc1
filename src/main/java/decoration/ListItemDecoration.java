package decoration;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration of the licence list (oss/LicenseActivity); the rows draw their own alternating
 * background, so it adds nothing of its own.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    public ListItemDecoration(Context context) {
    }
}
