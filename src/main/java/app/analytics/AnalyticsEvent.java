/*
 * Builds one analytics event from an event name and reports it to several places. The name is
 * parsed by EventNameParser into an id, groups and a label, and a status is picked from a fixed
 * list of names. The event goes to Adjust when it carries an Adjust event id, to the
 * firebaseAnalytics reporter, and to the facebookLogger unless its group contains "click". It is
 * then batched with the events stored as JSON under the "unsent_events" preference, signed with
 * RequestSigner and uploaded through userService. Both constructors set kind to 0, the only case
 * run handles, and run needs Analytics.mContext and the AnalyticsReporter statics to be set first.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;


import analytics.Analytics;
import analytics.AnalyticsReporter;
import analytics.EventNameParser;
import analytics.EventSyncCallback;

import app.prefs.Prefs;
import util.RequestSigner;
import app.config.Event;
import app.config.EventDataRequest;
import app.config.EventProperty;
import q4.SessionManager;

import com.google.gson.Gson;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Runnable that does one of several tasks, chosen by its kind: logging an analytics
 * event or updating a page image.
 */
public final class AnalyticsEvent implements Runnable {

    /**
     * For kind 0, target holds the event name, and value1, value2 and value3 hold the value, the
     * groups list and the properties list; run casts each back to these types.
     */
    public final Object target;
    public final int kind;

    public final Object value1;
    public final Object value2;
    public final Object value3;
    public final int index;

    /**
     * Stores the arguments by position into the untyped fields and fixes kind at 0, so run takes
     * the event-logging case.
     */
    public AnalyticsEvent(String eventName, int autoIncrement, String eventValue, ArrayList<String> additionalGroups, ArrayList<EventProperty> properties) {
        this.kind = 0;
        this.target = eventName;
        this.index = autoIncrement;
        this.value1 = eventValue;
        this.value2 = additionalGroups;
        this.value3 = properties;
    }

