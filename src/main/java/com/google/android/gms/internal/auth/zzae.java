/*
 * Issues an API call that asks the AuthService to fetch an account for a stored string. Completion
 * is asynchronous: a zzad callback later sets the zzai result on this call.
 */
package com.google.android.gms.internal.auth;

import authservice.AuthService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import results.Result;

final class zzae extends com.google.android.gms.common.api.internal.a_2 {
    public final String zza;

    public zzae(zzal outer, com.google.android.gms.common.api.a_2 api, GoogleApiClient googleApiClient, String str) {
        super(api, googleApiClient);
        this.zza = str;
    }

    /**
     * Failed calls report a null account alongside the status.
     */
    @Override
    public final Result createFailedResult(Status status) { return new zzai(status, null); }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) {
        ((AuthService) ((zzam) client).getService()).fetchAccount(new zzad(this), this.zza);
    }
}
