package androidx.appcompat.widget;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The app's own observable value (not an AppCompat class).
 * Observers are Function0 callbacks: adding one runs it once at once, and every change runs them
 * all. When the value is a list, the list members (add, removeAt, size) change or read it in place.
 */
public class ObservableValue<T> {

    /**
     * Assigning value directly skips the observers; use set() to notify them.
     */
    public T value;
    private final ArrayList<Function0<?>> observers = new ArrayList<>();

    public ObservableValue(T initial) {
        this.value = initial;
    }

    public final T get() {
        return value;
    }

    /** Sets the value and notifies the observers. */
    public final void set(T value) {
        this.value = value;
        notifyObservers();
    }

    /** The same setter under the name some callers use. */
    public final void select(T value) {
        set(value);
    }

    /** Adds an observer and runs it once, so it sees the current value. */
    public final void observe(Function0<?> observer) {
        // The observer is added before its first run, so a set() it makes during that run calls it
        // again. Adding it twice runs it twice on every change.
        observers.add(observer);
        observer.invoke();
    }

    /** Removes an observer. */
    public final void removeObserver(Function0<?> observer) {
        // Removes the first equal entry only, so a lambda must be the same instance that was
        // passed to observe.
        observers.remove(observer);
    }

    /** Notifies every observer. */
    public final void notifyObservers() {
        // The loop runs over a copy, so an observer may add or remove observers during a
        // notification. One removed during the round still runs in that round.
        for (Function0<?> observer : new ArrayList<>(observers)) {
            observer.invoke();
        }
    }

    /** List value: adds an element and notifies. */
    @SuppressWarnings("unchecked")
    public final void add(Object element) {
        ((List<Object>) value).add(element);
        // A value that is not a List throws ClassCastException before any observer runs.
        notifyObservers();
    }

    /** List value: removes the element at index and notifies. */
    public final void removeAt(int index) {
        ((List<?>) value).remove(index);
        // Casting to List<?> picks remove(int index), not remove(Object). An index out of range
        // throws before the observers run.
        notifyObservers();
    }

    /** List value: its size. */
    public final int size() {
        return ((List<?>) value).size();
    }
}
