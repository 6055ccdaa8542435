package com.fenritec.common.api;

import retrofit2.Retrofit;

/**
 * Retrofit at ApiConstant.BASE_ADCONFIG: the account calls (ILoginService).
 * Its paths are relative, so the base needs the trailing "/".
 */
public class ApiImpAdconfig {
    private static ApiImpAdconfig instance;
    private final Retrofit retrofit;

    private ApiImpAdconfig() {
        retrofit = ApiImpForWord.retrofit(ApiConstant.BASE_ADCONFIG);
    }

    public static synchronized ApiImpAdconfig getInstance() {
        if (instance == null) instance = new ApiImpAdconfig();
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
