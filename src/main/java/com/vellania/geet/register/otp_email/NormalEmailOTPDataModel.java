/*
 * Sends sign-up details to the email OTP endpoint and turns the outcome into one
 * NormalEmailOTPSuccessResponse published through LiveData. A lazily created singleton holds the
 * API interface and a Realm handle, and both fields are reassigned on every call. The request runs
 * on the RxJava io scheduler and is observed on the Android main thread, so the LiveData is
 * returned empty and filled later with setValue. HTTP statuses are mapped in onNext to an object
 * carrying the status as a string plus either the server's parsed error body or a LinkConfig
 * message. Failures without a usable response are mapped in onError.
 */
package com.vellania.geet.register.otp_email;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.NormalEmailOTPSuccessResponse;
import com.vellania.geet.register.RegisterApiInterface;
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

import timber.log.Timber;

public class NormalEmailOTPDataModel {
    /**
     * Tag passed to Timber in onNext.
     */
    final String logTag = NormalEmailOTPDataModel.class.getSimpleName();
    /**
     * Created on the first getInstance call; the null check has no locking around it.
     */
    private static NormalEmailOTPDataModel normalEmailOTPDataModel;
    /**
     * Retrofit service, rebuilt from ApiManager's adapter on every sendNormalEmailForOTP call.
     */
    private RegisterApiInterface ntcApiInterface;
    private Realm realm;

    private static int objCount = 0;

    /**
     * Private, so instances come only from getInstance.
     */
    private NormalEmailOTPDataModel() {
    }

    public static NormalEmailOTPDataModel getInstance() {
        if (normalEmailOTPDataModel == null) {
            normalEmailOTPDataModel = new NormalEmailOTPDataModel();
        }
        return normalEmailOTPDataModel;
    }

    /**
     * Each call returns a new LiveData, so observers must attach to the object this call returns.
     * It stays empty until the request ends, then gets the mapped result from onNext or the
     * failure from onError.
     */
    public LiveData<NormalEmailOTPSuccessResponse> sendNormalEmailForOTP(String first_name,
                                                                         String last_name,
                                                                         String email,
                                                                         String phone,
                                                                         String password,
                                                                         String password_confirmation) {
        realm = Realm.getDefaultInstance();
        Retrofit adapter = ApiManager.getAdapter();
        MutableLiveData<NormalEmailOTPSuccessResponse> normalEmailOTPSuccessResponseLiveData = new MutableLiveData<>();
        ntcApiInterface = adapter.create(RegisterApiInterface.class);
        // subscribe starts the request right away. The network work runs on an io thread and the
        // callbacks run on the main thread, which LiveData.setValue requires.
        ntcApiInterface.getOtpEmailForRegistration(first_name,
                last_name,
                email,
                phone,
                password,
                password_confirmation) .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<NormalEmailOTPSuccessResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<NormalEmailOTPSuccessResponse> value) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + value.body());
                        Timber.e(logTag, "onNext: ");
                        NormalEmailOTPSuccessResponse normalEmailOTPSuccessResponse = null;
                        // The success branch takes the parsed body as it is and only adds the
                        // status.
                        if (value.code() == LinkConfig.CODE_SUCCESS) {
                            normalEmailOTPSuccessResponse = value.body();
                            normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                        } else if (value.code() == 400) {
                            try {
                                normalEmailOTPSuccessResponse = gson.fromJson(value.errorBody().string(), NormalEmailOTPSuccessResponse.class);
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                                normalEmailOTPSuccessResponse.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() == 401) {
                            try {
                                normalEmailOTPSuccessResponse = gson.fromJson(value.errorBody().string(), NormalEmailOTPSuccessResponse.class);
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                                normalEmailOTPSuccessResponse.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() == 422) {
                            try {
                                normalEmailOTPSuccessResponse = gson.fromJson(value.errorBody().string(), NormalEmailOTPSuccessResponse.class);
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                                normalEmailOTPSuccessResponse.setMessage(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() >= 402 && value.code() <= 404) {
                            try {
                                normalEmailOTPSuccessResponse = gson.fromJson(value.errorBody().string(), NormalEmailOTPSuccessResponse.class);
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                                normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() == 503 || value.code() == 500) {
                            normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                            normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            try {
                                normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                                normalEmailOTPSuccessResponse.setResponseCode(String.valueOf(value.code()));
                                normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Publishes on the main thread, where observeOn placed this callback.
                        normalEmailOTPSuccessResponseLiveData.setValue(normalEmailOTPSuccessResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        NormalEmailOTPSuccessResponse normalEmailOTPSuccessResponse = new NormalEmailOTPSuccessResponse();
                        normalEmailOTPSuccessResponse.setResponseCode("SelfErrorCode");
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            normalEmailOTPSuccessResponse.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        normalEmailOTPSuccessResponseLiveData.setValue(normalEmailOTPSuccessResponse);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Returned before any result arrives; the value is set later on the main thread.
        return normalEmailOTPSuccessResponseLiveData;
    }
}
