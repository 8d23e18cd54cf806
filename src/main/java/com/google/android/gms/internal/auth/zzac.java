/*
 * Issues an API call that passes one stored boolean to the AuthService's setFlag and completes it
 * synchronously with a zzaj result.
 */
package com.google.android.gms.internal.auth;

import authservice.AuthService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import results.Result;

final class zzac extends com.google.android.gms.common.api.internal.a_2 {
    public final boolean zza;

    public zzac(zzal outer, com.google.android.gms.common.api.a_2 api, GoogleApiClient googleApiClient, boolean flag) {
        super(api, googleApiClient);
        this.zza = flag;
    }

    /**
     * Failure results carry only the given status, since zzaj holds nothing else.
     */
    @Override
    public final Result createFailedResult(Status status) { return new zzaj(status); }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) {
        ((AuthService) ((zzam) client).getService()).setFlag(this.zza);
        // The result is set as soon as setFlag returns, with Status.b0; no callback is involved,
        // unlike the account calls.
        setResult(new zzaj(Status.b0));
    }
}
