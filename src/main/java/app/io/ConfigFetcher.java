/*
 * Gathers several unrelated roles behind one class: a hex formatter, reflection helpers, a task
 * completer, and implementations of four interfaces. As an HTTP callback it turns a fetched config
 * response into an AppConfigPayload, merging each field with the current AppSettings value. It
 * then stores the merged config as JSON in shared preferences, while a missing body or a failed
 * call applies the AppSettings fallback instead. As a code encoder it picks a format-specific
 * encoder by the format's ordinal. As an instance factory it builds a recognizer part from
 * container dependencies, and as a result mapper it casts and delegates.
 */
package app.io;

import android.content.SharedPreferences;
import android.util.Log;

import json.JsonMapper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.mlkit_vision_text.zzee;
import com.google.android.gms.internal.play_billing.zzfz;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import writers.FormatEightEncoder;
import writers.FormatFourEncoder;
import writers.FormatOneEncoder;
import writers.FormatSixSevenFifteenEncoder;
import writers.FormatTwoThreeEncoder;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfigPayload;
import app.config.ConfigNetworkResponse;
import app.config.IapCatalog;
import app.config.PayloadNetwork;
import app.config.PaywallLayouts;
import app.config.PaywallStructure;

import app.settings.AppSettings;
import app.storage.AppPreferences;

import recognition.AppConfig;
import vision.RecognizerDependency;

import mapping.ResultMapper;

import shared.FormatElevenEncoder;
import shared.FormatFiveTenEncoder;
import shared.FormatZeroEncoder;

import barcode.FormatFourteenEncoder;

import codes.EncodedCode;

import components.DependencyContainer;
import components.InstanceFactory;

import encoding.CodeEncoder;
import encoding.CodeFormat;

import tasks.TextCodec;

public class ConfigFetcher implements InstanceFactory, ResultMapper, CodeEncoder, HttpCallback {
    public static final int ZERO = 0;

    /**
     * FACTORY and INSTANCE are two separate objects, and the class has no instance fields, so
     * either one behaves the same for every interface.
     */
    public static final InstanceFactory FACTORY = new ConfigFetcher();

