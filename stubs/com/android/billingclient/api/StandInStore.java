// Part of the Play Billing stand-in (not a library class): the store that the stand-in client asks.
// Its catalogue holds every product id that the app's config names (iap_catalog), as the subscriptions
// the app asks for, each with a price, a billing period and, for the "free" plans, a free-trial offer.
// It owns no purchase: only a test's own call (addPurchase, approveNextFlow) makes one.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInStore {

    private static final String CURRENCY = "USD";
    private static final String ID = "com.torrator.scannerplus.";

    /** productId -> {billing period, price in micros, free-trial period or null} */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();

    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private static boolean approveNextFlow;

    static {
        // Plans of the config's iap_catalog.pro (lifetime too), for each pricing tier t0..t8: product id as the
        // config names it, "com.torrator.scannerplus.<plan>.<tier>", e.g.
        // "com.torrator.scannerplus.1month.t0". Prices rise with the tier.
        String[] tiers = {"t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8"};
        for (int i = 0; i < tiers.length; i++) {
            long step = i * 1_000_000L;
            add(ID + "1month." + tiers[i], "P1M", 4_990_000L + step, null);
            add(ID + "1monthfree." + tiers[i], "P1M", 4_990_000L + step, "P3D");
            add(ID + "3months." + tiers[i], "P3M", 11_990_000L + 2 * step, null);
            add(ID + "1year." + tiers[i], "P1Y", 29_990_000L + 5 * step, null);
            add(ID + "1yearfree." + tiers[i], "P1Y", 29_990_000L + 5 * step, "P1W");
            add(ID + "lifetime." + tiers[i], "P1Y", 59_990_000L + 10 * step, null);
        }
    }

    private StandInStore() {
    }

    private static void add(String productId, String period, long micros, String trialPeriod) {
        CATALOGUE.put(productId, new Object[]{period, micros, trialPeriod});
    }

    private static String format(long micros) {
        // Prices are always USD in US format here, whatever the device locale; Play gives the
        // buyer's own currency and format.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(CURRENCY));
        return format.format(micros / 1_000_000.0);
    }

    /** The product's details, or null when the catalogue has no such subscription. */
    static synchronized ProductDetails find(String productId, String productType) {
        Object[] entry = CATALOGUE.get(productId);
        if (entry == null || !BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        String period = (String) entry[0];
        long micros = (Long) entry[1];
        String trial = (String) entry[2];
        ProductDetails.PricingPhase base = new ProductDetails.PricingPhase(micros, format(micros), CURRENCY, period, 0,
                ProductDetails.RecurrenceMode.INFINITE_RECURRING);
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        if (trial != null) {
            ProductDetails.PricingPhase free = new ProductDetails.PricingPhase(0L, "Free", CURRENCY, trial, 1,
                    ProductDetails.RecurrenceMode.FINITE_RECURRING);
            offers.add(new ProductDetails.SubscriptionOfferDetails("base", "trial", productId + ":base:trial",
                    new ProductDetails.PricingPhases(Arrays.asList(free, base))));
        }
        offers.add(new ProductDetails.SubscriptionOfferDetails("base", null, productId + ":base",
                new ProductDetails.PricingPhases(Arrays.asList(base))));
        return new ProductDetails(productId, productType, productId, productId, offers);
    }

    static synchronized boolean ownsProduct(String productId) {
        for (Purchase purchase : PURCHASES) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static synchronized List<Purchase> purchases(String productType) {
        return BillingClient.ProductType.SUBS.equals(productType) ? new ArrayList<>(PURCHASES) : new ArrayList<>();
    }

    /** A purchase if a test approved this flow (the approval is used up), else null. */
    static synchronized Purchase takeApprovedFlow(String productId, String packageName) {
        if (!approveNextFlow) {
            return null;
        }
        approveNextFlow = false;
        return addPurchase(productId, packageName);
    }

    /** Test hook: the next launchBillingFlow ends with the product bought instead of cancelled. */
    public static synchronized void approveNextFlow() {
        approveNextFlow = true;
    }

    /** Test hook: this device owns a subscription to productId from now on. */
    public static synchronized Purchase addPurchase(String productId, String packageName) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STAND-IN-" + (PURCHASES.size() + 1));
            json.put("packageName", packageName);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("autoRenewing", true);
            json.put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            PURCHASES.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook: back to a store with no purchase. */
    public static synchronized void reset() {
        PURCHASES.clear();
        approveNextFlow = false;
    }
}
