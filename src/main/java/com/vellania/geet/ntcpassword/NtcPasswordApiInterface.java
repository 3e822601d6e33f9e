/*
 * Retrofit endpoint declarations for NTC passwords: logging in with phone and password, setting a
 * password at registration, changing it, and resetting a forgotten one. Every method posts
 * form-encoded fields and returns an Observable of the full Response, so callers can check status
 * codes and error bodies themselves. Registration and reset identify the user by a hash-code
 * header and send the X-Requested-With header. Changing the password instead uses an Authorization
 * header and requires the old password.
 */
package com.vellania.geet.ntcpassword;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ntc.NtcPasswordChangeResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * With Retrofit's RxJava adapter, a request is sent only when the returned Observable is
 * subscribed to, and again for each new subscription.
 */
public interface NtcPasswordApiInterface {

    //Login Password for NTC
    @FormUrlEncoded
    @POST("login/ntc")
    Observable<Response<UserData>> getNtcPasswordLogin(@Field("phone") String phone,
                                                       @Field("password") String password);

    //Register Password for NTC
    @FormUrlEncoded
    @Headers("X-Requested-With:XMLHttpRequest")
    @POST("register/ntc")
    Observable<Response<UserData>> getNewNtcPassword(@Header("hash-code") String hash_code,
                                                     @Field("password") String password,
                                                     @Field("confirm_password") String confirm_password);

    //update password for ntc
    @FormUrlEncoded
    @POST("password/change/ntc")
    Observable<Response<NtcPasswordChangeResponse>> getUpdateNtcPassword(
            @Header("Authorization") String authorizationCode,
            @Field("old_password") String old_password,
            @Field("password") String password,
            @Field("confirm_password") String confirm_password);

    //    Resets the password of a user who has forgotten it
    @FormUrlEncoded
    @Headers("X-Requested-With:XMLHttpRequest")
    @POST("password/reset/ntc")
    Observable<Response<UserData>> getForgotNtcPassword(@Header("hash-code") String hash_code,
                                                        @Field("password") String passwordNew,
                                                        @Field("confirm_password") String confirmPassword);

}
