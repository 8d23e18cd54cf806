/*
 * Builds the Google sign-in client, g_2, from GoogleSignInOptions and reports the scopes those
 * options imply. Both methods cast the untyped options they receive.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;

import t8.g_2;

public final class SignInApiBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(Context context, Looper looper, a9.b_2 clientSettings, Object options, GoogleApiClient.a_2 callbacks, GoogleApiClient.b_2 listener) {
      GoogleSignInOptions signInOptions = (GoogleSignInOptions)options;
      return new g_2(context, looper, clientSettings, signInOptions, callbacks, listener);
   }

   @Override
   public final List getImpliedScopes(Object options) {
      GoogleSignInOptions signInOptions = (GoogleSignInOptions)options;
      // Null options imply no scopes, so an empty list is returned instead of calling l1 on null.
      return signInOptions == null ? Collections.emptyList() : signInOptions.l1();
   }
}
