package com.fenritec.common.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit at ApiConstant.BASE_URL_FORWOED: word list (IteracyService), orders (PayService),
 * word lookups (ZiDianService). Relative paths need the trailing "/".
 */
public class ApiImpForWord {
    private static ApiImpForWord instance;
    private final Retrofit retrofit;

    private ApiImpForWord() {
        retrofit = retrofit(ApiConstant.BASE_URL_FORWOED);
    }

    /** Retrofit with Gson and the RxJava 2 call adapter at this base. */
    static Retrofit retrofit(String base) {
        return new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiImpForWord getInstance() {
        if (instance == null) instance = new ApiImpForWord();
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
