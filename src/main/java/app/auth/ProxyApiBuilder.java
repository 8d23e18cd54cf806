/*
 * Builds the proxy client by casting the options to ProxyOptions and passing them, with the other
 * arguments, to zzbe.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzbe;

public final class ProxyApiBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, a9.b_2 clientSettings, Object options, y8.d_2 callbacks, y8.l_2 listener) {
      // Options of any other type throw ClassCastException.
      ProxyOptions proxyOptions = (ProxyOptions)options;
      return new zzbe(context, looper, clientSettings, proxyOptions, callbacks, listener);
  }
}
