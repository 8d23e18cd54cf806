/*
 * Retrofit interface with two POST calls, /receipt/verify and /receipt/acknowledge. Both send a
 * PlayStoreVerifyRequest body and the same four headers, which the caller supplies on each call:
 * authorization, rs, ts and content-type.
 */
package app.network.api;

import app.config.PlayStoreAcknowledgeResponse;
import app.config.PlayStoreVerifyRequest;
import app.config.PlayStoreVerifyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReceiptApi {
    @POST("/receipt/verify")
    Call<PlayStoreVerifyResponse> verifyReceipt(
            @Body PlayStoreVerifyRequest body,
            @Header("authorization") String auth,
            @Header("rs") String rs,
            @Header("ts") String ts,
            @Header("content-type") String contentType
    );

    /**
     * Takes the same arguments as verifyReceipt, and only the path and the response type differ. A
     * caller can therefore reuse one body and one set of header values for both calls.
     */
    @POST("/receipt/acknowledge")
    Call<PlayStoreAcknowledgeResponse> acknowledgeReceipt(
            @Body PlayStoreVerifyRequest body,
            @Header("authorization") String auth,
            @Header("rs") String rs,
            @Header("ts") String ts,
            @Header("content-type") String contentType
    );
}
