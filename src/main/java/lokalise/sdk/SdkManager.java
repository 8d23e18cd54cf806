/*
 * Process-wide singleton that holds locale preferences, a translation database, the API key and
 * project id, and a persistent installation id. init creates the single instance and getInstance
 * returns it or throws, so init must run first. Construction drops cached translations when the
 * app build changes and then restores any stored language override. initialize later resolves the
 * installation id and, only in the app's main process, creates the one ApiController.
 */
package lokalise.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.widget.VectorEnabledTintResources;

import api.ApiController;
import errors.SdkException;
import app.io.FileReader;
import app.io.StringHolder;
import network.HeaderProvider;
import lokalise.LocalePreferences;
import lokalise.TranslationDbHelper;
import util.AppInfo;
import util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SdkManager {

	/**
	 * Set once by init and read by getInstance; both methods are synchronized on the class.
	 */
	public static SdkManager instance;

	public LocalePreferences settings;
	public TranslationDbHelper database;
	public Context context;
	public ApiController apiController;

	public static boolean initialized = false;

	/**
	 * The device locale as it was before any override; it is static, so it outlives any single
	 * instance.
	 */
	public static Locale defaultLocale;
	public static String defaultLanguage;
	public static String defaultCountry;

	public String apiKey = null;
	public String projectId = null;
	public String installationId = null;

	public static List<Object> cachedItems = new ArrayList<>();

	public SdkManager(Context context) {
		// Keeping the application context avoids holding a short-lived context such as an
		// activity; the given context is used only when there is no application context.
		Context applicationContext = context.getApplicationContext();

		if (applicationContext != null) {
			this.context = applicationContext;
		}
		else {
			this.context = context;
		}

		settings = new LocalePreferences(this.context);

        final Context appContext = this.context;
        String currentAppBuild = AppInfo.getAppBuild(appContext);
        String previousAppBuild = settings.appBuild.get();

        // A different build stamp resets the bundle id to 0 and empties the translations and keys
        // tables, so content stored by a previous build is dropped.
        if (currentAppBuild.equals(previousAppBuild) == false) {

            settings.bundleId.set(0L);
            settings.appBuild.set(currentAppBuild);

            if (database == null) {
                database = new TranslationDbHelper(appContext);
            }

            TranslationDbHelper.database.execSQL("DELETE FROM translations");
            TranslationDbHelper.database.execSQL("DELETE FROM keys");
        }

        // Runs before restoreLocale, so it records the device locale rather than the override.
        cacheDefaultLocale();

        // Touch the AppCompat class first
        int touched = VectorEnabledTintResources.MAX_SDK_WHERE_REQUIRED;

        restoreLocale(this.context);
	}

    /**
     * Returns the singleton instance, or throws if it has not been created yet.
     */
    public static synchronized SdkManager getInstance() {

        if (instance == null) {
            throw new SdkException("Lokalise SDK was not initialised! Please call LokaliseSDK.init(<apiKey>, <projectId>) first.");
        }

        return instance;
    }

    public static synchronized SdkManager init(Context context) {

        // Only the first call builds the instance; later calls return that instance and ignore
        // their context argument.
        if (instance == null) {

            Context applicationContext = context.getApplicationContext();

            if (applicationContext != null) {
                context = applicationContext;
            }

            instance = new SdkManager(context);
        }

        return instance;
    }

    public TranslationDbHelper getDatabase() {
        Context context = this.context;

        // Created lazily and reused afterwards; the constructor may already have created it when
        // the build changed.
        if (database == null) {
            database = new TranslationDbHelper(context);
        }

        return database;
    }

    public final void initialize(String apiKey, String projectId) {

        this.apiKey = apiKey;
        this.projectId = projectId;

        Context appContext = this.context;
        String id;

        // Load the installation id from preferences, falling back to the id file or a new random UUID
        synchronized (FileReader.class) {

            if (appContext.getApplicationContext() != null) {
                appContext = appContext.getApplicationContext();
            }

            // The id is kept in a static field, so after the first lookup in a process, later
            // calls skip the preferences and the file.
            if (StringUtils.isEmpty(FileReader.installationId)) {
                SharedPreferences preferences = appContext.getSharedPreferences("lokalise_sdk_installation_prefs", 0);

                // A stored preference wins; otherwise the id file is tried, and whatever is chosen
                // is saved to the preference so later launches find it there.
                if (StringUtils.isEmpty(FileReader.installationId = preferences.getString("installation_uuid", null))) {
                    SharedPreferences.Editor editor = preferences.edit();

                    try {
                        File file = new File(appContext.getFilesDir(), "lokalise_id");

                        if (file.exists()) {
                            FileReader.installationId = FileReader.read(file);
                        }
                    } catch (Exception e) {
                    }

                    // Any failure while reading the file leaves the id empty, which leads to a new
                    // random UUID here.
                    if (!StringUtils.isEmpty(FileReader.installationId)) {
                        editor.putString("installation_uuid", FileReader.installationId);
                    } else {
                        editor.putString("installation_uuid", UUID.randomUUID().toString());
                    }

                    editor.apply();
                    // Reading back right after apply returns the value just put, because apply
                    // updates the in-memory preferences at once and only the disk write is
                    // deferred.
                    FileReader.installationId = preferences.getString("installation_uuid", null);
                }
            }

            id = FileReader.installationId;
        }

        this.installationId = id;

	    // Secondary processes stop here with an installation id but no ApiController, so
	    // apiController stays null in them.
	    if (isSecondaryProcess()) {
	        return;
        }

        ApiController apiController;
        Context context = this.context;

        synchronized (ApiController.class) {

            if (ApiController.instance != null) {
                throw new RuntimeException("APIController is already initialized!");
            }

            apiController = new ApiController(context);
            ApiController.instance = apiController;
        }

        this.apiController = apiController;

        this.apiController.environments.put("Production", "https://ota.lokalise.co/v2.0");

        apiController.client.headerProvider = new HeaderProvider() {
        };
    }

	/**
	 * Whether the current process is not the application's main process.
	 */
	public boolean isSecondaryProcess() {

		// The first lookup caches the name in StringHolder.value, including an empty result, so a
		// lookup that failed is not retried.
		String context_pkg_name = StringHolder.value;

		if (context_pkg_name == null) {

			String processName = "";
			Context appContext = this.context;

			if (appContext.getApplicationContext() != null) {
				appContext = appContext.getApplicationContext();
			}

			Context context = appContext;

			try {

				// First strategy: find this pid among the running app processes that
				// ActivityManager reports.
				int pid = android.os.Process.myPid();
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
				if (processes != null) {
					Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

					while (iterator.hasNext()) {
						ActivityManager.RunningAppProcessInfo process = iterator.next();
						if (process.pid == pid) {
							processName = process.processName;
							break;
						}
					}
				}
			} catch (Exception e) {
			}

			if (StringUtils.isEmpty(processName)) {
				try {
					// Second strategy, using reflection on platform internals: context.mLoadedApk,
					// then its mActivityThread, then getProcessName; any missing member or access
					// failure is swallowed.
					Class<?> contextClass = context.getClass();
					Field field = contextClass.getField("mLoadedApk");
					field.setAccessible(true);
					Object apk = field.get(context);
					contextClass = apk.getClass();
					field = contextClass.getDeclaredField("mActivityThread");
					field.setAccessible(true);
					Object activityThread = field.get(apk);
					Method method = activityThread.getClass().getDeclaredMethod("getProcessName");
					processName = (String) method.invoke(activityThread);
				} catch (Exception e) {
				}
			}

			if (StringUtils.isEmpty(processName)) {
				BufferedReader reader = null;

				try {
					// Last strategy: /proc/<pid>/cmdline holds the process name followed by a NUL
					// byte.
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					        "/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"
					));

					StringBuilder builder = new StringBuilder();
					// read returns 0 at the NUL terminator and -1 at end of file, so the loop
					// stops on either; for example, the bytes com.example.app:sync followed by NUL
					// give com.example.app:sync.
					for (int c; (c = reader.read()) > 0; builder.append((char) c)) {
					}
					processName = builder.toString();
				} catch (Exception e) {
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
					}
				}
			}

			StringHolder.value = processName;
			context_pkg_name = processName;
		}

		Context appContext = this.context;

		if (appContext.getApplicationContext() != null) {
			appContext = appContext.getApplicationContext();
		}

		String pkg_name = appContext.getApplicationInfo().processName;
		// True only when both names are known and differ, such as com.example.app:sync against
		// com.example.app; if either name is empty, the process counts as the main one.
		return !StringUtils.isEmpty(context_pkg_name) && !StringUtils.isEmpty(pkg_name) ? !context_pkg_name.equals(pkg_name) : false;
	}

	public final void restoreLocale(Context context) {

		// Nothing is applied unless a language override is stored.
		String lang = settings.langOverride.get();
        String region = settings.langOverrideCountry.get();

		if ((StringUtils.isEmpty(lang)) && (StringUtils.isEmpty(lang))) {
			return;
		}

        settings.langOverride.set(lang);
        settings.langOverrideCountry.set(region);

		if (context != null) {
			applyLocale(context, lang, region);
		}

        Context appContext = context.getApplicationContext();

		if (appContext != null) {
			applyLocale(appContext, lang, region);
		}
	}

	public final void applyLocale(Context context, String lang, String region) {

        if (context != null) {

            if ((lang != null) && (StringUtils.isEmpty(lang) == false)) {

                Locale locale = new Locale(lang, region);
                // This must run before setDefault; otherwise the first cached default would be the
                // override instead of the device locale.
                cacheDefaultLocale();

                // Changes the JVM-wide default locale, which String.format and other
                // locale-dependent calls across the process then use.
                Locale.setDefault(locale);

                Resources res = context.getResources();
                Configuration config = res.getConfiguration();
                res.getDisplayMetrics();

                config.setLocale(locale);
                context.createConfigurationContext(config);
            }
        }
    }

    public final void cacheDefaultLocale() {
		// Only the first call records anything: with a device in en_US and an override to de,
		// defaultLocale stays en_US and defaultLanguage stays en.
		if (defaultLocale == null) {
			defaultLocale = Locale.getDefault();

			if (defaultLocale != null) {
				defaultLanguage = defaultLocale.getLanguage();
				defaultCountry = defaultLocale.getCountry();
			}
		}
	}
}
