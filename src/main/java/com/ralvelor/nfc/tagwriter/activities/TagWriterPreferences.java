/*
 * Builds the settings screen in code, one preference per key, and offers static getters and
 * setters over the same default SharedPreferences. Check boxes store booleans, while text and list
 * preferences store strings, so number parses numeric settings back and valueOf parses enum
 * settings from the stored constant name. The defaults given on the screen match the getters'
 * fallbacks, except for the auto-launch flags, whose getter default comes from the caller. History
 * type, default record count and version have no screen entry, so their getters' defaults apply
 * until something writes those keys.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * The settings screen (options menu "Settings") and the static getters the app reads them through.
 * Every setting lives in the default SharedPreferences under the key named here.
 */
public class TagWriterPreferences extends PreferenceActivity {

    /** Set when the app language changed, so each screen rebuilds its options menu on resume. */
    public static boolean bLanguageChanged = false;

    /** Whether the writer shows the tag's old content before overwriting it. */
    public enum OverwriteOptions {
        /**
         * Stored by name, and getConfirmMode maps each constant to the OverwritePolicy constant of
         * the same name, so the two enums must keep identical names.
         */
        ALWAYS, NEVER, ASK
    }

    /** What to do with content read from a QR code; ordinals 1-4 are read by ScanQRCodeActivity. */
    public enum QrCodeActionOptions {
        /**
         * Stored by constant name, so a saved choice survives reordering, but reordering would
         * shift the ordinals that are read elsewhere.
         */
        ASK, LAUNCH, WRITE, NEW, NEWEDIT
    }

    /** What to do with content shared by another app; same ordinals as QrCodeActionOptions. */
    public enum ExternalInvocationActionOptions {
        ASK, LAUNCH, WRITE, NEW, NEWEDIT
    }

    /**
     * Keys shared by the screen and the getters; HISTORY_TYPE, DEFAULT_RECORD_COUNT and VERSION
     * appear only in the getters.
     */
    private static final String HISTORY_SIZE = "history_size";
    private static final String HISTORY_TYPE = "history_type";
    private static final String DEFAULT_RECORD_COUNT = "default_record_count";
    private static final String BACKUP_ON_VIEW = "backup_on_view";
    private static final String BACKUP_OVERWRITTEN = "backup_overwritten";
    private static final String AUTO_BACKUP = "auto_backup";
    private static final String MAX_BACKUP_NUMBER = "max_backup_number";
    private static final String CONFIRM_OVERWRITE = "confirm_overwrite";
    private static final String IMPLICIT_FORMAT = "implicit_format";
    private static final String ADD_LAUNCH_APP = "add_launch_app";
    private static final String DEFAULT_LAUNCH_APP = "default_launch_app";
    private static final String PASSWORD = "password";
    private static final String QR_CODE_ACTION = "qr_code_action";
    private static final String EXTERNAL_INVOCATION_ACTION = "external_invocation_action";
    /**
     * A prefix: the screen and the shouldDoAutoLaunch getters append a content type to it, giving
     * keys such as auto_launch_wifi.
     */
    private static final String AUTO_LAUNCH = "auto_launch_";
    private static final String DIRECT_SMS = "direct_sms";
    private static final String DIRECT_CALL = "direct_call";
    private static final String BLOCK_USSD = "block_ussd";
    private static final String SOUND = "sound";
    private static final String VIBRATION = "vibration";
    private static final String FORCE_PORTRAIT = "force_portrait";
    private static final String COUNTERS = "counters";
    private static final String PLACEHOLDERS = "placeholders";
    private static final String VERSION = "version";

