/*
 * Helpers that let the tests drive the app's screens through Robolectric as a user would, and read
 * back what those screens show. open builds and fully sets up an activity from an intent, then
 * advances the main looper; tap, tapRow and follow all call idle after acting, so posted work has
 * run before a test asserts. The texts helpers walk the view tree of a screen, a view or the
 * latest dialog, collecting visible text in tree order.
 */
package com.ralvelor.nfc.tagwriter.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives the screens as a user does: open, tap, follow the screen that was started. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        // Moves the paused main looper's clock on by two seconds, running every task posted or
        // delayed within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, since the activity class is loaded from its
        // class name; setup() then takes the activity through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(
                (Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        idle();
        return screen;
    }

    /** The screen the given one started last; fails when it started none. */
    static Intent started(Activity screen) {
        // Each call takes the started intent off the shadow's queue, so a second call returns the
        // one started before it, or fails.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(screen.getClass().getSimpleName() + " started no screen", next);
        return next;
    }

    static <T extends Activity> ActivityController<T> follow(Activity screen) throws ClassNotFoundException {
        return open(started(screen));
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Waits (real time, up to 10 s) until the list has rows: some lists are filled by a worker thread. */
    static void awaitRows(ListView list) {
        long deadline = System.currentTimeMillis() + 10000;
        // Stops when rows appear or after ten real seconds, without failing; tapRow then reports
        // the missing row.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Taps the list row that shows the text. */
    static void tapRow(ListView list, String text) {
        awaitRows(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view from the adapter, not the one on screen, so its texts can be
            // matched even before layout.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when no dialog was shown or the latest one has been dismissed.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> found) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static ParsedNdefMessage[] message(String uri) {
        // A one-element array holding a single parsed URI record, the form the screens' message
        // extras take.
        return new ParsedNdefMessage[] {NdefMessageParser.parse(new NdefMessage(NdefRecord.createUri(uri)))};
    }

    /** Another app's data that the tests only query: the other calls change nothing. */
    abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            // Every write returns nothing or zero changed rows; subclasses supply onCreate and
            // query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
