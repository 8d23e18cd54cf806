/*
 * Starts a watchdog thread when constructed that waits up to timeoutMs for one countdown on
 * finishedLatch. If the countdown does not come in time, or the wait is interrupted, it calls a()
 * on the advertising ID client and sets timedOut. The client is held through a WeakReference, so
 * the watchdog does not keep it reachable.
 */
package app.ads;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.util.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@VisibleForTesting
public final class AdIdTimeoutThread extends Thread {
    public final WeakReference<AdvertisingIdClient> clientRef;
    public final long timeoutMs;
    public final CountDownLatch finishedLatch;
    /**
     * Set only when a() was actually called; it stays false if the client had already been
     * collected.
     */
    public boolean timedOut;

    public AdIdTimeoutThread(AdvertisingIdClient advertisingIdClient, long timeoutMs) {
        this.clientRef = new WeakReference<>(advertisingIdClient);
        this.timeoutMs = timeoutMs;
        this.finishedLatch = new CountDownLatch(1);
        this.timedOut = false;
        // The thread starts inside the constructor, so the timeout counts from construction;
        // counting finishedLatch down before then makes await return true and skips a().
        start();
    }

    // Releases the client if the latch is not counted down within the timeout
    @Override
    public final void run() {
        try {
            if (!this.finishedLatch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                AdvertisingIdClient advertisingIdClient = this.clientRef.get();
                if (advertisingIdClient != null) {
                    advertisingIdClient.a();
                    this.timedOut = true;
                }
            }
        } catch (InterruptedException unused) {
            // An interrupt is handled the same way as an expired timeout.
            AdvertisingIdClient advertisingIdClient2 = this.clientRef.get();
            if (advertisingIdClient2 != null) {
                advertisingIdClient2.a();
                this.timedOut = true;
            }
        }
    }
}