    /**
     * When a preference is added with its key, it takes its stored value, or stores its own
     * default if the key has none, so opening this screen once fills in every listed key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every entry below is added to this one screen in the order listed.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        add(screen, choice(OverwriteOptions.values(), OverwriteOptions.ASK), CONFIRM_OVERWRITE, "Confirm overwriting a tag");
        add(screen, check(true), IMPLICIT_FORMAT, "Format blank tags when writing");
        add(screen, text("100"), HISTORY_SIZE, "Datasets kept in the history");
        add(screen, check(false), BACKUP_ON_VIEW, "Save read tags to My datasets");
        add(screen, check(true), BACKUP_OVERWRITTEN, "Save overwritten content to My datasets");
        add(screen, check(false), AUTO_BACKUP, "Back up the history regularly");
        add(screen, text("5"), MAX_BACKUP_NUMBER, "Backup files kept");
        add(screen, choice(QrCodeActionOptions.values(), QrCodeActionOptions.ASK), QR_CODE_ACTION, "QR code content");
        add(screen, choice(ExternalInvocationActionOptions.values(), ExternalInvocationActionOptions.ASK),
                EXTERNAL_INVOCATION_ACTION, "Content shared by other apps");
        add(screen, check(false), ADD_LAUNCH_APP, "Add a launch-app record");
        add(screen, text(""), DEFAULT_LAUNCH_APP, "Package of the app to launch");
        add(screen, text("FFFFFFFF"), PASSWORD, "Tag password (8 hex digits)");
        // One check box per content type, keyed auto_launch_bluetooth through auto_launch_geo;
        // each stores false when first shown, and from then on the default passed to the
        // shouldDoAutoLaunch getters no longer applies.
        for (String type : new String[] {"bluetooth", "wifi", "sms", "email", "tel", "http", "file", "geo"}) {
            add(screen, check(false), AUTO_LAUNCH + type, "Launch " + type + " content");
        }
        add(screen, check(false), DIRECT_SMS, "Send SMS directly");
        add(screen, check(false), DIRECT_CALL, "Call directly");
        add(screen, check(true), BLOCK_USSD, "Block USSD codes");
        add(screen, check(true), SOUND, "Sound");
        add(screen, check(true), VIBRATION, "Vibration");
        add(screen, check(false), FORCE_PORTRAIT, "Portrait only");
        add(screen, check(false), COUNTERS, "Counters in content");
        add(screen, check(false), PLACEHOLDERS, "Replace placeholders");
        setPreferenceScreen(screen);
    }

    /**
     * The key is set before the preference joins the screen, because the stored value and the
     * default are looked up under that key at that moment; the title is plain text, not a
     * resource.
     */
    private static void add(PreferenceScreen screen, Preference preference, String key, String title) {
        preference.setKey(key);
        preference.setTitle(title);
        screen.addPreference(preference);
    }

    private CheckBoxPreference check(boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setDefaultValue(defaultValue);
        return preference;
    }

    /**
     * EditTextPreference keeps its text as a string, so numeric defaults are given as strings and
     * are read back through number.
     */
    private EditTextPreference text(String defaultValue) {
        EditTextPreference preference = new EditTextPreference(this);
        preference.setDefaultValue(defaultValue);
        return preference;
    }

    /**
     * Entries and entry values are both the constant names, so the list shows the names and stores
     * exactly the strings that valueOf in the getters expects.
     */
    private ListPreference choice(Enum<?>[] values, Enum<?> defaultValue) {
        ListPreference preference = new ListPreference(this);
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        preference.setEntries(names);
        preference.setEntryValues(names);
        preference.setDefaultValue(defaultValue.name());
        return preference;
    }

