/*
 * Declares the Retrofit endpoints of the login API, together with the contracts of the view,
 * presenter, interactor and listener layers that use them. Every endpoint returns an RxJava
 * Observable of a full Response, so callers can read the status code and error body as well as the
 * parsed entity. Paths are relative and resolve against the base URL of whichever Retrofit
 * instance builds this interface. The nested interfaces form a chain: a view calls its presenter,
 * the presenter drives an interactor, the interactor reports to a listener, and the presenter
 * passes the outcome back to the view callbacks.
 */
package com.vellania.geet.login;

import com.vellania.geet.entity.login.ForgetPasswordResponse;
import com.vellania.geet.entity.login.NormalOTPSuccessResponse;
import com.vellania.geet.entity.login.UserData;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApiInterface {
    @FormUrlEncoded
    @POST("login")
    Observable<Response<UserData>> getLoginUrl(@Field("email") String email, @Field("password") String password);

    /**
     * All seven values go as form fields. provider names the account source;
     * ContinueAsNettvActivity passes LinkConfig.LOGIN_NETTV.
     */
    @FormUrlEncoded
    @POST("login/social")
    Observable<Response<UserData>> getSocialLoginUrl(@Field("provider_user_id") String provider_user_id, @Field("first_name") String first_name,
                                                     @Field("last_name") String last_name, @Field("email") String email,
                                                     @Field("image") String image, @Field("phone") String phone,
                                                     @Field("provider") String provider);


    @FormUrlEncoded
    @POST("password/forget")
    Observable<Response<ForgetPasswordResponse>> sendEmailForOTPToForgotPassword(@Field("email") String email);


    /**
     * This GET carries the token in a header named "token" and the phone as a query parameter,
     * plus a fixed X-Requested-With header.
     */
    @GET("login")
    @Headers("X-Requested-With:XMLHttpRequest")
    Observable<Response<UserData>> performNcellLogin(@Header("token") String hash_code, @Query("phone") String phone);

    @FormUrlEncoded
    @POST("otp/verify")
    Observable<Response<NormalOTPSuccessResponse>> verifyNormalOTP(@Field("code") String code, @Field("email") String email);

    @FormUrlEncoded
    @Headers("X-Requested-With:XMLHttpRequest")
    @POST("password/reset")
    Observable<Response<UserData>> getNewNormalPassword(@Header("hash-code") String hash_code,
                                                        @Field("password") String password,
                                                        @Field("confirm_password") String confirm_password);

    /**
     * The caller passes the complete Authorization value, for example "Bearer " followed by the
     * token.
     */
    @FormUrlEncoded
    @POST("users/firebaseToken")
    Observable<Response<ResponseBody>> sendFirebaseTokenToServer(@Header("Authorization") String authHeader,
                                                                 @Field("firebaseToken") String firebaseToken);

    @FormUrlEncoded
    @Headers("X-Requested-With:XMLHttpRequest")
    @POST("login/nettv")
    Observable<Response<UserData>> getNettvData( @Field("username") String username,  @Field("password") String password);

    /**
     * Implemented by ContinueAsNettvActivity, which acts on setLoginSocial and onError.
     */
    interface LoginView {
        void setLogin(UserData user);

        void setLoginSocial(UserData user);

        void onError(String message);
    }

    interface LoginPresenter {
        void getLogin(String email, String password, String source);

        void getLoginSocial(String provider_user_id,
                            String first_name, String last_name, String email,
                            String image, String phone, String provider);

    }

    /**
     * Mirrors the LoginView chain for username and password login against login/nettv;
     * LoginAsNettvActivity implements this view.
     */
    interface NettvLoginView { //login with username/ password as NetTvActivity
         void onFinishedGettingNettvLoginData(UserData allLoginDetails) ;

        void onErrorGettingNettvLoginData(String message);
    }
    interface NettvLoginPresenter{ //login with username/ password as NetTvActivity
        void getNettvLoginUpdateData(String username,  String password);
    }

    interface NettvLoginDataInteractor{//login with username/ password as NetTvActivity
       void getNettvLoginData(String username,  String password);
    }

    interface NettvLoginDataListener{ //login with username/ password as NetTvActivity
        void onFinishedGettingNettvLoginUpdateData(UserData loginDetails) ;
        void onErrorGettingNettvLoginUpdateData(String message);
    }


    /**
     * The parameters match LoginPresenter one for one, so a presenter can forward its arguments
     * unchanged.
     */
    interface LoginInteractor {
        void askLogin(String email, String password, String source);

        void askLoginSocial(String provider_user_id, String first_name, String last_name, String email,
                            String image, String phone, String provider);

    }

    interface LoginListener {
        void takeLogin(UserData user);

        void takeLoginSocial(UserData user);

        void onError(String message);
    }
}
