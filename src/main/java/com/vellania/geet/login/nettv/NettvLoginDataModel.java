/*
 * Sends a login request built from an id and a mobile value through the shared Retrofit adapter,
 * then turns the reply or the transport failure into a call on the listener. The request runs on
 * the io scheduler and the result is delivered on the Android main thread, so listener code may
 * touch the UI. On the success code the returned user data is marked logged in and tagged with the
 * login type constant. It is then saved through the Realm instance opened in the constructor
 * before the listener hears of it. Every other outcome reaches the listener as an error string.
 */
package com.vellania.geet.login.nettv;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;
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

public class NettvLoginDataModel implements LoginApiInterface.NettvLoginDataInteractor {

    /**
     * Opened once in the constructor and reused in onNext to save the user after a successful
     * login.
     */
    private Realm realm;

    /**
     * The listener is stored before the Realm lookup, and callbacks only start after
     * getNettvLoginData subscribes, so both fields are set by the time a result arrives.
     */
    public NettvLoginDataModel(LoginApiInterface.NettvLoginDataListener listener) {
        this.listener = listener;
        realm = Realm.getDefaultInstance();
    }

    LoginApiInterface.NettvLoginDataListener listener;


    /**
     * Returns at once and reports the outcome later through the listener; onSubscribe ignores the
     * Disposable, so this class holds no handle to the running request.
     */
    @Override
    public void getNettvLoginData(String id, String NettvMob) {

        ApiManager.getAdapter().create(LoginApiInterface.class)
                .getNettvData(id, NettvMob)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserData> generResponseResponse) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + generResponseResponse.body());
                        // Only LinkConfig.CODE_SUCCESS counts as success; any other code not
                        // matched by the branches below falls through to the last branch.
                        if (generResponseResponse.code() == LinkConfig.CODE_SUCCESS) {
                            final UserData response= generResponseResponse.body();
                            // Both flags are set on the body before it is stored, so the saved
                            // record and the object passed to the listener carry the logged-in
                            // state and the login type.
                            response.setLoggedin(true);
                            response.setUserType(LinkConfig.LOGIN_NETTV);
                            RealmCreateOrUpdate.addUserDataInfo(response,realm);
                            listener.onFinishedGettingNettvLoginUpdateData(response);
                        } else if ((generResponseResponse.code() >= 401 && generResponseResponse.code() <= 404) || generResponseResponse.code() == 422) {
                            try {
                                // Reading errorBody or parsing it can throw, and a null parse
                                // result from an empty body fails on getError. Every such case is
                                // caught below and replaced by the generic internal server error
                                // string.
                                ErrorResponse putErrorResponse = gson.fromJson(generResponseResponse.errorBody().string(), ErrorResponse.class);
                                listener.onErrorGettingNettvLoginUpdateData(putErrorResponse.getError());
                            } catch (Exception e) {
                                e.printStackTrace();

                                listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                            }
                        } else if (generResponseResponse.code() == 503 || generResponseResponse.code() == 500) {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {

                            // Any remaining code, for example 400 or 301, ends here with the
                            // could-not-be-fetched string.
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // Transport failures map by exception type to fixed strings; any Throwable
                        // not listed ends as the internal server error string.
                        if (e instanceof HttpException) {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_HTTP_EXCEPTION);
                        }else if (e instanceof UnknownHostException) {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            listener.onErrorGettingNettvLoginUpdateData(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override

                    public void onComplete() {

                    }
                });

    }

}
