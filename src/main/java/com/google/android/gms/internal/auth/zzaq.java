/*
 * Parcelable value that carries one required string plus a version field, written in the
 * SafeParcel layout and rebuilt by zzar.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Objects;

import parcelwriter.SafeParcelWriter;

public final class zzaq extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzaq> CREATOR = new zzar();
    public final int zza;
    public final String zzb;

    public zzaq(int version, String str) {
        // The stored version is always 1, whatever was passed in
        this.zza = 1;
        // A null string throws NullPointerException here, so no instance exists without it; a
        // parcel that zzar reads without field 2 therefore fails at construction.
        Objects.requireNonNull(str, "null reference");
        this.zzb = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        int version = this.zza;
        // Header of field 1 with a 4-byte payload
        parcel.writeInt(262145);
        parcel.writeInt(version);
        SafeParcelWriter.writeString(parcel, 2, this.zzb, false);
        // Must be given the position returned by beginObjectHeader; all fields are written between
        // the two calls.
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public zzaq(String str) {
        this(1, str);
    }
}