    /** An event with only its name. */
    public AnalyticsEvent(String eventName) {
        // Passes a null value and null properties, so run uses the parsed fallback value and the
        // loggers get a null parameter bundle.
        this(eventName, 0, null, new ArrayList<>(), null);
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    final String eventName = (String) target;
                    final String eventValue = (String) value1;
                    final ArrayList<String> additionalGroups = (ArrayList<String>) value2;
                    final ArrayList<EventProperty> properties = (ArrayList<EventProperty>) value3;

                    Context context;

                    context = Analytics.mContext;
                    EventNameParser.ParsedEvent parsedEvent = EventNameParser.parse(eventName);

                    String event_source = context.getPackageName();
                    // Reads the versionName of the app's own package; a NameNotFoundException from
                    // getPackageInfo reaches the catch below and is rethrown unchanged.
                    String event_version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
                    String event_status = "success";

                    // Only the names listed here change the status; any other name stays
                    // "success". For example, "scan_cancelled" gives "cancelled", "import_fail"
                    // gives "failure", and "scan_done" gives "success".
                    switch (eventName) {
                        case "signature_add_cancelled":
                            event_status = "cancelled";
                            break;
                        case "search_tag_cancelled":
                            event_status = "cancelled";
                            break;
                        case "gift_will_show_fail":
                            event_status = "failure";
                            break;
                        case "signature_create_fail":
                            event_status = "failure";
                            break;
                        case "share_app_cancelled":
                            event_status = "cancelled";
                            break;
                        case "hide_cancelled":
                            event_status = "cancelled";
                            break;
                        case "filter_cancelled":
                            event_status = "cancelled";
                            break;
                        case "highlight_cancelled": event_status = "cancelled"; break;
                        case "add_page_cancelled":
                            event_status = "cancelled";
                            break;
                        case "contrast_cancelled":
                            event_status = "cancelled";
                            break;
                        case "crop_cancelled":
                            event_status = "cancelled";
                            break;
                        case "brightness_cancelled":
                            event_status = "cancelled";
                            break;
                        case "restore_fail":
                            event_status = "failure";
                            break;
                        case "import_cancelled":
                            event_status = "cancelled";
                            break;
                        case "import_fail":
                            event_status = "failure";
                            break;
                        case "scan_cancelled":
                            event_status = "cancelled";
                            break;
                    }

                    // The session id is the second element of the pair held by
                    // SessionManager.sessionId.
                    String event_session_id = SessionManager.sessionId.getSecond();
                    // Joins the parsed groups with " - ", no prefix or postfix and no limit (-1),
                    // so groups [Editor, Crop] become "Editor - Crop".
                    String event_group = CollectionsKt.joinToString(parsedEvent.groups, " - ", "", "", -1, "...", null);
                    String event_name = parsedEvent.eventId;
                    long event_local_time = System.currentTimeMillis();
                    // An explicit value wins; a null value falls back to the value the parser
                    // derived from the name.
                    String event_value = eventValue == null ? parsedEvent.fallbackValue : eventValue;
                    String pretty_name = parsedEvent.label;
                    // The device is identified by the platform's Settings.Secure.ANDROID_ID for
                    // this app.
                    String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                    // The last constructor parameter keeps its default value
                    Event event = new Event(
                            "event",
                            event_source,
                            event_version,
                            event_status,
                            event_session_id,
                            event_group,
                            event_name,
                            event_local_time,
                            0,
                            event_value,
                            pretty_name,
                            device_id);

                    // Properties are attached only when given; the loggers below build a Bundle
                    // only when getProperties is non-null.
                    if (properties != null) event.setProperties(properties);

                    String unsentEventsJson = Prefs.preferences.getString("unsent_events", "");
                    // The stored preference is a JSON array. Each element is cast to String in the
                    // loop below, and each of those strings is parsed as one serialized Event.
                    HashSet<String> unsentEvents = (HashSet<String>) new Gson().fromJson(unsentEventsJson, HashSet.class);

                    // Gson yields null when nothing is stored, so an empty set is used and the
                    // request carries only the new event.
                    if (unsentEvents == null) {
                        unsentEvents = new HashSet<>();
                    }

                    // Parse the events that were stored as JSON before
                    List<Event> unsentEventsList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unsentEvents, 10));
                    for (String unsentEventJson : unsentEvents) {
                        Event unsentEvent = (Event) new Gson().fromJson(unsentEventJson, Event.class);
                        unsentEventsList.add(unsentEvent);
                    }

                    // Creating a list of events to send
                    ArrayList<Event> eventsList = kotlin.collections.CollectionsKt.arrayListOf(new Event[]{event});

                    // Create a EventDataRequest
                    EventDataRequest eventDataRequest = new EventDataRequest(eventsList);

                    // Add the previously unsent events to the current request
                    eventDataRequest.getEvent_logs().addAll(unsentEventsList);

                    // The local trackers had the stored events when they were new: only this one goes to them.
                    for (Event event_ : new Event[]{event}) {
                        // Only an event whose Adjust event id is not blank is tracked, with that
                        // id as the Adjust event token.
                        if (!StringsKt.isBlank(event_.getAdjust_event_id())) {
                            AdjustEvent adjustEvent = new AdjustEvent(event_.getAdjust_event_id());
                            Adjust.trackEvent(adjustEvent);
                        }
                    }

                    //Firebase logger
                    for (Event event_ : new Event[]{event}) {
                        Bundle params = null;
                        if (event_.getProperties() != null) {
                            params = new Bundle();
                            for (EventProperty parameter : event_.getProperties()) {
                                // A property may carry several typed values. Each non-null one is
                                // put under the same key, so a later put replaces an earlier one:
                                // an int value overrides a float, and a float overrides a string.
                                if (parameter.getValue().getString_value() != null) {
                                    params.putString(parameter.getKey(), parameter.getValue().getString_value());
                                }

                                if (parameter.getValue().getFloat_value() != null) {
                                    params.putFloat(parameter.getKey(), (float) parameter.getValue().getFloat_value());
                                }

                                if (parameter.getValue().getInt_value() != null) {
                                    params.putInt(parameter.getKey(), (int) parameter.getValue().getInt_value());
                                }
                            }
                        }
                        // With no properties, params stays null and the event is logged by name
                        // alone.
                        AnalyticsReporter.firebaseAnalytics.logEvent(event_.getEvent_name(), params);
                    }

                    // Facebook logger
                    for (Event event_ : new Event[]{event}) {

                        // The match is case-sensitive. A group "Editor - click" is not logged
                        // here, while "Editor - Click" or "Editor - tap" is.
                        if (!StringsKt.contains(event_.getEvent_group(), "click", false)) {

                            Bundle params = null;
                            if (event_.getProperties() != null) {
                                params = new Bundle();
                                for (EventProperty parameter : event_.getProperties()) {
                                    if (parameter.getValue().getString_value() != null) {
                                        params.putString(parameter.getKey(), parameter.getValue().getString_value());
                                    }

                                    if (parameter.getValue().getFloat_value() != null) {
                                        params.putFloat(parameter.getKey(), (float) parameter.getValue().getFloat_value());
                                    }

                                    if (parameter.getValue().getInt_value() != null) {
                                        params.putInt(parameter.getKey(), (int) parameter.getValue().getInt_value());
                                    }
                                }
                            }
                            Log.d("facebook", event_.getEvent_name());
                            AnalyticsReporter.facebookLogger.logEvent(event_.getEvent_name(), params);
                        }
                    }

                    // The signature covers this Gson serialization of the whole request, stored
                    // events included, together with the passphrase, apiKey and the "/log/android"
                    // path. The two strings of the returned pair become the two header arguments
                    // of uploadLog.
                    String jsonString = new Gson().toJson(eventDataRequest);
                    Pair all = RequestSigner.sign(AnalyticsReporter.passphrase, jsonString, AnalyticsReporter.apiKey, "/log/android");

                    // The upload is queued with enqueue, and EventSyncCallback receives the same
                    // request object to act on the result.
                    AnalyticsReporter.userService.uploadLog(eventDataRequest,
                        AnalyticsReporter.apiKey, (String) all.getFirst(), (String) all.getSecond(), "application/json")
                        .enqueue(new EventSyncCallback(eventDataRequest));
                    break;

            }
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves run unchanged, even though
            // Runnable.run declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased and unchecked, so it never fails; the original
        // throwable is thrown as is. The RuntimeException return type only lets callers write
        // "throw rethrow(...)", and the method never returns normally.
        throw (T) thrown;
    }
}
