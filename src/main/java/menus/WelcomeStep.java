/*
 * Returns one of three welcome descriptions for the subscription welcome flow, picked by position.
 */
package menus;

import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

// Welcome screen steps
public enum WelcomeStep {

    StepContent() {
        @Override
        public String getDescription(
            int position,
            String price,
            String oldPrice,
            String discount
        ) {
            // Positions 0, 1 and 2 select description1, description2 and description3; any other
            // value makes ArrayList.get throw IndexOutOfBoundsException. All three texts are
            // fetched on each call.
            return CollectionsKt.arrayListOf(
                new String[]{
                    RemoteConfig.INSTANCE.getText("subscription_welcome_description1"),
                    RemoteConfig.INSTANCE.getText("subscription_welcome_description2"),
                    RemoteConfig.INSTANCE.getText("subscription_welcome_description3")
                }
            ).get(position);
        }
    };

    public abstract String getDescription(
        int position,
        String price,
        String oldPrice,
        String discount
    );

    // Enum constructor
    private  WelcomeStep() {}
}
