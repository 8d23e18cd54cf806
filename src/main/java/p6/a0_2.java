/*
 * Reports progress for one GraphRequest to its progress callback. Field d holds the current count,
 * e the count last reported and f the total. a() reports only when d has grown past e, f is
 * positive and the callback is a GraphRequest.f_2, then sets e to d.
 */
package p6;

import a1.v1_2;

import android.os.Handler;

import com.facebook.GraphRequest;

public final class a0_2 {
  public final Handler a;
  public final GraphRequest b;
  public final long c;
  public long d;
  public long e;
  public long f;

  public a0_2(Handler handler, GraphRequest request) {
  this.a = handler;
    this.b = request;
    l_2 sdk = l_2.a;
    v1_2.F();
    // c is read from l_2.h once, at construction, and not updated afterwards.
    this.c = l_2.h.get();
  }

  public final void a() {
    if (this.d > this.e) {
      GraphRequest.b_2 callback = this.b.g;
      long bytesSent = this.d;
      long totalBytes = this.f;
      if (totalBytes > 0 && callback instanceof GraphRequest.f_2) {
        Handler handler = this.a;
        // Post to the handler if there is one, otherwise report directly
        Boolean valueOf = handler == null ? null : Boolean.valueOf(
            handler.post(new z_2((GraphRequest.f_2) callback, bytesSent, totalBytes)));
        // valueOf is null only when there is no handler, so the callback is called directly on the
        // current thread just in that case.
        if (valueOf == null) {
          ((GraphRequest.f_2) callback).a(bytesSent, totalBytes);
        }
        this.e = this.d;
      }
    }
  }
}
