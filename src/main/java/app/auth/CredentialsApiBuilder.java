/*
 * Builds the credentials client, handing the Play services arguments and the cast options to zbo.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.auth_api.zbo;

public final class CredentialsApiBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, a9.b_2 clientSettings, Object options, GoogleApiClient.a_2 callbacks, GoogleApiClient.b_2 listener) {
      // Throws ClassCastException for options of any other type.
      AuthApi.CredentialsOptions credentialsOptions = (AuthApi.CredentialsOptions)options;
      return new zbo(context, looper, clientSettings, credentialsOptions, callbacks, listener);
   }
}
