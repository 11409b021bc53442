/*
 * Declares the Retrofit calls: a form POST and a streamed GET to any full URL, plus a movie list
 * query against the base URL.
 */
package com.rallevel.app.mvp;

import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.Result;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务器接口
 */
public interface ApiService {

    @FormUrlEncoded
    @POST
    Observable<CipherMsgEntity> post(@Url String url, @FieldMap Map<String, String> params);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * The path is relative to the base URL; start 0 and count 20 request
     * movie/in_theaters?start=0&count=20.
     */
    @GET("movie/in_theaters")
    Observable<Result> getPlayingMovies(@Query("start") int start, @Query("count") int count);
}
