package handlers;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** Failure listeners that only log, one per write. */
public final class FailureHandler implements OnFailureListener {
    /** Adding this device to a referrer's referrals failed. */
    public static final FailureHandler REFERRALS_UPDATE = new FailureHandler("referrals update failed");

    private final String message;

    /**
     * Instances exist only as the constants declared above.
     */
    private FailureHandler(String message) {
        this.message = message;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The failure is logged as a warning under the tag "ReferralManager" and is neither
        // rethrown nor retried.
        Log.w("ReferralManager", message, e);
    }
}
