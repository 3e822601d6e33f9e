/*
 * Submits the full registration with the emailed code and publishes one UserData through LiveData.
 * It uses the same lazy singleton, io-thread request and main-thread callbacks as the OTP request.
 * On success the returned user is marked logged in and tagged with the caller's user type. It is
 * then saved to Realm through RealmCreateOrUpdate before being published. Error statuses and
 * transport failures become UserData objects with an integer responseCode and an error text.
 */
package com.vellania.geet.register.register;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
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

public class RegisterEmailDataModel {
    final String logTag = RegisterEmailDataModel.class.getSimpleName();
    /**
     * Created on the first getInstance call; the null check has no locking around it.
     */
    private static RegisterEmailDataModel registerEmailDataModel;
    private RegisterApiInterface registerApiInterface;
    /**
     * Fetched at the start of each call and used in onNext on the main thread. Realm instances are
     * bound to the thread that opened them, so sendRegisterEmail is expected to be called on the
     * main thread.
     */
    private Realm realm;

    private static int objCount = 0;

    private RegisterEmailDataModel() {
    }

    public static RegisterEmailDataModel getInstance() {
        if (registerEmailDataModel == null) {
            registerEmailDataModel = new RegisterEmailDataModel();
        }
        return registerEmailDataModel;
    }

    /**
     * userType is not sent to the server. It is only stored on the returned UserData when
     * registration succeeds.
     */
    public LiveData<UserData> sendRegisterEmail(String first_name,
                                                String last_name,
                                                String email,
                                                String phone,
                                                String password,
                                                String password_confirmation,
                                                String code,
                                                String userType) {
        realm = Realm.getDefaultInstance();
        Retrofit adapter = ApiManager.getAdapter();
        MutableLiveData<UserData> registerEmailSuccessResponseLiveData = new MutableLiveData<>();
        registerApiInterface = adapter.create(RegisterApiInterface.class);
        // Subscribing sends the request at once; the registration fields and code are posted to
        // register.
        registerApiInterface.getNewRegister(first_name,
                last_name,
                email,
                phone,
                password,
                password_confirmation,
                code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<UserData> value) {
                        Gson gson = new Gson();
                        Timber.d("responsebody" + value.body());
                        Timber.e(logTag, "onNext: ");
                        UserData userData = null;
                        if (value.code() == LinkConfig.CODE_SUCCESS) {
                            // The flags are set before saving so the stored record includes them.
                            value.body().setLoggedin(true);
                            value.body().setUserType(userType);
                            // Writes the user to Realm on the main thread through the instance
                            // obtained at call start.
                            RealmCreateOrUpdate.addUserDataInfo(value.body(), realm);
                            userData = value.body();
                            userData.setResponseCode(value.code());
                        } else if (value.code() == 401) {
                            try {
                                userData = gson.fromJson(value.errorBody().string(), UserData.class);
                                userData.setResponseCode(value.code());
                                // Copies the server's message into error. For example, a 401 body
                                // whose message is "Invalid code" yields error "Invalid code" with
                                // responseCode 401.
                                userData.setError(userData.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                userData = new UserData();
                                userData.setResponseCode(value.code());
                                userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() >= 402 && value.code() <= 404 || value.code() == 422) {
                            try {
                                userData = gson.fromJson(value.errorBody().string(), UserData.class);
                                userData.setResponseCode(value.code());
                            } catch (Exception e) {
                                e.printStackTrace();
                                userData = new UserData();
                                userData.setResponseCode(value.code());
                                userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        } else if (value.code() == 503 || value.code() == 500) {
                            userData = new UserData();
                            userData.setResponseCode(value.code());
                            userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            try {
                                userData = new UserData();
                                userData.setResponseCode(value.code());
                                userData.setError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Publishes on the main thread, where observeOn placed this callback.
                        registerEmailSuccessResponseLiveData.setValue(userData);

                    }

                    @Override
                    public void onError(Throwable e) {
                        UserData userData = new UserData();
                        userData.setResponseCode(420);
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            userData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            userData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            userData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            userData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                        registerEmailSuccessResponseLiveData.setValue(userData);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Returned while still empty; the result arrives later through setValue.
        return registerEmailSuccessResponseLiveData;
    }
}
