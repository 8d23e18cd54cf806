/*
 * Hands one Kotlin callback to both LiveData and Play services task listeners, so every emitted
 * value or task result reaches the callback unchanged. The kind tag is fixed at construction and
 * picks a switch branch, but every branch in both methods makes the same call.
 */
package app.documentdetail.callbacks;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class LiveDataObserver implements Observer, OnSuccessListener {
    /**
     * Receives the raw value with no cast or null check, so it must accept whatever the observed
     * source emits.
     */
    public final Function1 callback;
    public final int kind;

    public LiveDataObserver(Function1 callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                this.callback.invoke(obj);
                return;
            case 1:
                this.callback.invoke(obj);
                return;
            case 2:
                this.callback.invoke(obj);
                return;
            case 3:
                this.callback.invoke(obj);
                return;
            default:
                this.callback.invoke(obj);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 4:
                this.callback.invoke(obj);
                return;
            default:
                this.callback.invoke(obj);
                return;
        }
    }
}
