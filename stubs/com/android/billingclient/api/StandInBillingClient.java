// Stand-in for Play Billing's BillingClientImpl: the client that BillingClient.newBuilder(...).build()
// returns. It talks to StandInStore instead of the Play Store. As in the library, setup finishes off the
// main thread, and the other answers arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

final class StandInBillingClient extends BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    StandInBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (ready) {
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            return;
        }
        new Thread(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }, "BillingStandIn-setup").start();
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            ProductDetails details = StandInStore.find(product.getProductId(), product.getProductType());
            if (details != null) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * There is no store UI and no one to pay: the flow ends as cancelled by the user, unless a test has
     * called StandInStore.approveNextFlow(), in which case the product is bought.
     */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return failFlow(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."));
        }
        // Only the first product in the params is read and the activity is never used, whereas the
        // library opens its purchase screen over that activity.
        BillingFlowParams.ProductDetailsParams first = params.getProductDetailsParamsList().get(0);
        ProductDetails details = first.getProductDetails();
        // As in the library, a flow that cannot start also reports its result to the purchases listener.
        if (StandInStore.find(details.getProductId(), details.getProductType()) == null) {
            return failFlow(result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available."));
        }
        if (StandInStore.ownsProduct(details.getProductId())) {
            return failFlow(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."));
        }
        Purchase bought = StandInStore.takeApprovedFlow(details.getProductId(), context.getPackageName());
        if (bought == null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(bought);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        }
        return result(BillingResponseCode.OK, "");
    }

    private BillingResult failFlow(BillingResult failure) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(failure, null));
        return failure;
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = StandInStore.purchases(params.getProductType());
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }
}
