package com.ut.selfiewithsantaclaus.api;

import e.d0;

import g.s;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {

    /**
     * Built on the first getRetrofit call; every later call returns that same instance without
     * rebuilding it.
     */
    private static s retrofit = null;

    public static s getRetrofit() {
        if (retrofit == null) {
            d0.b_2 httpClient = new d0.b_2();
            httpClient.b(60, TimeUnit.SECONDS);
            httpClient.a(60, TimeUnit.SECONDS);
            httpClient.a(null);

            d0 client = httpClient.a();
            s.b_2 builder  = new s.b_2();
            builder.a("http://www.app-catalog.example/");
            builder.a(client);

            builder.a(g.x.a.a.a());

            retrofit = builder.a();
        }
        return retrofit;
    }
}
