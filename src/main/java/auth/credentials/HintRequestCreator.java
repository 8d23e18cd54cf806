package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;

import safeparcel.SafeParcelReader;

public final class HintRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataBlockEnd = SafeParcelReader.validateObjectHeader(parcel);
        int expressionData = 0;
        boolean type3 = false;
        boolean type2 = false;
        boolean phone = false;
        CredentialPickerConfig type = null;
        String[] descriptionAvailable = null;
        String value1 = null;
        String descriptionLevel = null;
        while (parcel.dataPosition() < dataBlockEnd) {
            int anchor = parcel.readInt();
            switch ((char) anchor) {
                case '\u0001':
                    type = SafeParcelReader.createParcelable(parcel, anchor, CredentialPickerConfig.CREATOR);
                    continue;
                case '\u0002':
                    type3 = SafeParcelReader.readBoolean(parcel, anchor);
                    continue;
                case '\u0003':
                    type2 = SafeParcelReader.readBoolean(parcel, anchor);
                    continue;
                case '\u0004':
                    descriptionAvailable = SafeParcelReader.createStringArray(parcel, anchor);
                    continue;
                case '\u0005':
                    phone = SafeParcelReader.readBoolean(parcel, anchor);
                    continue;
                case '\u0006':
                    value1 = SafeParcelReader.createString(parcel, anchor);
                    continue;
                case '\u0007':
                    descriptionLevel = SafeParcelReader.createString(parcel, anchor);
                    continue;
                case '\u03e8':
                    expressionData = SafeParcelReader.readInt(parcel, anchor);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, anchor);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, dataBlockEnd);
        return new HintRequest(expressionData, type, type3, type2, descriptionAvailable, phone, value1, descriptionLevel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new HintRequest[size];
    }
}
