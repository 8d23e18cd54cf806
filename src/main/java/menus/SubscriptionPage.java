/*
 * Each page gives seven drawable ids and seven texts whose positions line up: entry i of
 * getIconIds goes with entry i of getFeatureTexts. Both lists are built anew on each call, with
 * the texts fetched again through RemoteConfig, so a caller may change the returned lists freely.
 */
package menus;

import com.torrator.scannerplus.R;

import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/*
Pages of the subscription screen, each with its icons and texts
 */
public enum SubscriptionPage {

    /**
     * The icon order here differs from SubscriptionHighlight, so index i means a different feature
     * in the two enums; for example, index 0 is the benefits icon here.
     */
    Features() {
        @Override
        public ArrayList<Integer> getIconIds() {
            return CollectionsKt.arrayListOf(
                new Integer[]{
                    R.drawable.diam_benefits,
                    R.drawable.diam_subscription_sign,
                    R.drawable.diam_subscription_unlimited,
                    R.drawable.diam_subscription_text_edit,
                    R.drawable.diam_translation,
                    R.drawable.diam_subscription_no_ad,
                    R.drawable.diam_pro_edit
                }
            );
        }

        @Override
        public ArrayList<String> getFeatureTexts() {
            return CollectionsKt.arrayListOf(
                new String[]{
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_benefits"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_sign"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_share"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_ocr"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_translation"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_watermark"),
                    RemoteConfig.INSTANCE.getText("subscriptions_feature_edit")
                }
            );
        }
    },
    /**
     * Every row uses the same star drawable; only the testimonial texts vary, in the same feature
     * order as Features, from benefits through edit.
     */
    Testimonial() {
        @Override
        public ArrayList<Integer> getIconIds() {
            return CollectionsKt.arrayListOf(
                new Integer[]{
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon,
                    R.drawable.testimonial_start_icon
                }
            );
        }

        @Override
        public ArrayList<String> getFeatureTexts() {
            return CollectionsKt.arrayListOf(
                new String[]{
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_benefits"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_sign"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_share"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_ocr"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_translation"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_watermark"),
                    RemoteConfig.INSTANCE.getText("subscriptions_testimonial_edit")
                }
            );
        }
    };

    /**
     * Abstract, so a new page must supply its own icon list, kept the same length as its text list
     * for the positions to match.
     */
    public abstract ArrayList<Integer> getIconIds();

    /**
     * Texts come in the order the page's icons are listed.
     */
    public abstract ArrayList<String> getFeatureTexts();
}
