/*
 * Groups unrelated helpers: building a preference data store with masked defaults, reporting
 * failures from undelivered-element callbacks, leveled Firestore logging, and starting coroutines
 * so that a failure during start reaches the completion. Instances also act as a component
 * registrar that builds an AppConfig, as a clock, and as a Task continuation that turns a
 * notification bundle into a CloudMessage. The three static instances are separate objects, and no
 * method reads instance state.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import glidemodule.StringConcat;

import kotlin.ResultKt;

import kotlin.ExceptionsKt;

import java.util.Objects;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import collectors.ReplayCollector;

import kotlin.Unit;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import providers.ComponentProvider;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.CoroutineContext;

import startup.ServiceBindException;

import kotlin.coroutines.CoroutineContext;

import components.ComponentRegistrar;
import components.DependencyContainer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import delegates.DataStoreDelegate;

import config.AppConfig;

import corruption.CorruptionHandler;

import preferences.MigrationsProvider;
import preferences.PreferenceDataStore;

public class TaskCoroutineUtils implements ComponentRegistrar, ReplayCollector, Continuation {
    public static final ComponentRegistrar componentFactory = new TaskCoroutineUtils();
    public static final TaskCoroutineUtils instance = new TaskCoroutineUtils();
    public static final TaskCoroutineUtils taskInstance = new TaskCoroutineUtils();

    public TaskCoroutineUtils() {
    }

    // The passed migrations and scope are used unless the mask selects the defaults instead.
    public static DataStoreDelegate createPreferenceDataStore(String name, CorruptionHandler corruptionHandler, Function1 produceMigrations, CoroutineScope scope, int i) {
        CoroutineScope scope2;
        // Bit 2 drops the handler, bit 4 substitutes the default migrations, and bit 8 builds a
        // new scope; for example, i = 6 gives no handler, default migrations and the caller's
        // scope.
        int noHandlerFlag = i & 2;
        CorruptionHandler corruptionHandler2 = noHandlerFlag != 0 ? null : corruptionHandler;
        Function1 produceMigrations2;
        if ((i & 4) != 0) {
            produceMigrations2 = MigrationsProvider.INSTANCE;
        } else {
            produceMigrations2 = produceMigrations;
        }
        if ((i & 8) != 0) {
            Dispatchers dispatchers = Dispatchers.INSTANCE;
            CoroutineDispatcher coroutineDispatcher = Dispatchers.getIO();
            // A SupervisorJob keeps one failing child from cancelling the whole store scope; work
            // runs on the IO dispatcher.
            CoroutineContext job = SupervisorKt.SupervisorJob(null);
            Objects.requireNonNull(coroutineDispatcher);
            scope2 = CoroutineScopeKt.CoroutineScope(CoroutineContext.Element.DefaultImpls.plus(coroutineDispatcher, job));
        } else {
            scope2 = scope;
        }
        // The null checks run after the defaults are applied, so a caller may pass null for any
        // argument the mask replaces.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(produceMigrations2, "produceMigrations");
        Intrinsics.checkNotNullParameter(scope2, "scope");
        return new PreferenceDataStore(name, corruptionHandler2, produceMigrations2, scope2);
    }

    /**
     * Failures from the callback are routed to the context's coroutine exception handler instead
     * of being thrown to the caller.
     */
    public static final void handleUndeliveredElement(Function1 callback, Object obj, CoroutineContext continuationCallback) {
        ServiceBindException callUndeliveredElement = callUndeliveredElement(callback, obj, null);
        if (callUndeliveredElement != null) {
            CoroutineExceptionHandlerKt.handleCoroutineException(continuationCallback, callUndeliveredElement);
        }
    }

    /**
     * Returns the passed exception, or null, when the callback succeeds; on failure it either adds
     * to the passed exception or wraps the throwable in a new one.
     */
    public static final ServiceBindException callUndeliveredElement(Function1 callback, Object obj, ServiceBindException serviceBindException) {
        try {
            callback.invoke(obj);
        } catch (Throwable th) {
            // Skips suppressing a throwable that is already the existing exception's cause, so the
            // same error is not recorded twice.
            if (serviceBindException != null && serviceBindException.getCause() != th) {
                ExceptionsKt.addSuppressed(serviceBindException, th);
                return serviceBindException;
            }
            return new ServiceBindException(StringConcat.concat("Exception in undelivered element handler for ", obj), th);
        }
        return serviceBindException;
    }

    /**
     * Always delegates with no prior exception, so the result is either null or a new wrapper.
     */
    public static ServiceBindException callUndeliveredElementSafe(Function1 callback, Object obj, ServiceBindException serviceBindException, int i) {
        return callUndeliveredElement(callback, obj, null);
    }

    // The level is 1-based; after subtracting one, 1 logs a warning, 2 is NONE and lower values are dropped.
    public static void logFirestoreMessage(int i, String tag, String messageFormat, Object... args) {
        // An i of 0 ends in throw null, which raises NullPointerException; an i of 4 or more falls
        // through without logging.
        if (i != 0) {
            int levelIndex = i - 1;
            if (levelIndex < 1) {
                return;
            }
            // The prefix puts a version string in parentheses and the tag in brackets before the
            // formatted message.
            String format = String.format("(%s) [%s]: ", "25.1.0", tag);
            // String.format throws IllegalFormatException when the format and args disagree, so a
            // bad call fails before anything is logged.
            String message = format + String.format(messageFormat, args);
            if (i == 0) {
                throw null;
            }
            if (levelIndex == 0) {
                Log.i("Firestore", message);
                return;
            } else if (levelIndex == 1) {
                Log.w("Firestore", message);
                return;
            } else if (levelIndex == 2) {
                throw new IllegalStateException("Trying to log something on level NONE");
            } else {
                return;
            }
        }
        throw null;
    }

    /**
     * Dispatches block to resume with Unit; if dispatching throws, continuation2 is resumed with
     * that failure and the throwable is rethrown as well.
     */
    public static final void startCoroutineAndFail(kotlin.coroutines.Continuation block, kotlin.coroutines.Continuation continuation2) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(block), Unit.INSTANCE, null);
        } catch (Throwable th) {
            ((kotlin.coroutines.Continuation) continuation2).resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }

    /**
     * Creates the coroutine from block with receiver r and completion, then starts it through its
     * dispatcher; a start failure is delivered to completion and rethrown.
     */
    public static void startCoroutineOrResume(Function2 block, Object r, kotlin.coroutines.Continuation completion, Function1 onCancellation, int i) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, r, completion)), Unit.INSTANCE, null);
        } catch (Throwable th) {
            completion.resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }

    @Override
    public Object create(DependencyContainer componentContainer) {
        return new AppConfig(componentContainer.get(ComponentProvider.class));
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Object then(Task task) {
        // getResult is read directly, so a failed task's exception propagates; a bundle without
        // notification_data yields a null result.
        Intent intent = (Intent) ((Bundle) task.getResult()).getParcelable("notification_data");
        if (intent != null) {
            return new CloudMessage(intent);
        }
        return null;
    }

    public TaskCoroutineUtils(int i, float f1, float f2) {
    }
}
