/*
 * Retrofit interface for a single GET to /android. The six string arguments become the query
 * parameters uid, aid, country, language, version and exps, and the reply is parsed into a
 * ConfigNetworkResponse.
 */
package app.network.api;

import app.config.ConfigNetworkResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppConfigApi {
    @GET("/android")
    Call<ConfigNetworkResponse> fetchConfig(
            @Query("uid") String uid,
            @Query("aid") String aid,
            @Query("country") String country,
            @Query("language") String language,
            @Query("version") String version,
            @Query("exps") String exps
    );
}
