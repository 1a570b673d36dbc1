/*
 * Walks R.layout by reflection and inflates each layout into a throwaway FrameLayout, collecting
 * every failure so that one run reports all broken layouts.
 */
package com.ralvelor.nfc.tagwriter;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inflates every layout of the app once, in the app theme, inside a parent as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The app theme is applied here so that theme attributes in the layouts resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // activity_licenses holds androidx's RecyclerView, which comes with its stand-in in stubs/.
            if (field.getName().equals("activity_licenses") && !onClassPath("androidx.recyclerview.widget.RecyclerView")) {
                continue;
            }
            try {
                // Giving the parent with attachToRoot false lets layout parameters resolve as on a
                // screen without attaching the view; getInt(null) reads the static id.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // The message lists each failing layout with its exception.
        assertTrue(failed.toString(), failed.isEmpty());
    }

    /**
     * True if the class loads; Class.forName also runs its static initialiser.
     */
    private static boolean onClassPath(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
