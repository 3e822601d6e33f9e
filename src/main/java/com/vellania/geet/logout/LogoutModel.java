/*
 * Calls the logout endpoint with the given authorization value and reports the outcome to a
 * LogoutListener. The request is subscribed and unsubscribed on the io scheduler and observed on
 * the Android main thread, so listener callbacks run on the main thread. On the success code the
 * parsed Logout body goes through takeLogout. Every HTTP error or transport failure becomes one
 * onError call with a message string, taken from the server's error body when that body can be
 * parsed.
 */
package com.vellania.geet.logout;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.Logout;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public class LogoutModel implements LogoutApiInterface.LogoutInteractor {
    /**
     * Package-private, and built by LogoutPresenterImpl, which passes itself as the listener.
     */
    LogoutModel(LogoutApiInterface.LogoutListener loginListener) {
        this.loginListener = loginListener;
    }

    private LogoutApiInterface.LogoutListener loginListener;


    /**
     * Returns before the request finishes; onSubscribe ignores the Disposable, so this class keeps
     * no handle on the running call.
     */
    @Override
    public void askLogout(final String authorization) {
        ApiManager.getAdapter().create(LogoutApiInterface.class)
                .getLogoutUrl(authorization)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Logout>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();

                        // The exception type picks a fixed error string; any other Throwable ends
                        // as the internal server error string.
                        if (e instanceof HttpException) {
                            loginListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            loginListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            loginListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            loginListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override
                    public void onNext(Response<Logout> logoutResponseResponse) {

                        Gson gson = new Gson();
                        // Only LinkConfig.CODE_SUCCESS passes the body on to takeLogout.
                        if (logoutResponseResponse.code() == LinkConfig.CODE_SUCCESS) {

                            loginListener.takeLogout(logoutResponseResponse.body());

                        } else {

                            // Unlike the login models, this range starts at 400, so a 400 with a
                            // parseable error body yields the server's message field.
                            if ((logoutResponseResponse.code() >= 400 && logoutResponseResponse.code() <= 404) || logoutResponseResponse.code() == 422) {
                                try {
                                    // A failure to read or parse the body, or a null result from
                                    // an empty body, is caught below and replaced by the internal
                                    // server error string.
                                    ErrorMessageResponse errorPostResponse = gson.fromJson(logoutResponseResponse.errorBody().string(), ErrorMessageResponse.class);
                                    loginListener.onError(errorPostResponse.getMessage());

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                                }
                            } else if (logoutResponseResponse.code() == 503 || logoutResponseResponse.code() == 500) {
                                // 500 and 503 report the internal server error string without
                                // reading the body.
                                loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            } else {

                                // Any other code, for example 405 or a 2xx other than the success
                                // code, ends here.
                                loginListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);

                            }

                        }
                    }

                    @Override

                    public void onComplete() {

                    }
                });


    }


}
