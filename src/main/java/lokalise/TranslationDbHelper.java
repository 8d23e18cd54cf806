/*
 * Keeps a SQLite cache of keys and their per-locale translations, and returns the best translation
 * for a key and type. Locales are ranked by the device's locale order, with the stored default
 * language last. getTranslation rebuilds the argument array and then the SQL only when the device
 * locale or the default language changes, and reuses both otherwise. Any schema version change
 * drops both tables and recreates them empty. The database handle is static and set by the
 * constructor.
 */
package lokalise;

import util.StringUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Locale;

public class TranslationDbHelper extends SQLiteOpenHelper {

    /**
     * Shared by every instance. Each constructor call replaces it with its own readable database.
     */
    public static SQLiteDatabase database;

    /**
     * Starts empty so the first lookup always rebuilds: currentLocale always contains a hyphen, so
     * it never equals "".
     */
    public String cachedLocale = "";
    private String cachedDefaultLang;
    public String query;
    /**
     * Slots 0 and 1 hold the key and type of the latest lookup. From slot 2 on they hold the
     * locale codes bound to query.
     */
    public String[] localeCodes;

    public Resources resources;
    public Configuration configuration;
    public Context appContext;

    public LocalePreferences preferences;

    public TranslationDbHelper(Context context) {
        super(context, "LokaliseSDK.db", null, 11);
        // Falls back to the given context when no application context is returned.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resources = this.appContext.getResources();
        this.configuration = this.resources.getConfiguration();
        this.preferences = new LocalePreferences(this.appContext);

        // Opening here runs onCreate, onUpgrade or onDowngrade during construction when the file
        // is new or its version differs from 11.
        database = getReadableDatabase();
    }

