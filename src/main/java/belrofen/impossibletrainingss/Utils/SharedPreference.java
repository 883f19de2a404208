package belrofen.impossibletrainingss.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One process-wide key/value store for navigation state, separate from the session. It is made in
 * ApplicationClass.onCreate, so getInstance(null) (SkillsFragment's field initialiser) returns it.
 */
public class SharedPreference {

    /**
     * All instances share this one preferences file, so every caller reads and writes the same
     * keys.
     */
    private static final String PREF_NAME = "AppPreference";

    private static SharedPreference sharedPreference;

    private final Context context;
    private final SharedPreferences pref;

    private SharedPreference(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context of the first call with a context; a call with null returns the
     * instance made before. A different application (a new one per test on the host) gets a new
     * instance.
     */
    public static synchronized SharedPreference getInstance(Context context) {
        if (context != null) {
            // Falls back to the given context when it has no application context, so a context is
            // always kept.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Compared by identity: the same application context reuses the instance, and any
            // other one replaces it.
            if (sharedPreference == null || sharedPreference.context != appContext) {
                sharedPreference = new SharedPreference(appContext);
            }
        }
        // If no call has passed a context yet, this is null.
        return sharedPreference;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a getString
        // right after sees the new value.
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void putInteger(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public int getInteger(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }
}
