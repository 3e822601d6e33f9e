/*
 * Requests a password-reset code for an email address and returns the outcome as LiveData that
 * receives one value later. Each call takes Retrofit from ApiManager, builds a fresh
 * LoginApiInterface service, runs the request on the IO scheduler and delivers the result on the
 * main thread. Server replies become a ForgetPasswordResponse whose response code holds the HTTP
 * status as text, or null when an error body cannot be read. Transport failures become a locally
 * built response marked "SelfErrorCode" and carrying a LinkConfig error message.
 */
package com.vellania.geet.login.forget_password_email;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.ForgetPasswordResponse;
import com.vellania.geet.login.LoginApiInterface;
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
import retrofit2.Retrofit;

import timber.log.Timber;

public class NormalForgotPasswordWithEmailDataModel{

    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static NormalForgotPasswordWithEmailDataModel normalForgotPasswordWithEmailDataModel;
    final String logTag = NormalForgotPasswordWithEmailDataModel.class.getSimpleName() ;
    /**
     * Replaced with a new service on each sendEmailForOTPToForgotPassword call.
     */
    private LoginApiInterface loginApiInterface;
    private static int objCount = 0;

    private NormalForgotPasswordWithEmailDataModel() {
    }

    public static NormalForgotPasswordWithEmailDataModel getInstance() {
        if(normalForgotPasswordWithEmailDataModel == null)
        {
            normalForgotPasswordWithEmailDataModel = new NormalForgotPasswordWithEmailDataModel();
        }
        return normalForgotPasswordWithEmailDataModel;
    }

    /**
     * Returns at once with an empty LiveData; the single result is set later on the main thread,
     * so callers must observe the returned object rather than read its value straight away.
     */
    public LiveData<ForgetPasswordResponse> sendEmailForOTPToForgotPassword(String email) {

        Retrofit retrofit = ApiManager.getAdapter();
        // A new LiveData per call, so observers of an earlier call never see the results of later
        // ones.
        final MutableLiveData<ForgetPasswordResponse> forgetPasswordResponseMutableLiveData = new MutableLiveData<>();
        loginApiInterface = retrofit.create(LoginApiInterface.class);
        // The request runs off the main thread, and results come back on the main thread because
        // LiveData.setValue must be called there.
        loginApiInterface.sendEmailForOTPToForgotPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ForgetPasswordResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ForgetPasswordResponse forgetPasswordResponse = new ForgetPasswordResponse();
                        // The marker lets callers tell a locally built failure from a server
                        // status such as "200".
                        forgetPasswordResponse.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        // Checks run from the specific network exceptions to a catch-all, so any
                        // other exception gets the internal server error message. Because the
                        // stream emits Response wrappers, non-2xx statuses normally reach onNext
                        // rather than here.
                        if (e instanceof HttpException) {
                            forgetPasswordResponse.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            forgetPasswordResponse.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            forgetPasswordResponse.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            forgetPasswordResponse.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            forgetPasswordResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        forgetPasswordResponseMutableLiveData.setValue(forgetPasswordResponse);
                    }

                    @Override
                    public void onNext(Response<ForgetPasswordResponse> response) {
                        Gson gson = new Gson();
                        ForgetPasswordResponse forgetPasswordResponse = null;

                        Timber.d("responsebody" + String.valueOf(response.body()));

                        Timber.e(logTag, "onNext: ");
                        // The success and already-registered statuses both keep the parsed body
                        // and stamp the status as text, so a 200 reply is posted with response
                        // code "200".
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            forgetPasswordResponse = response.body();
                            forgetPasswordResponse.setResponseCode(String.valueOf(response.code()));
                        } else if (response.code() == LinkConfig.CODE_ALREADY_REGISTER) {
                            forgetPasswordResponse = response.body();
                            forgetPasswordResponse.setResponseCode(String.valueOf(response.code()));
                        } else {
                            // Other statuses are read from the error body. An empty body makes
                            // Gson return null, so the setter throws; that exception and any read
                            // or parse error are caught, and the value stays null.
                            try {
                                forgetPasswordResponse = gson.fromJson(
                                        response.errorBody().string(),
                                        ForgetPasswordResponse.class);
                                forgetPasswordResponse.setResponseCode(String.valueOf(response.code()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // One value is posted per reply, and it can be null, so observers must
                        // handle null.
                        forgetPasswordResponseMutableLiveData.setValue(forgetPasswordResponse);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return forgetPasswordResponseMutableLiveData;
    }

}
