/*
 * Builds an APIInterface from the Retrofit instance that ApiClient returns for a URL.
 */
package com.elmerio.callvoicechanger.api.util;

public class ApiUtils {

    public static APIInterface getMoreAPIService(String url) {
        return ApiClient.getRetrofitInstance(url).create(APIInterface.class);
    }

}
