/*
 * Requests a forgot-password OTP for a phone number and hands the outcome back as LiveData.
 * Callers get the single lazily created instance through getInstance and call
 * sendNtcPhoneNumberForOTPToForgotPassword, which builds the Retrofit service, runs the request on
 * an IO thread and at once returns an empty MutableLiveData. The observer runs on the main thread
 * and later sets one value on it: the server body tagged with its HTTP status, or a locally built
 * error response when the request itself fails.
 */
package com.vellania.geet.ntc.forgetpassword;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ntc.NtcPhoneNumberResponse;
import com.vellania.geet.ntc.NtcApiInterface;
import com.vellania.geet.utils.LinkConfig;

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

public class NtcForgotPasswordWithNumberDataModel {

    private static NtcForgotPasswordWithNumberDataModel ntcLoginWithNumberDataModel;
    private static int objCount;
    /**
     * Every request overwrites this with a freshly created service, so it holds no state between
     * calls.
     */
    private NtcApiInterface ntcApiInterface;
    final String logTag = NtcForgotPasswordWithNumberDataModel.class.getSimpleName();

    private NtcForgotPasswordWithNumberDataModel() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static NtcForgotPasswordWithNumberDataModel getInstance() {
        if(ntcLoginWithNumberDataModel==null) {
            ntcLoginWithNumberDataModel = new NtcForgotPasswordWithNumberDataModel();
        }
        return ntcLoginWithNumberDataModel;

    }

    public LiveData<NtcPhoneNumberResponse> sendNtcPhoneNumberForOTPToForgotPassword(String phoneNumber) {
        final Retrofit adapter = ApiManager.getAdapter();
        MutableLiveData<NtcPhoneNumberResponse> ntcPhoneNumberResponseMutableLiveData = new
                MutableLiveData<>();
        // The service is rebuilt from ApiManager's adapter on every call.
        ntcApiInterface = adapter.create(NtcApiInterface.class);

        io.reactivex.Observable<Response<NtcPhoneNumberResponse>> responseObservable = ntcApiInterface.sendNtcPhoneNumberForOTPToForgotPassword(phoneNumber);
        // Network work runs on the IO scheduler while callbacks are delivered on the Android main
        // thread, which setValue on the LiveData below requires.
        responseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Response<NtcPhoneNumberResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<NtcPhoneNumberResponse> response) {
                        Gson gson = new Gson();
                        NtcPhoneNumberResponse ntcPhoneNumberResponse = null;
                        Timber.d("responsebody" + response.body());
                        Timber.e(logTag, "onNext: ");
                        // Success and already-registered responses both carry a parsed body; the
                        // status is copied into it as a string so the observer can tell which case
                        // occurred.
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            ntcPhoneNumberResponse = response.body();
                            ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                        }else if(response.code() == LinkConfig.CODE_ALREADY_REGISTER){
                            ntcPhoneNumberResponse = response.body();
                            ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                        }else  {
                            // Any other status has no parsed body, so the raw error body is parsed
                            // with Gson into the same type; if reading or parsing throws, the
                            // trace is printed and the value set below stays null.
                            try {
                                String responseBody = response.errorBody().string();
                                ntcPhoneNumberResponse = gson
                                        .fromJson(responseBody, NtcPhoneNumberResponse.class);
                                ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ntcPhoneNumberResponseMutableLiveData.setValue(ntcPhoneNumberResponse);
                    }

                    // Reached when the request fails without an HTTP response; the observer still
                    // gets a non-null object whose responseCode is the marker SelfErrorCode
                    // instead of a numeric status, and whose error names the kind of failure.
                    @Override
                    public void onError(Throwable e) {
                        NtcPhoneNumberResponse ntcPhoneNumberResponse = new NtcPhoneNumberResponse();
                        ntcPhoneNumberResponse.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            // An exception matching none of the four types above falls back to the
                            // internal-server error constant.
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        ntcPhoneNumberResponseMutableLiveData.setValue(ntcPhoneNumberResponse);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Returned before the request completes; observers see nothing until one of the callbacks
        // sets a value.
        return ntcPhoneNumberResponseMutableLiveData;
    }

}
