/*
 * Sends the login request on an IO thread and turns every outcome, whether an HTTP status or a
 * transport failure, into a UserData delivered through LiveData. Each result carries a response
 * code and, for failures, an error text. One shared instance is used through getInstance.
 */
package com.vellania.geet.ncell;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;
import com.vellania.geet.utils.LinkConfig;

import io.reactivex.Observable;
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

public class NcellLoginDataModel {

    public static NcellLoginDataModel ncellLoginDataModel;

    /**
     * The instance is created lazily on the first call; later calls return the same instance.
     */
    public static NcellLoginDataModel getInstance() {

        if (ncellLoginDataModel == null) {
            ncellLoginDataModel = new NcellLoginDataModel();
        }
        return ncellLoginDataModel;
    }

    /**
     * Returns a new LiveData at once, empty until the request finishes; each call starts its own
     * request and gets its own LiveData.
     */
    public LiveData<UserData> attemptNcellLogin(String loginData) {
        Retrofit retrofit = ApiManager.getNcellAdapter();
        LoginApiInterface loginApiInterface = retrofit.create(LoginApiInterface.class);
        final MutableLiveData<UserData> liveData = new MutableLiveData<>();
        Observable<Response<UserData>> observable = loginApiInterface.performNcellLogin("YOUR_NCELL_ACCESS_TOKEN", loginData);
        // Results are observed on the main thread because MutableLiveData.setValue must be called
        // there.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new Observer<Response<UserData>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Response<UserData> userDataResponse) {
                Gson gson = new Gson();
                UserData userData = null;
                // A 200 without a body leaves userData null, so observers can receive null.
                if(userDataResponse.code()==200){
                    if(userDataResponse.body()!=null){
                        userData = userDataResponse.body();
                        userData.setResponseCode(userDataResponse.code());
                    }
                }else if((userDataResponse.code()>=401)&&(userDataResponse.code()<=422)){
                    try {
                        userData = gson.fromJson(userDataResponse.errorBody().charStream(),UserData.class);
                        userData.setResponseCode(userDataResponse.code());
                        userData.setError("["+userDataResponse.code()+"]"+userData.getError());
                    }catch (Exception e){
                        e.printStackTrace();
                        userData = new UserData();
                        userData.setResponseCode(userDataResponse.code());
                        userData.setError("["+userDataResponse.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                    }
                }else if((userDataResponse.code()==503)||(userDataResponse.code()==500)){
                    userData = new UserData();
                    userData.setResponseCode(userDataResponse.code());
                    userData.setError("["+userDataResponse.code()+"]"+"Error: Internal server");
                }else{
                    userData = new UserData();
                    userData.setResponseCode(userDataResponse.code());
                    userData.setError("["+userDataResponse.code()+"]"+LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED);
                }
                liveData.setValue(userData);
            }

            @Override
            public void onError(Throwable e) {
                UserData userData = new UserData();
                userData.setResponseCode(420);
                if(e instanceof HttpException){
                    userData.setError(LinkConfig.ERROR_HTTP_EXCEPTION);
                }else if(e instanceof UnknownHostException){
                    userData.setError(LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                }else if(e instanceof SocketTimeoutException){
                    userData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                }else if(e instanceof ConnectException){
                    userData.setError(LinkConfig.ERROR_CONNECT_EXCEPTION);
                }else{
                    userData.setError(LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                }
                liveData.setValue(userData);
            }

            @Override
            public void onComplete() {
            }
        });
        return liveData;
    }
}
