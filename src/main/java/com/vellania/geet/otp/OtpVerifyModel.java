/*
 * Posts an OTP check to user/validate-otp and reports the outcome to an OtpVerifyListener; in this
 * package that listener is the presenter that created this model. The request runs on the io
 * scheduler and calls back on the main thread. Each branch ends in a listener call, either
 * response with the parsed Login or onError with a message string. The error text comes from the
 * server when it sends one and otherwise from LinkConfig constants.
 */
package com.vellania.geet.otp;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.Login;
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

public class OtpVerifyModel implements OtpApiInterface.OtpVerifyInteractor {
    OtpApiInterface.OtpVerifyListener otpVerifyListener;

    /**
     * Keeps the listener that every result and error from sendNumber is reported to.
     */
    public OtpVerifyModel(OtpApiInterface.OtpVerifyListener otpVerifyListener) {
        this.otpVerifyListener = otpVerifyListener;
    }

    @Override
    public void sendNumber(String phoneNumber, String otpNumber, String firstName, String lastName) {

        OtpApiInterface otpApiInterface = ApiManager.getAdapter()
                .create(OtpApiInterface.class);

        otpApiInterface.verifyOtp(phoneNumber, otpNumber, firstName, lastName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Login>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Login> registerResponse) {
                        Gson gson = new Gson();
                        ErrorMessageResponse errorResponse;
                        // A success status still depends on the body's status flag. True delivers
                        // the Login, while false turns the body's message into an error, so a
                        // successful HTTP status can still carry a rejected code.
                        if (registerResponse.code() == LinkConfig.CODE_SUCCESS) {
                            if (registerResponse.body().getStatus()) {
                                otpVerifyListener.response(registerResponse.body());
                            } else {
                                otpVerifyListener.onError(registerResponse.body().getMessage());
                            }

                        } else if ((registerResponse.code() >= 401 && registerResponse.code() <= 404) || registerResponse.code() == 422) {
                            try {
                                errorResponse = gson.fromJson(registerResponse.errorBody().string(), ErrorMessageResponse.class);
                                otpVerifyListener.onError(errorResponse.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                otpVerifyListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (registerResponse.code() == 503 || registerResponse.code() == 500) {
                            otpVerifyListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        } else {
                            otpVerifyListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failures without an HTTP response are mapped by exception type to their
                        // LinkConfig text. Any type not listed here is reported as an
                        // internal-server error.
                        if (e instanceof HttpException) {

                            otpVerifyListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            otpVerifyListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            otpVerifyListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            otpVerifyListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            otpVerifyListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
