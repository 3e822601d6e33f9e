/*
 * Sends an MPIN login request (mobile number and MPIN) through Retrofit and RxJava and publishes
 * the outcome as a UserData on a LiveData. The request runs on an IO thread and the callbacks on
 * the main thread. A successful reply is flagged as a logged-in NTC user and persisted to Realm.
 * Other HTTP codes fall into three groups: parsed error bodies, fixed server-error objects, and a
 * generic fetch-failure object. Transport failures are mapped by exception type under code 420.
 * Callers reach the shared instance through getInstance.
 */
package com.vellania.geet.ntcpassword.set.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.ntcpassword.NtcPasswordApiInterface;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class MpinLoginDataModel {

    /**
     * Replaced by each sendLoginMpin call and used in onNext on the main thread to save a
     * successful login. Realm instances are confined to their opening thread, so sendLoginMpin
     * needs to be called from the main thread.
     */
    private Realm realm;
    final String logTag = MpinLoginDataModel.class.getSimpleName();
    private NtcPasswordApiInterface ntcPasswordApiInterface;
    private static int objCount ;
    private static MpinLoginDataModel mpinLoginDataModel;
    private MpinLoginDataModel(){};

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static MpinLoginDataModel getInstance(){
        if(mpinLoginDataModel == null){
            mpinLoginDataModel = new MpinLoginDataModel();
        }
        return mpinLoginDataModel;
    }

    /**
     * Returns a fresh LiveData per call that starts empty and is filled by onNext or onError.
     */
    public LiveData<UserData> sendLoginMpin(String mobileNo, String mpin) {
        realm = Realm.getDefaultInstance();
        Retrofit retrofit = ApiManager.getAdapter();
        final MutableLiveData<UserData> mutableLiveData=new MutableLiveData<>();
        ntcPasswordApiInterface = retrofit.create(NtcPasswordApiInterface.class);
        // Because the body is wrapped in Response, non-2xx replies arrive in onNext with their
        // code rather than as errors.
        Observable<Response<UserData>> sendLoginMpinObservable = ntcPasswordApiInterface.getNtcPasswordLogin(mobileNo, mpin);
        // The network work runs on the IO scheduler, and observeOn keeps the callbacks on the main
        // thread, where setValue must be called.
        sendLoginMpinObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Response<UserData>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Response<UserData> response) {
                                Gson gson = new Gson();
                                UserData userOne = null;
                                Timber.d("responsebody"+ response.body());
                                Timber.e(logTag, "onNext: " );
                                // On success the body is marked logged in with user type
                                // LOGIN_NTC, given the code, and saved through
                                // RealmCreateOrUpdate.
                                if (response.code() == LinkConfig.CODE_SUCCESS) {
                                    UserData userData = response.body();
                                    userOne = userData;
                                    userData.setLoggedin(true);
                                    userData.setUserType(LinkConfig.LOGIN_NTC);
                                    userData.setResponseCode(response.code());
                                    RealmCreateOrUpdate.addUserDataInfo(userData,realm);

                                }else if(response.code() >=401 && response.code() <= 404 || response.code() == 422){
                                    // This branch handles codes 401 through 404 and 422, which
                                    // carry a JSON error body parsed as UserData. The && binds
                                    // before ||, so the test reads (401..404) or 422: 403 and 422
                                    // match, while 400 and 405 do not. If reading or parsing
                                    // fails, including a null returned for an empty body, the
                                    // internal-server-error constant is used.
                                    try {
                                        userOne = gson.fromJson(response.errorBody().string(), UserData.class);
                                        userOne.setResponseCode(response.code());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        userOne = new UserData();
                                        userOne.setResponseCode(response.code());
                                        userOne.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                                    }
                                }else  if(response.code() == 503||response.code() == 500){
                                    // Codes 503 and 500 skip the error body and both get the
                                    // internal-server-error constant.
                                    userOne= new UserData();
                                    userOne.setResponseCode(response.code());
                                    userOne.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                } else{
                                    try{
                                        // Any remaining code, such as 400 or 429, gets
                                        // ERROR_DATA_COULD_NOTBE_FETCHED without the error body
                                        // being read.
                                        userOne = new UserData();
                                        userOne.setResponseCode(response.code());
                                        userOne.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);                               }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                // Success and error objects share this one LiveData, and observers
                                // distinguish them by response code and error field.
                                mutableLiveData.setValue(userOne);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Code 420 tags failures that reached onError, keeping them apart
                                // from real server status codes.
                                UserData userData = new UserData();
                                userData.setResponseCode(420);
                                e.printStackTrace();
                                // Picks the error constant by exception type, and any unlisted
                                // type falls back to the internal-server-error constant. None of
                                // the four checked classes extends another, so reordering the
                                // checks would not change the outcome.
                                if (e instanceof HttpException) {
                                    userData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                                } else if (e instanceof UnknownHostException) {
                                    userData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                                } else if (e instanceof SocketTimeoutException) {
                                    userData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                                } else if (e instanceof ConnectException) {
                                    userData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                                } else {
                                    userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                }
                                mutableLiveData.setValue(userData);
                            }

                            // Left empty because the result was already delivered in onNext or
                            // onError.
                            @Override
                            public void onComplete() {

                            }
                        });
        // Returned before the reply arrives, so getValue() stays null until a callback runs.
        return mutableLiveData;
    }

}
