package app.edit.model;

/**
 * The feature a paywall is opened from. Callers pass it as an int, its ordinal + 1 (openPaywall(5)
 * is share; 9 is appLaunch, the launch paywall, whose onboarding refreshes its products with
 * getProducts(9)); its name is the key of the PaywallStructure entry, the "Source" analytics property
 * and the "paywall_source" argument the paywalls and PurchaseManager.purchaseError compare with.
 */
public enum PaywallSource {
    /**
     * The order is the contract: callers pass ordinal + 1. Inserting or reordering shifts every
     * source, and renaming changes the analytics values and the paywall keys.
     */
    settings, highlight, signature, home, share, watermark, ocr, hide, appLaunch, scanLimit, translation, limitedOffer, welcome;

    public static PaywallSource of(int source) {
        // Example: of(5) is values()[4], share. 0 or anything above 13 throws
        // ArrayIndexOutOfBoundsException.
        return values()[source - 1];
    }

    public static String nameOf(int source) {
        return of(source).name();
    }
}
