/*
 * Sends a phone number to the NTC OTP endpoint for login and delivers the reply through LiveData.
 * getInstance lazily creates one shared instance; sendNtcPhoneNumberForOTP creates the Retrofit
 * service, subscribes on an IO thread, observes on the main thread and returns a MutableLiveData
 * that starts empty. The observer fills it once, with the response body or the parsed error body
 * tagged with the HTTP status, or with a locally built error object when no HTTP response arrives.
 */
package com.vellania.geet.ntc.login;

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

public class NtcLoginWithNumberDataModel {

    private static NtcLoginWithNumberDataModel ntcLoginWithNumberDataModel;
    private static int objCount;
    /**
     * Reassigned on each request; nothing in this class reads it between calls.
     */
    private NtcApiInterface ntcApiInterface;
    final String logTag = NtcLoginWithNumberDataModel.class.getSimpleName();

    private NtcLoginWithNumberDataModel() {
    }

    /**
     * Creates the instance on the first call only; later calls return the stored one.
     */
    public static NtcLoginWithNumberDataModel getInstance() {
        if(ntcLoginWithNumberDataModel==null) {
            ntcLoginWithNumberDataModel = new NtcLoginWithNumberDataModel();
        }
        return ntcLoginWithNumberDataModel;

    }

    public LiveData<NtcPhoneNumberResponse> sendNtcPhoneNumberForOTP(String phoneNumber) {
        final Retrofit adapter = ApiManager.getAdapter();
        MutableLiveData<NtcPhoneNumberResponse> ntcPhoneNumberResponseMutableLiveData = new
                MutableLiveData<>();
        // A new service proxy is created from the shared ApiManager adapter for each request.
        ntcApiInterface = adapter.create(NtcApiInterface.class);

        io.reactivex.Observable<Response<NtcPhoneNumberResponse>> responseObservable = ntcApiInterface.sendNtcPhoneNumberForOTP(phoneNumber);
        responseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Response<NtcPhoneNumberResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Because the endpoint returns a wrapped Response, Retrofit emits it here for
                    // any HTTP status, so the branching below is done on response.code().
                    @Override
                    public void onNext(Response<NtcPhoneNumberResponse> response) {
                        Gson gson = new Gson();
                        NtcPhoneNumberResponse ntcPhoneNumberResponse = null;
                        Timber.d("responsebody" + response.body());
                        Timber.e(logTag, "onNext: ");
                        // Three statuses carry a usable body: success, CODE_ALREADY_REGISTER and
                        // CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV; each copies its status into
                        // responseCode so the observer can tell them apart.
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            ntcPhoneNumberResponse = response.body();
                            ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                        }else if(response.code() == LinkConfig.CODE_ALREADY_REGISTER){
                            ntcPhoneNumberResponse = response.body();
                            ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));


                        }else if(response.code() == LinkConfig.CODE_ALREADY_REGISTER_NTC_NUMBER_IN_NETTV){
                            ntcPhoneNumberResponse = response.body();
                            ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                        }else  {
                            // For other statuses the error body is read as a string and parsed
                            // with Gson; a failure in either step is only printed, leaving null as
                            // the value set below.
                            try {
                                String responseBody = response.errorBody().string();
                                ntcPhoneNumberResponse = gson
                                        .fromJson(responseBody, NtcPhoneNumberResponse.class);
                                ntcPhoneNumberResponse.setResponseCode(String.valueOf(response.code()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on the main thread because of observeOn, as setValue requires.
                        ntcPhoneNumberResponseMutableLiveData.setValue(ntcPhoneNumberResponse);
                    }

                    // Transport failures such as an unknown host, a timeout or a refused
                    // connection land here; responseCode becomes SelfErrorCode so observers can
                    // tell them from server statuses, and the error field is chosen by exception
                    // type.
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
                            // Any exception not matched above is reported with the internal-server
                            // error constant.
                            ntcPhoneNumberResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        ntcPhoneNumberResponseMutableLiveData.setValue(ntcPhoneNumberResponse);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The caller gets this before the network call finishes.
        return ntcPhoneNumberResponseMutableLiveData;
    }

}
