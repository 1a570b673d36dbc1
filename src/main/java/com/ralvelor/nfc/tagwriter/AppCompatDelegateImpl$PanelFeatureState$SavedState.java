/*
 * Gathers facts about the running device and application as strings: the network country code, the
 * current date and time, the application label and package name, a stored random identifier, a
 * device name and the SDK level. Resource keys and fallback texts are not literals; decode
 * rebuilds them from numeric arguments and a static table. Every method advances two static
 * counters, checkpoint and sequence, and some methods use the parity of a step to pick a branch.
 * The instance methods need the Context given to the constructor, while the static ones read only
 * platform state.
 */
package com.ralvelor.nfc.tagwriter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.UUID;

public final class AppCompatDelegateImpl$PanelFeatureState$SavedState
{
    /**
     * Supplies the package manager, the package name and the shared preferences for the instance
     * methods; the static methods never read it.
     */
    private Context context;

    public AppCompatDelegateImpl$PanelFeatureState$SavedState(Context paramContext)
    {
        context = paramContext;
    }

    // Network country ISO code reported by the telephony service.
    public static String cancel(Activity paramActivity)
    {
        // The parity of this step picks the decode arguments for the service name: even gives
        // length 69 and flag 1, odd gives -59 and 0.
        int step = checkpoint + 55;
        sequence = step % 128;
        int length;
        int flag;
        if (step % 2 == 0)
        {
            length = 69;
            flag = 1;
        }
        else
        {
            length = -59;
            flag = 0;
        }

        TelephonyManager localTelephonyManager = (TelephonyManager) paramActivity.getSystemService(
                decode(1829370172, (byte) flag, -2075330314, length, (short) flag).intern());
        String str = localTelephonyManager.getNetworkCountryIso();
        int next = sequence + 49;
        checkpoint = next % 128;
        int nextParity = next % 2;
        return str;
    }

    // Current date and time in the default format.
    public static String INotificationSideChannel()
    {
        int step = checkpoint + 119;
        sequence = step % 128;
        int parity = step % 2;
        // Both the format and the calendar use the default locale and time zone of the JVM.
        DateFormat localDateFormat = DateFormat.getDateTimeInstance();
        Calendar localCalendar = Calendar.getInstance();
        String str = localDateFormat.format(localCalendar.getTime());
        int next = checkpoint + 125;
        sequence = next % 128;
        int nextParity = next % 2;
        return str;
    }

