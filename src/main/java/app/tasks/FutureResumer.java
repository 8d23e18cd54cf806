/*
 * Completes a future completer from a finished deferred. When invoked with the completion cause,
 * it cancels the guarded future on a CancellationException, fails it with any other throwable, or
 * sets it to the deferred's completed value when the cause is null. Each branch marks the
 * completer as attempted before touching its target.
 */
package app.tasks;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlinx.coroutines.Deferred;

import futures.FutureCompleter;
import futures.GuardedFuture;

import kotlin.jvm.internal.Lambda;

/**
 * Kotlin function of arity 1, matching the Lambda super call, used as a completion handler that
 * bridges the deferred and the completer.
 */
public final class FutureResumer extends Lambda implements Function1 {
    public final FutureCompleter<Object> future;
    public final Deferred<Object> deferred;

    public FutureResumer(FutureCompleter<Object> completer, Deferred<Object> asyncValue) {
        super(1);
        this.future = completer;
        this.deferred = asyncValue;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z;
        Throwable error = (Throwable) obj;
        if (error != null) {
            if (error instanceof CancellationException) {
                FutureCompleter<Object> completer = this.future;
                completer.attempted = true;
                GuardedFuture<Object> guardedFuture = completer.target;
                z = false;
                // A null target leaves z false, and so does a delegate that refuses the
                // transition, for example one that is already complete; onCompleted then runs only
                // after a transition the delegate accepted.
                if (guardedFuture != null && guardedFuture.delegate.cancel(true)) {
                    z = true;
                }
                if (z) {
                    completer.onCompleted();
                }
            } else {
                FutureCompleter<Object> completer = this.future;
                completer.attempted = true;
                GuardedFuture<Object> guardedFuture = completer.target;
                z = false;
                if (guardedFuture != null && guardedFuture.delegate.setException(error)) {
                    z = true;
                }
                if (z) {
                    completer.onCompleted();
                }
            }
        } else {
            FutureCompleter<Object> completer = this.future;
            // getCompleted is read only on this null-cause path, where the deferred finished
            // normally and has a value.
            Object result = this.deferred.getCompleted();
            completer.attempted = true;
            GuardedFuture<Object> guardedFuture = completer.target;
            z = false;
            if (guardedFuture != null && guardedFuture.delegate.set(result)) {
                z = true;
            }
            if (z) {
                completer.onCompleted();
            }
        }
        return Unit.INSTANCE;
    }
}