    /**
     * Indexed by a nibble value from 0 to 15; toHexString reads only this upper-case table.
     */
    public static final char[] HEX_UPPER_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};
    public static final char[] HEX_LOWER_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                    'f'};

    // When string is set, a trailing zero byte is left out of the output.
    public static String toHexString(byte[] value, boolean string) {
        final int bytes = value.length;
        // Sized at two hex characters per input byte, so the builder never needs to grow.
        StringBuilder ret = new StringBuilder(bytes + bytes);

        for (int i = 0; i < bytes; ++i) {
            // Only the final byte is tested, so for {0x1F, 0x00} the result is "1F" with string
            // set and "1F00" without; a zero byte earlier in the array is still written.
            if (string && i == bytes - 1 && (value[i] & 0xff) == 0) {
                break;
            }

            // Masking before the unsigned shift keeps negative bytes in range: (byte) 0xAB is -85,
            // & 0xf0 gives 0xA0, and >>> 4 gives 10, so 'A' is appended, then 'B' from the low
            // nibble.
            ret.append(HEX_UPPER_DIGITS[(value[i] & 0xf0) >>> 4]);
            ret.append(HEX_UPPER_DIGITS[(value[i] & 0x0f)]);
        }

        return ret.toString();
    }

    /**
     * Scans public methods, inherited ones included, and matches by name alone, so parameter types
     * are ignored and the first overload met is returned; null when nothing matches.
     */
    public static Method findMethod(Class<?> clazz, String methodName) {
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            // Turns off Java access checks for later invoke calls on the returned method.
            method.setAccessible(true);
            return method;
        }

        return null;
    }

    public static Object invokeMethod(Object receiver, Method method, Object... args) {
        // A null method, as findMethod returns when no name matches, yields null without calling
        // anything.
        if (method == null) {
            return null;
        }

        try {
            return method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            Log.d("c", "Can't invoke method using reflection", exception);
        }

        return null;
    }

    public static void completeTask(Status status, Object result,
                                    TaskCompletionSource taskCompletionSource) {
        // A successful status sets the result; any other status is turned into an exception by
        // TextCodec and set on the task instead.
        if (status.isSuccess()) {
            taskCompletionSource.setResult(result);
        } else {
            taskCompletionSource.setException(TextCodec.toException(status));
        }
    }

    public ConfigFetcher() {
    }

    public static final ConfigFetcher INSTANCE = new ConfigFetcher();

    @Override
    public void onResponse(HttpCall call, HttpResponse response) throws JSONException {

            // A null body is handled like a failed call: AppSettings falls back instead of being
            // updated.
            if ( response.body != null) {

                ConfigNetworkResponse config = (ConfigNetworkResponse)response.body ;
                AppSettings appSettings = AppSettings.INSTANCE;


                // Each of these three fields is a JSON string; null or empty gives null, which
                // later keeps the current setting, e.g. an empty catalog string leaves the stored
                // catalog unchanged. Otherwise JSONObject parses it first, so malformed text
                // throws JSONException out of onResponse before any setting changes, and its
                // re-serialized form is mapped to the typed class.
                IapCatalog iapCatalog = config.getPayload().getIapCatalog() == null || config.getPayload().getIapCatalog().length()==0 ?
                        null:
                        new JsonMapper().fromJson(  new JSONObject(config.getPayload().getIapCatalog()).toString(), IapCatalog.class);

                PaywallLayouts paywallLayouts = config.getPayload().getPaywallLayouts() == null || config.getPayload().getPaywallLayouts().length()==0  ?
                        null:
                        new JsonMapper().fromJson(  new JSONObject(config.getPayload().getPaywallLayouts()).toString(), PaywallLayouts.class);

                PaywallStructure paywallStructure = config.getPayload().getPaywallStructure() == null || config.getPayload().getPaywallStructure().length()==0  ?
                        null:
                        new JsonMapper().fromJson(  new JSONObject(config.getPayload().getPaywallStructure()).toString(), PaywallStructure.class);

              PayloadNetwork payload = config.getPayload();

              // Builds the new config field by field: a non-null payload value wins, otherwise the
              // value currently in AppSettings is kept, so a partial response changes only the
              // fields it carries. Isl_keys is the one field passed through as received, null
              // included.
              appSettings.updateConfig(new AppConfigPayload( payload.getAppId()!=null? payload.getAppId():appSettings.getConfig().getAppId(),
                      payload.getAskEnjoy()!=null? payload.getAskEnjoy():appSettings.getConfig().getAskEnjoy(),
                      payload.getCompressionQuality()!=null? payload.getCompressionQuality():appSettings.getConfig().getCompressionQuality(),
                      payload.getConsideredExperiments()!=null? payload.getConsideredExperiments():appSettings.getConfig().getConsideredExperiments(),
                      payload.getDailyShareLimit()!=null? payload.getDailyShareLimit():appSettings.getConfig().getDailyShareLimit(),
                      payload.getDataEndpoint()!=null? payload.getDataEndpoint():appSettings.getConfig().getDataEndpoint(),
                      payload.getEmail()!=null? payload.getEmail():appSettings.getConfig().getEmail(),
                      payload.getHelp()!=null? payload.getHelp():appSettings.getConfig().getHelp(),
                      iapCatalog==null?appSettings.getConfig().getIapCatalog():iapCatalog,
                      payload.getLatestVersion()!=null? payload.getLatestVersion():appSettings.getConfig().getLatestVersion(),
                      payload.getLimited()!=null? payload.getLimited():appSettings.getConfig().getLimited(),
                      payload.getLimitedAccessType()!=null? payload.getLimitedAccessType():appSettings.getConfig().getLimitedAccessType(),
                      payload.getMinVersion()!=null? payload.getMinVersion():appSettings.getConfig().getMinVersion(),
                      paywallLayouts==null?appSettings.getConfig().getPaywallLayouts():paywallLayouts,
                      paywallStructure==null?appSettings.getConfig().getPaywallStructure():paywallStructure,
                      payload.getPricingTier()!=null? payload.getPricingTier():appSettings.getConfig().getPricingTier(),
                      payload.getPrivacy()!=null? payload.getPrivacy():appSettings.getConfig().getPrivacy(),
                      payload.getRate()!=null? payload.getRate():appSettings.getConfig().getRate(),
                      payload.getReviewPointLimit()!=null? payload.getReviewPointLimit():appSettings.getConfig().getReviewPointLimit(),
                      payload.getShare()!=null? payload.getShare():appSettings.getConfig().getShare(),
                      payload.getTerms()!=null? payload.getTerms():appSettings.getConfig().getTerms(),
                      payload.getDefault_filter()!=null? payload.getDefault_filter():appSettings.getConfig().getDefault_filter(),
                              payload.getIsl_keys(),
                      payload.getAutoScanEnabled()!=null? payload.getAutoScanEnabled():appSettings.getConfig().getAutoScanEnabled(),
                      payload.getAutoCropEnabled()!=null? payload.getAutoCropEnabled():appSettings.getConfig().getAutoCropEnabled(),
                      payload.getSettingsHeaderType()!=null? payload.getSettingsHeaderType():appSettings.getConfig().getSettingsHeaderType(),
                      payload.getInviteFriendsFreeDays()!=null? payload.getInviteFriendsFreeDays():appSettings.getConfig().getInviteFriendsFreeDays(),
                      payload.getBatchScanLimit()!=null? payload.getBatchScanLimit():appSettings.getConfig().getBatchScanLimit()),
                      1
                );

                // Reads the config back after updateConfig, so the stored JSON is whatever
                // AppSettings holds at that point, not the raw response.
                String params =  new JsonMapper().toJson(appSettings.getConfig());

                SharedPreferences prefs =  AppPreferences.preferences;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("config_parameters",params);
                // apply writes the preference asynchronously and reports no failure to this
                // method.
                editor.apply();

            } else {
                AppSettings.applyFallback(AppSettings.INSTANCE);
            }
    }

    @Override
    public void onFailure(HttpCall call, Throwable t) {

            // Any transport failure falls back the same way as a response without a body.
            AppSettings.applyFallback(AppSettings.INSTANCE);

    }

    @Override
    public Object create(DependencyContainer container) {
         // Pulls three dependencies from the container by class and passes them to the nested
         // recognizer type's constructor, so the container must be able to supply all three.
         return new TextRecognizerImpl.a_2(container.get(AppConfig.class), container.get(RecognizerDependency.class), container.get(zzee.class));
    }

    @Override
    public EncodedCode encode(String str, CodeFormat format, int width, int height, Map
            options) {

        // Dispatches on ordinal, so the case numbers depend on the declaration order of
        // CodeFormat; reordering its constants would route formats to other encoders. Some
        // ordinals share an encoder class and differ only by constructor argument: 2 and 3, 5 and
        // 10, and 6, 7 and 15.
        switch (format.ordinal()) {

            case 0:
                return (EncodedCode) new FormatZeroEncoder(20).encode(str, format, width, height, options);
            case 1:
                return (EncodedCode) new FormatOneEncoder().encode(str, format, width, height, options);
            case 2:
                return (EncodedCode) new FormatTwoThreeEncoder(0).encode(str, format, width, height, options);
            case 3:
                return (EncodedCode) new FormatTwoThreeEncoder(1).encode(str, format, width, height, options);
            case 4:
                return (EncodedCode) new FormatFourEncoder().encode(str, format, width, height, options);
            case 5:
                return (EncodedCode) new FormatFiveTenEncoder(22).encode(str, format, width, height, options);
            case 6:
                return (EncodedCode) new FormatSixSevenFifteenEncoder(1).encode(str, format, width, height, options);
            case 7:
                return (EncodedCode) new FormatSixSevenFifteenEncoder(0).encode(str, format, width, height, options);
            case 8:
                return (EncodedCode) new FormatEightEncoder().encode(str, format, width, height, options);
            case 10:
                return (EncodedCode) new FormatFiveTenEncoder(24).encode(str, format, width, height, options);
            case 11:
                return (EncodedCode) new FormatElevenEncoder(21).encode(str, format, width, height, options);
            // Ordinals 9, 12 and 13, and any ordinal above 15, reach this throw; a format with
            // ordinal 9, for example, yields "No encoder available for format" followed by its
            // string form. Case labels placed after default are still matched, so 14 and 15 are
            // unaffected by its position.
            case 12:
            case 13:
            default:
                throw new IllegalArgumentException("No encoder available for format ".concat(String.valueOf(format)));
            case 14:
                return (EncodedCode) new FormatFourteenEncoder(17).encode(str, format, width, height, options);
            case 15:
                return (EncodedCode) new FormatSixSevenFifteenEncoder(2).encode(str, format, width, height, options);
        }
    }

    @Override
    public Object apply(Object value) {
        // Casts the input and delegates to it; a value of any other type throws
        // ClassCastException.
        return ((zzfz) value).zzc();
    }

}
