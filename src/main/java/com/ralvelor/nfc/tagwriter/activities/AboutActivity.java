/*
 * Shows the about screen. onCreate switches off the NFC check and inflates the layout. It then
 * fills the title, the text views that hold links and a device summary, and after that the app and
 * NFC library version labels. onResume applies the portrait-lock preference and, when local tag
 * sharing is on and a shared tag is stored, shares that tag's NDEF message through foreground
 * dispatch. onPause stops that sharing, so sharing runs only while this screen is resumed.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfclib.NxpNfcLib;

public class AboutActivity extends CustomBaseActivity {

    // -----------------------------------------------------------------------
    // CustomBaseActivity extension methods
    // -----------------------------------------------------------------------
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // switch off NFC events
        setDoNfcCheck(false);

        // initScreen has to run before fillVersionInfo because it calls setContentView, and the
        // version TextViews are looked up by id in that layout; in the other order findViewById
        // would find no views.
        initScreen();

        this.fillVersionInfo();

        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    // -----------------------------------------------------------------------
    // private helper methods
    // -----------------------------------------------------------------------

    private void fillVersionInfo() {
        // Each label comes from a format resource with one argument; if the package lookup throws,
        // both labels get an empty argument, including the SDK label even though the SDK version
        // does not come from the package.
        String strNfclibVersion;
        String strAppVerison;
       try {
           // The package is looked up by a fixed name rather than getPackageName(); the metadata
           // requested by GET_META_DATA is not read here.
           final PackageInfo pkgInfo = getPackageManager().getPackageInfo("com.ralvelor.nfc.tagwriter",
                   PackageManager.GET_META_DATA);

           strAppVerison = String.format(
                   getResources().getString(R.string.about_dialog_app_version), pkgInfo.versionName);

           strNfclibVersion = String.format(
                   getResources().getString(R.string.about_dialog_app_sdk_version),
                   NxpNfcLib.getSDKVersion());

       } catch (final PackageManager.NameNotFoundException ex) {

            strAppVerison = String.format(
                    getResources().getString(R.string.about_dialog_app_version), "");

            strNfclibVersion = String.format(
                    getResources().getString(R.string.about_dialog_app_sdk_version), "");
        }

        final TextView tvAppVersion = (TextView) findViewById(R.id.aboutVersion);
        final TextView tvFrameworkVersion = (TextView) findViewById(R.id.aboutSDKVersion);

        tvAppVersion.setText(strAppVerison);
        tvFrameworkVersion.setText(strNfclibVersion);

    }

    private void initScreen() {
        setContentView(R.layout.about);

        setIgnoreNfcEvent(true);

        setActionBarTitle(R.string.about_dialog_title);
        setActionBarUp(true);

        final TextView tvTitle = (TextView) findViewById(R.id.aboutTitle);
        getString(R.string.product_pro);
        tvTitle.setText(R.string.about_dialog_header_text_pe);

        // pInfo stays null when the lookup throws, so the version falls back to an empty string
        // instead of dereferencing null.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();

        }
        final String version = (pInfo != null) ? pInfo.versionName : "";

        final TextView tvText = (TextView) findViewById(R.id.aboutText);
        // sb joins the app version, manufacturer and model, Android release and ROM display build
        // into one string, which is then substituted for %s placeholders below.
        final StringBuilder sb = new StringBuilder();
        final String sVersion = ("TagWriter Version : " + version);
        sb.append(sVersion );
        final String sDeviceModel = "%0ADevice Model : " + Build.MANUFACTURER + " ( "
            + Build.MODEL + " )%0A";
        sb.append(sDeviceModel);

        final String sAndroidOsVersion = "Android OS Version : " + Build.VERSION.RELEASE;

        sb.append(sAndroidOsVersion);
        final String sROMBuild = "%0AROM build: " + Build.DISPLAY;
        sb.append(sROMBuild);
        // Html.fromHtml parses the anchor tags into link spans; the setMovementMethod call that
        // follows is what makes those links respond to taps.
        tvText.setText(
            Html.fromHtml(
                (("© 2019–2025, Example Corp.\n" +
                    "        (Nasdaq:\u00A0EXMP), <a href=\"http://www.company.example\">" +
                    "www.company.example</a><br><br><a" + "\n" +
                    "        href=\"http://www.nearfieldcommunication.com/\">" +
                    "For information about NFC tap here.</a><br><br><a" + "\n" +
                    "        href=\"https://community.company.example/t5/TapLinx-SDK-TagWriter-and/gh-p/60618\">" +
                    "For" + "\n" +
                    "        support requests tap here.</a> ")
                    .replace("%s", sb.toString()))));
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView tvAlsoAvailable = (TextView) findViewById(R.id.aboutAlsoAvailable);
        tvAlsoAvailable.setText(Html.fromHtml(getString(R.string.about_dialog_also_available_text)));
        tvAlsoAvailable.setMovementMethod(LinkMovementMethod.getInstance());

        final TextView tvDescription = (TextView) findViewById(R.id.aboutDesription);
        // Any %s in the description resource is replaced by the device summary in sb before the
        // HTML is parsed.
        tvDescription.setText(
            Html.fromHtml(getString(R.string.about_dialog_description_text)
                                                                     .replace("%s", sb.toString())));
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());

        fitSystemWindow(findViewById(R.id.rootView));

    }

    @Override
    protected void onResume(){
        super.onResume();
        // The preference is read again on every resume, so a change made elsewhere takes effect on
        // return; UNSPECIFIED hands orientation back to the system.
        if(TagWriterPreferences.shouldForcePortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The non-null check on the stored tag guards the getNdefMessage call below.
        if(AppStore.get().getLocalTagShareEnabled(this) &&
                AppStore.get().getLastSharedTag(this)  != null){

            ForegroundDispatch.shareTagForeground(
                    this, AppStore.get().getLastSharedTag(this).getNdefMessage());
        }


    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the share started in onResume, so the tag is offered only between resume and
        // pause.
        ForegroundDispatch.stopTagSharing(this);
    }

}
