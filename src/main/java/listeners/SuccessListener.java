package listeners;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Hands a result on to a callback; the kind says what the result is. Kinds 9 and 10 are the
 * success of a Firestore write in the referral flow (the callback gets the task's result), kind 13
 * is the billing client's product details answer (the callback gets the list, empty on an error).
 */
public final class SuccessListener implements OnSuccessListener<Object>, ProductDetailsResponseListener {
    public final Function1 callback;
    public final int kind;

    public SuccessListener(Function1 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        // The task's result is passed on as it is, null included.
        callback.invoke(result);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The callback always gets a new list, never the billing client's own list and never null.
        ArrayList<ProductDetails> details = new ArrayList<>();
        // Code 0 is OK. Any other code, or a null list, hands the callback an empty list.
        if (billingResult.getResponseCode() == 0 && productDetailsList != null) {
            details.addAll(productDetailsList);
        }
        callback.invoke(details);
    }
}
