/*
 * Declares the Retrofit calls for sign-up. Each method posts its arguments as form-encoded fields.
 * It returns an RxJava Observable that emits the whole Response, so callers read the status code
 * and error body themselves instead of getting an error for non-success statuses.
 */
package com.vellania.geet.register;

import com.vellania.geet.entity.login.NormalEmailOTPSuccessResponse;
import com.vellania.geet.entity.login.UserData;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegisterApiInterface {
    /**
     * Posts the sign-up details to otp/email so the server can email a code.
     */
    @FormUrlEncoded
    @POST("otp/email")
    Observable<Response<NormalEmailOTPSuccessResponse>> getOtpEmailForRegistration(
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation);


    /**
     * Sends the same details plus the emailed code to register.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<Response<UserData>> getNewRegister(
            @Field("first_name") String first_name,
            @Field("last_name") String last_name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation,
            @Field("code") String code);

}
