/*
 * Retrofit endpoints: two GET queries returning VersionBean and CommandBean, a multipart file
 * upload and a streamed download. Relative paths are joined to the Retrofit base URL, while the
 * download takes a full URL.
 */
package com.example.yxhelper.http;

import com.example.yxhelper.bean.CommandBean;
import com.example.yxhelper.bean.VersionBean;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口定义
 */
public interface Api {

    @GET("robot/edition/{id}")
    Call<VersionBean> getCall(@Path("id") Integer id);

    @GET("robot/cmd/{serKey}")
    Call<CommandBean> getCommand(@Path("serKey") String serKey);

    @Multipart
    @POST("file/upload/{id}")
    Call<ResponseBody> uploadFile(@Path("id") Integer id,
                                  @Part MultipartBody.Part file);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
