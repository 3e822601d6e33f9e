/*
 * Sends one profile update to the server and, on success, writes the returned user into the local
 * Realm before notifying the listener. The call runs on an RxJava IO thread, and results arrive on
 * the main thread. Every status or failure other than success becomes one message for the
 * listener's onError. The status rules match the other profile model: 401 to 404 and 422 read the
 * server's message, and 500 and 503 get a generic one.
 */
package com.vellania.geet.profile.update;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.Login;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observable;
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

public class UpdateProfileModel implements UpdateProfileApiInterface.UpdateProfileInteractor {

    private UpdateProfileApiInterface.UpdateProfileListener updateProfileListener;
    /**
     * Opened on the constructing thread, which is the main thread when the activity builds the
     * presenter; a Realm instance may be used only on the thread that opened it.
     */
    private Realm realm;

    UpdateProfileModel (UpdateProfileApiInterface.UpdateProfileListener updateProfileListener) {
        this.updateProfileListener = updateProfileListener;
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void askUpdateProfile(String bearerToken, int userId, String firstName, String lastName, String address) {
        UpdateProfileApiInterface apiController = ApiManager.getAdapter().create(UpdateProfileApiInterface.class);

        Observable<Response<Login>> call = apiController.getNewUpdateProfile(bearerToken, userId, firstName, lastName, address);

        // observeOn(mainThread) is also what makes the Realm write below valid, since the write
        // then runs on the thread that opened realm.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Login>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<Login> loginResponse) {
                        final Gson gson = new Gson();
                        if (loginResponse.code() == LinkConfig.CODE_SUCCESS) {
                            //update db data
                            RealmCreateOrUpdate.addUserDataInfo(loginResponse.body().getUser(), realm);

                            updateProfileListener.takeUpdateProfile(loginResponse.body());

                        } else if (loginResponse.code() >= 401 && loginResponse.code() <= 404 || (loginResponse.code() == 422)) {
                            try {
                                // The server's error JSON supplies the message; a missing or
                                // unreadable body drops to the generic message.
                                ErrorMessageResponse error = gson.fromJson(loginResponse.errorBody().string(), ErrorMessageResponse.class);
                                updateProfileListener.onError(error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateProfileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }

                        } else if (loginResponse.code() == 503 || loginResponse.code() == 500) {
                            updateProfileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            // Any other code besides the success code, such as 400 or 502, gets
                            // the could-not-be-fetched message.
                            updateProfileListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only request failures reach here; statuses were handled in onNext.
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            updateProfileListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            updateProfileListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            updateProfileListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            updateProfileListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            updateProfileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
