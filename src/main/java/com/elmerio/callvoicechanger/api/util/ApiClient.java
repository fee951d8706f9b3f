package com.elmerio.callvoicechanger.api.util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Builds a new Retrofit for the given base URL on every call, with Gson for the bodies. The
     * URL must be a valid http(s) address ending in "/"; Retrofit throws otherwise.
     */
    public static Retrofit getRetrofitInstance(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
