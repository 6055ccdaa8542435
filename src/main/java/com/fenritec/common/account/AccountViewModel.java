/*
 * Runs the account requests (register, login, logout and session check) and reports each outcome
 * through two LiveData fields the UI can observe. Each request method gets an ILoginService from
 * ApiImpAdconfig, runs the call on the IO scheduler through backgroundToMain, and handles the
 * reply on the main thread. Register, Login and Logout post PROCESSING to loadStatus first, then
 * SUCCESS, FAIL or REGISTERIED. checkIsLogin posts only to sessionStatus. A non-null data string
 * from Register or Login is saved as the "user_token" preference.
 */
package com.fenritec.common.account;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenritec.common.api.ApiImpAdconfig;
import com.fenritec.common.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountViewModel extends ViewModel {

    public enum Status {
        PROCESSING,
        SUCCESS,
        FAIL,
        REGISTERIED
    }

    public enum SessionStatus {
        VALID,   // 会话有效
        KICKED,  // 被踢出
        ERROR    // 检测出错
    }

    /**
     * loadStatus carries the outcomes of Register, Login and Logout, while sessionStatus carries
     * only checkIsLogin results, so an observer of one never sees the other's updates.
     */
    public MutableLiveData<Status> loadStatus = new MutableLiveData<>();
    public MutableLiveData<SessionStatus> sessionStatus = new MutableLiveData<>();
    public AccountViewModel() {
        Log.i("testViewModel","init");
    }
    /**
     * Data string of the latest Register, Login or Logout reply; each reply overwrites it, and
     * checkIsLogin leaves it unchanged.
     */
    String responseData = null;
    /**
     * The user of the latest Register or Login call. It outlives a recreated screen, whose new
     * fragment reads it when SUCCESS arrives.
     */
    public LuDesignUser user;

    /**
     * Subscribing on the IO pool keeps the network call off the UI thread, and results come back
     * on the main thread, where the handlers below run.
     */
    private <T> Observable<T> backgroundToMain(Observable<T> source) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void Register(LuDesignUser user){
        this.user = user;
        loadStatus.postValue(Status.PROCESSING);
        Observable<Response> myregister = ApiImpAdconfig.getInstance()
                .getService(ILoginService.class).Register(user);
        // A thrown error, such as a network failure, goes to the second lambda and becomes FAIL; a
        // reply that arrives normally is judged only by whether its data is null.
        backgroundToMain(myregister).subscribe(response -> {
                    Log.i("testViewModel",response.msg);
                    responseData = response.getData();
                    // Null data maps to REGISTERIED here, whereas Login and Logout treat it as
                    // FAIL. Only a new token is stored, so a refusal keeps the old one.
                    if(responseData == null){
                        loadStatus.postValue(Status.REGISTERIED);
                    }else{
                        SPUtils.getInstance().put("user_token",responseData);
                        loadStatus.postValue(Status.SUCCESS);
                    }
                }
                ,throwable -> {
                // String.valueOf gives a loggable string even when the throwable carries no
                // message.
                Log.i("testViewModel",String.valueOf(throwable.getMessage()));
                loadStatus.postValue(Status.FAIL);
                }
        );
    }

    public void Login(LuDesignUser user){
        this.user = user;
        loadStatus.postValue(Status.PROCESSING);
        Observable<Response> myLogin = ApiImpAdconfig.getInstance()
                .getService(ILoginService.class).Login(user);
        backgroundToMain(myLogin).subscribe(response -> {
                    responseData = response.getData();
                    Log.i("LoginTest",response.msg);
                    if(responseData == null){
                        loadStatus.postValue(Status.FAIL);
                    }else{
                        SPUtils.getInstance().put("user_token",responseData);
                        loadStatus.postValue(Status.SUCCESS);
                    }
                }
                ,throwable -> {
                    Log.i("testViewModel",String.valueOf(throwable.getMessage()));
                    loadStatus.postValue(Status.FAIL);
                }
        );
    }

    /**
     * Unlike Login, Logout neither records the user nor writes the stored token; a non-null data
     * string only decides SUCCESS or FAIL.
     */
    public void Logout(LuDesignUser user){
        loadStatus.postValue(Status.PROCESSING);
        Observable<Response> myLogout = ApiImpAdconfig.getInstance()
                .getService(ILoginService.class).Logout(user);
        backgroundToMain(myLogout).subscribe(response -> {
                    responseData = response.getData();
                    Log.i("testViewModel",response.msg);
                    if(responseData == null){
                        loadStatus.postValue(Status.FAIL);
                    }else{
                        loadStatus.postValue(Status.SUCCESS);
                    }
                }
                ,throwable -> {
                    Log.i("testViewModel",String.valueOf(throwable.getMessage()));
                    loadStatus.postValue(Status.FAIL);
                }
        );
    }

    /**
     * No PROCESSING is posted first. Any reply code other than 1124 counts as VALID, and only a
     * thrown error gives ERROR.
     */
    public void checkIsLogin(LuDesignUser user){
        Observable<Response> loginCheck = ApiImpAdconfig.getInstance()
                .getService(ILoginService.class).Islogin(user);
        backgroundToMain(loginCheck).subscribe(
                response -> {
                    // 1124: 会话已被踢出
                    if (response.getCode() == 1124) {
                        sessionStatus.postValue(SessionStatus.KICKED);
                    } else {
                        sessionStatus.postValue(SessionStatus.VALID);
                    }
                },
                throwable -> {
                    Log.w("AccountVM", "Islogin failed: " + throwable.getMessage());
                    sessionStatus.postValue(SessionStatus.ERROR);
                }
        );
    }
}
