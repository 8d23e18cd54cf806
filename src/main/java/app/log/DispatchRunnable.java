/*
 * Packs many unrelated small jobs into one Runnable so that a single class can be posted to
 * executors, handlers and threads. The int kind picks a branch in run(), and the branch casts
 * primary and secondary to the types it needs. If the objects don't match those types, run() fails
 * with ClassCastException. The branches cover these jobs: resuming a Kotlin coroutine continuation
 * from a result source; reporting billing results and cancelling slow billing futures; binding and
 * timing out a messenger IPC client; finishing Google sign-in; transforming a pending result;
 * setting up app measurement, its consent and its uploads; refreshing a Firebase Auth token;
 * draining a reference queue; completing a Task from a Callable; and running work under a
 * one-thread guard. The objects passed in hold all the state.
 */
package app.log;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.measurement.zzdo;
import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.internal.measurement.zzpn;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzno;
import com.google.android.gms.measurement.internal.zzo;
import com.google.android.gms.signin.internal.zak;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import app.link.PurchaseQueryHandler;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineDispatcher;

import w9.a2_2;
import w9.a5_2;
import w9.b1_2;
import w9.c0_2;
import w9.c5_2;
import w9.d5_2;
import w9.f1_2;
import w9.g0_2;
import w9.g2_2;
import w9.h3_2;
import w9.i0_2;
import w9.i2_2;
import w9.j1_2;
import w9.j3_2;
import w9.j4_2;
import w9.k2_2;
import w9.l0_2;
import w9.l3_2;
import w9.m0_2;
import w9.m3_2;
import w9.n1_2;
import w9.n2_2;
import w9.n4_2;
import w9.p2_2;
import w9.t2_2;
import w9.u3_2;
import w9.v1_2;
import w9.v2_2;
import w9.x3_2;
import w9.x_2;
import w9.z1_2;
import w9.z4_2;

import y8.e1_2;
import y8.s1_2;
import y8.w1_2;

