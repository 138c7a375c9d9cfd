/*
 * Shared helpers for text, identifiers, streams, HTML, dates and plates. One instance method
 * builds a short code from words. Two synchronized static methods create an identifier once, keep
 * it in a static field and persist it in their own private preferences file. A check method ends
 * the process when an expected substring is absent.
 */
package com.cytato.infotarga.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class BaseAction {

    /**
     * Null means the value has not yet been loaded in this process.
     */
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String deviceID = null;
    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";

    /**
     * Numeric words are kept whole and other words give their first character, then the result is
     * uppercased: "via roma 12" gives "VR12". Splitting on single spaces yields empty tokens for
     * repeated spaces, which are skipped.
     */
    public String detectFromCode(String in) {
        StringBuilder codice = new StringBuilder();
        String[] parole = in.split(" ");

        for (String parola : parole) {
            if (parola == null || parola.length() <= 0) {
                continue;
            }

            if (isNumeric(parola)) {
                codice.append(parola);
            } else {
                codice.append(parola.charAt(0));
            }
        }
        return codice.toString().toUpperCase();
    }

    private boolean isNumeric(String str) {
        // Optional sign, digits, optional dot, then at least one digit: "12", "-3.5" and ".5"
        // match, "12." does not.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    // Terminates the app when the expected value is not contained
    public static void check(String ori_check, String value) {
        // Execution continues only when ori_check contains value as a substring; otherwise the
        // process kills itself, with System.exit as a second step. Null arguments throw
        // NullPointerException.
        if (!ori_check.contains(value)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public synchronized static String UUID(Context context) {
        // First call reads the stored value and, when absent, creates a random UUID and saves it
        // with apply, an asynchronous write; later calls return the cached field.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = java.util.UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    public synchronized static String deviceId(Context context) {
        if (deviceID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_DEVICE_ID, Context.MODE_PRIVATE);
            deviceID = sharedPrefs.getString(PREF_DEVICE_ID, null);
            if (deviceID == null) {
                // When nothing is stored yet, the platform ANDROID_ID is read and saved, so later
                // calls reuse the stored copy.
                deviceID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_DEVICE_ID, deviceID);
                editor.apply();
            }
        }
        return deviceID;
    }

    public static String readStream(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line terminators, so "a\nb" comes back as "ab"; the stream is closed
        // after reading, and callers must not reuse it.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1000);
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        stream.close();
        return sb.toString();
    }

    public static Spanned fromHtml(String html){
        Spanned result;
        // FROM_HTML_MODE_LEGACY on API 24 and up matches the behaviour of the single-argument call
        // used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static String formatData(String myData){
        String myFormattedData = "";
        try {
            // 'Z' is matched as a literal, so the time is read in the default time zone; only day,
            // month and year are output. Any parse failure is logged and yields "".
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ITALY);
            Date date = format1.parse(myData);
            SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
            myFormattedData = format2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFormattedData;
    }

    public static boolean targaIsValid(String plate) {
        // True only for more than four characters, all letters or digits: "AB123" passes, "AB12"
        // and "AB 12" fail; Character.isLetter also accepts non-Latin letters.
        boolean plateIsValid = false;
        int len = plate.length();
        if (len > 4) plateIsValid = true;
        if (plateIsValid) {
            for (int i = 0; i < plate.length(); i++) {
                char ch = plate.charAt(i);
                if (!(Character.isDigit(ch) || Character.isLetter(ch))){
                    return false;
                }
            }
        }
        return plateIsValid;
    }
}
