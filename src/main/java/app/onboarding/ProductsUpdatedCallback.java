/*
 * Runs when products are updated: it takes the list in the third slot of
 * JsonSerializer.getProducts(9) and passes it to the paywall.
 */
package app.onboarding;

import app.analytics.AnalyticsEvent;

import kotlin.jvm.functions.Function0;

import json.JsonSerializer;

import kotlin.Triple;
import kotlin.Unit;

import java.util.ArrayList;

public final class ProductsUpdatedCallback implements Function0<Unit> {
    public final OnboardingPaywallFragment paywall;

    @Override
    public final Unit invoke() {
        Triple triple = JsonSerializer.getProducts(9);
        ArrayList products = (ArrayList) triple.getThird();
        this.paywall.updateProducts(products);
        // Off page 3, where PaywallClickListener starts purchases, it also logs paywall_updated
        // and refreshes the paywall; on page 3 the new list is only stored.
        if (((Number) this.paywall.currentPage.get()).intValue() != 3) {
            ArrayList list = new ArrayList<>();
            new Thread(new AnalyticsEvent("paywall_updated", 0, null, list, null)).start();
            this.paywall.refreshPaywall();
        }
        return Unit.INSTANCE;
    }

    public ProductsUpdatedCallback(OnboardingPaywallFragment paywall) {
        this.paywall = paywall;
    }
}
