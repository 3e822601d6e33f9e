/*
 * Fetches the current NTC user's data from the server and reports the outcome to a listener.
 * getNTCData runs the request on an IO thread and handles the reply on the Android main thread. On
 * success the returned UserData is marked as logged in with the NTC user type, saved through
 * Realm, and passed to the listener's finished callback. Every other status code, and every thrown
 * network exception, becomes an error string sent to the listener's single error callback.
 */
package com.vellania.geet.ntc.network_check;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.ntc.NtcApiInterface;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;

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

import timber.log.Timber;

public class NTCDataModel implements NtcApiInterface.NTCDataInteractor {
    /**
     * response listener
     */
    NtcApiInterface.NTCDataListener listener;
    /**
     * variable for Realm database
     * initialization for Realm
     */
    private Realm realm;

    /**
     * constructor for NTCDataModel
     * @param listener receives the result of the NTC data request
     */
    public NTCDataModel(NtcApiInterface.NTCDataListener listener) {
        this.listener = listener;
        // The Realm instance is opened once here and reused by every reply in onNext, which runs
        // on the main thread because of observeOn. Realm instances may only be used on the thread
        // that opened them, so the model has to be constructed on the main thread.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void getNTCData() {
        // A new service is created from the shared Retrofit adapter on each call, and each call
        // starts a separate request. Delivering results on the main thread lets the listener
        // update the UI directly.
        ApiManager.getAdapter().create(NtcApiInterface.class).getNTCData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserData> response) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + response.body());
                        // Only this exact success code takes the save path. Any other status,
                        // including any other 2xx, falls through to the error mapping below.
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            UserData cityList = response.body();
                            // Both fields are set before the save, so the stored record already
                            // carries the logged-in flag and the NTC user type when the listener
                            // receives the same object.
                            cityList.setLoggedin(true);
                            cityList.setUserType(LinkConfig.LOGIN_NTC);
                            RealmCreateOrUpdate.addUserDataInfo(cityList,realm);
                            listener.onFinishedGettingNTCUpdateData(cityList);
                        } else {
                            // Statuses 401 to 404 carry a JSON error body whose message is
                            // forwarded. For example, a 403 whose body parses yields its message.
                            // If reading or parsing the body throws, the generic internal-server
                            // error is sent instead.
                            if (response.code() >= 401 && response.code() <= 404) {
                                ErrorMessageResponse errorMessageResponse = null;
                                try {
                                    errorMessageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                    listener.onErrorGettingNTCUpdateData(errorMessageResponse.getMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                                }
                            } else if(response.code()==LinkConfig.CODE_NOT_IN_NTC_NETWORK){
                                // This case sends the numeric code itself as a string rather than
                                // a message, so the receiver can recognise it by comparing against
                                // that value.
                                listener.onErrorGettingNTCUpdateData(String.valueOf(LinkConfig.CODE_NOT_IN_NTC_NETWORK));
                            } else if (response.code() == 503 || response.code() == 500) {
                                listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            } else {
                                listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // onError covers failures that end the stream, such as no connection, DNS
                        // failure or timeout. Each known exception type has its own error
                        // constant, and anything else is reported as an internal-server error.
                        if (e instanceof HttpException) {
                            listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_HTTP_EXCEPTION);

                        } else if (e instanceof UnknownHostException) {
                            listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        }
                        else {
                            listener.onErrorGettingNTCUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
