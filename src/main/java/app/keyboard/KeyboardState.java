/*
 * Holds one static LiveData of keyboard height, shared across the process.
 */
package app.keyboard;

import androidx.lifecycle.MutableLiveData;

public final class KeyboardState {
    public static final KeyboardState INSTANCE = null;

    public static final MutableLiveData<Integer> heightLive = new MutableLiveData<>();
}
