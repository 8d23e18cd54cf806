/*
 * Builds a device and app profile, signs its JSON and posts it through the user log API. It also
 * keeps event batches that failed to send in shared preferences, as a JSON array of event JSON
 * strings. The static fields are shared state: appContext, passphrase, apiKey and userService must
 * be set before sendUserData runs, or it throws. EventSyncCallback calls cacheUnsentEvents when an
 * upload fails, and clears the same "unsent_events" entry after a confirmed one.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import kotlin.collections.CollectionsKt;

import app.link.RemoteConfig;

import app.config.Event;
import app.config.EventDataRequest;
import app.config.UserDataRequest;
import app.network.api.UserLogApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.EventResponse;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.Prefs;
import util.RequestSigner;

public final class AnalyticsReporter {
    public static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    /**
     * Used both as the signing key for RequestSigner.sign and as the key header of the user update
     * call.
     */
    public static String apiKey;

    public static Context appContext = null;

    public static FirebaseAnalytics firebaseAnalytics = null;

    public static com.facebook.appevents.AppEventsLogger facebookLogger = null;

    public static RemoteConfig remoteConfig = null;

    public static String passphrase;

    /**
     * Checked non-null only after signing, so a null service fails with NullPointerException at
     * that point.
     */
    public static UserLogApi userService;

    /**
     * Merges the events of one failed request into the stored set and writes it back with apply(),
     * which saves asynchronously. Each Event becomes its own JSON string, so an event whose JSON
     * equals one already stored is kept once.
     */
    public static void cacheUnsentEvents(AnalyticsReporter reporter, EventDataRequest event) {
        SharedPreferences sharedPreferences = Prefs.preferences;
        // If Prefs.preferences was never set, read is null and the check below throws
        // NullPointerException.
        String read = sharedPreferences != null ? sharedPreferences.getString("unsent_events", "") : null;
        Intrinsics.checkNotNull(read);
        Set<String> stringSet = (Set)new Gson().fromJson(read, HashSet.class);
        // Gson returns null for the empty default string, so the first call starts from an empty
        // set.
        if (stringSet == null) {
            stringSet = (Set)new HashSet<>();
        }

        Iterable<Event> event_logs = event.getEvent_logs();
        // Initial capacity is the collection's size when event_logs is a Collection, otherwise 10.
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(
                event_logs, 10));
        Iterator it = event_logs.iterator();
        while(it.hasNext()) {
            Event event2 = (Event)it.next();
            arrayList.add(new Gson().toJson(event2));
        }

        stringSet.addAll(arrayList);
        SharedPreferences sp = Prefs.preferences;
        Intrinsics.checkNotNull(sp);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("unsent_events", new Gson().toJson(stringSet));
        editor.apply();
    }

    /**
     * Collects device, locale, time zone and app details into a UserDataRequest, then serializes,
     * signs and enqueues it. A missing appContext, passphrase or apiKey throws
     * UninitializedPropertyAccessException naming that property.
     */
    public final void sendUserData() {
        Context ctx = appContext;
        if (ctx != null) {
            String packageName = ctx.getPackageName();
            String country;
            // Android 7.0 (API 24) added the locale list; older versions expose a single locale.
            // The primary locale's region code is empty if it has none.
            if (Build.VERSION.SDK_INT >= 24) {
                country = ctx.getResources().getConfiguration().getLocales().get(0).getCountry();
                Intrinsics.checkNotNullExpressionValue(country,
                        "{\n            context.re\u2026ales[0].country\n        }");
            } else {
                country = ctx.getResources().getConfiguration().locale.getCountry();
                Intrinsics.checkNotNullExpressionValue(country,
                        "{\n            context.re\u2026.locale.country\n        }");
            }

            String androidId = Settings.Secure.getString(
                    ctx.getContentResolver(), "android_id");
            Intrinsics.checkNotNullExpressionValue(androidId,
                    "getString(context.conten\u2026ttings.Secure.ANDROID_ID)");

            SharedPreferences sharedPreferences = Prefs.preferences;
            String adjustId = sharedPreferences != null ?
                    sharedPreferences.getString("adjust_id", "") : null;
            Intrinsics.checkNotNull(adjustId);

            SharedPreferences prefs2 = Prefs.preferences;
            String advertisingId = prefs2 != null ?
                    prefs2.getString("advertising_id", "") : null;
            Intrinsics.checkNotNull(advertisingId);

            String brand = Build.BRAND;
            String model = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;

            // Offset from UTC in milliseconds without daylight saving, e.g. 7200000 for UTC+2.
            int rawOffset = TimeZone.getDefault().getRawOffset();
            PackageInfo info;
            // Looks up this app's own package; the checked NameNotFoundException is rethrown
            // unchecked through sneakyThrow.
            try {
                info = ctx.getPackageManager().getPackageInfo(ctx
                        .getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw sneakyThrow(e);
            }
            String appVersion = info.versionName;

            androidx.core.os.LocaleListCompat wrapped;
            if (Build.VERSION.SDK_INT >= 24) {
                wrapped = androidx.core.os.LocaleListCompat.wrap(android.os.LocaleList.getDefault());
            }
            else {
                wrapped = androidx.core.os.LocaleListCompat.create(Locale.getDefault());
            }
            androidx.core.os.LocaleListCompat localeListCompat = wrapped;

            // One region code per preferred locale, in preference order.
            List<String> list = (List<String>)new ArrayList<String>();
            for (int j = 0, size2 = localeListCompat.size(); j < size2; j++) {
                list.add(localeListCompat.get(j).getCountry());
            }

            String androidId2 = Settings.Secure.getString(ctx.getContentResolver(),
                    "android_id");
            Intrinsics.checkNotNullExpressionValue(androidId2,
                    "getString(context.conten\u2026ttings.Secure.ANDROID_ID)");

            SharedPreferences prefs3 = Prefs.preferences;
            String appVersionCode = prefs3 != null ?
                    prefs3.getString("tracker_name", "") : null;
            Intrinsics.checkNotNull(appVersionCode);

            UserDataRequest body = new UserDataRequest(
                    "user",
                    packageName,
                    country,
                    androidId,
                    adjustId,
                    advertisingId,
                    brand,
                    model,
                    "Android",
                    osVersion,
                    rawOffset,
                    appVersion,
                    (ArrayList) list,
                    androidId2,
                    appVersionCode
            );

            // The signature is computed over this JSON, so body must not change between here and
            // the call.
            String json = new Gson().toJson(body);

            String secret = passphrase;
            if (secret != null) {
                Intrinsics.checkNotNullExpressionValue(json, "json");

                String signingKey = apiKey;
                if (signingKey != null) {
                    // The pair's first and second values go to updateUser as its third and fourth
                    // arguments.
                    kotlin.Pair generate = RequestSigner.sign(secret, json, signingKey, "/user/android");

                    UserLogApi userLogApi = userService;
                    Intrinsics.checkNotNull(userLogApi);

                    String headerKey = apiKey;
                    if (headerKey != null) {
                        Call<EventResponse> call = userLogApi.updateUser(body, headerKey, (String) generate.getFirst(), (String) generate.getSecond(), "application/json");
                        // Both callbacks only check their parameters, so a failed user update is
                        // neither retried nor cached.
                        call.enqueue(new Callback<EventResponse>() {
                            @Override
                            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                                Intrinsics.checkNotNullParameter(call, "call");
                                Intrinsics.checkNotNullParameter(response, "response");
                            }

                            @Override
                            public void onFailure(Call<EventResponse> call, Throwable t) {
                                Intrinsics.checkNotNullParameter(call, "call");
                                Intrinsics.checkNotNullParameter(t, "t");
                            }
                        });
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("apiKey");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("apiKey");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("passphrase");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
