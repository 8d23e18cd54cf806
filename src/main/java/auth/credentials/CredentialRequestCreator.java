package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;

import safeparcel.SafeParcelReader;

public final class CredentialRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;
        boolean email = false;
        boolean address = false;
        boolean phone = false;
        String[] expressionString = null;
        CredentialPickerConfig loginWhitelistUri = null;
        CredentialPickerConfig accessToken = null;
        String expirationDate = null;
        String refreshToken = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    email = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u0002':
                    expressionString = SafeParcelReader.createStringArray(parcel, readInt);
                    continue;
                case '\u0003':
                    loginWhitelistUri = SafeParcelReader.createParcelable(parcel, readInt, CredentialPickerConfig.CREATOR);
                    continue;
                case '\u0004':
                    accessToken = SafeParcelReader.createParcelable(parcel, readInt, CredentialPickerConfig.CREATOR);
                    continue;
                case '\u0005':
                    address = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u0006':
                    expirationDate = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\u0007':
                    refreshToken = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\b':
                    phone = SafeParcelReader.readBoolean(parcel, readInt);
                    continue;
                case '\u03e8':
                    type = SafeParcelReader.readInt(parcel, readInt);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new CredentialRequest(type, email, expressionString, loginWhitelistUri, accessToken, address, expirationDate, refreshToken, phone);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CredentialRequest[size];
    }
}
