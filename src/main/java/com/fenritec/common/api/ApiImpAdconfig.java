package com.fenritec.common.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit at ApiConstant.BASE_ADCONFIG: the account calls (ILoginService).
 * Its paths are relative, so the base needs the trailing "/".
 */
public class ApiImpAdconfig {
    private static ApiImpAdconfig instance;
    private final Retrofit retrofit;

    private ApiImpAdconfig() {
        String base = ApiConstant.BASE_ADCONFIG;
        retrofit = new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiImpAdconfig getInstance() {
        if (instance == null) instance = new ApiImpAdconfig();
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
