/*
 * Declares the single app-list call: a form-encoded POST carrying the package id whose JSON reply
 * is parsed into AppListResponse.
 */
package com.ut.selfiewithsantaclaus.api;

import com.ut.selfiewithsantaclaus.api.model.AppListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("upswing-app/get-app-list")
    Call<AppListResponse> getAppList(
            @Field("package_id") String appId

    );

}
