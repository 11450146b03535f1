/*
 * Wraps Android SharedPreferences in static helpers that read and write booleans, floats, ints,
 * longs, strings, string sets and Gson-serialized objects. Each operation comes in up to four
 * forms, which pick the store by name and explicit mode, by name with Context.MODE_MULTI_PROCESS,
 * from the default preferences of Utils.getContext(), or from a caller-supplied SharedPreferences
 * instance. No store or editor is cached: every call looks up its preferences again. Every write
 * ends with a synchronous commit() whose result is discarded. String sets fall back to JSON text
 * below API 11, and the object helpers share that same JSON encoding.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * 简化SharedPreferencesUtils
 */

public class PreferencesUtils {

    private static Context context = Utils.getContext();

    /**
     * Opens the named file with the caller's mode on every call, so the mode argument applies each
     * time rather than only on first use. The same lookup-then-commit shape repeats in every
     * mode-taking writer below.
     */
    public static void putBoolean(String preferencesName, int mode,
                                  String key, boolean value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        // commit() writes to disk on the calling thread before returning, so the value is
        // persisted when this method returns; the boolean success result is dropped.
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Same write as above, but the file is always opened with MODE_MULTI_PROCESS, which makes
     * Android check whether another process changed the file since it was last loaded.
     */
    public static void putBoolean(String preferencesName, String key,
                                  boolean value) {
        // Because getSharedPreferences is called on each invocation, the multi-process reload
        // check runs every time rather than once.
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Writes to the application's default preferences file, which is a different store from any
     * named file, so a key written here is not visible through the named-file overloads.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putBoolean(key, value).commit();
    }


    /**
     * Returns defaultValue only when the key is absent; if the key holds a value of another type,
     * SharedPreferences throws ClassCastException instead of falling back.
     */
    public static boolean getBoolean(String preferencesName, int mode,
                                     String key, boolean defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String preferencesName, String key,
                                     boolean defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.
                getBoolean(key, defaultValue);
    }

    /**
     * Shorthand with a default of false, so an absent key and a stored false cannot be told apart
     * here.
     */
    public static boolean getBoolean(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Default-file read with false as the fallback.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getBoolean(key, false);
    }


    /**
     * Float counterpart of the mode-taking writer; the same store-selection rules apply to every
     * typed family below.
     */
    public static void putFloat(String preferencesName, int mode,
                                String key, float value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        preferences.edit().putFloat(key, value).commit();
    }

    public static void putFloat(String preferencesName, String key,
                                float value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putFloat(key, value).commit();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putFloat(key, value).commit();
    }

    public static float getFloat(String preferencesName, int mode,
                                 String key, float defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        return preferences.getFloat(key, defaultValue);
    }

    public static float getFloat(String preferencesName, String key,
                                 float defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * The int literal 0 widens to 0f, so a missing key reads as 0.0f.
     */
    public static float getFloat(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getFloat(key, 0);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Default-file float read; absent key gives 0.0f.
     */
    public static float getFloat(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getFloat(key, 0);
    }

    /**
     * Int values share the key namespace with every other type in the same file, so writing an int
     * over a key that held a string replaces it.
     */
    public static void putInt(String preferencesName, int mode,
                              String key, int value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        preferences.edit().putInt(key, value).commit();
    }

    public static void putInt(String preferencesName, String key,
                              int value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putInt(key, value).commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns defaultValue for an absent key; a value stored as long or float under the same key
     * is not converted and causes ClassCastException.
     */
    public static int getInt(String preferencesName, int mode,
                             String key, int defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        return preferences.getInt(key, defaultValue);
    }

    public static int getInt(String preferencesName, String key,
                             int defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Missing key reads as 0, which callers cannot distinguish from a stored zero.
     */
    public static int getInt(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getInt(key, 0);
    }


    /**
     * Long writer for an explicit mode.
     */
    public static void putLong(String preferencesName, int mode,
                               String key, long value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        preferences.edit().putLong(key, value).commit();
    }

    public static void putLong(String preferencesName, String key,
                               long value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putLong(key, value).commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putLong(key, value).commit();
    }

    public static long getLong(String preferencesName, int mode,
                               String key, long defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        return preferences.getLong(key, defaultValue);
    }

    public static long getLong(String preferencesName, String key,
                               long defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Long read from the multi-process file; 0 is widened to 0L when the key is absent.
     */
    public static long getLong(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getLong(key, 0);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Default-file long read with 0L as the fallback.
     */
    public static long getLong(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getLong(key, 0);
    }


    /**
     * Passing a null value makes the editor remove the key, so a later getString returns the
     * caller's default rather than null-as-stored.
     */
    public static void putString(String preferencesName, int mode,
                                 String key, String value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        preferences.edit().putString(key, value).commit();
    }

    public static void putString(String preferencesName, String key,
                                 String value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putString(key, value).commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue, which may itself be null, when the key is absent.
     */
    public static String getString(String preferencesName, int mode,
                                   String key, String defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        return preferences.getString(key, defaultValue);
    }

    public static String getString(String preferencesName, String key,
                                   String defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        return preferences.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getString(key, defaultValue);
    }

    /**
     * Returns null for an absent key, so callers must null-check before use.
     */
    public static String getString(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        return preferences.getString(key, null);
    }

    /**
     * Writes through a caller-supplied store, letting callers reuse an instance they already hold;
     * the SDK branch is the same as in the other overloads.
     */
    public static void putStringSet(SharedPreferences preferences, String key,
                                    Set<String> value) {
        // Native string-set storage only exists from API 11; on older devices the set is stored as
        // a JSON array string under the same key.
        if (Build.VERSION.SDK_INT >= 11)
            preferences.edit().putStringSet(key, value).commit();
        else
            putObject(preferences, key, value);
    }

    /**
     * Named file with explicit mode; delegates the pre-API-11 case to putObject, which encodes the
     * set with Gson.
     */
    public static void putStringSet(String preferencesName, int mode,
                                    String key, Set<String> value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        if (Build.VERSION.SDK_INT >= 11)
            preferences.edit().putStringSet(key, value).commit();
        else
            putObject(preferences, key, value);
    }

    /**
     * Multi-process variant; the fallback still writes through the same instance opened with
     * MODE_MULTI_PROCESS.
     */
    public static void putStringSet(String preferencesName, String key,
                                    Set<String> value) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= 11)
            preferences.edit().putStringSet(key, value).commit();
        else
            putObject(preferences, key, value);
    }

    /**
     * Default-file variant with the same two storage forms. A value written by the JSON fallback
     * is a String, so reading it on API 11+ with getStringSet would throw ClassCastException.
     */
    public static void putStringSet(String key, Set<String> value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= 11)
            preferences.edit().putStringSet(key, value).commit();
        else
            putObject(preferences, key, value);
    }

    /**
     * Reads either form matching putStringSet: native on API 11+, otherwise a JSON string decoded
     * to Set<String>. For example, a stored "[\"a\",\"b\"]" on an old device yields a set of "a"
     * and "b".
     */
    public static Set<String> getStringSet(SharedPreferences preferences, String key,
                                           Set<String> defaultValue) {
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, defaultValue);
        else {
            // The anonymous TypeToken subclass captures the generic type Set<String>; a plain
            // Class object could not carry the String element type for Gson.
            Set<String> strings = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            // getObject returns null for an absent or empty string, so the caller's default is
            // substituted only in that case, matching the native branch.
            return strings != null ? strings : defaultValue;
        }
    }

    /**
     * Named file with explicit mode; same two-branch read as the instance-based overload above.
     */
    public static Set<String> getStringSet(String preferencesName, int mode,
                                           String key, Set<String> defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, defaultValue);
        else {
            Set<String> strings = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return strings != null ? strings : defaultValue;
        }
    }

    /**
     * Multi-process variant of the read, with the caller's default used on both branches.
     */
    public static Set<String> getStringSet(String preferencesName, String key,
                                           Set<String> defaultValue) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, defaultValue);
        else {
            Set<String> strings = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return strings != null ? strings : defaultValue;
        }
    }

    /**
     * No default is taken: both branches return null when the key is missing.
     */
    public static Set<String> getStringSet(String preferencesName, String key) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, null);
        else {
            return getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
        }
    }

    /**
     * Default-file read; the fallback branch substitutes defaultValue when decoding yields null.
     */
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, defaultValue);
        else {
            Set<String> strings = getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
            return strings != null ? strings : defaultValue;
        }
    }

    /**
     * Default-file read returning null when absent, on either SDK branch.
     */
    public static Set<String> getStringSet(String key) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        if (Build.VERSION.SDK_INT >= 11)
            return preferences.getStringSet(key, null);
        else {
            return getObject(preferences, key, new TypeToken<Set<String>>() {
            }.getType());
        }
    }

    /**
     * Serializes the object with a fresh Gson and stores it as a plain string, so getString on the
     * same key returns the raw JSON. A null object becomes the text "null", which getObject later
     * decodes back to null.
     */
    public static void putObject(SharedPreferences preferences, String key,
                                 Object object) {
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * Named-file object writer with explicit mode; the stored form is identical to the
     * instance-based overload.
     */
    public static void putObject(String preferencesName, int mode,
                                 String key, Object object) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * Multi-process object writer; the JSON string is committed under the given key.
     */
    public static void putObject(String preferencesName, String key,
                                 Object object) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * Default-file object writer; any existing value of another type under the key is overwritten
     * by the JSON string.
     */
    public static void putObject(String key, Object object) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        preferences.edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * Decodes JSON stored by putObject into a non-generic class. For example, a stored
     * "{\"id\":3}" with a class whose int field is id yields an instance with id 3.
     */
    public static <T> T getObject(SharedPreferences preferences, String key,
                                  Class<T> clas) {
        String configJson = preferences.getString(key, null);
        // TextUtils.isEmpty treats both a missing key (null) and an empty string as absent, so
        // Gson is never asked to parse empty text and null is returned instead.
        if (!TextUtils.isEmpty(configJson)) {
            // Malformed JSON makes Gson throw JsonSyntaxException, which is not caught here and
            // propagates to the caller.
            return new Gson().fromJson(configJson, clas);
        }
        return null;
    }

    /**
     * Same decode as above after opening the named file with the caller's mode.
     */
    public static <T> T getObject(String preferencesName, int mode,
                                  String key, Class<T> clas) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, clas);
        }
        return null;
    }

    /**
     * Multi-process file variant of the class-based decode.
     */
    public static <T> T getObject(String preferencesName, String key,
                                  Class<T> clas) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, clas);
        }
        return null;
    }

    /**
     * Default-file variant; returns null when nothing or an empty string is stored.
     */
    public static <T> T getObject(String key, Class<T> clas) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, clas);
        }
        return null;
    }

    /**
     * Type-based decode for generic targets such as lists or maps, where the element types must
     * come from a TypeToken; the string-set fallback uses this overload.
     */
    public static <T> T getObject(SharedPreferences preferences, String key,
                                  Type typeOfT) {
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, typeOfT);
        }
        return null;
    }

    /**
     * Named file with explicit mode; otherwise identical to the Type-based decode above.
     */
    public static <T> T getObject(String preferencesName, int mode,
                                  String key, Type typeOfT) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, mode);
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, typeOfT);
        }
        return null;
    }

    /**
     * Multi-process variant of the Type-based decode.
     */
    public static <T> T getObject(String preferencesName, String key,
                                  Type typeOfT) {
        SharedPreferences preferences = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, typeOfT);
        }
        return null;
    }

    /**
     * Default-file variant of the Type-based decode; null when the key is absent or empty.
     */
    public static <T> T getObject(String key, Type typeOfT) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(Utils.getContext());
        String configJson = preferences.getString(key, null);
        if (!TextUtils.isEmpty(configJson)) {
            return new Gson().fromJson(configJson, typeOfT);
        }
        return null;
    }

    /**
     * Removes every listed key through a single editor and one commit, so all removals are written
     * together rather than one file write per key.
     */
    public static void remove(SharedPreferences preferences, String... keys) {
        // An explicit null array returns without touching the store; calling with no keys passes
        // an empty array instead, which still commits an editor with no changes.
        if (keys == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys)
            editor.remove(key);
        editor.commit();
    }


    /**
     * Named file with explicit mode; the editor is taken straight from the freshly opened
     * preferences.
     */
    public static void remove(String preferencesName, int mode, String... keys) {
        if (keys == null)
            return;
        SharedPreferences.Editor editor = Utils.getContext()
                .getSharedPreferences(preferencesName, mode).edit();
        for (String key : keys)
            editor.remove(key);
        editor.commit();
    }


    /**
     * Multi-process variant; keys that are not present are ignored by the editor.
     */
    public static void remove(String preferencesName, String... keys) {
        if (keys == null)
            return;
        SharedPreferences.Editor editor = Utils.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS)
                .edit();
        for (String key : keys)
            editor.remove(key);
        editor.commit();
    }

    /**
     * Removes the given keys from the default preferences file only; named files are untouched.
     */
    public static void remove(String... keys) {
        if (keys == null)
            return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Utils.getContext()).edit();
        for (String key : keys)
            editor.remove(key);
        // Only this single commit writes the file, so none of the removals are persisted until it
        // runs.
        editor.commit();
    }

}
