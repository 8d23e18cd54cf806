package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;

import safeparcel.SafeParcelReader;

public final class CredentialPickerConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        boolean showCancelButton2 = false;
        boolean showCancelButton = false;
        boolean showAddAccountButton = false;
        int prompt = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u03e8':
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    continue;
                case '\u0001':
                    showCancelButton2 = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u0002':
                    showCancelButton = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u0003':
                    showAddAccountButton = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u0004':
                    prompt = SafeParcelReader.readInt(parcel, readInt);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new CredentialPickerConfig(versionCode, showCancelButton2, showCancelButton, showAddAccountButton, prompt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CredentialPickerConfig[size];
    }
}
