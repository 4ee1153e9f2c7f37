/*
 * Lazily builds one shared Retrofit instance whose base URL comes from the stats.baseUrl system
 * property, or a fallback, and which uses a Gson converter.
 */
package com.bradetro.gallery.hd.photoalbum.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        // The first call builds the instance and later calls return the same one, so a changed
        // property is ignored after that.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("stats.baseUrl", "http://stats.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
