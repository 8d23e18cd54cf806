package lokalise.sdk;

import android.content.Context;

/** The localization SDK's entry ({@link SdkManager}) under the name its resources read. */
public class LokaliseSDK extends SdkManager {
    /**
     * The constructor is private, and this class never calls it.
     */
    private LokaliseSDK(Context context) {
        super(context);
    }
}
