/*
 * Rebuilds a WakeLockEvent from a Parcel. It reads the object's end position, then walks field
 * headers until that position, picking a typed SafeParcelReader call for each header's field id
 * and passing ids it does not handle to z. Fields that never appear keep their defaults of zero,
 * null or false. The values are then passed to the WakeLockEvent constructor in the constructor's
 * own argument order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.stats.WakeLockEvent;

import safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned position bounds the loop, so no reads go past this object's data.
        int end = SafeParcelReader.A(parcel);
        long field8 = 0;
        long field16 = 0;
        long field2 = 0;
        float field15 = 0.0F;
        int field1 = 0;
        int field11 = 0;
        int field5 = 0;
        int field14 = 0;
        String field4 = null;
        String field12 = null;
        String field10 = null;
        String field13 = null;
        String field17 = null;
        ArrayList<String> field6 = null;
        boolean field18 = false;
        while (parcel.dataPosition() < end) {
            int i = parcel.readInt();
            // Casting to char keeps only the low 16 bits of the header as the field id; for
            // example, a header of 0x00040005 selects case 5.
            switch ((char) i) {
                case 1:
                    field1 = SafeParcelReader.u(parcel, i);
                    break;
                case 2:
                    field2 = SafeParcelReader.w(parcel, i);
                    break;
                case 4:
                    field4 = SafeParcelReader.i(parcel, i);
                    break;
                case 5:
                    field5 = SafeParcelReader.u(parcel, i);
                    break;
                case 6:
                    field6 = SafeParcelReader.k(parcel, i);
                    break;
                case 8:
                    field8 = SafeParcelReader.w(parcel, i);
                    break;
                case 10:
                    field10 = SafeParcelReader.i(parcel, i);
                    break;
                case 11:
                    field11 = SafeParcelReader.u(parcel, i);
                    break;
                case 12:
                    field12 = SafeParcelReader.i(parcel, i);
                    break;
                case 13:
                    field13 = SafeParcelReader.i(parcel, i);
                    break;
                case 14:
                    field14 = SafeParcelReader.u(parcel, i);
                    break;
                case 15:
                    field15 = SafeParcelReader.s(parcel, i);
                    break;
                case 16:
                    field16 = SafeParcelReader.w(parcel, i);
                    break;
                case 17:
                    field17 = SafeParcelReader.i(parcel, i);
                    break;
                case 18:
                    field18 = SafeParcelReader.o(parcel, i);
                    break;
                // Ids with no case, such as 3, 7 and 9, go to z and their values are not stored.
                default:
                    SafeParcelReader.z(parcel, i);
                    break;
            }
        }
        // Called with end once the loop has reached the object's end position.
        SafeParcelReader.n(parcel, end);
        // Arguments follow the constructor's order, not field-id order: field11 is third and
        // field8 is eighth, so a new field needs its own place here.
        return new WakeLockEvent(field1, field2, field11, field4, field5, field6, field12, field8, field14, field10, field13, field15, field16, field17, field18);
    }

    @Override
    public final Object[] newArray(int i) {
        // Entries start out null; this serves Parcelable array unmarshalling.
        return new WakeLockEvent[i];
    }
}