/**
 * Runnable whose task is selected by {@code kind}; {@code primary} and {@code secondary} hold the
 * objects that task works on.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Values 7 and above 25 fall to the default branch, which treats
     * primary as kotlinx.coroutines.CancellableContinuationImpl and secondary as CoroutineDispatcher.
     */
    public final int kind;
    /**
     * First payload; each branch of run() casts it to its own expected type, so it must match the
     * kind chosen at construction.
     */
    public Object primary;
    /**
     * Second payload, cast per branch like primary; the four-argument constructor fills the two
     * fields the other way round.
     */
    public Object secondary;

    /**
     * Always builds the token-refresh job (kind 22). appName goes to a9.l_2.f before it is stored,
     * and run() later uses it to find the FirebaseAuth instance; auth is kept in secondary.
     */
    public DispatchRunnable(wb.j_2 auth, String appName) {
        this.kind = 22;
        this.secondary = auth;
        a9.l_2.f(appName);
        this.primary = appName;
    }

    /**
     * General constructor; the caller must pair kind with objects whose types match the casts in
     * that kind's branch of run().
     */
    public DispatchRunnable(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // java.lang.Runnable
    public void run() {
        // There is no case 7, so kind 7 and every value above 25 reach the default branch.
        switch (this.kind) {
            case 0:
                // Resumes the continuation with the value read from secondary; any throwable
                // raised while reading it is handled below instead of escaping the runnable.
                try {
                    ((kotlinx.coroutines.CancellableContinuationImpl) this.primary).resumeWith(((lb.c_2) this.secondary).get());
                    return;
                } catch (Throwable e) {
                    // Unwraps one level so that a wrapped failure reaches the continuation as its
                    // underlying cause; when there is no cause, the throwable itself is used.
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        cause = e;
                    }
                    // The test is on the outer throwable, not the cause. A CancellationException
                    // cancels the continuation, while any other failure resumes it with a failed
                    // Result.
                    if (e instanceof CancellationException) {
                        ((kotlinx.coroutines.CancellableContinuationImpl) this.primary).cancel(cause);
                        return;
                    } else {
                        ((kotlinx.coroutines.CancellableContinuationImpl) this.primary).resumeWith(kotlin.ResultKt.createFailure(cause));
                        return;
                    }
                }
            // Reports the fixed result o_2.i to the listener together with a new empty list, after
            // first recording it through the client's e0.
            case 1: {
                com.android.billingclient.api.c_2 billingClient = (com.android.billingclient.api.c_2) this.primary;
                q0.b_2 listener = (q0.b_2) this.secondary;
                com.android.billingclient.api.f_2 result = com.android.billingclient.api.o_2.i;
                // The record is made before the listener runs, so it happens even if the listener
                // throws.
                billingClient.e0.G(m9.a_2.E(24, 7, result));
                listener.a(result, new ArrayList<>());
                return;
            }
            // Same pattern as kind 1, but the result goes to a PurchaseQueryHandler along with the
            // list returned by zzu.zzk().
            case 2: {
                com.android.billingclient.api.c_2 billingClient = (com.android.billingclient.api.c_2) this.primary;
                PurchaseQueryHandler purchaseQueryHandler = (PurchaseQueryHandler) this.secondary;
                com.android.billingclient.api.f_2 result = com.android.billingclient.api.o_2.i;
                billingClient.e0.G(m9.a_2.E(24, 9, result));
                purchaseQueryHandler.a(result, com.google.android.gms.internal.play_billing.zzu.zzk());
                return;
            }
            // Timeout watchdog for a billing future: when it fires, work that is still pending is
            // cancelled and the optional follow-up runnable runs.
            case 3: {
                Future future = (Future) this.primary;
                Runnable runnable = (Runnable) this.secondary;
                // A future that has already finished or been cancelled is left alone, so the
                // follow-up runnable runs only when this branch did the cancelling.
                if (!future.isDone() && !future.isCancelled()) {
                    // Passing true allows the thread running the task to be interrupted.
                    future.cancel(true);
                    com.google.android.gms.internal.play_billing.zzb.zzj("BillingClient", "Async task is taking too long, cancel it!");
                    if (runnable != null) {
                        runnable.run();
                        return;
                    }
                    return;
                }
                return;
            }
            // Forwards the result, with a null second argument, to the listener stored at field a
            // of c0.Z; with no listener set, only a warning is logged.
            case 4: {
                com.android.billingclient.api.c_2 billingClient = (com.android.billingclient.api.c_2) this.primary;
                com.android.billingclient.api.f_2 result = (com.android.billingclient.api.f_2) this.secondary;
                if (((com.android.billingclient.api.r_2) billingClient.c0.Z).a != null) {
                    ((com.android.billingclient.api.r_2) billingClient.c0.Z).a.c(result, null);
                } else {
                    zzb.zzj("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            // Service-connected handling for the IPC client. A null binder fails the client
            // through client.a(0, ...). Otherwise the binder is wrapped, the state is set to 2 and
            // follow-up work is queued on the client's executor.
            case 5: {
                v8.n_2 client = (v8.n_2) this.primary;
                IBinder iBinder = (IBinder) this.secondary;
                // Holds the client's monitor so that the binder, the state value and the queued
                // work change together, as seen by other blocks that lock the client.
                synchronized (client) {
                    if (iBinder == null) {
                        client.a(0, "Null service connection");
                        return;
                    }
                    try {
                        // Wrapping can throw RemoteException; that is reported with the same
                        // client.a(0, ...) call used for a null binder, and the state is then left
                        // unchanged.
                        client.Z = new v8.o_2(iBinder);
                        client.a = 2;
                        client.c0.b.execute(new v8.l_2(client, 0));
                        return;
                    } catch (RemoteException e) {
                        client.a(0, e.getMessage());
                        return;
                    }
                }
            }
            // Request timeout: looks up the live request by the id of the request in secondary. A
            // missing entry means it was already answered or removed, so nothing happens.
            case 6: {
                v8.n_2 client = (v8.n_2) this.primary;
                int requestId = ((v8.q_2) this.secondary).a;
                synchronized (client) {
                    v8.q_2 request = (v8.q_2) client.b0.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + requestId);
                        // The entry is removed before the request is failed, so a late response
                        // can no longer find it; client.c() then runs on the updated map.
                        client.b0.remove(requestId);
                        request.c(new v8.r_2("Timed out waiting for response", null));
                        client.c();
                        return;
                    }
                    return;
                }
            }
            // Completes a sign-in. The outer result and then the nested account-resolution result
            // are each tested with m1(), and the first failing one is passed to callbacks.b.
            case 8: {
                s1_2 coordinator = (s1_2) this.secondary;
                zak signInResponse = (zak) this.primary;
                com.google.android.gms.common.api.a_2.a_3 clientBuilder = s1_2.h;
                ConnectionResult connectionResult = signInResponse.b;
                if (connectionResult.m1()) {
                    zav resolveAccountResponse = signInResponse.Z;
                    Objects.requireNonNull(resolveAccountResponse, "null reference");
                    ConnectionResult accountResult = resolveAccountResponse.Z;
                    if (accountResult.m1()) {
                        e1_2 callbacks = (e1_2) coordinator.g;
                        com.google.android.gms.common.internal.b_2 accountAccessor = resolveAccountResponse.l1();
                        Set scopes = coordinator.d;
                        Objects.requireNonNull(callbacks);
                        // A missing account accessor or scope set is logged as an unexpected state
                        // and reported as ConnectionResult(4) instead of proceeding.
                        if (accountAccessor == null || scopes == null) {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            callbacks.b(new ConnectionResult(4));
                        } else {
                            // Accessor and scopes are kept on the callbacks; the remote service is
                            // requested now only when callbacks.e is already set.
                            callbacks.c = accountAccessor;
                            callbacks.d = scopes;
                            if (callbacks.e) {
                                callbacks.a.getRemoteService(accountAccessor, scopes);
                            }
                        }
                    } else {
                        String valueOf = String.valueOf(accountResult);
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), new Exception());
                        ((e1_2) coordinator.g).b(accountResult);
                        // This path disconnects and returns early. Every other normally returning
                        // path reaches the disconnect below, so f is disconnected once on each
                        // path.
                        coordinator.f.disconnect();
                        return;
                    }
                } else {
                    ((e1_2) coordinator.g).b(connectionResult);
                }
                coordinator.f.disconnect();
                return;
            }
            // Applies the transform from secondary to primary, posting the outcome to the handler:
            // message 0 carries the transformed result, message 1 carries a RuntimeException.
            case 9:
                try {
                    // The zaa flag is true only while the transform runs; the finally block resets
                    // it whether the transform returns or throws.
                    BasePendingResult.zaa.set(true);
                    x8.h_2 transform = ((w1_2) this.secondary).a;
                    // A null transform throws NullPointerException, which is a RuntimeException,
                    // so it is caught below and posted as message 1.
                    Objects.requireNonNull(transform, "null reference");
                    x8.c_2 transformed = transform.a((x8.f_2) this.primary);
                    Handler handler = ((w1_2) this.secondary).g;
                    handler.sendMessage(handler.obtainMessage(0, transformed));
                } catch (RuntimeException e) {
                    Handler handler = ((w1_2) this.secondary).g;
                    handler.sendMessage(handler.obtainMessage(1, e));
                } finally {
                    BasePendingResult.zaa.set(false);
                    // The finally block passes primary to w1_2.e and detaches secondary from its
                    // GoogleApiClient even when the transform failed.
                    w1_2.e((x8.f_2) this.primary);
                    GoogleApiClient googleApiClient = (GoogleApiClient) ((w1_2) this.secondary).f.get();
                    // f.get() can yield null, in which case the n(...) detach is skipped.
                    if (googleApiClient != null) {
                        googleApiClient.n((w1_2) this.secondary);
                    }
                }
                return;
            // Calls runner.zzd() first. When a.a_2.f() is true, this same runnable is re-posted
            // through zzl().U and nothing else runs on this pass.
            case 10: {
                g2_2 runner = (g2_2) this.primary;
                runner.zzd();
                if (a.a_2.f()) {
                    runner.zzl().U(this);
                    return;
                }
                // c is read before it is zeroed so the check sees its earlier value. For example,
                // c = 5000 gives wasScheduled true, c becomes 0 and c() runs; c = 0 skips c().
                boolean wasScheduled = ((w9.n_2) this.secondary).c != 0;
                ((w9.n_2) this.secondary).c = 0L;
                if (wasScheduled) {
                    ((w9.n_2) this.secondary).c();
                    return;
                }
                return;
            }
            // One-time measurement setup. It builds and installs components, guards against
            // running twice, logs debug hints, picks consent and DMA settings, registers
            // listeners, checks app ids and starts collection.
            case 11: {
                v1_2 measurement = (v1_2) this.secondary;
                n2_2 config = (n2_2) this.primary;
                measurement.zzl().I();
                // Each component is initialized (L or R) before being stored on measurement, so
                // later steps only see set-up components.
                w9.q_2 deviceComponent = new w9.q_2(measurement);
                deviceComponent.L();
                measurement.s0 = deviceComponent;
                long configTime = config.f;
                m0_2 appMetadata = new m0_2(measurement, configTime);
                appMetadata.R();
                measurement.t0 = appMetadata;
                l0_2 localStore = new l0_2(measurement);
                localStore.R();
                measurement.q0 = localStore;
                m3_2 serviceClient = new m3_2(measurement);
                serviceClient.R();
                measurement.r0 = serviceClient;
                measurement.i0.M();
                measurement.e0.M();
                // metadata is the m0_2 just stored in t0. If its Z flag is already set,
                // IllegalStateException stops the rest of this branch.
                m0_2 metadata = measurement.t0;
                if (metadata.Z) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                metadata.W();
                ((v1_2) metadata.b).D0.incrementAndGet();
                metadata.Z = true;
                measurement.zzj().j0.d("App measurement initialized, version", 106000L);
                measurement.zzj().j0.c("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String packageName = appMetadata.T();
                // Debug-logging hints are printed only when measurement.b is empty, and R0 decides
                // which of the two hints applies.
                if (TextUtils.isEmpty(measurement.b)) {
                    if (measurement.t().R0(packageName, measurement.d0.a0)) {
                        measurement.zzj().j0.c("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                    } else {
                        measurement.zzj().j0.c("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                + packageName);
                    }
                }
                measurement.zzj().k0.c("Debug-level message logging enabled");
                // A count mismatch is only logged; setup continues anyway.
                if (measurement.B0 != measurement.D0.get()) {
                    measurement.zzj().d0.e("Not all components initialized", Integer.valueOf(measurement.B0), Integer.valueOf(measurement.D0.get()));
                }
                // u0 is set before the consent and upload setup below runs.
                measurement.u0 = true;
                // Re-reads secondary as analytics; this is the same object as measurement above.
                v1_2 analytics = (v1_2) this.secondary;
                zzdw initArgs = ((n2_2) this.primary).g;
                i2_2.a_2 analyticsStorage = i2_2.a_2.ANALYTICS_STORAGE;
                analytics.zzl().I();
                // The trigger broadcast receiver is registered only when all three checks pass;
                // the same condition gates the trigger thread near the end.
                if (zzpn.zza() && analytics.d0.N(x_2.I0) && analytics.t().i1()) {
                    u1.g_2 utils = analytics.t();
                    utils.I();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    v1_2 owner = (v1_2) utils.b;
                    a5_2 receiver = new a5_2(owner);
                    c0.a_2.registerReceiver(utils.zza_5(), receiver, filter, 2);
                    utils.zzj().k0.c("Registered app receiver");
                }
                // Starts from the stored consent and its source value. A consent chosen from the
                // manifest or from the init arguments replaces it before it is passed to e0.
                i2_2 consent = analytics.o().Y();
                int consentSource = consent.b;
                k2_2 adStorageDefault = analytics.d0.U("google_analytics_default_allow_ad_storage", false);
                k2_2 analyticsStorageDefault = analytics.d0.U("google_analytics_default_allow_analytics_storage", false);
                k2_2 uninitialized = k2_2.UNINITIALIZED;
                i2_2 manifestConsent;
                // Manifest defaults are used only when at least one of the two is set and R(-10)
                // accepts that source. For example, both UNINITIALIZED sends control to the
                // fallback checks below.
                if (adStorageDefault == uninitialized && analyticsStorageDefault == uninitialized || !analytics.o().R(-10)) {
                    // With a non-empty U() and a stored source among the listed values, a new
                    // i2_2(-10) is written through f0 with false, and no manifest consent applies.
                    if (!TextUtils.isEmpty(analytics.m().U())
                            && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
                        analytics.p().f0(new i2_2(-10), analytics.E0, false);
                        manifestConsent = null;
                    } else if (TextUtils.isEmpty(analytics.m().U()) && initArgs != null && initArgs.zzg != null && analytics.o().R(30)) {
                        manifestConsent = i2_2.c(initArgs.zzg, 30);
                        if (!manifestConsent.u()) {
                            manifestConsent = null;
                        }
                    } else {
                        manifestConsent = null;
                    }
                } else {
                    // Builds consent from both manifest defaults, tagged with source -10.
                    EnumMap map = new EnumMap<>(i2_2.a_2.class);
                    map.put(i2_2.a_2.AD_STORAGE, adStorageDefault);
                    map.put(analyticsStorage, analyticsStorageDefault);
                    manifestConsent = new i2_2(map, -10);
                }
                // A chosen consent is written through f0 with true and replaces the stored one for
                // the e0 call.
                if (manifestConsent != null) {
                    analytics.p().f0(manifestConsent, analytics.E0, true);
                    consent = manifestConsent;
                }
                analytics.p().e0(consent);
                int dmaSource = analytics.o().X().a;
                k2_2 adPersonalization = analytics.d0.U("google_analytics_default_allow_ad_personalization_signals", true);
                // The ad-personalization default is only logged here and is not applied.
                if (adPersonalization != uninitialized) {
                    analytics.zzj().l0.d("Default ad personalization consent from Manifest", adPersonalization);
                }
                k2_2 adUserData = analytics.d0.U("google_analytics_default_allow_ad_user_data", true);
                // The ad-user-data default is applied through d0 only when set and when
                // i2_2.i(-10, dmaSource) allows it.
                if (adUserData != uninitialized && i2_2.i(-10, dmaSource)) {
                    p2_2 frontend = analytics.p();
                    EnumMap map = new EnumMap<>(i2_2.a_2.class);
                    map.put(i2_2.a_2.AD_USER_DATA, adUserData);
                    frontend.d0(new w9.p_2(map, -10, null, null), true);
                } else if (!TextUtils.isEmpty(analytics.m().U()) && (dmaSource == 0 || dmaSource == 30)) {
                    analytics.p().d0(new w9.p_2((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else {
                    // Otherwise the DMA setting may come from the init-argument bundle with source
                    // 30, and it is applied only if e() holds on it.
                    if (TextUtils.isEmpty(analytics.m().U()) && initArgs != null && initArgs.zzg != null && i2_2.i(30, dmaSource)) {
                        w9.p_2 dmaConsent = w9.p_2.b(initArgs.zzg, 30);
                        if (dmaConsent.e()) {
                            analytics.p().d0(dmaConsent, true);
                        }
                    }
                    // allow_personalized_ads is set from the bundle only when there is no stored
                    // l0 value and the bundle yields a non-null choice.
                    if (TextUtils.isEmpty(analytics.m().U()) && initArgs != null && initArgs.zzg != null && analytics.o().l0.a() == null) {
                        Boolean allowAds = w9.p_2.a(initArgs.zzg);
                        if (allowAds != null) {
                            analytics.p().b0(initArgs.zze, "allow_personalized_ads", allowAds.toString(), false);
                        }
                    }
                }
                Boolean tcfEnabled = analytics.d0.W("google_analytics_tcf_data_enabled");
                // A missing setting (null) counts as enabled.
                if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
                    analytics.zzj().k0.c("TCF client enabled.");
                    p2_2 frontend = analytics.p();
                    frontend.I();
                    frontend.zzj().k0.c("Register tcfPrefChangeListener.");
                    // The listener pair s0/r0 is created only on first use; r0 is then registered
                    // with the shared preferences from F().U().
                    if (frontend.r0 == null) {
                        v1_2 owner = (v1_2) frontend.b;
                        frontend.s0 = new v2_2(frontend, owner, 1);
                        frontend.r0 = new t2_2(frontend);
                    }
                    frontend.F().U().registerOnSharedPreferenceChangeListener(frontend.r0);
                    analytics.p().o0();
                }
                // The first-open time is written from E0 only while the stored value is still 0.
                if (analytics.o().e0.a() == 0L) {
                    analytics.zzj().l0.d("Persisting first open", analytics.E0);
                    analytics.o().e0.b(analytics.E0);
                }
                d5_2 tracker = analytics.p().o0;
                // v0 is cleared only when both b() and c() hold on the tracker.
                if (tracker.b() && tracker.c()) {
                    tracker.a.o().v0.b(null);
                }
                // The labelled block lets the check at the second empty-id test skip the rest of
                // the setup while still reaching the trigger thread and the n0 flag after it.
                setup: {
                    // When h() is false, only diagnostics are logged, and only if e() is true; no
                    // collection setup happens.
                    if (!analytics.h()) {
                        if (analytics.e()) {
                            if (!analytics.t().S0("android.permission.INTERNET")) {
                                analytics.zzj().d0.c("App is missing INTERNET permission");
                            }
                            if (!analytics.t().S0("android.permission.ACCESS_NETWORK_STATE")) {
                                analytics.zzj().d0.c("App is missing ACCESS_NETWORK_STATE permission");
                            }
                            // The receiver and service registration checks are skipped when c() or
                            // g0() holds.
                            if (!m9.c_2.a(analytics.a).c() && !analytics.d0.g0()) {
                                if (!z4_2.t0(analytics.a)) {
                                    analytics.zzj().d0.c("AppMeasurementReceiver not registered/enabled");
                                }
                                if (!z4_2.F0(analytics.a)) {
                                    analytics.zzj().d0.c("AppMeasurementService not registered/enabled");
                                }
                            }
                            analytics.zzj().d0.c("Uploading is not possible. App measurement disabled");
                        }
                    } else {
                        // When both the GMP id (U) and k0 are empty, this block is left without
                        // comparing or storing ids.
                        appIdCheck: {
                            if (TextUtils.isEmpty(analytics.m().U())) {
                                m0_2 currentMetadata = analytics.m();
                                currentMetadata.Q();
                                if (TextUtils.isEmpty(currentMetadata.k0)) {
                                    break appIdCheck;
                                }
                            }
                            analytics.t();
                            String gmpAppId = analytics.m().U();
                            w9.e1_2 storedPrefs = analytics.o();
                            storedPrefs.I();
                            String storedGmpAppId = storedPrefs.V().getString("gmp_app_id", null);
                            m0_2 admobMetadata = analytics.m();
                            admobMetadata.Q();
                            String admobAppId = admobMetadata.k0;
                            w9.e1_2 admobPrefs = analytics.o();
                            admobPrefs.I();
                            // A0 compares the current ids with the stored ones. On a change, the
                            // preferences are wiped, with Z() carried over, the local store and
                            // service client are reset, the first-open time is restored to E0 and
                            // f0 is cleared.
                            if (z4_2.A0(gmpAppId, storedGmpAppId, admobAppId, admobPrefs.V().getString("admob_app_id", null))) {
                                analytics.zzj().j0.c("Rechecking which service to use due to a GMP App Id change");
                                w9.e1_2 resetPrefs = analytics.o();
                                resetPrefs.I();
                                Boolean collectionSetting = resetPrefs.Z();
                                // clear() removes every key in that preference file, including
                                // gmp_app_id, which is written again just below.
                                SharedPreferences.Editor clearEditor = resetPrefs.V().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (collectionSetting != null) {
                                    resetPrefs.Q(collectionSetting);
                                }
                                v1_2.b(analytics.q0);
                                analytics.q0.V();
                                analytics.r0.b0();
                                analytics.r0.a0();
                                analytics.o().e0.b(analytics.E0);
                                analytics.o().f0.b(null);
                            }
                            // The current ids are always stored after the comparison, so the next
                            // run compares against them.
                            w9.e1_2 gmpPrefs = analytics.o();
                            String currentGmpAppId = analytics.m().U();
                            gmpPrefs.I();
                            SharedPreferences.Editor gmpEditor = gmpPrefs.V().edit();
                            gmpEditor.putString("gmp_app_id", currentGmpAppId);
                            gmpEditor.apply();
                            w9.e1_2 currentAdmobPrefs = analytics.o();
                            m0_2 currentAdmobMetadata = analytics.m();
                            currentAdmobMetadata.Q();
                            String currentAdmobAppId = currentAdmobMetadata.k0;
                            currentAdmobPrefs.I();
                            SharedPreferences.Editor admobEditor = currentAdmobPrefs.V().edit();
                            admobEditor.putString("admob_app_id", currentAdmobAppId);
                            admobEditor.apply();
                        }
                        // The cached f0 value is dropped when the stored consent doesn't grant
                        // analytics storage.
                        if (!analytics.o().Y().j(analyticsStorage)) {
                            analytics.o().f0.b(null);
                        }
                        p2_2 frontend = analytics.p();
                        String cachedId = analytics.o().f0.a();
                        // frontend.e0 gets the cached value, which is null after the clear above.
                        frontend.e0.set(cachedId);
                        u1.g_2 utils = analytics.t();
                        int hasRemoteConfig = 0;
                        // Detects whether the remote-config library is on the app's class path by
                        // trying to load its class; only a successful load sets the flag to 1.
                        try {
                            utils.zza_5().getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                            hasRemoteConfig = 1;
                        } catch (ClassNotFoundException ignored) {
                        }
                        // Stored rollout data is cleared when the library is absent but the data
                        // is non-empty.
                        if (hasRemoteConfig == 0 && !TextUtils.isEmpty(analytics.o().u0.a())) {
                            analytics.zzj().g0.c("Remote config removed with active feature rollouts");
                            analytics.o().u0.b(null);
                        }
                        // Same empty-id test as above; with no ids, break setup leaves the
                        // collection flag and the W/T calls undone.
                        if (TextUtils.isEmpty(analytics.m().U())) {
                            m0_2 currentMetadata = analytics.m();
                            currentMetadata.Q();
                            if (TextUtils.isEmpty(currentMetadata.k0)) {
                                break setup;
                            }
                        }
                        boolean enabled = analytics.e();
                        SharedPreferences legacyPrefs = analytics.o().a0;
                        // T(!enabled) is written only if the legacy preferences are null or lack
                        // deferred_analytics_collection, and f0() is false. For example, enabled
                        // true with the key absent writes T(false).
                        if ((legacyPrefs == null ? true : !legacyPrefs.contains("deferred_analytics_collection")) && !analytics.d0.f0()) {
                            analytics.o().T(!enabled);
                        }
                        if (enabled) {
                            analytics.p().l0();
                        }
                        analytics.s().c0.a();
                        analytics.r().W(new AtomicReference<>());
                        analytics.r().T(analytics.o().x0.a());
                    }
                }
                // Under the same condition as the receiver registration, the trigger work z1_2
                // starts on a new thread rather than on this one.
                if (zzpn.zza() && analytics.d0.N(x_2.I0) && analytics.t().i1()) {
                    p2_2 frontend = analytics.p();
                    Objects.requireNonNull(frontend);
                    z1_2 triggerTask = new z1_2(frontend, 0);
                    new Thread(triggerTask).start();
                }
                // n0 is set to true on every path through this branch that doesn't throw,
                // including the early break from setup.
                analytics.o().n0.a(true);
                return;
            }
            // Calls c0() on the service, then looks up app info by the property's appId. m(...)
            // runs when Z.l1() is null and G(...) otherwise; without app info, nothing happens.
            case 12: {
                a2_2 serviceImpl = (a2_2) this.secondary;
                zzae userProperty = (zzae) this.primary;
                serviceImpl.a.c0();
                if (userProperty.Z.l1() == null) {
                    String appId = userProperty.a;
                    Objects.requireNonNull(appId, "null reference");
                    zzo appInfo = serviceImpl.a.L(appId);
                    if (appInfo != null) {
                        serviceImpl.a.m(userProperty, appInfo);
                    }
                    return;
                } else {
                    String appId = userProperty.a;
                    Objects.requireNonNull(appId, "null reference");
                    zzo appInfo = serviceImpl.a.L(appId);
                    if (appInfo != null) {
                        serviceImpl.a.G(userProperty, appInfo);
                    }
                    return;
                }
            }
            // Runs only on API 30 and above. A trigger is queued when its key Z has no recorded
            // time or an older one; for example, a stored 1000 with b = 1500 queues it, while b =
            // 900 skips it.
            case 13: {
                p2_2 frontend = (p2_2) this.primary;
                List list = (List) this.secondary;
                frontend.I();
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray<Long> lastUploads = frontend.F().W();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        zzno trigger = (zzno) it.next();
                        if (!lastUploads.contains(trigger.Z) || lastUploads.get(trigger.Z).longValue() < trigger.b) {
                            frontend.k0().add(trigger);
                        }
                    }
                    // p0() runs after the scan even if no trigger was added.
                    frontend.p0();
                    return;
                }
                return;
            }
            // Stores the new value in n0 and calls V() only when an earlier non-null value
            // differs. For example, null to "x" or "x" to "x" skips V(), while "x" to "y" calls
            // it.
            case 14: {
                c0_2 frontend = (p2_2) this.primary;
                String str = (String) this.secondary;
                m0_2 metadata = frontend.K();
                boolean changed = metadata.n0 != null && !metadata.n0.equals(str);
                metadata.n0 = str;
                if (changed) {
                    frontend.K().V();
                    return;
                }
                return;
            }
            // Answers a session-id request. An id is returned only when analytics-storage consent
            // is granted, S(now) is false and the stored p0 is non-zero; otherwise the callback
            // gets null.
            case 15: {
                Long sessionId = null;
                u1.g_2 utils = ((p2_2) this.secondary).P();
                zzdo callback = (zzdo) this.primary;
                if (!utils.F().Y().t()) {
                    utils.zzj().i0.c("Analytics storage consent denied; will not get session id");
                } else {
                    w9.e1_2 prefs = utils.F();
                    Objects.requireNonNull((o3.a_2) utils.zzb());
                    long currentTimeMillis = System.currentTimeMillis();
                    if (!prefs.S(currentTimeMillis) && utils.F().p0.a() != 0L) {
                        sessionId = utils.F().p0.a();
                    }
                }
                if (sessionId != null) {
                    ((v1_2) ((p2_2) this.secondary).b).t().g0(callback, sessionId);
                    return;
                }
                // A RemoteException from the null reply is logged rather than thrown.
                try {
                    callback.zza(null);
                    return;
                } catch (RemoteException e) {
                    ((v1_2) ((p2_2) this.secondary).b).zzj().d0.d("getSessionId failed with exception", e);
                    return;
                }
            }
            // Passes the Boolean in primary to V with true as the second argument.
            case 16:
                ((p2_2) this.secondary).V((Boolean) this.primary, true);
                return;
            // Stores a proposed DMA setting only when i2_2.i accepts its source over the stored
            // one. An accepted setting is saved as a string, then either V(l3_2) runs when e0()
            // holds, or Z(false) is called.
            case 17: {
                w9.e1_2 prefs = ((p2_2) this.secondary).F();
                w9.p_2 proposed = (w9.p_2) this.primary;
                prefs.I();
                w9.p_2 stored = prefs.X();
                boolean accepted = i2_2.i(proposed.a, stored.a);
                if (accepted) {
                    SharedPreferences.Editor edit = prefs.V().edit();
                    edit.putString("dma_consent_settings", proposed.b);
                    edit.apply();
                }
                if (accepted) {
                    ((p2_2) this.secondary).zzj().l0.d("Setting DMA consent(FE)", (w9.p_2) this.primary);
                    if (((p2_2) this.secondary).O().e0()) {
                        m3_2 serviceClient = ((p2_2) this.secondary).O();
                        serviceClient.I();
                        serviceClient.Q();
                        serviceClient.V(new l3_2(serviceClient, 1));
                    } else {
                        ((p2_2) this.secondary).O().Z(false);
                    }
                } else {
                    ((p2_2) this.secondary).zzj().j0.d("Lower precedence consent source ignored, proposed source", ((w9.p_2) this.primary).a);
                }
                return;
            }
            // Sends the current screen to the remote service b0, or zero and nulls when the screen
            // is null; h0() runs only after a successful send. With no service, the branch logs
            // and stops.
            case 18: {
                m3_2 serviceClient = (m3_2) this.secondary;
                i0_2 service = serviceClient.b0;
                if (service == null) {
                    serviceClient.zzj().d0.c("Failed to send current screen to service");
                    return;
                }
                try {
                    j3_2 screen = (j3_2) this.primary;
                    if (screen == null) {
                        service.d(0L, null, null, ((m3_2) this.secondary).zza_5().getPackageName());
                    } else {
                        service.d(screen.c, screen.a, screen.b, ((m3_2) this.secondary).zza_5().getPackageName());
                    }
                    ((m3_2) this.secondary).h0();
                    return;
                } catch (RemoteException e) {
                    ((m3_2) this.secondary).zzj().d0.d("Failed to send current screen to the service", e);
                    return;
                }
            }
            // Hands the ComponentName in primary, together with the Z of the u3_2 in secondary, to
            // the static m3_2.Y.
            case 19:
                m3_2.Y(((u3_2) this.secondary).Z, (ComponentName) this.primary);
                return;
            // Queues the runnable on the service's m0 list, creating the list on first use; the
            // list change is wrapped between c0() and e0().
            case 20: {
                ((n4_2) this.primary).c0();
                n4_2 service = (n4_2) this.primary;
                Runnable runnable = (Runnable) this.secondary;
                service.zzl().I();
                if (service.m0 == null) {
                    service.m0 = new ArrayList<>();
                }
                service.m0.add(runnable);
                ((n4_2) this.primary).e0();
                return;
            }
            case 21:
                initializeMeasurement();
                return;
            // Refreshes the token only when the instance's f is set. c(true) starts the refresh,
            // and failures go to a j3.d_2 listener that holds this runnable.
            case 22: {
                FirebaseAuth instance = FirebaseAuth.getInstance(nb.f_2.d((String) this.primary));
                if (instance.f != null) {
                    Task<vb.g_2> tokenTask = instance.c(true);
                    wb.j_2.g.d("Token refreshing started");
                    tokenTask.addOnFailureListener(new j3.d_2(this, 10));
                    return;
                }
                return;
            }
            case 23:
                drainReferenceQueue();
                return;
            case 24:
                runCallableIntoTask();
                return;
            case 25:
                runWithThreadGuard();
                return;
            // Resumes the continuation with Unit without dispatching, using the dispatcher in
            // secondary.
            default:
                ((kotlinx.coroutines.CancellableContinuationImpl) this.primary).resumeUndispatched((CoroutineDispatcher) this.secondary, kotlin.Unit.INSTANCE);
                return;
        }
    }

    /** Like the three-argument constructor, but the first two arguments are stored the other way round. */
    public DispatchRunnable(Object secondary, Object primary, int kind, androidx.fragment.app.n_2 marker) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Completes the Task from a Callable. An le.a_2 thrown by the call is passed through as it is,
     * and any other Exception is wrapped in le.a_2 with code 13; a thrown Error is not caught and
     * leaves the task unset.
     */
    private final void runCallableIntoTask() {
        Callable callable = (Callable) this.primary;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.secondary;
        Object result;
        try {
            result = callable.call();
        } catch (le.a_2 mlKitException) {
            taskCompletionSource.setException(mlKitException);
            return;
        } catch (Exception e) {
            taskCompletionSource.setException(new le.a_2("Internal error has occurred when executing ML Kit tasks", 13, e));
            return;
        }
        // setResult sits outside the try, so a failure inside setResult itself is not turned into
        // setException.
        taskCompletionSource.setResult(result);
    }

    /**
     * Runs the runnable while worker.d records the current thread. Whether the slot was empty
     * beforehand is passed to a9.l_2.l. On success or failure, the slot is emptied and b() is
     * called.
     */
    private final void runWithThreadGuard() {
        pe.o_2 worker = (pe.o_2) this.primary;
        Runnable runnable = (Runnable) this.secondary;
        a9.l_2.l(((Thread) worker.d.getAndSet(Thread.currentThread())) == null);
        try {
            runnable.run();
        } catch (Throwable failure) {
            try {
                worker.d.set(null);
                worker.b();
            } catch (Throwable cleanupFailure) {
                // A failure during cleanup is attached as suppressed, so the runnable's own
                // failure is the one rethrown.
                failure.addSuppressed(cleanupFailure);
            }
            throw failure;
        }
        worker.d.set(null);
        worker.b();
    }

    /**
     * Blocks on the queue and, for each enqueued reference, removes it from its owning set a,
     * clears it and runs its action b. The loop ends only once the set is empty.
     */
    private final void drainReferenceQueue() {
        ReferenceQueue referenceQueue = (ReferenceQueue) this.primary;
        Set set = (Set) this.secondary;
        while (!set.isEmpty()) {
            try {
                pe.q_2 reference = (pe.q_2) referenceQueue.remove();
                // The action runs only if this call actually removed the reference, so it runs at
                // most once even if the entry was already taken out.
                if (reference.a.remove(reference)) {
                    reference.clear();
                    reference.b.run();
                }
            } catch (InterruptedException unused) {
            }
        }
    }

    /**
     * Builds the upload-side components, each initialized with N() before it is stored, and marks
     * j0. It then prepares the uploader, prunes stale trigger URIs, records a first timestamp if
     * none exists, and finally calls D().
     */
    private final void initializeMeasurement() {
        n4_2 measurementService = (n4_2) this.secondary;
        measurementService.zzl().I();
        measurementService.h0 = new j1_2(measurementService);
        w9.h_2 measurementUploader = new w9.h_2(measurementService);
        measurementUploader.N();
        measurementService.Z = measurementUploader;
        w9.d_2 serviceConfig = measurementService.Q();
        n1_2 owner = measurementService.a;
        Objects.requireNonNull(owner, "null reference");
        serviceConfig.b0 = owner;
        x3_2 stateStore = new x3_2(measurementService);
        stateStore.N();
        measurementService.f0 = stateStore;
        c5_2 validator = new c5_2(measurementService);
        validator.N();
        measurementService.c0 = validator;
        h3_2 sessionHandler = new h3_2(measurementService);
        sessionHandler.N();
        measurementService.e0 = sessionHandler;
        j4_2 uploadScheduler = new j4_2(measurementService);
        uploadScheduler.N();
        measurementService.b0 = uploadScheduler;
        measurementService.a0 = new b1_2(measurementService);
        // A mismatch between o0 and p0 is only logged; setup continues.
        if (measurementService.o0 != measurementService.p0) {
            measurementService.zzj().d0.e("Not all upload components initialized", Integer.valueOf(measurementService.o0), Integer.valueOf(measurementService.p0));
        }
        measurementService.j0 = true;
        n4_2 measurementService2 = (n4_2) this.secondary;
        measurementService2.zzl().I();
        w9.h_2 measurementUploader2 = measurementService2.Z;
        n4_2.h(measurementUploader2);
        measurementUploader2.Y0();
        w9.h_2 measurementUploader3 = measurementService2.Z;
        n4_2.h(measurementUploader3);
        measurementUploader3.I();
        measurementUploader3.M();
        if (measurementUploader3.w0()) {
            g0_2<Long> triggerUriMaxAge = x_2.i0;
            // A maximum age of 0 turns the pruning off.
            if (triggerUriMaxAge.a(null).longValue() != 0) {
                SQLiteDatabase database = measurementUploader3.Q();
                Objects.requireNonNull((o3.a_2) measurementUploader3.zzb());
                long currentTimeMillis = System.currentTimeMillis();
                // Deletes rows whose timestamp lies more than the maximum age from now in either
                // direction. For example, with now = 10000 and a max of 3000, a row at 6000
                // (difference 4000) is deleted, while a row at 12000 (difference 2000) is kept.
                int delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(currentTimeMillis), String.valueOf(triggerUriMaxAge.a(null))});
                if (delete > 0) {
                    measurementUploader3.zzj().l0.d("Deleted stale trigger uris. rowsDeleted", Integer.valueOf(delete));
                }
            }
        }
        // The timestamp is written only while the stored value is 0, so it is set once.
        if (measurementService2.f0.f0.a() == 0) {
            f1_2 storedTime = measurementService2.f0.f0;
            Objects.requireNonNull((o3.a_2) measurementService2.zzb());
            storedTime.b(System.currentTimeMillis());
        }
        // D() runs last, after every component above is in place.
        measurementService2.D();
    }
}