    public String currentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first listed locale is used. For example, English (US) gives "en-US", and a
            // locale without a country gives "en-".
            return configuration.getLocales().get(0).getLanguage() + "-" + configuration.getLocales().get(0).getCountry();
        } else {
            return configuration.locale.getLanguage() + "-" + configuration.locale.getCountry();
        }
    }

    /**
     * Reads the localeCodes field, so buildLocaleArgs must have been assigned to it first. The
     * CASE ranks each matching row by the slot of its locale, and LIMIT 1 keeps the lowest rank.
     */
    public String buildQuery() {

        // Orders matches by the position of their locale in the preference list
        StringBuilder orderBy = new StringBuilder("CASE\n");

        // Starts at 2 to skip the key and type slots. The rank is the slot index minus 2, so
        // earlier locales sort first.
        for (int i = 2; i < localeCodes.length; i++) {
            orderBy.append("WHEN t.").append("locale").append(" = \"").append(localeCodes[i]).append("\"").append(" THEN ").append(i - 2).append("\n");
        }
        if (!StringUtils.isEmpty(preferences.defaultLang.getValue())) {
            orderBy.append("WHEN t.").append("locale").append(" = \"").append(preferences.defaultLang.getValue()).append("\"")
                    .append(" THEN ").append(localeCodes.length - 2).append("\n");
        }

        orderBy.append("END ASC");

        // Adds one placeholder per locale slot. With the key and type this gives exactly
        // localeCodes.length bound arguments. For example, seven slots give five "t.locale = ?"
        // terms.
        String placeholders = TextUtils.join(" OR ", Collections.nCopies(localeCodes.length - 2, "t.locale = ?"));
        // Joins each translation to its key. No row means no translation exists in any listed
        // locale.
        return "SELECT k.type, t.value FROM keys k " +
                "  JOIN translations t ON k._id = key_id" +
                " WHERE" +
                "    k.key = ?" +
                "    AND k.type = ?" +
                "    AND (" + placeholders + "   ) ORDER BY " +
                orderBy +
                " LIMIT 1";
    }

    /**
     * Builds the query arguments; slots 0 and 1 are reserved for the key and its type.
     */
    public String[] buildLocaleArgs() {
        String[] localeCodes;
        // A trailing slot is reserved only when a default language is set.
        int defaultLanguageCount = !StringUtils.isEmpty(preferences.defaultLang.getValue()) ? 1 : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            LocaleList list = configuration.getLocales();
            // Each locale takes two slots: language-country first, then the language alone, so the
            // specific code ranks higher. For example, [en-US, fr-FR] with default "en" gives
            // [key, type, "en-us", "en", "fr-fr", "fr", "en"], seven slots.
            localeCodes = new String[2 + (list.size() * 2) + defaultLanguageCount];
            for (int i = 0, recentFirst = 2; i < list.size(); i++, recentFirst = recentFirst + 2) {
                Locale locale = list.get(i);
                // Codes are lowercased. SQLite's default "=" on text is case-sensitive, so stored
                // locale values must be lowercase to match.
                String language = locale.getLanguage().toLowerCase();
                localeCodes[recentFirst + 1] = language;
                String country = locale.getCountry();
                if (country != null) {
                    localeCodes[recentFirst] = localeCodes[recentFirst + 1] + "-" + country.toLowerCase();
                } else {
                    localeCodes[recentFirst] = localeCodes[recentFirst + 1];
                }
            }

            if (defaultLanguageCount > 0) {
                // The default language is used as read from preferences, without lowercasing.
                localeCodes[localeCodes.length - 1] = preferences.defaultLang.getValue();
            }
        } else {
            Locale locale = configuration.locale;
            // Before API 24 only the single configured locale is available. That gives exactly
            // locale slots 2 and 3, plus the optional default.
            localeCodes = new String[4 + defaultLanguageCount];
            localeCodes[3] = locale.getLanguage().toLowerCase();
            if (locale.getCountry() != null) {
                localeCodes[2] = localeCodes[3] + "-" + locale.getCountry().toLowerCase();
            } else {
                localeCodes[2] = localeCodes[3];
            }
            if (defaultLanguageCount > 0) {
                localeCodes[localeCodes.length - 1] = preferences.defaultLang.getValue();
            }
        }
        return localeCodes;
    }

    /**
     * Synchronized because every call writes slots 0 and 1 of the shared array and may replace the
     * cached query. Concurrent callers would otherwise overwrite each other's key and type.
     * Returns null for an empty key or when no row matches.
     */
    public synchronized Translation getTranslation(String key, int type) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        String currentLocale = currentLocale();
        String defaultLang = preferences.defaultLang.getValue();
        // The query and its argument array are rebuilt only when the language-country pair or the
        // default language changes. Otherwise the cached array is reused and only slots 0 and 1 are overwritten.
        if (!cachedLocale.equals(currentLocale) || !TextUtils.equals(cachedDefaultLang, defaultLang)) {
            configuration = appContext.getResources().getConfiguration();
            // buildLocaleArgs must run before buildQuery, which sizes its placeholders and ranks
            // from the new array.
            localeCodes = buildLocaleArgs();
            query = buildQuery();
            // Records the compared pair so later calls with the same values skip the rebuild.
            cachedLocale = currentLocale;
            cachedDefaultLang = defaultLang;
        }

        this.localeCodes[0] = key;
        // The type is bound as text. The INTEGER column's affinity makes SQLite compare it as a
        // number.
        this.localeCodes[1] = type + "";

        Cursor c = database.rawQuery(query, this.localeCodes);
        Translation translation = null;
        // Only the first row is read. Column 0 is the key type and column 1 the translated value.
        if (c != null && !c.isClosed()) {
            if (c.moveToNext()) {
                translation = new Translation(c.getInt(0), c.getString(1));
            }
            c.close();
        }
        return translation;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Backticks quote the column named key. The unique indexes below allow one key row per
        // key-and-type pair and one translation per key and locale.
        db.execSQL("CREATE TABLE keys (_id INTEGER PRIMARY KEY,`" +
                "key" + "` TEXT," +
                "type" + " INTEGER DEFAULT 0," +
                "updated_at" + " INTEGER " +
                ")");

        db.execSQL("CREATE TABLE translations (_id INTEGER PRIMARY KEY,key_id INTEGER NOT NULL CONSTRAINT fk_key REFERENCES keys(_id) ON DELETE CASCADE,value TEXT,locale TEXT," +
                "locale_length" + " INTEGER DEFAULT 0," +
                "is_default" + " INTEGER DEFAULT 0," +
                "updated_at" + " INTEGER " +
                ")");

        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_unique_key ON keys (`key`,type)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_unique_translation ON translations (key_id,locale)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_locale ON translations (locale)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_locale_length ON translations (locale_length)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_is_default ON translations (is_default)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards all cached keys and translations and rebuilds the empty schema.
        // Nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS keys");
        db.execSQL("DROP TABLE IF EXISTS translations");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        try {
            // Write-ahead logging lets reads run during writes. If enabling it throws, the error
            // is only logged and the database keeps its default journal mode.
            db.enableWriteAheadLogging();
        } catch (Exception e) {
            Log.e("onOpen", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade likewise drops all cached data and recreates the tables from onCreate.
        db.execSQL("DROP TABLE IF EXISTS keys");
        db.execSQL("DROP TABLE IF EXISTS translations");
        onCreate(db);
    }
}
