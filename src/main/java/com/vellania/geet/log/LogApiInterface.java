/*
 * Retrofit call that posts a LogMainData body to app/logs and sends the Authorization value
 * exactly as passed; HTTP error statuses arrive as emitted Response objects, not as Observable
 * errors.
 */
package com.vellania.geet.log;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LogApiInterface {

    @POST("app/logs")
    Observable<Response<ResponseBody>> sendLogData(@Header("Authorization") String bearer,
                                                   @Body LogMainData logMainData);

}
