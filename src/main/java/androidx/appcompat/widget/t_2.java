package androidx.appcompat.widget;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The app's own observable value (not an AppCompat class; the name is the one its users import).
 * Observers are Function0 callbacks: adding one runs it once at once, and every change runs them
 * all. When the value is a list, the list members (d, y, p) change or read it in place.
 */
public class t_2<T> {

    public T b;
    private final ArrayList<Function0<?>> observers = new ArrayList<>();

    public t_2(T initial) {
        this.b = initial;
    }

    public final T get() {
        return b;
    }

    /** Sets the value and notifies the observers. */
    public final void D(T value) {
        this.b = value;
        r();
    }

    /** The same setter under the name some callers use. */
    public final void select(T value) {
        D(value);
    }

    /** Adds an observer and runs it once, so it sees the current value. */
    public final void f(Function0<?> observer) {
        observers.add(observer);
        observer.invoke();
    }

    /** Removes an observer. */
    public final void z(Function0<?> observer) {
        observers.remove(observer);
    }

    /** Notifies every observer. */
    public final void r() {
        for (Function0<?> observer : new ArrayList<>(observers)) {
            observer.invoke();
        }
    }

    /** List value: adds an element and notifies. */
    @SuppressWarnings("unchecked")
    public final void d(Object element) {
        ((List<Object>) b).add(element);
        r();
    }

    /** List value: removes the element at index and notifies. */
    public final void y(int index) {
        ((List<?>) b).remove(index);
        r();
    }

    /** List value: its size. */
    public final int p() {
        return ((List<?>) b).size();
    }
}
