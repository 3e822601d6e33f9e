/*
 * Runs the email/password login and the social login, and reports the results through
 * LoginListener callbacks. The constructor stores the listener and opens the default Realm once,
 * and both request methods use that Realm. Each request runs on the IO scheduler and is handled on
 * the main thread. On success the returned user is marked logged in, given the caller's user type,
 * saved to Realm and then passed to takeLogin or takeLoginSocial. Error statuses and transport
 * exceptions are reduced to one message string and sent to onError.
 */
package com.vellania.geet.login.login;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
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

public class LoginModel implements LoginApiInterface.LoginInteractor{

    /**
     * Receives exactly one callback per reply or failure: a success call or onError.
     */
    private LoginApiInterface.LoginListener loginListener;
    /**
     * Opened on the thread that constructs the model and written in onNext on the main thread, so
     * the model must be built on the main thread because Realm instances are thread-confined.
     */
    private Realm realm;

    LoginModel(LoginApiInterface.LoginListener loginListener){
        this.loginListener = loginListener;
        realm = Realm.getDefaultInstance();
    }


    /**
     * userType is not sent to the server; it is only stored on the user saved locally.
     */
    @Override
    public void askLogin(String email, String password, final String userType){
        Retrofit retrofit = ApiManager.getAdapter();
        final LoginApiInterface loginApi = retrofit.create(LoginApiInterface.class);

        loginApi.getLoginUrl(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserData> loginResponseResponse){
                        Gson gson = new Gson();
                        // The body is changed and saved before the listener is called, so the
                        // object handed on matches the stored user.
                        if (loginResponseResponse.code() == LinkConfig.CODE_SUCCESS){

                            //Add User data to realm

                            loginResponseResponse.body().setLoggedin(true);
                            loginResponseResponse.body().setUserType(userType);
                            RealmCreateOrUpdate.addUserDataInfo(loginResponseResponse.body(), realm);

                            loginListener.takeLogin(loginResponseResponse.body());

                        }else if(loginResponseResponse.code() >= 401 && loginResponseResponse.code() <= 404 ||
                                loginResponseResponse.code() == 422){
                            // The server's message is passed on. A read or parse failure, or an
                            // empty body that makes Gson return null and getMessage throw, falls
                            // back to the internal server message.
                            try{
                                ErrorMessageResponse errorResponse = gson.fromJson(
                                        loginResponseResponse.errorBody().string(),
                                        ErrorMessageResponse.class);
                                loginListener.onError(errorResponse.getMessage());

                            } catch(Exception e){
                                e.printStackTrace();
                                loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                            }

                        }else if(loginResponseResponse.code() == 503 ||
                                loginResponseResponse.code() == 500){
                            loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        } else{
                            // Any status not matched above gets the data-could-not-be-fetched
                            // message.
                            loginListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException){
                            loginListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        }
                        else if (e instanceof UnknownHostException) {
                            loginListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        }
                        else if (e instanceof SocketTimeoutException){
                            loginListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);

                        }
                        else if (e instanceof ConnectException){
                            loginListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);

                        }
                        else {
                            loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike askLogin, userType is sent to the server and also stored on the saved user. The other
     * sign-in fields are passed through unchanged.
     */
    @Override
    public void askLoginSocial(String email, String username, String uuid, String name, String image, String provider, final String userType){
        Retrofit retrofit = ApiManager.getAdapter();
        final LoginApiInterface loginApi = retrofit.create(LoginApiInterface.class);

        loginApi.getSocialLoginUrl(email, username, uuid, name, image, provider, userType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<UserData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<UserData> loginResponseResponse) {
                        Gson gson = new Gson();
                        // Same save-then-notify order as askLogin, but the result goes to
                        // takeLoginSocial.
                        if (loginResponseResponse.code() == LinkConfig.CODE_SUCCESS){


                            //Add User data to realm
                            loginResponseResponse.body().setLoggedin(true);
                            loginResponseResponse.body().setUserType(userType);
                            RealmCreateOrUpdate.addUserDataInfo(loginResponseResponse.body(), realm);
                            loginListener.takeLoginSocial(loginResponseResponse.body());

                        }else if(loginResponseResponse.code() >= 401 && loginResponseResponse.code() <= 404 ||
                                loginResponseResponse.code() == 422){
                            try{
                                ErrorMessageResponse errorResponse = gson.fromJson(
                                        loginResponseResponse.errorBody().string(),
                                        ErrorMessageResponse.class);
                                loginListener.onError(errorResponse.getMessage());

                            } catch(Exception e){
                                e.printStackTrace();
                                loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                            }
                        }else if(loginResponseResponse.code() == 503 ||
                                loginResponseResponse.code() == 500){
                            loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);

                        }else{

                            loginListener.onError(LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException){
                            loginListener.onError(LinkConfig.ERROR_HTTP_EXCEPTION);
                        }
                        else if (e instanceof UnknownHostException) {
                            loginListener.onError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                        }
                        else if (e instanceof SocketTimeoutException){
                            loginListener.onError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                        }
                        else if (e instanceof ConnectException){
                            loginListener.onError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                        }
                        else {
                            loginListener.onError(LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }


                });
    }
}
