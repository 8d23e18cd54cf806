package callbacks;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ConfigNetworkResponse;
import app.config.IapCatalog;
import app.config.Payload;
import app.config.PayloadNetwork;
import app.config.PaywallLayouts;
import app.config.PaywallStructure;
import app.config2.ConfigManager;
import app.prefs.Prefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The backend's answer to the config request (GET /android): every field it gives is merged over
 * the current config (a null keeps the current value), the result becomes the config (mode 1) and
 * is stored under config_parameters for the next start. With no answer the current config stays.
 */
public class ConfigResponseCallback implements Callback<ConfigNetworkResponse> {

    @Override
    public void onResponse(Call<ConfigNetworkResponse> call, Response<ConfigNetworkResponse> response) {
        ConfigNetworkResponse config = response.body();
        if (config == null || config.getPayload() == null) {
            // A response with no body is handled the same way as a network failure.
            keepCurrent();
            return;
        }
        PayloadNetwork payload = config.getPayload();
        Payload current = ConfigManager.INSTANCE.getConfigPayload();
        Gson gson = new Gson();
        IapCatalog iapCatalog;
        PaywallLayouts paywallLayouts;
        PaywallStructure paywallStructure;
        try {
            // The three nested objects come as JSON text; null or empty text keeps the current one.
            iapCatalog = isEmpty(payload.getIapCatalog()) ? current.getIapCatalog()
                    : gson.fromJson(new JSONObject(payload.getIapCatalog()).toString(), IapCatalog.class);
            paywallLayouts = isEmpty(payload.getPaywallLayouts()) ? current.getPaywallLayouts()
                    : gson.fromJson(new JSONObject(payload.getPaywallLayouts()).toString(), PaywallLayouts.class);
            paywallStructure = isEmpty(payload.getPaywallStructure()) ? current.getPaywallStructure()
                    : gson.fromJson(new JSONObject(payload.getPaywallStructure()).toString(), PaywallStructure.class);
        } catch (JSONException e) {
            keepCurrent();
            return;
        }
        Payload merged = new Payload(
                or(payload.getAppId(), current.getAppId()),
                or(payload.getAskEnjoy(), current.getAskEnjoy()),
                or(payload.getCompressionQuality(), current.getCompressionQuality()),
                or(payload.getConsideredExperiments(), current.getConsideredExperiments()),
                or(payload.getDailyShareLimit(), current.getDailyShareLimit()),
                or(payload.getDataEndpoint(), current.getDataEndpoint()),
                or(payload.getEmail(), current.getEmail()),
                or(payload.getHelp(), current.getHelp()),
                iapCatalog,
                or(payload.getLatestVersion(), current.getLatestVersion()),
                or(payload.getLimited(), current.getLimited()),
                or(payload.getLimitedAccessType(), current.getLimitedAccessType()),
                or(payload.getMinVersion(), current.getMinVersion()),
                paywallLayouts,
                paywallStructure,
                or(payload.getPricingTier(), current.getPricingTier()),
                or(payload.getPrivacy(), current.getPrivacy()),
                or(payload.getRate(), current.getRate()),
                or(payload.getReviewPointLimit(), current.getReviewPointLimit()),
                or(payload.getShare(), current.getShare()),
                or(payload.getTerms(), current.getTerms()),
                or(payload.getDefault_filter(), current.getDefault_filter()),
                // isl_keys is taken as the backend gives it, null included.
                payload.getIsl_keys(),
                or(payload.getAutoScanEnabled(), current.getAutoScanEnabled()),
                or(payload.getAutoCropEnabled(), current.getAutoCropEnabled()),
                or(payload.getSettingsHeaderType(), current.getSettingsHeaderType()),
                or(payload.getInviteFriendsFreeDays(), current.getInviteFriendsFreeDays()),
                or(payload.getBatchScanLimit(), current.getBatchScanLimit()));
        ConfigManager.INSTANCE.setConfigPayload(merged, 1);

        // The stored copy holds the merged values, not only what the backend sent.
        SharedPreferences prefs = Prefs.preferences;
        if (prefs != null) {
            prefs.edit().putString("config_parameters", gson.toJson(ConfigManager.INSTANCE.getConfigPayload())).apply();
        }
    }

    @Override
    public void onFailure(Call<ConfigNetworkResponse> call, Throwable t) {
        keepCurrent();
    }

    /** Keeps the current config and runs the observers. */
    private static void keepCurrent() {
        ConfigManager.INSTANCE.setConfigPayload(ConfigManager.INSTANCE.getConfigPayload(), ConfigManager.INSTANCE.getPayloadVersion());
    }

    private static <T> T or(T value, T current) {
        return value != null ? value : current;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
