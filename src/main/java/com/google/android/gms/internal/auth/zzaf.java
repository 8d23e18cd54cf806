/*
 * Delivers the boolean from an AuthService check callback to its pending zzag call as a zzak
 * result.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;

final class zzaf extends zzah {
    public final zzag zza;

    public zzaf(zzag call) {
        this.zza = call;
    }

    @Override
    public final void zzc(boolean success) {
        zzag call = this.zza;
        // false maps to the status from zzal.zza() rather than Status.b0.
        call.setResult(new zzak(success ? Status.b0 : zzal.zza()));
    }
}
