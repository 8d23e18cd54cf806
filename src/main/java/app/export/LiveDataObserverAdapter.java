/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, so each value the LiveData emits
 * goes straight to that function. The mode picks a switch branch, but every branch, default
 * included, does the same thing, so instances built with different modes behave alike. Whatever
 * the function returns is dropped.
 */
package app.export;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class LiveDataObserverAdapter implements Observer {

    public final int mode;
    public final Function1 function;

    public LiveDataObserverAdapter(Function1 callback, int mode) {
        this.mode = mode;
        this.function = callback;
    }

    @Override
    public final void onChanged(Object value) {
        // Each branch checks that the stored function is non-null, then invokes it with the
        // emitted value. The value itself is not checked and may be null.
        switch (this.mode) {
            case 0: {
                Function1 function = this.function;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            }
            case 1: {
                Function1 function = this.function;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            }
            case 2: {
                Function1 function = this.function;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            }
            case 3: {
                Function1 function = this.function;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            }
            default: {
                Function1 function = this.function;
                int stability = ShareFragment.STABILITY;
                Intrinsics.checkNotNullParameter(function, "$tmp0");
                function.invoke(value);
                return;
            }
        }
    }
}
