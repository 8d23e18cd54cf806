/*
 * Turns the Retrofit result of an acknowledge request into one true or false value for a Kotlin
 * function. True is passed only when a body exists and its isSuccess() is true. A missing body, a
 * body reporting failure or a transport failure each give false.
 */
package app.api.callback;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

import app.config.PlayStoreAcknowledgeResponse;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class BooleanResponseCallback implements Callback<PlayStoreAcknowledgeResponse> {
    public final Function1<Boolean, Unit> callback;

    public BooleanResponseCallback(@NotNull Function1<? super Boolean, Unit> callback) {
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    @Override
    public void onResponse(@NotNull Call<PlayStoreAcknowledgeResponse> call, @NotNull Response<PlayStoreAcknowledgeResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Retrofit leaves body() null for non-2xx responses, so HTTP error statuses land in the
        // false branch as well.
        if(response.body() != null && response.body().isSuccess()) {
            this.callback.invoke(true);
        } else {
            this.callback.invoke(false);
        }
    }

    @Override
    public void onFailure(@NotNull Call<PlayStoreAcknowledgeResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.callback.invoke(false);
    }
}
