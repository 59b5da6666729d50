/*
 * Retrofit endpoints that take their full target per call through @Url, so the client's base URL
 * matters only for relative URLs. Both form posts send the same "tiktokurl" and "url" fields but
 * decode the reply into different types. The GET calls return either the raw body or a
 * PostResponse, with headers chosen by the caller.
 */
package com.example.videodownloader.tik.api;

import com.example.videodownloader.tik.model.PostResponse;
import com.example.videodownloader.tik.utils.RequestSpec;
import com.example.videodownloader.tik.utils.VideoResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Call<ResponseBody> downloadPage(@Header("User-Agent") String userAgent, @Url String url);

    @FormUrlEncoded
    @POST()
    Call<RequestSpec> submitTikTokUrl(@Url String url, @Field("tiktokurl") String tiktokUrl, @Field("url") String videoUrl);

    @FormUrlEncoded
    @POST()
    Call<VideoResponse> submitFormUrl(@Url String url, @Field("tiktokurl") String tiktokUrl, @Field("url") String videoUrl);

    @GET()
    Call<PostResponse> fetchVideoInfo(@HeaderMap Map<String, String> headers, @Url String url);
}
