/*
 * Declares one Retrofit call that posts a form-encoded package_name field to a full URL given per
 * call and parses the reply as InstallResponse.
 */
package com.elmerio.callvoicechanger.api.util;

import com.elmerio.callvoicechanger.api.install.InstallResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIInterface {

    @FormUrlEncoded
    @POST
    Call<InstallResponse> apiInstall(@Url String url, @Field("package_name") String package_name);
}
