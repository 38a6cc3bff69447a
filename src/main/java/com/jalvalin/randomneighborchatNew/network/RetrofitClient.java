package com.jalvalin.randomneighborchatNew.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// The one Retrofit client of the app, on the server's gcm_server_php folder
public class RetrofitClient {

    private static final String BASE_URL = "https://chat-api.example/gcm_server_php/";
    private static RetrofitClient instance;

    public final Api api;
    // The same interface, under the name some callers use
    public final Api apiService;

    private RetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
        apiService = api;
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }
}
