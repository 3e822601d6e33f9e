/*
 * Retrofit declarations for the two OTP calls: one sends a phone number as the phone query
 * parameter to request a code, and the other posts the code to get UserData back; both return the
 * full Response.
 */
package com.vellania.geet.ncell;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ncell.NcellOTP;
import com.vellania.geet.entity.ncell.NcellPhoneNumberResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NcellApiInterface {

        @POST("ncell/otp/verify")
        Observable<Response<UserData>> verifyNcellOTP(@Body NcellOTP ncellOTP);

        @GET("ncell/otp/send")
        Observable<Response<NcellPhoneNumberResponse>> sendNcellPhoneNumberForOTP(@Query("phone") String ncellPhoneNumber);
}
