/*
 * Registers two Play services Api descriptors, one for credentials and one for Google sign-in,
 * each pairing a name with a client builder and a client key. It also defines the options type
 * that the credentials builder receives. The static initializer reads ProxyApi's fields so that
 * class is initialized along with this one. CredentialsOptions compares and hashes by its enabled
 * flag and account name. Its Builder starts with enabled set to false and can also copy an
 * existing instance.
 */
package app.auth;

import a9.j_2;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzbt;
import com.google.android.gms.internal.auth_api.zbl;

import java.util.Arrays;
import java.util.Objects;

public final class AuthApi {
   /**
    * The credentials key is public, while the sign-in key is a local, so only the credentials
    * client can be looked up by key from outside this class.
    */
   public static final Api.ClientKey CREDENTIALS_CLIENT_KEY = new Api.ClientKey<>();
   public static final Api<CredentialsOptions> CREDENTIALS_API;
   public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API;

   static {
      Api.ClientKey googleClientKey = new Api.ClientKey<>();
      CredentialsApiBuilder credentialsBuilder = new CredentialsApiBuilder();
      SignInApiBuilder signInBuilder = new SignInApiBuilder();
      // Reading ProxyApi makes sure its static state is initialized
      Api<ProxyOptions> proxyApi = ProxyApi.PROXY_API;
      CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API", credentialsBuilder, CREDENTIALS_CLIENT_KEY);
      GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API", signInBuilder, googleClientKey);
      zzbt proxy = ProxyApi.PROXY;
      new zbl();
   }

   @Deprecated
   public static class CredentialsOptions implements Api.ApiOptions {
      public final boolean enabled;
      /**
       * Built from a fresh Builder, so enabled is false and accountName is null.
       */
      public static final CredentialsOptions DEFAULT_OPTIONS = new CredentialsOptions(new Builder());
      public final String accountName;


      public CredentialsOptions(Builder builder) {
         // Unboxing throws NullPointerException if a caller set the public Builder.enabled to
         // null.
         this.enabled = builder.enabled.booleanValue();
         this.accountName = builder.accountName;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else if (!(obj instanceof CredentialsOptions)) {
            return false;
         } else {
            CredentialsOptions options = (CredentialsOptions)obj;
            Objects.requireNonNull(options);
            // Two options are equal when their enabled flags match and j_2.a accepts their account
            // names, which may both be null.
            return j_2.a((Object)null, (Object)null) && this.enabled == options.enabled && j_2.a(this.accountName, options.accountName);
         }
      }

      @Override
      public int hashCode() {
         // The array holds the same fields that equals compares, so equal options hash alike.
         return Arrays.hashCode(new Object[]{null, Boolean.valueOf(this.enabled), this.accountName});
      }

      @Deprecated
      public static class Builder {
         public String accountName;
         public Boolean enabled;

         public Builder() {
            this.enabled = false;
         }

         public Builder(CredentialsOptions options) {
            this.enabled = false;
            CredentialsOptions defaultOptions = CredentialsOptions.DEFAULT_OPTIONS;
            // A null source fails here with NullPointerException before any field is copied.
            Objects.requireNonNull(options);
            this.enabled = options.enabled;
            this.accountName = options.accountName;
         }
      }
   }
}
