/*
 * Holds the proxy Api descriptor with its own builder and client key, plus a shared zzbt instance.
 */
package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.auth.zzbt;

public final class ProxyApi {
   public static final Api<ProxyOptions> PROXY_API = new Api("Auth.PROXY_API", new ProxyApiBuilder(), new Api.ClientKey());
   public static final zzbt PROXY = new zzbt();
}
