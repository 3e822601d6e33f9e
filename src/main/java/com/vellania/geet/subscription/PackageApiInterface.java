/*
 * Declares three calls that return RxJava Observables of full Retrofit Responses, so callers see
 * the status code and error body and not only the parsed object. Listing packages is a GET; buying
 * and verifying are form posts whose fields travel in the request body. The paths resolve against
 * the base URL of the Retrofit instance that creates this interface.
 */
package com.vellania.geet.subscription;

import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.packagedata.NcellRedirectionUrl;
import com.vellania.geet.entity.packagedata.PackageData;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for the subscription packages and buying one through Ncell. The auth
 * argument is sent as the whole Authorization header, so it must already hold "Bearer ". The
 * paths are kept here, in one place.
 */
public interface PackageApiInterface {

    /**
     * These relative paths have no leading slash, so Retrofit keeps any path segment already in
     * the base URL.
     */
    String PACKAGES = "packages";
    String BUY_NCELL = "ncell/purchase";
    String VERIFY_PURCHASE = "ncell/purchase/verify";

    /**
     * Each Observable emits one Response and completes, and no request is sent until something
     * subscribes.
     */
    @GET(PACKAGES)
    Observable<Response<PackageData>> getPackageList(@Header("Authorization") String auth);

    /**
     * The field names are those of NcellPurchaseBody. A 200 answer carries the payment page the
     * user is sent to.
     */
    @FormUrlEncoded
    @POST(BUY_NCELL)
    Observable<Response<NcellRedirectionUrl>> buyPackageNcell(@Header("Authorization") String auth,
                                                              @Field("package_id") String packageId,
                                                              @Field("duration") int duration,
                                                              @Field("time_span") String timeSpan,
                                                              @Field("is_recurring") int isRecurring);

    /**
     * Asks the server whether the transaction the payment page returned has been paid.
     */
    @FormUrlEncoded
    @POST(VERIFY_PURCHASE)
    Observable<Response<ErrorMessageResponse>> verifyPurchase(@Header("Authorization") String auth,
                                                              @Field("cpTransactionID") String cpTransactionID);
}
