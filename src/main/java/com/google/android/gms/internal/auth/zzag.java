/*
 * Issues an API call that asks the AuthService to check a stored Account. The answer comes back
 * later through a zzaf callback, which completes this call with a zzak result.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import authservice.AuthService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import results.Result;

final class zzag extends com.google.android.gms.common.api.internal.a_2 {
    public final Account zza;

    public zzag(zzal outer, com.google.android.gms.common.api.a_2 api, GoogleApiClient googleApiClient, Account account) {
        super(api, googleApiClient);
        this.zza = account;
    }

    /**
     * A failed call wraps only the status, since zzak holds nothing else.
     */
    @Override
    public final Result createFailedResult(Status status) { return new zzak(status); }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) {
        ((AuthService) ((zzam) client).getService()).checkAccount(new zzaf(this), this.zza);
    }
}
