/*
 * Stores an access token as JSON in a private shared-preferences file taken from the SDK's
 * application context. The constructor opens that file and fails fast if it is null.
 * a(AccessToken) turns the token into JSON with b() and writes it under a fixed key.
 */
package p6;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {
  public final SharedPreferences a;
  public final a_3 b;

  public a_2() {
    l_2 sdk = l_2.a;
    SharedPreferences sharedPreferences =
        l_2.a().getSharedPreferences(
            "com.facebook.AccessTokenManager.SharedPreferences",
            Context.MODE_PRIVATE);
    // Kotlin's check throws NullPointerException if the preferences came back null.
    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "FacebookSdk.getApplicationContext()\n              .getSharedPreferences(\n                  AccessTokenManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)");
    this.a = sharedPreferences;
    this.b = new a_3();
  }

  public final void a(AccessToken source) {
    try {
      JSONObject jsonObject = source.b();
      // apply() commits to memory at once and writes to disk in the background, returning without
      // waiting.
      a
          .edit()
          .putString("com.facebook.AccessTokenManager.CachedAccessToken", jsonObject.toString())
          .apply();
    }
    catch (JSONException ex) {
      // ignore
    }
  }

  public static final class a_3 {
  }
}
