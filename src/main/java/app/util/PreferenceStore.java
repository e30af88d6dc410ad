/*
 * Reads and writes the signed-in user's profile and some app flags in the default
 * SharedPreferences file, with one fixed key per value. Every setter opens an editor, writes one
 * key and calls apply, which updates memory at once and writes to disk in the background. The
 * string getters return an empty string, and getPermissions returns -1, when a key has never been
 * written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    /**
     * Writes empty strings rather than removing the keys, which reads back the same through the
     * getters because their default is also empty; PERMISSIONS and INTRO are left as they are.
     */
    public static void clearSession(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("EMAIL", "");
        editor.putString("FULL_NAME", "");
        editor.putString("LOCATION", "");
        editor.putString("ADDRESS", "");
        editor.putString("PHONE", "");
        editor.putString("COORDS", "");
        // A single apply for all six keys, so they are committed together.
        editor.apply();
    }

    public static String getAddress(Context context) {
        return getPrefs(context).getString("ADDRESS", "");
    }

    /**
     * Returns -1 when PERMISSIONS has never been set.
     */
    public static int getPermissions(Context context) {
        return getPrefs(context).getInt("PERMISSIONS", -1);
    }

    public static String getCoordinates(Context context) {
        return getPrefs(context).getString("COORDS", "");
    }

    /**
     * Public, so code outside this class can read or write the same file and keys directly.
     */
    public static SharedPreferences getPrefs(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getEmail(Context context) {
        return getPrefs(context).getString("EMAIL", "");
    }

    public static String getLocation(Context context) {
        return getPrefs(context).getString("LOCATION", "");
    }

    public static String getFullName(Context context) {
        return getPrefs(context).getString("FULL_NAME", "");
    }

    public static void setFullName(Context context, String fullName) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("FULL_NAME", fullName);
        editor.apply();
    }

    public static String getPhone(Context context) {
        return getPrefs(context).getString("PHONE", "");
    }

    public static void setAddress(Context context, String addr) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("ADDRESS", addr);
        editor.apply();
    }

    public static void setPermissions(Context context, int perm) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("PERMISSIONS", perm);
        editor.apply();
    }

    public static void setCoordinates(Context context, String str) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("COORDS", str);
        editor.apply();
    }

    public static void setEmail(Context context, String email) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("EMAIL", email);
        editor.apply();
    }

    public static Boolean isIntroShown(Context context) {
        return getPrefs(context).getBoolean("INTRO", false);
    }

    /**
     * putBoolean unboxes key, so passing null throws NullPointerException.
     */
    public static void setIntroShown(Context context, Boolean key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("INTRO", key);
        editor.apply();
    }

    public static void setLocation(Context context, String location) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("LOCATION", location);
        editor.apply();
    }

    public static void setPhone(Context context, String phone) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("PHONE", phone);
        editor.apply();
    }
}
