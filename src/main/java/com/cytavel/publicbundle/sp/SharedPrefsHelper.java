/*
 * Wraps one named SharedPreferences file behind chainable accessors that tolerate null.
 * getInstance remembers the application context of the first non-null context it sees and falls
 * back to it when later called with null. Each put and remove applies its own editor. Each read
 * returns the supplied default when no preferences were opened or when the stored value has
 * another type.
 */
package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.android.component.logger.core.HbLogger;

public class SharedPrefsHelper {
    /**
     * Static and shared by all instances: set once from the first non-null context and never
     * replaced afterwards.
     */
    private static Context appContext;

    private SharedPreferences prefs;

    private SharedPrefsHelper(Context context, String name) {
        if (context != null) {
            // prefs stays null when no context is available at all. Every write then does nothing
            // and every read returns its default.
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public static SharedPrefsHelper getInstance(Context context) {
        // The single-argument form always uses the "CytaVel" file.
        return getInstance(context, "CytaVel");
    }

    public static SharedPrefsHelper getInstance(Context context, String name) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        Context finalContext = context != null ? context : appContext;

        // A new helper is created on each call and only the context is cached. Helpers created
        // with the same name still read and write the same file.
        return new SharedPrefsHelper(finalContext, name);
    }


    public SharedPrefsHelper putFloat(String key, float value) {
        if (prefs != null) {
            // Each chained put applies its own edit rather than one batched edit. The in-memory
            // value changes at once, and the disk write happens in the background.
            prefs.edit().putFloat(key, value).apply();
        }
        return this;
    }


    public SharedPrefsHelper putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
        return this;
    }


    public SharedPrefsHelper putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
        return this;
    }


    public SharedPrefsHelper putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
        return this;
    }


    public SharedPrefsHelper putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
        return this;
    }

    /** putString under the name most callers use. */
    public SharedPrefsHelper putString2(String key, String value) {
        return putString(key, value);
    }

    public SharedPrefsHelper putInt2(String key, int value) {
        return putInt(key, value);
    }

    public SharedPrefsHelper putLong2(String key, long value) {
        return putLong(key, value);
    }

    public SharedPrefsHelper putBoolean2(String key, boolean value) {
        return putBoolean(key, value);
    }

    public void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }


    public boolean contains(String key) {
        if (prefs != null) {
            return prefs.contains(key);
        }
        return false;
    }


    public float getFloat(String key, float defaultValue) {
        try {
            if (prefs != null) {
                // SharedPreferences throws ClassCastException when the key holds another type; the
                // catch logs it and returns the default instead.
                return prefs.getFloat(key, defaultValue);
            }
        } catch (Exception e) {
            HbLogger.warn(e.toString());
        }
        return defaultValue;
    }


    public int getInt(String key, int defaultValue) {
        try {
            if (prefs != null) {
                return prefs.getInt(key, defaultValue);
            }
        } catch (Exception e) {
            HbLogger.warn(e.toString());
        }
        return defaultValue;
    }


    public long getLong(String key, long defaultValue) {
        try {
            if (prefs != null) {
                return prefs.getLong(key, defaultValue);
            }
        } catch (Exception e) {
            HbLogger.warn(e.toString());
        }
        return defaultValue;
    }

    public SharedPrefsHelper removeKey(String key) {
        if (prefs != null) {
            //noinspection ConstantConditions
            prefs.edit().remove(key).apply();
        }
        return this;
    }


    public String getString(String key, String defaultValue) {
        try {
            if (prefs != null) {
                return prefs.getString(key, defaultValue);
            }
        } catch (Exception e) {
            HbLogger.warn(e.toString());
        }
        return defaultValue;
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            if (prefs != null) {
                return prefs.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            HbLogger.warn(e.toString());
        }
        return defaultValue;
    }

    public boolean getBooleanOrFalse(String key) {
        // Absent keys and keys holding a different type both read as false.
        return getBoolean(key, false);
    }


    /** The stored text, null when the key is absent (as getStringOrNull). */
    public String getString(String key) {
        return getStringOrNull(key);
    }

    public String getStringOrNull(String key) {
        return getString(key, null);
    }


    public int getIntOrZero(String key) {
        // 0 is both the fallback and a valid stored value; use contains to tell an absent key from
        // a stored 0.
        return getInt(key, 0);
    }


    public long getLongOrZero(String key) {
        return getLong(key, 0);
    }

    /**
     * Same effect as removeKey, but it returns nothing and so cannot be chained.
     */
    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

}
