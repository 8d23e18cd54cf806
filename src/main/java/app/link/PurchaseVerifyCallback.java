/*
 * Receives the backend verification result for one purchase and publishes it through the purchase
 * manager's shared holders. A non-null payload is stored as the last purchase and reported as
 * success with the first product id. A null payload reports failure, clears the last purchase and
 * sends an analytics event.
 */
package app.link;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;

import app.config.PlayStoreVerifyPayload;

import kotlin.jvm.functions.Function1;

import kotlin.Pair;
import kotlin.Unit;

public final class PurchaseVerifyCallback implements Function1<PlayStoreVerifyPayload, Unit> {
     public final Purchase purchase;


    public PurchaseVerifyCallback(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public Unit invoke(PlayStoreVerifyPayload o) {
        // A null payload is the only failure signal; any non-null payload counts as verified.
        boolean success = (o!=null);
        PlayStoreVerifyPayload verifyPayload = (PlayStoreVerifyPayload)o;
        if (success) {
            Log.d("PurchaseManager", "purchase verified");
            PurchaseManager purchaseManager = PurchaseManager.instance;
            PurchaseManager.lastPurchase.setValue(verifyPayload);
            // Only the first product is reported; a purchase with an empty product list would make
            // get(0) throw.
            PurchaseManager.purchaseResult.setValue(new Pair(true, purchase.getProducts().get(0)));
        } else {
            ArrayList event_data = new ArrayList();
            // The analytics event is sent on its own thread, so this callback does not wait for
            // it.
            new Thread(new AnalyticsEvent("purchase_not_verified_by_backend", 0, null, event_data, null)).start();
            Log.d("PurchaseManager", "onpurchase error");
            PurchaseManager purchaseManager = PurchaseManager.instance;
            PurchaseManager.lastPurchase.setValue(null);
            PurchaseManager.purchaseResult.setValue(new Pair(false, null));
            PurchaseManager.purchaseInProgress.setValue(true);
        }
        return Unit.INSTANCE;
     }

}
