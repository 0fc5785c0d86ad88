/*
 * Keeps one process-wide Retrofit, built lazily from the base URL with a Gson converter; changing
 * the URL drops the cached instance so the next getRetrofit call rebuilds against the new address.
 */
package com.example.yxhelper.http;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManger {
    private static RetrofitManger instance;

    //平台服务器地址
    private String mBaseUrl = "http://localhost:8080/";
    private Retrofit mRetrofit;

    public static RetrofitManger getInstance() {
        //单例模式
        if (instance == null) {
            synchronized (RetrofitManger.class) {
                if (instance == null) {
                    instance = new RetrofitManger();
                }
            }
        }
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
        // Services already created from the old Retrofit keep the old URL; only later create calls
        // see the change.
        this.mRetrofit = null;
    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
