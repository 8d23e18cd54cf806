/*
 * Loads the app configuration, then asks the server for a fresh one. A payload cached in shared
 * preferences under "config_parameters" is applied first, or else the bundled config_default.json
 * asset. After that an AppConfigApi request is enqueued with the device id, purchase id, locale,
 * app version and considered experiments, and ConfigResponseCallback handles the reply. invoke
 * builds a fresh instance and runs invokeSuspend at once on the caller's thread, so everything up
 * to the enqueue happens synchronously. ConfigManager.context must be set beforehand, and
 * ApiEndpoints.configBaseUrl must be non-null the first time, when the shared Retrofit instance is
 * built.
 */
package app.config2;

import kotlin.ResultKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.config.Payload;
import app.network.api.ApiEndpoints;
import app.network.api.AppConfigApi;

import callbacks.ConfigResponseCallback;
import com.google.gson.Gson;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;


import java.io.InputStream;
import java.util.Collection;
import java.util.Locale;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;


import org.json.JSONObject;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.prefs.Prefs;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.torrator.codeway_sdk.config.ConfigManager$initialize$1", f = "ConfigManager.kt", l = {}, m = "invokeSuspend")
public final class ConfigLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Passed unchanged as the purchase id argument of fetchConfig; every copy made by invoke or
    // create carries it over.
    public final String purchaseId;

    @Override
    public Object invoke(Object scope, Object completion) {
        // The scope argument is ignored and only the completion goes into the new instance; the
        // result is always Unit, because failures are thrown rather than returned.
        ConfigLoadCoroutine load = new ConfigLoadCoroutine(purchaseId, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        load.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Throws when the resumed value is a failed Result; the Unit that invoke passes goes
            // straight through.
            ResultKt.throwOnFailure(result);
            SharedPreferences prefs = Prefs.preferences;
            String cachedParameters;
            Payload payload;
            // Saved parameters are used when present, the bundled defaults otherwise.
            if (prefs != null && (cachedParameters = prefs.getString("config_parameters", null)) != null) {
                // A stored string that Gson maps to null, such as the literal null, also falls
                // through to the asset branch.
                payload = new Gson().fromJson(cachedParameters, Payload.class);
            } else {
                payload = null;
            }
            if (payload != null) {
                ConfigManager.INSTANCE.setConfigPayload(payload, 2);
            } else {
                ConfigManager manager = ConfigManager.INSTANCE;
                Context context = ConfigManager.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                InputStream stream = context.getAssets().open("config_default.json");
                Intrinsics.checkNotNullExpressionValue(stream, "mContext.assets.open(\"config_default.json\")");
                // The buffer is sized from available(), and the loop reads until the buffer is
                // full or read returns 0 or -1. For a 512-byte buffer filled by reads of 300 and
                // 212 bytes, count ends at 512, and only those count bytes are decoded.
                byte[] bytes = new byte[stream.available()];
                int count = 0;
                int read;
                while (count < bytes.length && (read = stream.read(bytes, count, bytes.length - count)) > 0) {
                    count += read;
                }
                stream.close();
                // Parsing through JSONObject first makes malformed asset JSON fail with a
                // JSONException; Gson then maps the re-serialized string.
                Object defaults = new Gson().fromJson(new JSONObject(new String(bytes, 0, count, kotlin.text.Charsets.UTF_8)).toString(), Payload.class);
                Intrinsics.checkNotNullExpressionValue(defaults, "Gson().fromJson(JSONObje\u2026g(), Payload::class.java)");
                manager.setConfigPayload((Payload) defaults, 3);
            }
            ConfigManager manager = ConfigManager.INSTANCE;
            // Built once and kept in ApiEndpoints.configRetrofit; later runs skip the builder, so
            // a changed configBaseUrl has no effect after the first build.
            if (ApiEndpoints.configRetrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder();
                String baseUrl = ApiEndpoints.configBaseUrl;
                Intrinsics.checkNotNull(baseUrl);
                builder.baseUrl(baseUrl);
                GsonConverterFactory converterFactory = GsonConverterFactory.create();
                builder.addConverterFactory(converterFactory);
                ApiEndpoints.configRetrofit = builder.build();
            }
            Retrofit retrofit = ApiEndpoints.configRetrofit;
            Intrinsics.checkNotNull(retrofit);
            // The service is stored on ConfigManager and read back below as api, so the request
            // uses the instance just created.
            ConfigManager.configCallback = retrofit.create(AppConfigApi.class);
            String purchaseId = this.purchaseId;
            // Each context lookup repeats the same uninitialized check, so a missing context fails
            // at the first lookup, before any request is made.
            Context context = ConfigManager.context;
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            Intrinsics.checkNotNullExpressionValue(androidId, "getString(context.conten\u2026ttings.Secure.ANDROID_ID)");
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            Context packageContext = ConfigManager.context;
            if (packageContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            PackageManager packageManager = packageContext.getPackageManager();
            Context nameContext = ConfigManager.context;
            if (nameContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            // Looks up this app's own package; the checked NameNotFoundException is rethrown
            // through the catch below.
            String versionName = packageManager.getPackageInfo(nameContext.getPackageName(), 0).versionName;
            AppConfigApi api = ConfigManager.configCallback;
            Intrinsics.checkNotNull(api);
            Intrinsics.checkNotNullExpressionValue(country, "country");
            Intrinsics.checkNotNullExpressionValue(language, "language");
            Intrinsics.checkNotNullExpressionValue(versionName, "appVersion");
            // Read back from the manager after a payload was handed to it above, so the
            // experiments come from the cached or default config.
            Collection consideredExperiments = manager.getConfigPayload().getConsideredExperiments();
            // Experiments are sent comma-separated, or as null when there are none.
            String experiments = consideredExperiments == null || consideredExperiments.isEmpty()
                    ? null
                    : CollectionsKt.joinToString(consideredExperiments, ",", "", "", -1, "...", null);
            // With experiments ["a", "b"] the last argument is "a,b"; limit -1 means the list is
            // never shortened with "...". The call is enqueued, so this method returns before any
            // response arrives.
            api.fetchConfig(androidId, purchaseId, country, language, versionName, experiments).enqueue(new ConfigResponseCallback());
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ConfigLoadCoroutine(String purchaseId, Continuation<? super ConfigLoadCoroutine> completion) {
        // Arity 2 matches Function2; the base class keeps the completion.
        super(2, (Continuation) completion);
        this.purchaseId = purchaseId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each coroutine start gets its own instance, which shares only purchaseId.
        return (Continuation<Unit>) (Continuation) new ConfigLoadCoroutine(purchaseId, (Continuation) completion);
    }

    // Rethrows checked exceptions from the asset and package lookups without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
