package app.lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import observer.LifecycleObserver;

import util.CollectionUtil;

// Handles dispatching lifecycle start, stop, & destroy events to any
// class that implements LifecycleObserver.
public final class LifecycleDispatcher implements LifecycleDispatch {
	// Maintain weak references to any active lifecycle class.
	public final Set<LifecycleObserver<?>> observers = Collections.newSetFromMap(new WeakHashMap<>());

	/**
	 * Iterating a snapshot lets an observer register or unregister itself during its callback
	 * without a concurrent modification on the weak set.
	 */
	@Override public void dispatchStart() {
		for (LifecycleObserver<?> observer : CollectionUtil.snapshot(this.observers)) {
			observer.onStart();
		}
	}

	/**
	 * Same snapshot rule as start; observers collected since the snapshot was taken are simply
	 * skipped.
	 */
	@Override public void dispatchStop() {
		for (LifecycleObserver<?> observer : CollectionUtil.snapshot(this.observers)) {
			observer.onStop();
		}
	}

	@Override public void dispatchDestroy() {
		for (LifecycleObserver<?> observer : CollectionUtil.snapshot(this.observers)) {
			observer.onDestroy();
		}
	}
}
