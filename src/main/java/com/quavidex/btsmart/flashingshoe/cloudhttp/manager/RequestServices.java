/*
 * Declares the one Retrofit call that fetches the update list as a raw body, left to the caller to
 * parse.
 */
package com.quavidex.btsmart.flashingshoe.cloudhttp.manager;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface RequestServices {
    /** The update list, {"updates":[{"project":..,"versionCode":..,"file":..}]}. */
    @GET("updates.json")
    Call<ResponseBody> getApkUpdateMessage();
}
