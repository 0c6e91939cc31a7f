/*
 * Builds one shared Retrofit instance on the first call and returns the same one to every later
 * caller. It wraps an OkHttp client with 60-second read and connect timeouts and no response
 * cache, and converts JSON with Gson.
 */
package com.ut.selfiewithsantaclaus.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(60, TimeUnit.SECONDS);
            httpClient.connectTimeout(60, TimeUnit.SECONDS);
            httpClient.cache(null);

            OkHttpClient client = httpClient.build();
            Retrofit.Builder builder  = new Retrofit.Builder();
            // The system property applist.url points the app at another server, e.g. one on this machine.
            builder.baseUrl(System.getProperty("applist.url", "http://www.app-catalog.example/"));
            builder.client(client);

            builder.addConverterFactory(GsonConverterFactory.create());

            retrofit = builder.build();
        }
        return retrofit;
    }
}
