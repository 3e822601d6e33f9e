/*
 * Sends a change-MPIN request (current, new and confirmation MPIN) through Retrofit and RxJava and
 * publishes the result as a UserData on a LiveData. The request runs on an IO thread and the
 * callbacks on the main thread. A successful reply is flagged as a logged-in NTC user and saved to
 * Realm. A 500 reply becomes a fixed server-error object, and other codes have their JSON error
 * body parsed. Transport failures are mapped by exception type under code 420. Callers use the
 * shared instance from getInstance.
 */
package com.vellania.geet.ntcpassword.set.register;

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

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class MpinSetDataModel {

    /**
     * Replaced by each sendNewMpin call and used in onNext, which runs on the main thread, to save
     * a successful reply. Realm instances are confined to their opening thread, so sendNewMpin
     * needs to be called from the main thread.
     */
    private Realm realm;
    final String logTag = MpinSetDataModel.class.getSimpleName();
    private NtcPasswordApiInterface ntcPasswordApiInterface;
    private static int objCount ;
    private static MpinSetDataModel mpinSetDataModel;
    private MpinSetDataModel(){};

    /**
     * Builds the instance on first use and returns that same object thereafter.
     */
    public static MpinSetDataModel getInstance(){
        if(mpinSetDataModel == null){
            mpinSetDataModel = new MpinSetDataModel();
        }
        return mpinSetDataModel;
    }

    /**
     * Each call creates its own LiveData, which is empty until onNext or onError sets it.
     */
    public LiveData<UserData> sendNewMpin(String currentMpin, String newMpin, String confirmMpin) {
        realm = Realm.getDefaultInstance();
        Retrofit retrofit = ApiManager.getAdapter();
        final MutableLiveData<UserData> mutableLiveData=new MutableLiveData<>();
        ntcPasswordApiInterface = retrofit.create(NtcPasswordApiInterface.class);
        // The Response wrapper delivers non-2xx replies to onNext with their code instead of
        // raising them as errors.
        Observable<Response<UserData>> sendNewMpin = ntcPasswordApiInterface.getNewNtcPassword(currentMpin, newMpin, confirmMpin);
        // The request runs on the IO scheduler, and observeOn returns the callbacks to the main
        // thread, which setValue requires.
        sendNewMpin.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<Response<UserData>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Response<UserData> response) {
                                Gson gson = new Gson();
                                Timber.d("responsebody"+ String.valueOf(response.body()));
                                Timber.e(logTag, "onNext: " );
                                UserData userOne = null;
                                // On success the body is marked logged in with user type
                                // LOGIN_NTC, given the code, and stored via RealmCreateOrUpdate
                                // before publishing.
                                if (response.code() == LinkConfig.CODE_SUCCESS) {
                                    UserData userData = response.body();
                                    userOne = userData;
                                    userData.setLoggedin(true);
                                    userData.setUserType(LinkConfig.LOGIN_NTC);
                                    userData.setResponseCode(response.code());
                                    RealmCreateOrUpdate.addUserDataInfo(userData,realm);
                                }else  if(response.code() == 500){
                                    // A 500 reply is not parsed and gets the internal-server-error
                                    // constant.
                                    userOne = new UserData();
                                    userOne.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                    userOne.setResponseCode(response.code());
                                }else{
                                    // Any other code has its error body parsed as UserData JSON.
                                    // On failure the catch substitutes
                                    // ERROR_DATA_COULD_NOTBE_FETCHED. For example, an empty body
                                    // makes Gson return null, so setResponseCode throws
                                    // NullPointerException and the fallback is used.
                                    try{
                                        userOne = gson.fromJson(response.errorBody().string(),UserData.class);
                                        userOne.setResponseCode(response.code());
                                    }catch (Exception ioe){
                                        ioe.printStackTrace();
                                        userOne = new UserData();
                                        userOne.setResponseCode(response.code());
                                        userOne.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                                    }
                                }
                                // Observers get success and error objects through this one
                                // LiveData and separate them by response code and error field.
                                mutableLiveData.setValue(userOne);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Code 420 marks failures that reached onError, so they never look
                                // like a server status code.
                                UserData userData = new UserData();
                                userData.setResponseCode(420);
                                e.printStackTrace();
                                // Chooses the error constant by exception type, and unlisted types
                                // fall back to the internal-server-error constant. The four
                                // checked classes do not extend one another, so the order of the
                                // checks has no effect.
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

                            // Empty, because the value was already set in onNext or onError.
                            @Override
                            public void onComplete() {

                            }
                        });
        // Handed back before the request completes, so getValue() is null until a callback runs.
        return mutableLiveData;
    }

}
