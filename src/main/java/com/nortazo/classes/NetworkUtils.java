package com.nortazo.classes;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for the app's services. One client is kept per base url, with the
 * Gson converter, so the calls can return JsonObject and the model classes.
 */
public class NetworkUtils {

    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static synchronized Retrofit buildRetrofit(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
