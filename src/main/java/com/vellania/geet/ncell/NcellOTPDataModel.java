/*
 * Requests a one-time code for a phone number and then sends the code back for verification, each
 * as a Retrofit call exposed as LiveData. Both public methods follow the same path. They build the
 * API service from ApiManager's adapter, run the request on the RxJava IO scheduler and switch to
 * the Android main thread. They then set a value on a fresh MutableLiveData, which is returned
 * before the request finishes. HTTP statuses and transport exceptions are not thrown; they are
 * folded into the result object's response code and error text, so observers read those fields to
 * tell success from failure.
 */
package com.vellania.geet.ncell;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ncell.NcellOTP;
import com.vellania.geet.entity.ncell.NcellPhoneNumberResponse;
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
import retrofit2.Retrofit;

/**
 * One shared object serves every caller, but each call builds its own MutableLiveData, so two
 * requests in flight never write into the same result holder.
 */
public class NcellOTPDataModel {
    private static NcellOTPDataModel ncellLoginWithNumberDataModel;
    private NcellApiInterface ncellApiInterface;
    private Realm realm;
    private static int objCount = 0;

    private NcellOTPDataModel() {
    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static NcellOTPDataModel getInstance() {
        if (ncellLoginWithNumberDataModel == null) {
            ncellLoginWithNumberDataModel = new NcellOTPDataModel();
        }
        return ncellLoginWithNumberDataModel;
    }


    /**
     * The returned LiveData is empty at first and gets its value only when the response or error
     * arrives, so callers must observe it rather than read its value straight away.
     */
    public LiveData<NcellPhoneNumberResponse> sendNcellPhoneNumberForOTP(String msisdn) {
        Retrofit retrofit = ApiManager.getAdapter();
        final MutableLiveData<NcellPhoneNumberResponse> getDataFromServer = new MutableLiveData<>();
        ncellApiInterface = retrofit.create(NcellApiInterface.class);
        // The request runs on the IO scheduler and results come back on the main thread. That
        // matters because LiveData.setValue throws when called from a background thread.
        ncellApiInterface.sendNcellPhoneNumberForOTP(msisdn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NcellPhoneNumberResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure has no HTTP status, so the result gets the fixed
                        // code 420 and an error text chosen by exception type.
                        NcellPhoneNumberResponse phoneNumberResponse = null;
                        phoneNumberResponse = new NcellPhoneNumberResponse();
                        phoneNumberResponse.setResponseCode(420);
                        String error;
                        if (e instanceof HttpException) {
                            error = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            error = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            error = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            // Any exception type not listed above, such as a body that fails to
                            // convert, is reported with the socket-timeout message.
                            error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        }
                        phoneNumberResponse.setError(error);
                        getDataFromServer.setValue(phoneNumberResponse);
                    }

                    @Override
                    public void onNext(Response<NcellPhoneNumberResponse> value) {
                        Gson gson = new Gson();
                        NcellPhoneNumberResponse phoneNumberResponse = null;
                        // Each status is mapped to a code and error text. For example, a 404 whose
                        // error body carries error "Not found" becomes code 404 with error "404:
                        // Not found", while a 502 falls to the last branch and gets "502: " plus
                        // the generic fetch-failed text.
                        int code = value.code();
                        if (code == 200) {
                            // A 200 with no body leaves phoneNumberResponse null, so observers
                            // receive null rather than an object.
                            if (value.body() != null) {
                                phoneNumberResponse = value.body();
                                phoneNumberResponse.setResponseCode(value.code());
                            }
                        } else if (code >= 401 && code <= 422) {
                            try {
                                // For 401 to 422, the error body is parsed as the same response
                                // type. A null error body, malformed JSON or an empty body
                                // (fromJson returns null, then setResponseCode throws) all end in
                                // the catch below.
                                phoneNumberResponse = gson.fromJson(value.errorBody().string(), NcellPhoneNumberResponse.class);
                                phoneNumberResponse.setResponseCode(value.code());
                                String message = value.code() + ": " + phoneNumberResponse.getError();
                                phoneNumberResponse.setError(message);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                // The fallback keeps the real status but replaces the server text
                                // with the generic fetch-failed message.
                                phoneNumberResponse = new NcellPhoneNumberResponse();
                                phoneNumberResponse.setResponseCode(value.code());
                                String message = value.code() + ": " + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                phoneNumberResponse.setError(message);
                            }
                        } else if (code == 503 || code == 500) {
                            // 500 and 503 skip body parsing and always get the fixed
                            // internal-server text.
                            phoneNumberResponse = new NcellPhoneNumberResponse();
                            phoneNumberResponse.setResponseCode(value.code());
                            String message = value.code() + ": " + "Error: Internal server";
                            phoneNumberResponse.setError(message);
                        } else {
                            // Every other status goes here, including 400, 423 to 499, other 5xx
                            // codes and non-200 successes such as 201, each prefixed with its
                            // code.
                            phoneNumberResponse = new NcellPhoneNumberResponse();
                            phoneNumberResponse.setResponseCode(value.code());
                            String message = value.code() + ": " + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                            phoneNumberResponse.setError(message);
                        }
                        // Publishes whatever the branch produced, which may be null in the
                        // 200-without-body case.
                        getDataFromServer.setValue(phoneNumberResponse);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return getDataFromServer;
    }


    /**
     * Posts the entered code for verification and publishes a UserData the same way the
     * phone-number request publishes its response. Observers should check responseCode and error
     * before using the user fields.
     */
    public LiveData<UserData> sendOtpToServer(NcellOTP ncellOTP) {
        realm = Realm.getDefaultInstance();
        Retrofit retrofit = ApiManager.getAdapter();
        final MutableLiveData<UserData> getDataFromServer = new MutableLiveData<>();
        ncellApiInterface = retrofit.create(NcellApiInterface.class);
        ncellApiInterface.verifyNcellOTP(ncellOTP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        UserData userData = null;
                        userData = new UserData();
                        // Uses the same exception-to-message mapping as the phone-number request,
                        // again under code 420.
                        userData.setResponseCode(420);
                        String error;
                        if (e instanceof HttpException) {
                            error = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            error = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            error = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        }
                        userData.setError(error);
                        getDataFromServer.setValue(userData);
                    }

                    @Override
                    public void onNext(Response<UserData> value) {
                        Gson gson = new Gson();
                        UserData userData = null;
                        int code = value.code();
                        // The status branches mirror the phone-number request, and a 200 without a
                        // body likewise publishes null.
                        if (code == 200) {
                            if (value.body() != null) {
                                userData = value.body();
                                userData.setResponseCode(value.code());
                            }
                        } else if (code >= 401 && code <= 422) {
                            try {
                                // 401 to 422 error bodies are parsed as UserData. Any read or
                                // parse failure falls back to a bare UserData that carries the
                                // code and the generic message.
                                userData = gson.fromJson(value.errorBody().string(), UserData.class);
                                userData.setResponseCode(value.code());
                                String message = value.code() + ": " + userData.getError();
                                userData.setError(message);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                userData = new UserData();
                                userData.setResponseCode(value.code());
                                String message = value.code() + ": " + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                                userData.setError(message);
                            }
                        } else if (code == 503 || code == 500) {
                            userData = new UserData();
                            userData.setResponseCode(value.code());
                            String message = value.code() + ": " + "Error: Internal server";
                            userData.setError(message);
                        } else {
                            userData = new UserData();
                            userData.setResponseCode(value.code());
                            String message = value.code() + ": " + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                            userData.setError(message);
                        }
                        getDataFromServer.setValue(userData);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return getDataFromServer;
    }

}
