/*
 * Declares four JSON POST endpoints for register, phone login, logout and session check, each
 * sending a LuDesignUser as the body and returning an Observable of Response.
 */
package com.fenritec.common.account;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ILoginService {
    @POST("api/read/user/Register")
    @Headers("Content-Type: application/json")
    Observable<Response> Register(@Body LuDesignUser ludesignUser);

    /**
     * Login uses the phone-login path, so the body needs phone and passwordcode set.
     */
    @POST("api/read/user/PhoneLogin")
    @Headers("Content-Type: application/json")
    Observable<Response> Login(@Body LuDesignUser ludesignUser);

    @POST("api/read/user/shiziUserLogout")
    @Headers("Content-Type: application/json")
    Observable<Response> Logout(@Body LuDesignUser ludesignUser);

    @POST("api/read/user/Islogin")
    @Headers("Content-Type: application/json")
    Observable<Response> Islogin(@Body LuDesignUser ludesignUser);
}
