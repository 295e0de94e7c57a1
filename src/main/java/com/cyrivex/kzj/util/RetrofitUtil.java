/*
 * Makes synchronous HTTP calls through Retrofit. Each static method builds a fresh Retrofit
 * against BASE_URL, or BASE_IMG_URL for uploads, creates a proxy from one of the nested interfaces
 * and calls execute() on the caller's thread. It returns the raw response body as a string because
 * no converter is registered. Network failures surface as IOException. A response without a body,
 * as Retrofit gives for non-2xx replies, yields null, or "" for the image upload.
 */
package com.cyrivex.kzj.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class RetrofitUtil {
    /**
     * Base for uploads; "imageUp.jsp" resolves under this directory.
     */
    private static String BASE_IMG_URL = "https://img.shop.example/file_manager/kzj_jqupload/";
    private static String BASE_URL = "https://app.shop.example/mobile/interface/";

    /**
     * Each {method} placeholder takes a relative path under BASE_URL; the form variants send the
     * map as urlencoded fields.
     */
    public interface ResultByMap {
        @FormUrlEncoded
        @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
        @POST("{method}")
        Call<ResponseBody> postSearch(@Path("method") String method, @FieldMap Map<String, String> data);

        @FormUrlEncoded
        @Headers({"Content-Type:application/x-www-form-urlencoded; charset=utf-8"})
        @POST("{method1}/{method2}")
        Call<ResponseBody> postSearch(@Path("method1") String method1, @Path("method2") String method2, @FieldMap Map<String, String> data);

        @POST("{method}")
        Call<ResponseBody> postSearch(@Path("method") String method);

        @GET("{method}")
        Call<ResponseBody> getSearch(@Path("method") String method, @QueryMap Map<String, String> data);
    }

    /**
     * Multipart upload that sends a "description" part next to the file part.
     */
    public interface MultiPartResult
    {
        @Multipart
        @POST("imageUp.jsp")
        Call<ResponseBody> uploadImage(@Part("description") RequestBody description,@Part MultipartBody.Part file);
    }

    /**
     * Only static helpers exist, so no instance is ever created.
     */
    private RetrofitUtil() {

    }

    /**
     * Example: getDataWithMethod("list.do", {"page":"1"}) sends GET BASE_URL + "list.do?page=1";
     * the trailing "/" on BASE_URL, which Retrofit requires, keeps the path under "interface/".
     */
    public static String getDataWithMethod(String url, Map<String, String> map) throws IOException {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
        ResultByMap post = retrofit.create(ResultByMap.class);
        Response<ResponseBody> response = post.getSearch(url, map).execute();
        if (response.body() != null) {
            // string() reads the whole body into memory and closes it, so it can be read only
            // once.
            return response.body().string();
        } else {
            return null;
        }
    }

    public static String postDataWithField(String url, Map<String, String> map) throws IOException {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
        ResultByMap post = retrofit.create(ResultByMap.class);
        Response<ResponseBody> response = post.postSearch(url, map).execute();
        if (response.body() != null) {
            return response.body().string();
        } else {
            return null;
        }
    }

    /**
     * Same POST as the two-argument form, but the timeout in seconds applies to connecting,
     * reading and writing alike; in OkHttp, 0 means no limit.
     */
    public static String postDataWithField(String url, Map<String, String> map,int timeout) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)//设置读取超时时间
                .connectTimeout(timeout, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(timeout,TimeUnit.SECONDS)//设置写的超时时间
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .build();
        ResultByMap post = retrofit.create(ResultByMap.class);
        Response<ResponseBody> response = post.postSearch(url, map).execute();
        if (response.body() != null) {
            return response.body().string();
        } else {
            return null;
        }
    }

    /**
     * Fills "{method1}/{method2}" for endpoints two segments deep.
     */
    public static String postDataWithField(String url1, String url2, Map<String, String> map) throws IOException {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
        ResultByMap post = retrofit.create(ResultByMap.class);
        Response<ResponseBody> response = post.postSearch(url1, url2, map).execute();
        if (response.body() != null) {
            return response.body().string();
        } else {
            return null;
        }
    }

    /**
     * POST with no fields, sent with an empty request body.
     */
    public static String postDataWithoutField(String url) throws IOException {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
        ResultByMap post = retrofit.create(ResultByMap.class);
        Response<ResponseBody> response = post.postSearch(url).execute();
        if (response.body() != null) {
            return response.body().string();
        } else {
            return null;
        }
    }

    /**
     * Unlike the other helpers, a missing body gives "" rather than null.
     */
    public static String postImg(RequestBody description, MultipartBody.Part part) throws IOException
    {
            Retrofit retrofit=new Retrofit.Builder().baseUrl(BASE_IMG_URL).build();
            MultiPartResult post=retrofit.create(MultiPartResult.class);
            Response<ResponseBody> response = post.uploadImage(description,part).execute();
            if(response.body()!=null) {
                return response.body().string();
            }else {
                return "";
            }
    }

}
