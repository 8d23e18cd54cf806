/*
 * Turns the Retrofit result of a verify request into a nullable payload for a Kotlin function.
 * When a body exists and reports success, the function gets the payload; in every other case it
 * gets null. A missing body, a failure reported by the server and a network failure therefore all
 * look the same to the caller.
 */
package app.api.callback;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

import app.config.PlayStoreVerifyPayload;
import app.config.PlayStoreVerifyResponse;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class PayloadResponseCallback implements Callback<PlayStoreVerifyResponse> {
    public final Function1<PlayStoreVerifyPayload, Unit> callback;

    public PayloadResponseCallback(@NotNull Function1<? super PlayStoreVerifyPayload, Unit> callback) {
        this.callback = (Function1<PlayStoreVerifyPayload, Unit>) callback;
    }

    @Override
    public void onResponse(@NotNull Call<PlayStoreVerifyResponse> call, @NotNull Response<PlayStoreVerifyResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        if(response.body() == null || !response.body().isSuccess()) {
            this.callback.invoke(null);
        } else {
            // The payload is forwarded unchecked, so the caller receives whatever getPayload()
            // returns.
            this.callback.invoke(response.body().getPayload());
        }
    }

    @Override
    public void onFailure(@NotNull Call<PlayStoreVerifyResponse> call, @NotNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        this.callback.invoke(null);
    }
}