    /**
     * Every getter and setter goes through the default shared preferences, the same store that the
     * screen's preferences persist to.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads a string setting as an int. For example, " 50 " trims to 50, while "", "abc" or
     * "99999999999" (beyond int) throw NumberFormatException and return the default; negative
     * numbers are returned as typed. Values must be stored as strings, as the text preferences and
     * setVersion do.
     */
    private static int number(Context context, String key, int defaultValue) {
        try {
            return Integer.parseInt(prefs(context).getString(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getHistorySize(Context context) {
        return number(context, HISTORY_SIZE, 100);
    }

    /**
     * No screen entry writes this key, so it reads 0 unless other code has stored a value.
     */
    public static int getHistoryType(Context context) {
        return number(context, HISTORY_TYPE, 0);
    }

    public static int getDefaultRecordCount(Context context) {
        return number(context, DEFAULT_RECORD_COUNT, 10);
    }

    /**
     * Parsed as an int and then widened to long, so the result cannot exceed Integer.MAX_VALUE;
     * larger text gives 5.
     */
    public static long getMaxBackupNumber(Context context) {
        return number(context, MAX_BACKUP_NUMBER, 5);
    }

    public static int getVersion(Context context) {
        return number(context, VERSION, 0);
    }

    /**
     * Stored as a string so that number can read it back in getVersion; apply updates the
     * in-memory values at once and writes to disk in the background.
     */
    public static void setVersion(Context context, int version) {
        prefs(context).edit().putString(VERSION, String.valueOf(version)).apply();
    }

    public static boolean shouldBackupOnView(Context context) {
        return prefs(context).getBoolean(BACKUP_ON_VIEW, false);
    }

    public static boolean shouldBackupOverwritten(Context context) {
        return prefs(context).getBoolean(BACKUP_OVERWRITTEN, true);
    }

    public static boolean shouldAutoBackup(Context context) {
        return prefs(context).getBoolean(AUTO_BACKUP, false);
    }

    /**
     * valueOf throws IllegalArgumentException for a string that is not an OverwriteOptions name;
     * the screen's list stores only names, and the default is used only while the key is absent.
     */
    public static OverwriteOptions getConfirmOverwrite(Context context) {
        return OverwriteOptions.valueOf(prefs(context).getString(CONFIRM_OVERWRITE, OverwriteOptions.ASK.name()));
    }

    /**
     * Converts by name, mapping ALWAYS, NEVER and ASK one to one, which depends on both enums
     * keeping the same constant names.
     */
    public static OverwritePolicy getConfirmMode(Context context) {
        return OverwritePolicy.valueOf(getConfirmOverwrite(context).name());
    }

    public static boolean isImplicitFormatEnabled(Context context) {
        return prefs(context).getBoolean(IMPLICIT_FORMAT, true);
    }

    public static boolean getAddLaunchApp(Context context) {
        return prefs(context).getBoolean(ADD_LAUNCH_APP, false);
    }

    public static String getDefaultLaunchApp(Context context) {
        return prefs(context).getString(DEFAULT_LAUNCH_APP, "");
    }

    /**
     * Returned as stored, without a check of length or hex digits; only the screen title asks for
     * 8 hex digits.
     */
    public static String getPassword(Context context) {
        return prefs(context).getString(PASSWORD, "FFFFFFFF");
    }

    /**
     * Same name-based parse as getConfirmOverwrite, with ASK when the key is absent.
     */
    public static QrCodeActionOptions getQRCodeAction(Context context) {
        return QrCodeActionOptions.valueOf(prefs(context).getString(QR_CODE_ACTION, QrCodeActionOptions.ASK.name()));
    }

    /**
     * Stores the constant's name, which is the form that getQRCodeAction parses back.
     */
    public static void setQRCodeAction(Context context, QrCodeActionOptions action) {
        prefs(context).edit().putString(QR_CODE_ACTION, action.name()).apply();
    }

    public static ExternalInvocationActionOptions getExternalInvocationAction(Context context) {
        return ExternalInvocationActionOptions.valueOf(
                prefs(context).getString(EXTERNAL_INVOCATION_ACTION, ExternalInvocationActionOptions.ASK.name()));
    }

    public static void setExternalInvocationAction(Context context, ExternalInvocationActionOptions action) {
        prefs(context).edit().putString(EXTERNAL_INVOCATION_ACTION, action.name()).apply();
    }

    /**
     * The caller's default applies only while the key is unset, which means until the settings
     * screen has stored false for it or other code has written it.
     */
    public static boolean shouldDoAutoLaunchBluetooth(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "bluetooth", defaultValue);
    }

    public static boolean shouldDoAutoLaunchWifi(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "wifi", defaultValue);
    }

    public static boolean shouldDoAutoLaunchSms(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "sms", defaultValue);
    }

    public static boolean shouldDoAutoLaunchEmail(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "email", defaultValue);
    }

    public static boolean shouldDoAutoLaunchTel(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "tel", defaultValue);
    }

    public static boolean shouldDoAutoLaunchHttp(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "http", defaultValue);
    }

    public static boolean shouldDoAutoLaunchFile(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "file", defaultValue);
    }

    public static boolean shouldDoAutoLaunchGeo(Context context, boolean defaultValue) {
        return prefs(context).getBoolean(AUTO_LAUNCH + "geo", defaultValue);
    }

    /**
     * These boolean getters use the same defaults as the check boxes on the screen, so a setting
     * reads the same before and after the screen first stores it.
     */
    public static boolean isDirectSmsEnabled(Context context) {
        return prefs(context).getBoolean(DIRECT_SMS, false);
    }

    public static boolean isDirectCallEnabled(Context context) {
        return prefs(context).getBoolean(DIRECT_CALL, false);
    }

    public static boolean shouldBlockUSSDMessages(Context context) {
        return prefs(context).getBoolean(BLOCK_USSD, true);
    }

    public static boolean isSoundEnabled(Context context) {
        return prefs(context).getBoolean(SOUND, true);
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getBoolean(VIBRATION, true);
    }

    public static boolean shouldForcePortraitMode(Context context) {
        return prefs(context).getBoolean(FORCE_PORTRAIT, false);
    }

    public static boolean countersEnabled(Context context) {
        return prefs(context).getBoolean(COUNTERS, false);
    }

    public static boolean isPlaceholderReplacementEnabled(Context context) {
        return prefs(context).getBoolean(PLACEHOLDERS, false);
    }
}
