/*
 * Declares two Retrofit calls on paths relative to the client's base URL, each sent with a
 * no-cache header. One is a GET to counter/upload carrying an id and an int, and the other is a
 * login POST whose body the caller builds.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.api;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.response.EmptyResponse;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.response.SignInInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @Headers("Cache-Control: no-cache")
    @GET("counter/upload")
    Call<EmptyResponse> counter(@Query("id") String id, @Query("type") int append);

    @Headers({
            "Cache-Control: no-cache",
            "Content-type:text/json"
    })
    @POST("user/login")
    Call<SignInInfoResponse> userLogin(@Body RequestBody requestBody);
}
