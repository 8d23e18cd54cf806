/*
 * Retrofit interface for two POST calls that both return an EventResponse. /log/android takes an
 * EventDataRequest and /user/android takes a UserDataRequest, and each call sends the four headers
 * authorization, rs, ts and content-type.
 */
package app.network.api;

import app.config.EventDataRequest;
import app.config.EventResponse;
import app.config.UserDataRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserLogApi {
    @POST("/log/android")
    Call<EventResponse> uploadLog(
            @Body EventDataRequest body,
            @Header("authorization") String auth,
            @Header("rs") String rs,
            @Header("ts") String ts,
            @Header("content-type") String contentType
    );

    @POST("/user/android")
    Call<EventResponse> updateUser(
            @Body UserDataRequest body,
            @Header("authorization") String auth,
            @Header("rs") String rs,
            @Header("ts") String ts,
            @Header("content-type") String contentType
    );
}
