/*
 * Submits a phone number to user/login-ntnet and reports the server's reply to a
 * SendPhoneNumListener, which in this package is the SendPhonePresImpl that created it. The call
 * runs on the io scheduler and its callbacks run on the main thread. A Register with a true status
 * goes to response; all other outcomes become a single message string passed to onError. That
 * string is the server's message when one can be read, and otherwise a LinkConfig constant.
 */
package com.vellania.geet.otp;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.register.Register;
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

public class SendPhoneNumModel implements OtpApiInterface.SendPhoneNumInteractor {
    OtpApiInterface.SendPhoneNumListener sendPhoneNumListener;

    /**
     * Keeps the listener that sendNumber reports to; it is never replaced after construction.
     */
    public SendPhoneNumModel(OtpApiInterface.SendPhoneNumListener sendPhoneNumListener) {
        this.sendPhoneNumListener = sendPhoneNumListener;
    }

    @Override
    public void sendNumber(String phoneNumber) {

        OtpApiInterface otpApiInterface = ApiManager.getAdapter()
                .create(OtpApiInterface.class);

        otpApiInterface.sendPhoneNumber(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Register>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Register> registerResponse) {
                        Gson gson = new Gson();
                        ErrorMessageResponse errorResponse;
                        // Even with a success status, the body's status flag decides the result. A
                        // false flag reports the body's message as an error, so the listener sees
                        // a failure despite a successful HTTP exchange.
                        if (registerResponse.code() == LinkConfig.CODE_SUCCESS) {
                            if (registerResponse.body().getStatus()) {
                                sendPhoneNumListener.response(registerResponse.body());
                            } else {
                                sendPhoneNumListener.onError(registerResponse.body().getMessage());
                            }

                        } else if ((registerResponse.code() >= 401 && registerResponse.code() <= 404) || registerResponse.code() == 422) {
                            try {
                                errorResponse = gson.fromJson(registerResponse.errorBody().string(), ErrorMessageResponse.class);
                                sendPhoneNumListener.onError(errorResponse.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                sendPhoneNumListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (registerResponse.code() == 503 || registerResponse.code() == 500) {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        } else {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failures that produced no HTTP response are mapped by exception type,
                        // with unknown types reported as internal-server errors.
                        if (e instanceof HttpException) {

                            sendPhoneNumListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            sendPhoneNumListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
