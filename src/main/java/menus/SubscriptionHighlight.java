/*
 * Supplies one set of highlight rows for the subscription screen: a list of drawable ids from
 * getIconIds and a list of feature texts from getFeatureTexts. Each call builds new lists and
 * fetches the texts again through RemoteConfig.
 */
package menus;

import com.torrator.scannerplus.R;

import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public enum SubscriptionHighlight {

    /**
     * The single constant; its lists are rebuilt on each call, so callers can modify the returned
     * lists without affecting later calls.
     */
    Content() {
        @Override
        public ArrayList<Integer> getIconIds() {
            return CollectionsKt.arrayListOf(
                new Integer[]{
                    R.drawable.diam_subscription_text_edit,
                    R.drawable.diam_subscription_unlimited,
                    R.drawable.diam_subscription_no_ad,
                    R.drawable.diam_subscription_sign,
                    R.drawable.diam_translation,
                    R.drawable.diam_pro_edit
                }
            );
        }

        @Override
        public ArrayList<String> getFeatureTexts() {
            return CollectionsKt.arrayListOf(
                new String[]{
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_ocr"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_share"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_watermark"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_sign"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_translation"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_edit"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_ocr")
                }
            );
        }
    };

    /**
     * Abstract, so each constant must define both lists.
     */
    public abstract ArrayList<Integer> getIconIds();

    public abstract ArrayList<String> getFeatureTexts();
    
    
    /**
     * Enum constructors are implicitly private; this one takes no state.
     */
    SubscriptionHighlight() {}

}
