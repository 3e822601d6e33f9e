/*
 * Sends an email together with the new password and its confirmation to set a new password, and
 * returns the outcome as LiveData. Each call opens the default Realm, builds a LoginApiInterface
 * service, runs the request on the IO scheduler and handles the reply on the main thread. On
 * success, the returned user is marked logged in with the normal login type and saved to Realm
 * before it is posted. Transport failures become a UserData with code 420 and a LinkConfig
 * message. A 500 status gets a fixed message, and other statuses are parsed from the error body.
 */
package com.vellania.geet.login.forgot_password;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class PasswordSetDataModel{

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static PasswordSetDataModel passwordSetDataModel;
    final String logTag = PasswordSetDataModel.class.getSimpleName() ;
    private LoginApiInterface loginApiInterface;
    /**
     * Replaced with the default Realm instance on each sendNewPassword call and used by the
     * success branch.
     */
    private Realm realm;
    private static int objCount = 0;

    private PasswordSetDataModel() {
    }

    public static PasswordSetDataModel getInstance() {
        if(passwordSetDataModel == null)
            passwordSetDataModel = new PasswordSetDataModel();
        return passwordSetDataModel;
    }

    /**
     * Realm instances are tied to the thread that opened them. Because the instance opened here is
     * written in onNext on the main thread, this method is expected to be called from the main
     * thread.
     */
    public LiveData<UserData> sendNewPassword(String email, String newPassword, String confirmPassword) {

        realm = Realm.getDefaultInstance();

        Retrofit retrofit = ApiManager.getAdapter();
        // A new LiveData per call, holding the single result of this request.
        final MutableLiveData<UserData> userDataMutableLiveData = new MutableLiveData<>();
        loginApiInterface = retrofit.create(LoginApiInterface.class);
        loginApiInterface.getNewNormalPassword(email, newPassword, confirmPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        UserData userData = new UserData();
                        // 420 marks a locally built failure, not a status returned by the server.
                        userData.setResponseCode(420);
                        e.printStackTrace();
                        // Exceptions are checked from the specific network types to a catch-all
                        // that uses the internal server error message.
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
                        userDataMutableLiveData.setValue(userData);
                    }

                    @Override
                    public void onNext(Response<UserData> response) {
                        Gson gson = new Gson();
                        UserData userData = null;

                        Timber.d("responsebody" + String.valueOf(response.body()));

                        Timber.e(logTag, "onNext: ");
                        // The user is marked logged in, typed as a normal login and saved to Realm
                        // before it is posted, so observers that read Realm find the stored user.
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            userData = response.body();
                            userData.setLoggedin(true);
                            userData.setUserType(LinkConfig.LOGIN_NORMAL);
                            userData.setResponseCode(response.code());
                            RealmCreateOrUpdate.addUserDataInfo(userData, realm);
                        }else if (response.code() == 500) {
                            userData = new UserData();
                            userData.setError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            userData.setResponseCode(response.code());
                        }else {
                            // For other statuses the error body is parsed. If reading or parsing
                            // fails, userData stays null and null is posted.
                            try {
                                userData = gson.fromJson(
                                        response.errorBody().string(),
                                        UserData.class);
                                userData.setResponseCode(response.code());
                            } catch (IOException | RuntimeException e) {
                                userData = null;
                                e.printStackTrace();
                            }
                        }

                        // One value per reply, possibly null, is posted on the main thread.
                        userDataMutableLiveData.setValue(userData);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        return userDataMutableLiveData;
    }

}
