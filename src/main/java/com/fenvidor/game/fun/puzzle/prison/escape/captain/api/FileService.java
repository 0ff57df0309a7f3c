/*
 * Retrofit multipart POST to save/answers that sends one file part together with type, user id,
 * level, finish, ink and star fields.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {
    @Multipart
    @POST("save/answers")
    Call<ResponseBody> uploadAnswers(
            @Part MultipartBody.Part file,
            @Part("type") int typeId,
            @Part("userid") int userId,
            @Part("level") RequestBody level,
            @Part("finish") int failed,
            @Part("ink") int ink,
            @Part("star") int star
    );
}
