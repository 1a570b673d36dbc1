package androidx.fragment.app;

import android.content.Intent;

/**
 * Stand-in for androidx.fragment's Fragment (Google's Maven repository is out of reach here): the
 * members ZXing's IntentIntegrator calls when it is given a fragment. The app shows no fragments and
 * hands IntentIntegrator an activity; like a fragment never attached, this one has no activity.
 */
public class Fragment {

    public final FragmentActivity getActivity() {
        return null;
    }

    public void startActivity(Intent intent) {
        throw new IllegalStateException("Fragment " + this + " not attached to an activity");
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        throw new IllegalStateException("Fragment " + this + " not attached to an activity");
    }
}
