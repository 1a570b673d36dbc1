package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment's FragmentActivity (Google's Maven repository is out of reach
 * here): the type ZXing's IntentIntegrator names.
 */
public class FragmentActivity extends Activity {
}
