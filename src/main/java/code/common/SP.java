/*
 * Thin wrapper over one SharedPreferences file, opened through the application context so it does
 * not hold the Context it was given. Getters without a default fall back to -1 for numbers, an
 * empty string or false. Every setter, remove and clear uses its own editor and apply, which
 * updates memory at once and writes to disk asynchronously.
 */
package code.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.Set;

public class SP {
    private SharedPreferences sharedPreferences = null;//持久化

    public SP(@NonNull Context context, @NonNull String name, int mode) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(name, mode);
    }

    public SP(@NonNull Context context, @NonNull String name) {
        // MODE_PRIVATE limits the file to this app.
        this(context, name, Context.MODE_PRIVATE);
    }

    /**
     * Protected so subclasses can read or batch-edit the same file.
     */
    protected SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key; pass another default when -1 is a
        // valid value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public String getString(String key) {
        // A missing key gives an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        // apply returns before the disk write, yet a read right after already sees the new value.
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void setFloat(String key, float value) {
        getSharedPreferences().edit().putFloat(key, value).apply();
    }

    public void setLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void setSetString(String key, Set<String> value) {
        // This class offers no matching getter; string sets are read through
        // getSharedPreferences().
        getSharedPreferences().edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the file, not only those written through this class.
        getSharedPreferences().edit().clear().apply();
    }
}
