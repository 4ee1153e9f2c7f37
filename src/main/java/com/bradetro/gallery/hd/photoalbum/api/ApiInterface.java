/*
 * Declares a Retrofit endpoint that posts a package name as the form field app_detail_package_name
 * to a download-count script and parses the reply as AppCount.
 */
package com.bradetro.gallery.hd.photoalbum.api;

import com.bradetro.gallery.hd.photoalbum.model_class.AppCount;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("admin/api/Appdownload.php")
    Call<AppCount> postApplicationCount(@Field("app_detail_package_name") String app_package_name
    );
}
