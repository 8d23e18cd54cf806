/*
 * Rebuilds zzaq from a parcel by reading field headers until the object's end, keeping field 1 as
 * the version and field 2 as the string.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;
import android.os.Parcelable;

import parcelreader.SafeParcelReader;

public final class zzar implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast keeps the low 16 bits, which hold the field id; for example, a header of
            // 262145 gives id 1.
            char fieldId = (char) header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    // Unknown ids are skipped, so parcels with extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    str = SafeParcelReader.createString(parcel, header);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The version read here is ignored by the constructor, and a missing field 2 leaves str
        // null, which makes the constructor throw.
        return new zzaq(version, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzaq[size];
    }
}
