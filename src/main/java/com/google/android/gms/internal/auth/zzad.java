/*
 * Delivers the account from an AuthService callback to its pending zzae call as a zzai result.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import com.google.android.gms.common.api.Status;

final class zzad extends zzah {
    public final zzae zza;

    public zzad(zzae call) {
        this.zza = call;
    }

    @Override
    public final void zzb(Account account) {
        // A null account gets the status from zzal.zza() instead of Status.b0.
        this.zza.setResult(new zzai(account != null ? Status.b0 : zzal.zza(), account));
    }
}
