/*
 * Sends the profile screen's three server requests (password change, profile edit and profile
 * image upload) and reports each outcome to the listener given at construction. Each ask method
 * builds a Retrofit service from ApiManager's shared adapter, runs the call on an RxJava IO thread
 * and delivers the result on the Android main thread. The three handlers share one rule: the
 * success code hands the parsed body to a take method, and every other status or failure becomes
 * one message string passed to onError. The presenter that owns the listener creates this model,
 * so results flow back through it to the view.
 */
package com.vellania.geet.profile.show;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.Upload;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.setting.ChangePassword;
import com.vellania.geet.profile.ProfileApiInterface;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Keeps no per-request state, since each call subscribes a fresh observer; several requests may be
 * in flight at once, and their callbacks arrive in whatever order the server answers.
 */
public class ProfileModel implements ProfileApiInterface.EditProfileInteractor {

    private ProfileApiInterface.EditProfileListener profileListener;
    /**
     * Opened from Realm's default configuration on the thread that builds this model, and Realm
     * confines an instance to that thread.
     */
    private Realm realm;

    ProfileModel(ProfileApiInterface.EditProfileListener profileListener) {
        this.profileListener = profileListener;
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void askChangePassword(String token, String currentpassword, String newpassword, String confirmpassword) {
        // A new service proxy for each call; Retrofit's create builds it from the interface
        // annotations, and the shared adapter's configuration decides where the request goes.
        ProfileApiInterface apiController = ApiManager.getAdapter().create(ProfileApiInterface.class);

        Observable<Response<ChangePassword>> call = apiController.getChangePassword(token, currentpassword, newpassword, confirmpassword);

        // subscribeOn moves the network call off the main thread, and observeOn brings every
        // callback back to it so the listener can touch views directly.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ChangePassword>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<ChangePassword> response) {
                        final Gson gson = new Gson();
                        // Because the call is typed as Response, Retrofit delivers non-success
                        // HTTP statuses here as values rather than as errors, so statuses are
                        // sorted in this method. && binds tighter than ||, so the second branch
                        // covers 401 to 404 plus 422. For example, 403 and 422 both parse the
                        // error body, 500 and 503 get the internal-server message, and any other
                        // code besides the success code, say 400 or 502, falls to the last branch.
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            profileListener.takeChangedPassword(response.body());

                        } else if (response.code() >= 401 && response.code() <= 404 || (response.code() == 422)) {
                            try {
                                // The server's error JSON is read into ErrorMessageResponse and
                                // its message is shown as it stands; errorBody().string() consumes
                                // the body, so it can be read only once.
                                ErrorMessageResponse error = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                profileListener.onError(error.getMessage());
                            } catch (Exception e) {
                                // Any failure reading or parsing the error body, including a
                                // missing body, falls back to the generic internal-server message.
                                e.printStackTrace();
                                profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }

                        } else if (response.code() == 503 || response.code() == 500) {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            profileListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the request itself fails, for example no network, a name
                        // lookup failure or a timeout. Each known exception type maps to its own
                        // message and anything else to the internal-server message.
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            profileListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            profileListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            profileListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            profileListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void askEditProfile(String token, String firstname, String lastname, String address) {
        ProfileApiInterface apiInterface = ApiManager.getAdapter().create(ProfileApiInterface.class);
        Observable<Response<UserData>> call = apiInterface.getEditProfile(token, firstname, lastname, address);

        // Same threading as the password call, with disposal also moved to the IO thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<UserData> userDataResponse) {
                        final Gson gson = new Gson();
                        if (userDataResponse.code() == LinkConfig.CODE_SUCCESS) {
                            // The success text is written into the body's error field before it is
                            // handed on, so the view finds the confirmation in that field.
                            userDataResponse.body().setError("User Successfully updated.");
                            profileListener.takeEditProfile(userDataResponse.body());

                        } else if (userDataResponse.code() >= 401 && userDataResponse.code() <= 404 || (userDataResponse.code() == 422)) {
                            try {
                                // Same 401 to 404 and 422 handling as the password call: the
                                // server's own message is shown, or the generic one if the body
                                // cannot be read.
                                ErrorMessageResponse error = gson.fromJson(userDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                profileListener.onError(error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }

                        } else if (userDataResponse.code() == 503 || userDataResponse.code() == 500) {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            // Unmatched codes get the could-not-be-fetched message, as in the
                            // other two calls.
                            profileListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only request failures reach here; statuses were already handled in
                        // onNext.
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            profileListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            profileListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            profileListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            profileListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void askImageUpload(String token, File file) {
        ProfileApiInterface apiController = ApiManager.getAdapter().create(ProfileApiInterface.class);
        RequestBody imagerequest = RequestBody.create(MediaType.parse("image/*"), file);
        // Wraps the bytes as the multipart form field profile_image, using the file's own name as
        // the uploaded filename.
        MultipartBody.Part reqfile = MultipartBody.Part.createFormData("profile_image", file.getName(), imagerequest);
        Observable<Response<Upload>> call = apiController.uploadProfile(token, reqfile);

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Upload>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<Upload> response) {
                        final Gson gson = new Gson();
                        if (response.code() == LinkConfig.CODE_SUCCESS) {
                            // The parsed upload result is passed straight on; the status handling
                            // that follows matches the other two calls.
                            profileListener.takeImageUpload(response.body());

                        } else if (response.code() >= 401 && response.code() <= 404 || (response.code() == 422)) {
                            try {
                                ErrorMessageResponse error = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                profileListener.onError(error.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }

                        } else if (response.code() == 503 || response.code() == 500) {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        } else {
                            profileListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Maps transport failures to messages in the same order as the other
                        // calls.
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            profileListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        } else if (e instanceof UnknownHostException) {
                            profileListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        } else if (e instanceof SocketTimeoutException) {
                            profileListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        } else if (e instanceof ConnectException) {
                            profileListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        } else {
                            profileListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
