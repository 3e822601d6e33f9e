/*
 * Stand-in for Google's sign-in service (Google Play services, a host not rebuilt here): a Robolectric
 * shadow of play-services-auth 17.0.0's GoogleSignInApi implementation (the obfuscated
 * com.google.android.gms.auth.api.signin.internal.zzf behind Auth.GoogleSignInApi) whose signOut answers
 * on this machine, as the service does, with a success Status delivered through the returned
 * PendingResult's callback on the client's looper. The real call needs a GoogleApiClient connected to
 * Play services, which this machine lacks. Registered for every run in
 * src/test/resources/robolectric.properties.
 */
package com.vellania.geet.backend;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Unlike the real sign-in API, signOut here contacts no Play services and always returns an
 * immediate success Status.
 */
@Implements(className = "com.google.android.gms.auth.api.signin.internal.zzf")
public class GoogleSignInService {

    @Implementation
    protected PendingResult<Status> signOut(GoogleApiClient client) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }
}
