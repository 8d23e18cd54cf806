package app.edit.state;

/**
 * What a paywall shows of one subscription product (SubscriptionInfoMapper.extractSkuDetails): its
 * price as a number, the store's formatted price, the billing cycle text, whether a free trial is
 * offered and the trial length in days (as text). A Java class because the paywalls read it with
 * Java getter names from Kotlin as well (getPrice(), getTrialDays()).
 */
public final class ExtractedSkuDetails {
    /**
     * The price as a number, for comparing plans; the formatted text is kept in priceCurrencyCode
     * despite its name.
     */
    private final double price;
    private final String priceCurrencyCode;
    private final String subscriptionCycle;
    private final boolean freeTrialAvailable;
    /**
     * The trial length is text, so it must be parsed before any arithmetic.
     */
    private final String freeTrialDays;

    /**
     * Nothing is checked: null strings are stored and returned as given.
     */
    public ExtractedSkuDetails(double price, String priceCurrencyCode, String subscriptionCycle,
                               boolean freeTrialAvailable, String freeTrialDays) {
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.subscriptionCycle = subscriptionCycle;
        this.freeTrialAvailable = freeTrialAvailable;
        this.freeTrialDays = freeTrialDays;
    }

    public double getPrice() {
        return price;
    }

    /** The store's formatted price, with its currency (e.g. "$4.99"). */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionCycle() {
        return subscriptionCycle;
    }

    public boolean isFreeTrialAvailable() {
        return freeTrialAvailable;
    }

    public String getFreeTrialDays() {
        return freeTrialDays;
    }

    /** The trial length in days, the name the paywalls use. */
    public String getTrialDays() {
        return freeTrialDays;
    }

    /**
     * Lists every field, with the trial flag shown as isFreeTrialAvailable.
     */
    @Override
    public String toString() {
        return "ExtractedSkuDetails(price=" + price + ", priceCurrencyCode=" + priceCurrencyCode + ", subscriptionCycle="
                + subscriptionCycle + ", isFreeTrialAvailable=" + freeTrialAvailable + ", freeTrialDays=" + freeTrialDays + ")";
    }
}
