/*
 * Wraps one private SharedPreferences file: values go in and come out by their boxed runtime type,
 * and anything else is stored as its toString form.
 */
package sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file, choosing the getter or putter by the runtime type
 * of the default or the value (String, Integer, Boolean, Long, Float).
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public Object getSharedPreference(String key, Object defaultValue) {
        // The default's type picks the getter, so it must match the stored type: after put("n",
        // 5), a default of 0 returns 5, while a default of "0" makes SharedPreferences throw
        // ClassCastException.
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // A null default reaches getString with null, so a missing key returns null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Any other type, a Double for example, is stored as text: 1.5 becomes "1.5" and has to be
        // read back with a String default.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later read sees the new value.
        editor.apply();
    }
}
