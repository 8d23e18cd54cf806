package app.network.api;

import retrofit2.Retrofit;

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
}
