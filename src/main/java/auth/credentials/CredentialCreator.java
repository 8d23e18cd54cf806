package auth.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdToken;

import java.util.ArrayList;

import safeparcel.SafeParcelReader;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String name = null;
        Uri profilePictureUri = null;
        ArrayList<IdToken> idTokens = null;
        String password = null;
        String accountType = null;
        String displayName = null;
        String givenName = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    id = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\u0002':
                    name = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\u0003':
                    profilePictureUri = SafeParcelReader.createParcelable(parcel, readInt, Uri.CREATOR);
                    continue;
                case '\u0004':
                    idTokens = SafeParcelReader.createTypedList(parcel, readInt, IdToken.CREATOR);
                    continue;
                case '\u0005':
                    password = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\u0006':
                    accountType = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\t':
                    displayName = SafeParcelReader.createString(parcel, readInt);
                    continue;
                case '\n':
                    givenName = SafeParcelReader.createString(parcel, readInt);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    continue;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new Credential(id, name, profilePictureUri, idTokens, password, accountType, displayName, givenName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Credential[size];
    }
}
