package app.link;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Pair;

/**
 * Kind 0: the referral payout could not be written (the target is the user's snapshot): the payout
 * reports failure, (0 days, false), on ReferralManager.resultState.
 */
public final class ActionRunnable implements OnFailureListener {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Any other kind does nothing, and the target is not read.
        if (kind == 0) {
            // (0, false) means no days granted, the same value as a record without invite premium.
            ReferralManager.resultState.setValue(new Pair<>(0, false));
        }
    }
}
