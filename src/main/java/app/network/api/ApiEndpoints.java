package app.network.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Global holder for base URLs and Retrofit clients, one per backend. Nothing here initialises
 * them, so they stay null until assigned elsewhere.
 */
public final class ApiEndpoints {

    public static String configBaseUrl;
    public static String userBaseUrl;
    public static String receiptBaseUrl;

    public static Retrofit configRetrofit;
    public static Retrofit userRetrofit;
    public static Retrofit receiptRetrofit;

    /**
     * Points every client at the backend's base URL (a setting given at start, e.g.
     * "http://127.0.0.1:8080/") and builds the three Retrofit clients with the Gson converter.
     */
    public static void init(String baseUrl) {
        configBaseUrl = baseUrl;
        userBaseUrl = baseUrl;
        receiptBaseUrl = baseUrl;
        configRetrofit = build(baseUrl);
        userRetrofit = build(baseUrl);
        receiptRetrofit = build(baseUrl);
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