    // Label of this application, or a fallback text.
    public final String INotificationSideChannel$Default()
    {
        int step = checkpoint + 21;
        sequence = step % 128;
        int parity = step % 2;
        PackageManager localPackageManager = context.getPackageManager();
        ApplicationInfo localApplicationInfo = null;
        // A failed lookup leaves localApplicationInfo null, and that selects the fallback text
        // below.
        try
        {
            localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (Exception localException1)
        {
            // no application info; the fallback text is used below
        }
        CharSequence localCharSequence;
        int next;
        try
        {
            if (localApplicationInfo == null)
            {
                localCharSequence = decode(1829370179, (byte) 0, -2075330386, -55, (short) 0).intern();
                next = checkpoint + 81;
            }
            else
            {
                // getApplicationLabel returns a CharSequence, so a label that is not a String
                // fails the cast at the return and is caught there, which also gives the fallback
                // text.
                localCharSequence = localPackageManager.getApplicationLabel(localApplicationInfo);
                next = checkpoint + 13;
            }
        }
        catch (Exception localException2)
        {
            return decode(1829370179, (byte) 0, -2075330386, -55, (short) 0).intern();
        }
        sequence = next % 128;
        int nextParity = next % 2;
        try
        {
            return (String) localCharSequence;
        }
        catch (Exception localException3)
        {
            return decode(1829370179, (byte) 0, -2075330386, -55, (short) 0).intern();
        }
    }

    // Package name of this application, or a fallback text.
    public final String cancelAll()
    {
        int step = checkpoint + 55;
        sequence = step % 128;
        boolean even = step % 2 == 0;
        String str2;
        try
        {
            str2 = context.getApplicationInfo().packageName;
            if (even)
            {
                // throws NullPointerException, which leads to the fallback text
                ((AppCompatDelegateImpl$PanelFeatureState$SavedState) null).superHashCode();
            }
        }
        catch (Exception localException)
        {
            return decode(1829370179, (byte) 0, -2075330386, -55, (short) 0).intern();
        }
        int next = checkpoint + 83;
        sequence = next % 128;
        int nextParity = next % 2;
        return str2;
    }

    // Identifier kept in the shared preferences, created on first use.
    public final String cancel()
    {
        // Reads the identifier under a key built by decode, from a preference file also named by
        // decode, so later calls return the value stored by the first.
        int step = sequence + 41;
        checkpoint = step % 128;
        int parity = step % 2;
        String str2 = null;
        try
        {
            String str1 = decode(1829370187, (byte) 0, -2075330326, -45, (short) 0).intern();
            SharedPreferences localSharedPreferences = context.getSharedPreferences(str1, 0);
            String str3 = decode(1829370205, (byte) 0, -2075330326, -58, (short) 0).intern();
            str2 = localSharedPreferences.getString(str3, null);
            // Only a preference file with no stored value reaches this branch; the new UUID is
            // written before it is returned.
            if (str2 == null)
            {
                str2 = UUID.randomUUID().toString();
                SharedPreferences.Editor localEditor = localSharedPreferences.edit();
                String str5 = decode(1829370205, (byte) 0, -2075330326, -58, (short) 0).intern();
                // commit writes synchronously, and the UUID is returned whatever its boolean
                // result.
                localEditor.putString(str5, str2).commit();
                int next = checkpoint + 89;
                sequence = next % 128;
                int nextParity = next % 2;
            }
        }
        catch (Exception localException)
        {
            // keep whatever identifier was obtained so far
        }
        // Still null only when reading the preferences threw before a value was found; a UUID
        // generated before a failed write is kept.
        if (str2 == null)
        {
            int next = sequence + 45;
            checkpoint = next % 128;
            int nextParity = next % 2;
            str2 = decode(1829370210, (byte) 0, -2075330386, -48, (short) 0).intern();
        }
        return str2;
    }

    // Device name built from manufacturer and model.
    public static String notify_3()
    {
        int step = checkpoint + 31;
        sequence = step % 128;
        int parity = step % 2;
        String str1 = Build.MANUFACTURER;
        String str2 = Build.MODEL;
        // Avoids naming the maker twice: manufacturer "Maker" with model "Maker X1" gives "Maker
        // X1", while other pairs join the capitalized manufacturer, a decoded text and the model.
        if (str2.startsWith(str1))
        {
            return capitalize(str2);
        }

        str2 = capitalize(str1) + decode(1829370225, (byte) 0, -2075330394, -63, (short) 0).intern() + str2;
        int next = sequence + 11;
        checkpoint = next % 128;
        int nextParity = next % 2;
        return str2;
    }

    private static String capitalize(String paramString)
    {
        // A null argument yields an empty string.
        if (paramString != null)
        {
            int step = checkpoint + 23;
            sequence = step % 128;

            if (step % 2 == 0)
            {
                int length = paramString.length();
                // throws NullPointerException
                ((AppCompatDelegateImpl$PanelFeatureState$SavedState) null).superHashCode();
                if (length == 0)
                    return "";
            }
            else if (paramString.length() == 0)
            {
                return "";
            }

            // Only the first character changes: "abc" becomes "Abc", while "Abc" comes back as it
            // is.
            char c = paramString.charAt(0);
            boolean bool = Character.isUpperCase(c);
            if (!bool)
            {
                paramString = Character.toUpperCase(c) + paramString.substring(1);

                int next = checkpoint + 59;
                sequence = next % 128;
                int nextParity = next % 2;
            }
        }
        else return "";

        return paramString;
    }

    // Android SDK level as text.
    public static String setDefaultImpl()
    {
        int step = checkpoint + 65;
        sequence = step % 128;
        int parity = step % 2;
        // SDK_INT as decimal text, for example 33 gives "33".
        String str = Integer.toString(Build.VERSION.SDK_INT);
        int next = checkpoint + 33;
        sequence = next % 128;
        int nextParity = next % 2;
        return str;
    }

    /**
     * Rebuilds a string from its arguments and the static table. The character count is length
     * plus lengthBias, so length -55 gives 9 characters. The first character is firstChar plus
     * base, and each later one adds to the previous character the table entry plus increment,
     * XORed with key, while the index moves backward.
     */
    private static String decode(int start, byte key, int firstChar, int length, short increment)
    {
        StringBuilder builder = new StringBuilder();
        int count = length + lengthBias;
        int fromTable;
        // A sum of exactly -1 makes the count come from the table instead, and adds 1 to the
        // starting index.
        if (count == -1)
        {
            int step = sequence + 57;
            checkpoint = step % 128;
            fromTable = 1;
        }
        else
        {
            fromTable = 0;
        }

        // the length is then read from the table
        if (fromTable != 0)
        {
            int step = sequence + 11;
            checkpoint = step % 128;
            if (data != null)
            {
                int next = checkpoint + 111;
                sequence = next % 128;
                int nextParity = next % 2;
                count = (byte) (data[offset + start] + lengthBias);
            }
            else
            {
                count = (short) (((short[]) null)[offset + start] + lengthBias);
            }
        }

        // A count of zero or less yields an empty string.
        if (count > 0)
        {
            int step = checkpoint + 61;
            sequence = step % 128;
            int index;
            // The parity of the shared counter picks one of two starting-index formulas, so the
            // entries read can depend on earlier calls.
            if (step % 2 != 0)
            {
                index = start + count - 2 + offset;
            }
            else
            {
                index = (start * count >>> 5) + offset;
            }
            index += fromTable;

            // char arithmetic wraps modulo 65536, so any sum still gives one UTF-16 unit.
            char c = (char) (firstChar + base);
            builder.append(c);

            for (int i = 1; i < count; i++)
            {
                if (data != null)
                {
                    c += (byte) (data[index] + increment) ^ key;
                    index--;
                }
                else
                {
                    c += (short) (((short[]) null)[index] + increment) ^ key;
                    index--;
                }
                builder.append(c);
            }
        }

        return builder.toString();
    }

    private int superHashCode()
    {
        return super.hashCode();
    }

    /**
     * offset is added to each caller's start, for example 1829370172 plus offset gives 0, so table
     * indexes stay small; base is added to firstChar for the first character.
     */
    private static int offset = -1829370172, base = 2075330426;
    /**
     * Counters advanced by every method; each update is a non-negative sum taken mod 128, so both
     * stay within 0 to 127.
     */
    private static int checkpoint, sequence = 1;
    private static int lengthBias = 64;
    /**
     * Table that decode reads entries from when it is not null.
     */
    private static byte[] data = {};
}
