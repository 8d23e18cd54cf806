/*
 * Handles the reply to one event upload. A body whose status code is 200 clears the stored unsent
 * events. Anything else, including a null body or a network failure, caches this request's events
 * through AnalyticsReporter.cacheUnsentEvents.
 */
package analytics;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.EventDataRequest;
import app.config.EventResponse;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.Prefs;

public final class EventSyncCallback implements Callback<EventResponse> {

    /**
     * Request whose events get cached when the upload is not confirmed.
     */
    public final EventDataRequest eventLog;

    public EventSyncCallback(EventDataRequest eventDataRequest) {
        eventLog = eventDataRequest;
    }

    @Override
    public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        EventResponse eventResponse = response.body();
        if (eventResponse != null) {
            Intrinsics.checkNotNull(eventResponse);
            // Only the code inside the body counts; Retrofit yields a null body for non-2xx HTTP
            // replies, which falls through to caching.
            if (eventResponse.getStatus().getCode() == 200) {
                SharedPreferences sharedPreferences = Prefs.preferences;
                Intrinsics.checkNotNull(sharedPreferences);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Writes "[]" over the whole stored set, so events cached from earlier failed
                // requests are dropped too.
                Set<String> unsentEvents = new HashSet<>();
                edit.putString("unsent_events", new Gson().toJson(unsentEvents));
                edit.apply();
                return;
            }
        }
        AnalyticsReporter.cacheUnsentEvents(AnalyticsReporter.INSTANCE, eventLog);
    }

    @Override
    public void onFailure(Call<EventResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        AnalyticsReporter.cacheUnsentEvents(AnalyticsReporter.INSTANCE, eventLog);
    }
}
