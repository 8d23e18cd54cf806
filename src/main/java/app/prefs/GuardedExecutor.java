/*
 * Forwards tasks to a delegate Executor, wrapping each in a new Runnable, unless its shutdown flag
 * is set.
 */
package app.prefs;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class GuardedExecutor implements Executor {
	public final AtomicBoolean shutdown;
	public final Executor delegate;

	public GuardedExecutor(Executor executor) {
		this.delegate = executor;
		// The flag starts false, so tasks are forwarded until something sets it.
		this.shutdown = new AtomicBoolean();
	}

	@Override
	public final void execute(Runnable runnable) {
		// A null task throws here, before the shutdown check.
		Intrinsics.checkNotNullParameter(runnable, "command");
		// Once closed, new tasks are silently dropped
		if (shutdown.get()) return;
		delegate.execute(new Runnable() {
			public final void run() {
				runnable.run();
			}
		});
	}
}
