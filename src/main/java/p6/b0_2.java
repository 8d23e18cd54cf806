/*
 * Runnable that fetches the auto_event_setup_enabled flag and records it with the timestamp given
 * at construction. It stops at once when k7.a_2.b(c0_2.class) returns true. Otherwise it needs
 * c0_2.f.a() true, settings with h set and an advertiser id before it sends the request. It copies
 * the result into the shared c0_2.g state and passes it to c0_2.a.j, then sets c0_2.c to false.
 */
package p6;

import android.os.Bundle;

import com.facebook.GraphRequest;

import org.json.JSONObject;

public final class b0_2 implements Runnable {
  public final long a;

  public b0_2(long timestamp) {
    this.a = timestamp;
  }

  @Override
  public final void run() {
    long curTime = a;
    if (k7.a_2.b(c0_2.class)) return;

    try {
      if (c0_2.f.a()) {
        f7.n_2 settingsManager = f7.n_2.a;
        l_2 sdk = l_2.a;
        f7.m_2 settings = f7.n_2.f(l_2.b(), false);
        if (settings != null && settings.h) {
          f7.a_2 attributionIdentifiers = f7.a_2.c(l_2.a());
          String advertiserID = null;
          // If either the identifiers or their advertiser id is null, advertiserID stays null and
          // no request is made.
          if (attributionIdentifiers != null && attributionIdentifiers.b() != null) {
            advertiserID = attributionIdentifiers.b();
          }
          if (advertiserID != null) {
            Bundle eventBindingsParams = new Bundle();
            eventBindingsParams.putString("advertiser_id", advertiserID);
            eventBindingsParams.putString("fields", "auto_event_setup_enabled");
            GraphRequest eventBindingRequest = GraphRequest.j.h(
                null,
                "app",
                null
            );
            eventBindingRequest.l(eventBindingsParams);
            // The JSON body is field b of what c() returns. A null body leaves the stored state
            // unchanged.
            JSONObject response = eventBindingRequest.c().b;
            if (response != null) {
              c0_2.a_2 state = c0_2.g;
              // A reply without the field counts as false.
              state.c = response.optBoolean("auto_event_setup_enabled", false);
              state.d = curTime;
              c0_2.a.j(state);
            }
          }
        }
      }
      // Reached on every path that does not throw, including when a condition above fails. A
      // throwable skips this line and goes to k7.a_2.a instead.
      c0_2.c.set(false);
    }
    catch (Throwable e) {
      k7.a_2.a(e, c0_2.class);
    }
  }
}
