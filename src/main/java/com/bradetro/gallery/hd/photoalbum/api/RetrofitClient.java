package com.bradetro.gallery.hd.photoalbum.api;

import retrofit2.Retrofit;

public final class RetrofitClient {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://stats.example/")
                    .addConverterFactory(retrofit2.a.a.a_2.a())
                    .build();
        }
        return retrofit;
    }
}
