/*
 * Plays the app's start as a runnable test. It brings up the content providers, opens the launcher
 * activity and follows the activity each screen starts until one starts none. It then taps any
 * named entries, delivers a tag intent if asked, and prints and draws the screen it reached. The
 * controller field always belongs to the current screen, because the screen only changes through
 * open, and newIntent relies on that.
 */
package com.ralvelor.nfc.tagwriter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;
import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start: launches the manifest's launcher activity on the phone that Robolectric plays,
 * follows the screens it hands on to until one stays (the main screen), prints the texts that screen
 * shows and saves it as target/start.png. Options:
 * -Dstart.menu="Write,New dataset" taps these entries in turn (list rows, buttons or options-menu items,
 * by their text), each on the screen the last one opened;
 * -Dstart.tag=213|215|216 then presents the NTAG stand-in tag (stubs/) to the screen reached.
 * Run: mvn -B test -Dtest=Start [-Dstart.menu=...] [-Dstart.tag=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private ActivityController<? extends Activity> controller;

    @Test
    public void start() throws Exception {
        NfcStandIn.enableNfc();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the system creates the app's content providers on the main thread when the app starts
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers) {
            RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("the manifest names no launcher activity", launch);
        Activity screen = open(launch);
        String menu = System.getProperty("start.menu", "");
        // An empty property yields no entries; otherwise each comma-separated entry is trimmed and
        // tapped on the screen the previous tap led to.
        for (String entry : menu.isEmpty() ? new String[0] : menu.split(",")) {
            screen = pick(screen, entry.trim());
        }
        String model = System.getProperty("start.tag");
        if (model != null) {
            // The tag intent goes to the current screen through its controller, as a new intent
            // would reach a running activity.
            controller.newIntent(new Ntag21xStandIn(Integer.parseInt(model), true).discoveryIntent());
            screen = follow(screen);
        }
        show(screen);
        assertFalse(screen.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the decor view is attached
        // before anything is read.
        controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return follow(controller.get());
    }

    /** Goes on to the screen the current one started, as the system would show it on top. */
    private Activity follow(Activity screen) throws Exception {
        // Advancing the main looper by two seconds lets delayed posts run, such as a timer that
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each start is followed once; the
        // recursion ends at a screen that started nothing, or only an intent without a component.
        return next == null || next.getComponent() == null ? screen : open(next);
    }

    private Activity pick(Activity screen, String entry) throws Exception {
        for (TextView view : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (entry.contentEquals(view.getText())) {
                View row = view;
                // Climbs from the matched text to the child of the nearest AdapterView, stopping
                // at the view root, whose parent is not a View.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    // A list row is clicked through the list, so its OnItemClickListener gets the
                    // row's position and id.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                return follow(screen);
            }
        }
        // No visible text matched, so the options menu is built into a RoboMenu and searched by
        // title; a text match always wins over a menu item with the same title.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (entry.contentEquals(item.getTitle())) {
                screen.onOptionsItemSelected(item);
                return follow(screen);
            }
        }
        throw new AssertionError("no entry \"" + entry + "\" on " + screen.getClass().getSimpleName());
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        // A hidden or gone view is skipped with all its children. The rest is walked depth-first,
        // keeping only TextViews with text, which includes Buttons.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        for (TextView view : texts(root, new ArrayList<>())) {
            System.out.println(view.getText());
        }
        // Only the latest dialog is printed, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println(view.getText());
            }
        }
        // The bitmap takes the decor view's size, and createBitmap rejects a width or height of 0,
        // so the root must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
